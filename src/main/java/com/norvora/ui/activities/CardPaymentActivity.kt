/*
 * Collects card details with the Braintree CardForm and shows the detected card brand on a
 * SupportedCardTypesView. onCreate fills the types view with every supported brand, then initUI
 * configures the form and registers this activity for submit and card-type callbacks. As the user
 * types, onCardTypeChanged highlights the detected brand, or restores the full list when no brand
 * is detected. On submit the form is checked and a toast reports whether it is valid.
 */
package com.norvora.ui.activities

import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import com.braintreepayments.cardform.OnCardFormSubmitListener
import com.braintreepayments.cardform.utils.CardType
import com.braintreepayments.cardform.view.CardEditText
import com.braintreepayments.cardform.view.CardForm
import com.braintreepayments.cardform.view.SupportedCardTypesView
import com.norvora.R
import com.norvora.base.utils.logEventForFaceBookAnalytics

class CardPaymentActivity : BaseActivity(), OnCardFormSubmitListener, CardEditText.OnCardTypeChangedListener {

    private lateinit var mCardForm: CardForm
    private lateinit var mSupportedCardTypesView: SupportedCardTypesView
    companion object {
        /**
         * The same array fills the types view at start and again whenever the detected type
         * becomes EMPTY, so the view always resets to this set.
         */
        val SUPPORTED_CARD_TYPES: Array<CardType> = arrayOf(
                CardType.VISA,
                CardType.MASTERCARD,
                CardType.DISCOVER,
                CardType.AMEX,
                CardType.DINERS_CLUB,
                CardType.JCB,
                CardType.MAESTRO,
                CardType.UNIONPAY)

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.card_form)
        logEventForFaceBookAnalytics(getString(R.string.event_cardpayment))
        // Assigns the field and fills it in one step; this runs before initUI registers
        // onCardTypeChanged, which reads this field.
        with(findViewById<SupportedCardTypesView>(R.id.supported_card_types)) {
            mSupportedCardTypesView = this
            this.setSupportedCardTypes(*SUPPORTED_CARD_TYPES)

        }
        initUI()
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    private fun initUI() {
        with(findViewById<CardForm>(R.id.card_form)){
            mCardForm = this
            // Card number, expiry and CVV are required and masked, while postal code and mobile
            // number are not required. The save-card checkbox is hidden and unchecked, and setup
            // with this activity completes the configuration.
            this.cardRequired(true)
                    .maskCardNumber(true)
                    .maskCvv(true)
                    .expirationRequired(true)
                    .cvvRequired(true)
                    .postalCodeRequired(false)
                     .mobileNumberRequired(false)
                    .saveCardCheckBoxChecked(false)
                    .saveCardCheckBoxVisible(false)
                    .cardholderName(2)
                    .mobileNumberExplanation(getString(R.string.sms_enbled))
                    .actionLabel(getString(R.string.pay))
                    .setup(this@CardPaymentActivity)
        }

        mCardForm.setOnCardFormSubmitListener(this)
        mCardForm.setOnCardTypeChangedListener(this)
    }

    override fun onCardTypeChanged(cardType: CardType) {
        // CardType is an enum, so the identity check is reliable; EMPTY means no brand is
        // recognised, for example after the number is cleared.
        if (cardType === CardType.EMPTY) {
            mSupportedCardTypesView.setSupportedCardTypes(*SUPPORTED_CARD_TYPES)
        } else {
            mSupportedCardTypesView.setSelected(cardType)
        }
    }

    override fun onCardFormSubmit() {
        if (mCardForm.isValid) {
            Toast.makeText(this@CardPaymentActivity, getString(R.string.card_valid), Toast.LENGTH_SHORT).show()
        } else {
            // validate marks the invalid fields on the form, so the user sees which input failed
            // alongside the toast.
            mCardForm.validate()
            Toast.makeText(this@CardPaymentActivity, getString(R.string.card_invalid), Toast.LENGTH_SHORT).show()
        }
    }


}
