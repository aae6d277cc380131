/*
 * Runs a three-step job-posting flow in a pager the user can't swipe, keeping one
 * TellUsYourNeedRequest and several per-day shift lists in public fields of the activity. onCreate
 * stamps the request's start time, logs an analytics event, builds the pager, parses an optional
 * JSON invite model from the intent, wires the listeners and finally fills the day lists. Back
 * navigation moves the pager one page left until page 0, where the activity closes.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.norvora.R
import com.norvora.base.enums.DaysTypeEnums
import com.norvora.base.enums.ShiftTypeEnums
import com.norvora.base.networking.requests.Days
import com.norvora.base.networking.requests.Shift
import com.norvora.base.networking.requests.TellUsYourNeedRequest
import com.norvora.base.utils.NonSwipeableViewPager
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setVisible
import com.norvora.base.utils.toUnix
import com.norvora.ui.fragments.PostNewJobOneFragment
import com.norvora.ui.fragments.PostNewJobThreeFragment
import com.norvora.ui.fragments.PostNewJobTwoFragment
import com.norvora.ui.model.InviteToJobFlowModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Calendar

class PostNewJobActivity : BaseActivity() {

    companion object {
        /**
         * The extra is put even when the argument is null; readIntentParams treats a null or blank
         * value as no invite model.
         */
        fun launchPostNewJobActivity(
            context: Context,
            onInviteToJobFlowModel: String? = null
        ): Intent {
            val intent = Intent(context, PostNewJobActivity::class.java)
            intent.putExtra("invite_flow_model", onInviteToJobFlowModel)
            return intent
        }
    }

    private lateinit var mTvTitle: TextView
    private lateinit var mTvCancel: TextView
    lateinit var viewPager: NonSwipeableViewPager
    private lateinit var mIMGBack: ImageView
    var onInviteToJobFlowModel: InviteToJobFlowModel? = null
    /**
     * One request object serves the whole flow; setCurrentLogTime writes its signUpStartTime
     * during onCreate.
     */
    var mTellUsYourNeedRequest: TellUsYourNeedRequest = TellUsYourNeedRequest()
    var currentTime: Double = 0.0

    var mHourlyJobsData: MutableList<Days> = ArrayList()
    var mWalkingNightJobsData: MutableList<Days> = ArrayList()
    var mSleepingNightJobsData: MutableList<Days> = ArrayList()
    var mDefaultJobsData: MutableList<Days> = ArrayList()
    var mPartTimeJobData: MutableList<Days> = ArrayList()
    var mCommonDataList: MutableList<Days> = ArrayList()
    /**
     * Each list holds the whole enum array as its single element, so generateDataModel reads index
     * 0.
     */
    private var mDayList: List<Array<DaysTypeEnums>> = listOf(DaysTypeEnums.values())
    private var mShiftList: List<Array<ShiftTypeEnums>> = listOf(ShiftTypeEnums.values())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_new_jobs)
        // Runs first so currentTime and signUpStartTime are set before any later step.
        setCurrentLogTime()
        val eventParams = getString(R.string.event_postjobnew)
        logEventForFaceBookAnalytics(eventParams)
        initUI()
        readIntentParams()

        // Must follow initUI, because the listeners use lateinit views that would throw if not yet
        // assigned.
        setListener()
        initData()

    }

    private fun setCurrentLogTime() {
        // Adds one to the toUnix result and stores it as a Double; if toUnix returned 1000,
        // currentTime becomes 1001.0.
        currentTime = (Calendar.getInstance().timeInMillis.toUnix() + 1L).toDouble()
        mTellUsYourNeedRequest.signUpStartTime = currentTime
    }

    override fun onBackPressed() {
        // From page 2 a press goes to 1, then to 0, and only a press on page 0 finishes the
        // activity.
        if (viewPager.currentItem != 0) {
            viewPager.currentItem = viewPager.currentItem - 1
        } else
            super.onBackPressed()
    }

    private fun readIntentParams() {
        val model: InviteToJobFlowModel? = null
        // A null or blank extra leaves the model null; otherwise Gson parses the JSON and throws
        // on malformed input.
        onInviteToJobFlowModel = if (!intent.getStringExtra("invite_flow_model")
                .isNullOrBlank()
        ) Gson().fromJson(
            intent.getStringExtra("invite_flow_model"),
            object : TypeToken<InviteToJobFlowModel>() {}.type
        ) else model
        // Prints an empty string when no model was parsed.
        Log.e("onInviteToJobFlowModel", (onInviteToJobFlowModel ?: "").toString())
    }

    private fun initUI() {
        mTvTitle = findViewById(R.id.tv_toolbar_title)
        mTvCancel = findViewById(R.id.tv_cancel)
        viewPager = findViewById(R.id.viewpager)
        mIMGBack = findViewById(R.id.img_back)

        // Pages are indexed by insertion order, 0 to 2, and the pager is given these same fragment
        // instances.
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(PostNewJobOneFragment(), "One")
        adapter.addFragment(PostNewJobTwoFragment(), "Two")
        adapter.addFragment(PostNewJobThreeFragment(), "Three")
        viewPager.adapter = adapter
        // Keeps the soft keyboard hidden when the window first appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    private fun generateDataModel() {
        // Clearing first means a rebuild replaces these three lists rather than appending a second
        // week of entries.
        mHourlyJobsData.clear()
        mWalkingNightJobsData.clear()
        mSleepingNightJobsData.clear()

        for (day in mDayList[0]) {
            // one shift entry per shift type for the hourly list
            val days = Days()
            // Each hourly day gets one Shift per ShiftTypeEnums value, typed by that value and
            // with an empty shiftValue.
            for (shift in mShiftList[0]) {
                val vShift = Shift()
                vShift.shiftType = shift.value
                vShift.shiftValue = ""
                days.shift.add(vShift)
            }
            days.day = day.value
            days.dayName = day.name
            mHourlyJobsData.add(days)
            // The same Days instance goes into both lists, so changes made through one list show
            // in the other.
            mCommonDataList.add(days)

            // WALKING_NIGHT
            val daysWK = Days()
            val shiftWK = Shift()
            // Both night lists get their own Days and Shift objects, each with a single shift of
            // type 3.
            shiftWK.shiftType = 3
            shiftWK.shiftValue = ""
            daysWK.shift.add(shiftWK)
            daysWK.day = day.value
            daysWK.dayName = day.name
            mWalkingNightJobsData.add(daysWK)

            // SLEEPING_NIGHT
            val daysSLP = Days()
            val shiftSLP = Shift()
            shiftSLP.shiftType = 3
            shiftSLP.shiftValue = ""
            daysSLP.shift.add(shiftSLP)
            daysSLP.day = day.value
            daysSLP.dayName = day.name
            mSleepingNightJobsData.add(daysSLP)
        }

    }

    private fun setListener() {

        mTvCancel.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_post_job_cancel))
            finish()
        }

        mIMGBack.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_post_job_back))
            // Reuses onBackPressed so the icon steps back through pages exactly as the system back
            // button does.
            onBackPressed()
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Hides the back icon while the reported leftmost page is 0 and shows it on every
                // other page.
                if (position != 0) mIMGBack.setVisible(true)
                else mIMGBack.setVisible(false)
            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

    }

    private fun initData() {
        generateDataModel()
    }

    class ViewPagerAdapter(supportFragmentManager: FragmentManager) :
        FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private val mList: ArrayList<Fragment> = ArrayList()
        private val mTitleList: ArrayList<String> = ArrayList()

        /**
         * Returns the stored instance; the adapter asks for it only when it has no saved state for
         * that position.
         */
        override fun getItem(i: Int): Fragment {
            return mList[i]
        }

        override fun getCount(): Int {
            return mList.size
        }

        fun addFragment(fragment: Fragment, title: String) {
            mList.add(fragment)
            mTitleList.add(title)
        }

        /**
         * Titles are kept in step with mList by index, so each position maps to the title added
         * with its fragment.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return mTitleList[position]
        }

    }


}
