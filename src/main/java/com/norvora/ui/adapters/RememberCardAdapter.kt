/*
 * Shows a list of saved cards where one card can be chosen, with a radio icon on each row, and
 * lets a row be removed through a popup menu. setContainerDataList fills two lists with the same
 * card objects. Rows bind from mFilteredDataList, while a selection clears the flags across
 * mContainerDataList. Choosing a row sets the isCaredSelected flag on the shared objects, reports
 * the card to RememberCardInterface, and redraws every row so only one radio shows as selected. A
 * remove is only reported to the interface; the lists change only through setContainerDataList or
 * clear.
 */
package com.norvora.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.base.networking.responses.ClientAppGetSavedCardResponse.SavedCards
import com.norvora.base.utils.setVisible
import com.norvora.ui.interfaces.RememberCardInterface

class RememberCardAdapter(
    private val rememberCardInterface: RememberCardInterface,
    private val clickListener: (View, Int, Int, SavedCards) -> Unit
) :
    RecyclerView.Adapter<RememberCardAdapter.CardHolder>() {

    /**
     * Taken from the parent in onCreateViewHolder and used to anchor popup menus. A holder is
     * always created before it is bound, so this is set before any menu listener can read it.
     */
    private lateinit var mContext: Context
    /**
     * Backs getItemCount and binding. It holds the same object references as mContainerDataList,
     * so a flag changed through one list shows in the other.
     */
    private val mFilteredDataList = ArrayList<SavedCards>()
    private val mContainerDataList = ArrayList<SavedCards>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder {
        mContext = parent.context
        return CardHolder(parent, rememberCardInterface)
    }

    override fun onBindViewHolder(holder: CardHolder, position: Int) = holder.bindData(position)
    override fun getItemCount(): Int = mFilteredDataList.size

    /**
     * Replaces both lists with the given cards and redraws everything. An empty list leaves zero
     * rows.
     */
    fun setContainerDataList(containerDataList: List<SavedCards>) {
        mContainerDataList.clear()
        mFilteredDataList.clear()
        mContainerDataList.addAll(containerDataList)
        mFilteredDataList.addAll(containerDataList)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        mContainerDataList.clear()
        mFilteredDataList.clear()
        notifyDataSetChanged()
    }

    inner class CardHolder(parent: ViewGroup, rememberCardInterface: RememberCardInterface) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_card_saved, parent, false)
        ), View.OnClickListener {

        init {
            initView()
            // Sends taps to the constructor's clickListener with the view id, the bound position
            // and the card. bindData later replaces this listener on itemView with its selection
            // lambda.
            itemView.setOnClickListener(this)
        }

        private lateinit var mChoiceSelection: ImageView
        private lateinit var mTvMenu: TextView
        private lateinit var mTvCardNo: TextView
        private lateinit var mTvExpiryDate: TextView
        private lateinit var mTvExpiryLabel: TextView

        /**
         * Position and card from the latest bind, read by the menu and click listeners when they
         * fire.
         */
        private var mPosition: Int = 0
        private lateinit var mData: SavedCards

        private fun initView() {
            mChoiceSelection = itemView.findViewById(R.id.choice_select_card)
            mTvMenu = itemView.findViewById(R.id.tv_menu)
            mTvCardNo = itemView.findViewById(R.id.tv_card_no)
            mTvExpiryDate = itemView.findViewById(R.id.tv_expiry_date)
            mTvExpiryLabel = itemView.findViewById(R.id.tv_expiry_label)
        }

        fun bindData(position: Int) {
            mPosition = position
            mData = mFilteredDataList[mPosition]

            mTvCardNo.text = mData.cardNumber
            mTvExpiryDate.text = mData.cardExpDate

            // Copies the stored selection flag onto the radio icon. After a selection change, the
            // full rebind relies on this to clear the other rows.
            if (mData.isCaredSelected) {
                mChoiceSelection.setImageDrawable(
                    itemView.context.getDrawable(
                        R.drawable.radio_button_selected
                    )
                )
            } else {
                mChoiceSelection.setImageDrawable(itemView.context.getDrawable(R.drawable.radio_button))
            }

            // A lone card always shows as selected, whatever its flag says.
            if (mFilteredDataList.size == 1) {
                mChoiceSelection.setImageDrawable(
                    itemView.context.getDrawable(
                        R.drawable.radio_button_selected
                    )
                )
            }

            // The last row hides its menu and blanks the expiry label. With three cards only
            // position 2 does this; with one card, that card gets no remove option.
            if (position == mFilteredDataList.size - 1) {
                mTvMenu.setVisible(false)
                mTvExpiryLabel.text = ""
            } else {
                mTvMenu.setVisible(true)
                mTvExpiryLabel.text = itemView.context.getString(R.string.expiry)
            }

            // With one card, simulates a tap on the row so it is chosen without user input. The
            // tap fires whichever listener is attached to itemView at that moment.
            if (mFilteredDataList.size == 1) {
                itemView.performClick()
            }

            mTvMenu.setOnClickListener {
                PopupMenu(mContext, mTvMenu).apply {
                    inflate(R.menu.recycler_item_menu)
                    // Only the remove item is handled, and it is consumed by returning true. The
                    // card passed on is the one bound to this holder when the item is picked.
                    setOnMenuItemClickListener {
                        when (it.itemId) {
                            R.id.remove_card -> {
                                rememberCardInterface.clickedOnMenuRemove(mData)
                                return@setOnMenuItemClickListener true
                            }
                            else -> return@setOnMenuItemClickListener false
                        }
                    }
                }.show()
            }

            itemView.setOnClickListener {
                // Clears every card's flag first, so after the rebind below only the tapped card
                // carries the selection.
                for (cards in mContainerDataList) {
                    cards.isCaredSelected = false
                }

                mData.isCaredSelected = true

                // Updates this row's icon at once rather than waiting for the rebind.
                mChoiceSelection.setImageDrawable(
                    itemView.context.getDrawable(
                        R.drawable.radio_button_selected
                    )
                )

                rememberCardInterface.clickOnRadioButton(mData)

                // RecyclerView throws IllegalStateException when notified while it computes a
                // layout or scrolls, which can happen when this runs from bindData's performClick.
                // The exception is dropped, and the icons follow the flags on the next bind.
                try {
                    notifyDataSetChanged()
                } catch (e: IllegalStateException) {
                }
            }
        }

        override fun onClick(v: View) {
            clickListener(v, v.id, mPosition, mData)
        }
    }
}
