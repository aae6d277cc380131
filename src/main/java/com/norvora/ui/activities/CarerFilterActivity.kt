/*
 * Shows a screen of chip groups for filtering carers and turns the checked chips into a
 * FindCarersListRequest.AdditionalFilters object. On creation, the previous filter is read as JSON
 * from Constants.clientAppCarerSelectionAdditionalFilter, and language labels are read from
 * SharedPref. The chips are then rebuilt, the saved choices are checked again, and listeners are
 * attached in that order. While the user toggles chips, mChipSelectedList keeps the text of each
 * checked chip and publishes it through mSelectedChips. Apply reads the chip states back into a
 * new filter, saves it as JSON in Constants and returns it in the result intent; Clear empties the
 * saved filter and rebuilds every group.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.norvora.R
import com.norvora.base.enums.CarerAppConditionEnum
import com.norvora.base.enums.ClientAppGenderEnum
import com.norvora.base.enums.ClientAppHobbiesEnum
import com.norvora.base.enums.ClientAppRecommendedEnum
import com.norvora.base.enums.ClientAppRequiredEnum
import com.norvora.base.enums.ShowFullyBookedEnum
import com.norvora.base.networking.requests.FindCarersListRequest
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.isNullOrEmpty
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setVisible
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import org.json.JSONObject

class CarerFilterActivity : BaseActivity() {
    companion object {
        /**
         * Only builds the Intent; the caller starts it. Apply sets result code 27 with a
         * "filterData" extra, which reaches callers that started this screen for a result.
         */
        fun launchCarerFilterActivity(context: Context): Intent {
            return Intent(context, CarerFilterActivity::class.java)
        }
    }

    private lateinit var mTvFullyBooked: TextView
    private lateinit var mChipFullyBooked: ChipGroup
    /**
     * Starts empty, is replaced by the saved filter in initData, and is built anew from the chip
     * states on Apply and on Clear.
     */
    var additionalFilterRequest = FindCarersListRequest.AdditionalFilters()
    private lateinit var mScrollView: ScrollView
    private lateinit var mTvClear: TextView
    /**
     * Maps a language id (a JSON key read from SharedPref) to its label; each key becomes the tag
     * of a language chip, and chips follow the map's insertion order.
     */
    var languageList: MutableMap<Int,String> = mutableMapOf()
    var languageTUYCRList: MutableMap<Int,String> = mutableMapOf()
    /**
     * Wraps the same list instance as mChipSelectedList; each assignment notifies the observer
     * even though the list object is unchanged.
     */
    private val mSelectedChips = MutableLiveData<List<String>>()
    private lateinit var mImgBack: ImageView
    lateinit private var mTvGender : TextView
    lateinit private var mTvOwnCar : TextView
    lateinit private var mTvDrive : TextView
    lateinit private var mTvExpertise : TextView
    lateinit private var mTvHobbies : TextView
    lateinit private var mTvPersonalAssistant : TextView
    lateinit private var mTvRecommended : TextView
    lateinit private var mTvLanguage : TextView

    lateinit private var mChipGender : ChipGroup
    lateinit private var mChipOwnCar : ChipGroup
    lateinit private var mChipDrive : ChipGroup
    lateinit private var mChipHobbies : ChipGroup
    lateinit private var mChipExpertise : ChipGroup
    lateinit private var mChipPersonalAssistant : ChipGroup
    lateinit private var mChipRecommended : ChipGroup
    lateinit private var mChipLanguage : ChipGroup
    lateinit private var mBtnApply : Button
    /**
     * Holds the display text of every checked chip across all groups. Groups built from the same
     * enum share labels, so one text can appear more than once, and remove() drops only one
     * occurrence.
     */
    var mChipSelectedList : MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_carer_filter)
        // initUI must run first because every view field is lateinit. initData fills languageList
        // before addChips creates language chips from it. fillSelectedChips checks the restored
        // chips before chipSelectionListener attaches listeners, so those checks add each text
        // only once, directly, rather than again through a listener.
        initUI()
        initData()
        addChips()
        fillSelectedChips()
        setListener()
        chipSelectionListener()
        setObserver()
    }

    private fun setObserver() {
        // Either branch leaves Apply and Clear enabled, so the size of the selection does not
        // currently change the buttons.
        mSelectedChips.observe(this) {
            it?.let {
                when (it.size > 0) {
                    true -> {
                        mBtnApply.isEnabled = true
                        mTvClear.isEnabled = true
                    }
                    false -> {
                        mBtnApply.isEnabled = true
                        mTvClear.isEnabled = true
                    }
                }
            }
        }
    }

    /**
     * Listeners go only on chips that exist at call time, so this must run after addChips. It must
     * run again after Clear, because addChips replaces every chip with a new one that has no
     * listener.
     */
    private fun chipSelectionListener() {

        //language
        for (i in 0 until mChipLanguage.childCount) {
            (mChipLanguage.getChildAt(i) as Chip).setOnCheckedChangeListener { buttonView, isChecked ->

                if (isChecked) {
                    // Adding on check and removing on uncheck keeps the list in step with the
                    // chip; the same pattern repeats for every group below.
                    mChipSelectedList.add(buttonView.text.toString())
                } else mChipSelectedList.remove(buttonView.text.toString())

                mSelectedChips.value = mChipSelectedList

            }
        }
        //personal assistant
        for (i in 0 until mChipPersonalAssistant.childCount) {
            (mChipPersonalAssistant.getChildAt(i) as Chip).setOnCheckedChangeListener { buttonView, isChecked ->

                if (isChecked) {
                    mChipSelectedList.add(buttonView.text.toString())
                } else mChipSelectedList.remove(buttonView.text.toString())

                mSelectedChips.value = mChipSelectedList

            }
        }
        //driving car
        for (i in 0 until mChipOwnCar.childCount) {
            (mChipOwnCar.getChildAt(i) as Chip).setOnCheckedChangeListener { buttonView, isChecked ->

                if (isChecked) {
                    mChipSelectedList.add(buttonView.text.toString())
                } else mChipSelectedList.remove(buttonView.text.toString())

                mSelectedChips.value = mChipSelectedList

            }
        }
        //driver required
        for (i in 0 until mChipDrive.childCount) {
            (mChipDrive.getChildAt(i) as Chip).setOnCheckedChangeListener { buttonView, isChecked ->

                if (isChecked) {
                    mChipSelectedList.add(buttonView.text.toString())
                } else mChipSelectedList.remove(buttonView.text.toString())

                mSelectedChips.value = mChipSelectedList

            }
        }
        //Gender
        for (i in 0 until mChipGender.childCount) {
            (mChipGender.getChildAt(i) as Chip).setOnCheckedChangeListener { buttonView, isChecked ->

                if (isChecked) {
                    mChipSelectedList.add(buttonView.text.toString())
                } else mChipSelectedList.remove(buttonView.text.toString())

                mSelectedChips.value = mChipSelectedList

            }
        }
        //Hobbies
        for (i in 0 until mChipHobbies.childCount) {
            (mChipHobbies.getChildAt(i) as Chip).setOnCheckedChangeListener { buttonView, isChecked ->

                if (isChecked) {
                    mChipSelectedList.add(buttonView.text.toString())
                } else mChipSelectedList.remove(buttonView.text.toString())

                mSelectedChips.value = mChipSelectedList

            }
        }
        //expertise
        for (i in 0 until mChipExpertise.childCount) {
            (mChipExpertise.getChildAt(i) as Chip).setOnCheckedChangeListener { buttonView, isChecked ->

                if (isChecked) {
                    mChipSelectedList.add(buttonView.text.toString())
                } else mChipSelectedList.remove(buttonView.text.toString())

                mSelectedChips.value = mChipSelectedList

            }
        }
        //Recommended
        for (i in 0 until mChipRecommended.childCount) {
            (mChipRecommended.getChildAt(i) as Chip).setOnCheckedChangeListener { buttonView, isChecked ->

                if (isChecked) {
                    mChipSelectedList.add(buttonView.text.toString())
                } else mChipSelectedList.remove(buttonView.text.toString())

                mSelectedChips.value = mChipSelectedList

            }
        }
        //Show fully Booked, the second chip gets no listener
        for (i in 0 until mChipFullyBooked.childCount) {

            val chip = (mChipFullyBooked.getChildAt(i) as Chip)
            // Because the chip at index 1 has no listener, toggling it never changes
            // mChipSelectedList; that is also the chip fillSelectedChips checks when no filter is
            // saved.
            when (i == 1) {
                true -> {}
                false -> {
                    chip.setOnCheckedChangeListener { buttonView, isChecked ->

                        if (isChecked) {
                            mChipSelectedList.add(buttonView.text.toString())
                        } else mChipSelectedList.remove(buttonView.text.toString())

                        mSelectedChips.value = mChipSelectedList

                    }
                }
            }

        }
    }

    private fun initData() {
        // Resets the selection and publishes the empty list before anything is restored.
        mChipSelectedList.clear()
        mSelectedChips.value = mChipSelectedList

        // A non-empty saved string is parsed with Gson into the filter that fillSelectedChips
        // reads back; an empty one leaves the default, empty filter.
        if (!Constants.clientAppCarerSelectionAdditionalFilter.isNullOrEmpty()) {
            additionalFilterRequest = Gson().fromJson(Constants.clientAppCarerSelectionAdditionalFilter, FindCarersListRequest.AdditionalFilters::class.java)
        }
        // Both maps must be filled before addChips, which reads languageList to create the
        // language chips.
        getFilterLanguageList()
        getTUYCRLanguageList()
    }

    private fun getFilterLanguageList() {

        try {
            // With the default "" the JSONObject constructor throws, the outer catch logs it, and
            // languageList stays empty, so no language chips are created.
            var obj = JSONObject(SharedPref.read("filter_lang", ""))
            val iter: Iterator<String> = obj.keys()
            while (iter.hasNext()) {

                // Keys must be numeric; for example, {"3":"French"} gives languageList[3] =
                // "French", while a non-numeric key fails toInt() and the inner catch skips only
                // that entry.
                val key = iter.next()

                try {
                    val value = obj.get(key)
                    languageList.set(key.toInt(), value.toString())

                } catch (e: Exception) {
                    // Something went wrong!
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }
    private fun getTUYCRLanguageList() {

        try {
            // Same parsing as getFilterLanguageList, but from the "tuycr_lang" key into
            // languageTUYCRList; an unreadable value leaves that map empty.
            var obj = JSONObject(SharedPref.read("tuycr_lang", ""))
            val iter: Iterator<String> = obj.keys()
            while (iter.hasNext()) {

                val key = iter.next()

                try {
                    val value = obj.get(key)
                    languageTUYCRList.set(key.toInt(), value.toString())

                } catch (e: Exception) {
                    // Something went wrong!
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    private fun fillSelectedChips() {

        // Starts from an empty selection so that restored chips are not counted twice when this
        // runs again after Clear.
        mChipSelectedList.clear()
        mSelectedChips.value = mChipSelectedList

        // True when nothing is saved; in that case only the default fully-booked chip at index 1
        // is checked, and it is not added to the list.
        var isFilterlter = Constants.clientAppCarerSelectionAdditionalFilter.isNullOrEmpty()
        if (!isFilterlter) {

            with(additionalFilterRequest) {

                // Gender, expertise and hobbies are stored as 1-based chip positions, matching the
                // i + 1 written on Apply; for example, gender [2] checks the chip at index 1.
                for (i in 0 until additionalFilterRequest.gender.size) {
                    try {
                        val chip = mChipGender.getChildAt(gender[i] - 1) as Chip
                        chip.isChecked = true
                        mChipSelectedList.add(chip.text.toString())
                    } catch (e: NullPointerException) {
                    }
                }

                for (i in 0 until additionalFilterRequest.conditionExpertise.size) {
                    // A stored value outside the number of expertise chips makes getChildAt return
                    // null, so the cast to Chip fails here.
                    var chip = mChipExpertise.getChildAt(conditionExpertise[i] - 1) as Chip
                    chip.isChecked = true
                    mChipSelectedList.add(chip.text.toString())
                }
                for (i in 0 until additionalFilterRequest.interestAndHobbies.size) {
                    var chip = mChipHobbies.getChildAt(interestAndHobbies[i] - 1) as Chip
                    chip.isChecked = true
                    mChipSelectedList.add(chip.text.toString())
                }
                // Language chips are matched by tag rather than by position, because their order
                // follows the map and not the stored ids; for example, languages [3] checks the
                // chip tagged 3.
                for (i in 0 until additionalFilterRequest.languages.size) {
                    for (j in 0 until mChipLanguage.childCount) {
                        if (mChipLanguage.getChildAt(j) is Chip) {
                            var chip = mChipLanguage.getChildAt(j) as Chip
                            // A chip without a tag compares as 0, which no stored id is expected
                            // to equal.
                            val id = chip.tag ?: 0
                            if (id == languages[i]) {
                                chip.isChecked = true
                                mChipSelectedList.add(chip.text.toString())
                            }
                        }
                    }
                }
                // 0 means the option was not chosen; otherwise the chip whose tag equals the
                // stored value is checked. For example, requiredToOwnCar = 2 checks the own-car
                // chip tagged 2.
                if(requiredToOwnCar != 0){
                    var ch : Chip? = null
                    for (i in 0 until mChipOwnCar.childCount){
                        if(mChipOwnCar.getChildAt(i).tag == requiredToOwnCar){
                            ch = mChipOwnCar.getChildAt(i) as Chip
                            break
                        }
                    }
                    ch?.isChecked = true
                    mChipSelectedList.add(ch?.text.toString())
                }
                // Uses the same tag lookup as the own-car group, applied to the drive chips.
                if(requiredToDrive!= 0){
                    var ch : Chip? = null
                    for (i in 0 until mChipDrive.childCount){
                        if(mChipDrive.getChildAt(i).tag == requiredToDrive){
                            ch = mChipDrive.getChildAt(i) as Chip
                            break
                        }
                    }
                    ch?.isChecked = true
                    mChipSelectedList.add(ch?.text.toString())
                }
                // Uses the same tag lookup again, for the personal-assistant chips.
                if(personalAssistant != 0){
                    var ch : Chip? = null
                    for (i in 0 until mChipPersonalAssistant.childCount){
                        if(mChipPersonalAssistant.getChildAt(i).tag == personalAssistant){
                            ch = mChipPersonalAssistant.getChildAt(i) as Chip
                            break
                        }
                    }
                    ch?.isChecked = true
                    mChipSelectedList.add(ch?.text.toString())
                }
                // Only the first recommended chip is restored, and it is checked exactly when
                // is_recommded equals 1.
                val recommendedChip = mChipRecommended.getChildAt(0) as Chip
                recommendedChip.isChecked = is_recommded == 1
                if(recommendedChip.isChecked){
                    mChipSelectedList.add(recommendedChip.text.toString())
                }

                var ch : Chip? = null
                // Index 0 is treated as the yes option and index 1 as the other option; a value of
                // no, or any unknown value, falls back to index 1.
                when(showFullyBooked){
                    ShowFullyBookedEnum.yes.value -> {
                        ch = mChipFullyBooked.getChildAt(0) as Chip
                    } ShowFullyBookedEnum.no.value -> {
                        ch = mChipFullyBooked.getChildAt(1) as Chip
                  }
                    else -> {
                        ch = mChipFullyBooked.getChildAt(1) as Chip
                  }
               }
                ch.isChecked = true
                mChipSelectedList.add(ch?.text.toString())
            }
            // Publishes the rebuilt selection once, after all groups are restored.
            mSelectedChips.value = mChipSelectedList
        } else{
            (mChipFullyBooked.getChildAt(1) as Chip).isChecked = true
        }
    }

    private fun initUI() {
        mTvFullyBooked = findViewById(R.id.lbl_fully_booked)
        mChipFullyBooked = findViewById(R.id.chip_fully_booked)
        mScrollView = findViewById(R.id.scrollView)
        mBtnApply = findViewById(R.id.btn_apply)
        mImgBack = findViewById(R.id.img_back)
        mTvClear = findViewById(R.id.tv_clear)
        mTvDrive = findViewById(R.id.lbl_drive)
        mTvExpertise = findViewById(R.id.lbl_expertise)
        mTvLanguage = findViewById(R.id.lbl_language)
        mTvOwnCar = findViewById(R.id.lbl_own_car)
        mTvHobbies = findViewById(R.id.lbl_hobbies)
        mTvGender = findViewById(R.id.lbl_gender)
        mTvPersonalAssistant = findViewById(R.id.lbl_personal_assistant)
        mTvRecommended = findViewById(R.id.lbl_recommended)
        mChipExpertise = findViewById(R.id.chip_expertise)
        mChipLanguage = findViewById(R.id.chip_language)
        mChipOwnCar = findViewById(R.id.chip_own_car)
        mChipDrive = findViewById(R.id.chip_drive)
        mChipHobbies = findViewById(R.id.chip_hobbies)
        mChipGender = findViewById(R.id.chip_gender)
        mChipPersonalAssistant = findViewById(R.id.chip_personal_assistant)
        mChipRecommended = findViewById(R.id.chip_recommended)
    }

    private fun addChips() {

        // Clearing each group first lets Clear call addChips again without leaving duplicate
        // chips.
        mChipLanguage.removeAllViewsInLayout()
        mChipDrive.removeAllViewsInLayout()
        mChipExpertise.removeAllViewsInLayout()
        mChipGender.removeAllViewsInLayout()
        mChipHobbies.removeAllViewsInLayout()
        mChipOwnCar.removeAllViewsInLayout()
        mChipFullyBooked.removeAllViewsInLayout()
        mChipPersonalAssistant.removeAllViewsInLayout()
        mChipRecommended.removeAllViewsInLayout()

        // One chip per stored language, tagged with its numeric id; Apply and fillSelectedChips
        // both depend on that tag.
        for (i in languageList.keys) {
            val item = Chip(this@CarerFilterActivity)
            val paddingDp = 10
            val density = resources.displayMetrics
            // Converts 10 dp to pixels for the current screen; at a density of 2.0 this gives 20
            // px on every side.
            val paddingPixel = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp.toFloat(), density)
                    .toInt())
            item.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel)
            item.text = languageList[i] ?: ""
            item.tag = i
            mChipLanguage.addView(item)
        }

        // The drive, own-car and personal-assistant groups are all built from
        // ClientAppRequiredEnum, so they share labels and tags. Each tag holds the enum value that
        // Apply stores and fillSelectedChips matches.
        for (i in ClientAppRequiredEnum.values()) {
            val item = Chip(this@CarerFilterActivity)
            val paddingDp = 10
            val density = resources.displayMetrics
            val paddingPixel = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp.toFloat(), density)
                    .toInt())
            item.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel)
            item.text = i.originalName
            item.tag = i.value
            mChipDrive.addView(item)
        }
        for (i in ClientAppRequiredEnum.values()) {
            val item = Chip(this@CarerFilterActivity)
            val paddingDp = 10
            val density = resources.displayMetrics
            val paddingPixel = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp.toFloat(), density)
                    .toInt())
            item.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel)
            item.text = i.originalName
            item.tag = i.value
            mChipOwnCar.addView(item)
        }

        for (i in ClientAppRequiredEnum.values()) {
            val item = Chip(this@CarerFilterActivity)
            val paddingDp = 10
            val density = resources.displayMetrics
            val paddingPixel = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp.toFloat(), density)
                    .toInt())
            item.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel)
            item.text = i.originalName
            item.tag = i.value
            mChipPersonalAssistant.addView(item)
        }

        // Hobby chips get no tag; their 1-based position is the value stored on Apply.
        for (i in ClientAppHobbiesEnum.values()) {
            val item = Chip(this@CarerFilterActivity)
            val paddingDp = 10
            val density = resources.displayMetrics
            val paddingPixel = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp.toFloat(), density)
                    .toInt())
            item.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel)
            item.text = i.originalName
            mChipHobbies.addView(item)
        }

        // Expertise chips also get no tag and are identified by position, so reordering
        // CarerAppConditionEnum changes the meaning of saved filters.
        for (i in CarerAppConditionEnum.values()) {
            val item = Chip(this@CarerFilterActivity)
            val paddingDp = 10
            val density = resources.displayMetrics
            val paddingPixel = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp.toFloat(), density)
                    .toInt())
            item.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel)
            item.text = i.originalName
            mChipExpertise.addView(item)
        }

        // Gender chips are identified by position in the same way.
        for (i in ClientAppGenderEnum.values()) {
            val item = Chip(this@CarerFilterActivity)
            val paddingDp = 10
            val density = resources.displayMetrics
            val paddingPixel = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp.toFloat(), density)
                    .toInt())
            item.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel)
            item.text = i.originalName
            mChipGender.addView(item)
        }


        // The recommended tag is the value Apply writes to is_recommded.
        for (i in ClientAppRecommendedEnum.values()) {
            val item = Chip(this@CarerFilterActivity)
            val paddingDp = 10
            val density = resources.displayMetrics
            val paddingPixel = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp.toFloat(), density)
                    .toInt())
            item.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel)
            item.text = i.originalName
            item.tag = i.value
            mChipRecommended.addView(item)
        }


        // Chip order follows ShowFullyBookedEnum.values(); fillSelectedChips and
        // chipSelectionListener treat indices 0 and 1 as fixed options.
        for (i in ShowFullyBookedEnum.values()) {
            val item = Chip(this@CarerFilterActivity)
            val paddingDp = 10
            val density = resources.displayMetrics
            val paddingPixel = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp.toFloat(), density)
                    .toInt())
            item.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel)
            item.text = i.originalName
            item.tag = i.value
            mChipFullyBooked.addView(item)
        }
    }

    private fun setListener() {
        // Finishes without calling setResult, so the caller receives a cancelled result and the
        // saved filter is left unchanged.
        mImgBack.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_filter_carer_back))
            finish()
        }
        // Each label toggles its chip group by passing the opposite of the group's current
        // visibility. The trailing icon then shows minus while the group is shown and plus while
        // it is hidden; the labels below repeat this pattern.
        mTvExpertise.setOnClickListener {

            logEventForGoogleFBAnalytics(getString(R.string.expertise))
            mChipExpertise.setVisible(!(mChipExpertise.visibility == View.VISIBLE))
            if (mChipExpertise.visibility == View.VISIBLE){
                mTvExpertise.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_minus), null)
            } else
                mTvExpertise.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_plus), null)
        }
        mTvLanguage.setOnClickListener {

            logEventForGoogleFBAnalytics(getString(R.string.language))
            mChipLanguage.setVisible(!(mChipLanguage.visibility == View.VISIBLE))
            if (mChipLanguage.visibility == View.VISIBLE){
                mTvLanguage.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_minus), null)
            } else
                mTvLanguage.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_plus), null)
        }
        mTvOwnCar.setOnClickListener {

            logEventForGoogleFBAnalytics(getString(R.string.driving_own_car))
            mChipOwnCar.setVisible(!(mChipOwnCar.visibility == View.VISIBLE))
            if (mChipOwnCar.visibility == View.VISIBLE){
                mTvOwnCar.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_minus), null)
            } else
                mTvOwnCar.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_plus), null)
        }
        mTvDrive.setOnClickListener {

            logEventForGoogleFBAnalytics(getString(R.string.driver_required))
            mChipDrive.setVisible(!(mChipDrive.visibility == View.VISIBLE))
            if (mChipDrive.visibility == View.VISIBLE){
                mTvDrive.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_minus), null)
            } else
                mTvDrive.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_plus), null)
        }
        mTvHobbies.setOnClickListener {

            logEventForGoogleFBAnalytics(getString(R.string.interest_hobbies))
            mChipHobbies.setVisible(!(mChipHobbies.visibility == View.VISIBLE))
            if (mChipHobbies.visibility == View.VISIBLE){
                mTvHobbies.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_minus), null)
            } else
                mTvHobbies.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_plus), null)
        }
        mTvGender.setOnClickListener {

            logEventForGoogleFBAnalytics(getString(R.string.gender))
            mChipGender.setVisible(!(mChipGender.visibility == View.VISIBLE))
            if (mChipGender.visibility == View.VISIBLE){
                mTvGender.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_minus), null)
            } else
                mTvGender.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_plus), null)
        }
        mTvPersonalAssistant.setOnClickListener {

            logEventForGoogleFBAnalytics(getString(R.string.personal_assistant))
            mChipPersonalAssistant.setVisible(!(mChipPersonalAssistant.visibility == View.VISIBLE))
            if (mChipPersonalAssistant.visibility == View.VISIBLE){
                mTvPersonalAssistant.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_minus), null)
                // Scrolling is queued with post, so it runs after this click is handled and reads
                // the group's bottom at that time.
                mScrollView.post(Runnable { mScrollView.scrollTo(0, mChipPersonalAssistant.getBottom()) });
            } else
                mTvPersonalAssistant.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_plus), null)
        }
        mTvFullyBooked.setOnClickListener {

            logEventForGoogleFBAnalytics(getString(R.string.fully_booked))
            mChipFullyBooked.setVisible(!(mChipFullyBooked.visibility == View.VISIBLE))
            if (mChipFullyBooked.visibility == View.VISIBLE){
                mTvFullyBooked.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_minus), null)
            } else
                mTvFullyBooked.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_plus), null)
        }

        mTvRecommended.setOnClickListener {

            logEventForGoogleFBAnalytics(getString(R.string.recommended_))
            mChipRecommended.setVisible(!(mChipRecommended.visibility == View.VISIBLE))
            if (mChipRecommended.visibility == View.VISIBLE){
                mTvRecommended.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_minus), null)
            } else
                mTvRecommended.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_plus), null)
        }


        mBtnApply.setOnClickListener {

            logEventForGoogleFBAnalytics(getString(R.string.event_filter_carer_apply))

            // Starts from an empty filter so that no value from the restored filter survives;
            // every field is taken from the chips as they are now.
            additionalFilterRequest = FindCarersListRequest.AdditionalFilters()
            var chip: Chip? = null
            for (i in 0 until mChipExpertise.childCount) {
                chip = mChipExpertise.getChildAt(i) as Chip
                if (chip.isChecked)
                    // Stores the 1-based position; for example, checking the first and third
                    // expertise chips gives [1, 3].
                    additionalFilterRequest.conditionExpertise.add(i + 1)
            }
            for (i in 0 until mChipHobbies.childCount) {
                chip = mChipHobbies.getChildAt(i) as Chip
                if (chip.isChecked)
                    additionalFilterRequest.interestAndHobbies.add(i + 1)
            }
            for (i in 0 until mChipLanguage.childCount) {
                chip = mChipLanguage.getChildAt(i) as Chip
                if (chip.isChecked && chip.tag != null)
                    // Uses the chip's Int tag, which is the language id from SharedPref; chips
                    // without a tag are skipped.
                    additionalFilterRequest.languages += chip.tag as Int
            }
            for (i in 0 until mChipGender.childCount) {
                chip = mChipGender.getChildAt(i) as Chip
                if (chip.isChecked)
                    additionalFilterRequest.gender.add(i + 1)
            }
            for (i in 0 until mChipDrive.childCount) {
                chip = mChipDrive.getChildAt(i) as Chip
                if (chip.isChecked)
                    // Each checked chip overwrites the field, so if several are checked, the last
                    // one in the group wins. If none is checked, the field keeps its default
                    // value.
                    additionalFilterRequest.requiredToDrive = chip.tag as Int
            }
            for (i in 0 until mChipOwnCar.childCount){
                chip = mChipOwnCar.getChildAt(i) as Chip
                if (chip.isChecked)
                    additionalFilterRequest.requiredToOwnCar = chip.tag as Int
            }
            for (i in 0 until mChipPersonalAssistant.childCount) {
                chip = mChipPersonalAssistant.getChildAt(i) as Chip
                if (chip.isChecked)
                    additionalFilterRequest.personalAssistant = chip.tag as Int
            }
            // Each pass overwrites is_recommded, so the last chip in the group decides it: its tag
            // when checked, and 0 otherwise.
            for (i in 0 until mChipRecommended.childCount){
                chip = mChipRecommended.getChildAt(i) as Chip
                if (chip.isChecked)
                    additionalFilterRequest.is_recommded = chip.tag as Int
                else additionalFilterRequest.is_recommded = 0
            }
            // Stores the tag of the checked fully-booked chip; if none is checked, the default
            // from the new filter remains.
            for (i in 0 until mChipFullyBooked.childCount){
                chip = mChipFullyBooked.getChildAt(i) as Chip
                if (chip.isChecked)
                    additionalFilterRequest.showFullyBooked = chip.tag as Int
            }

            val gson = Gson()

            // Saving the JSON here is what initData reads the next time this screen opens.
            Constants.clientAppCarerSelectionAdditionalFilter = gson.toJson(additionalFilterRequest)
            // Puts the same JSON into the activity's own launching intent and returns it with
            // result code 27.
            setResult(27, intent.putExtra("filterData", gson.toJson(additionalFilterRequest)))
            finish()
        }

        mTvClear.setOnClickListener { logEventForGoogleFBAnalytics(getString(R.string.event_filter_carer_clear))
            // Nothing is cleared unless the user confirms the dialog.
            createTextAlertDialog(this, getString(R.string.clear_filter_dialog), object : BaseActivity.OnDialogEventListener {
                // drops the saved filter and rebuilds the chips unselected
                override fun onClicked() {
                    // Emptying the saved string makes fillSelectedChips take its default branch,
                    // which checks only the fully-booked chip at index 1.
                    Constants.clientAppCarerSelectionAdditionalFilter = ""
                    additionalFilterRequest = FindCarersListRequest.AdditionalFilters()
                    // The chips are rebuilt first, then restored, then given listeners again; this
                    // mirrors the order in onCreate, because the new chips have no listeners.
                    addChips()
                    fillSelectedChips()
                    chipSelectionListener()
                }
            })
        }
    }

}
