/*
 * Collects helpers shared across the app: reads of flags and ids kept in SharedPref, permission
 * checks that also fire a request, dialog and tooltip builders, date and money formatting, file
 * download and open, and network and maintenance checks. Most methods stand alone. The PDF path
 * ties three of them together: handleImagePDFRedirection uses getDownloadedFile to locate the copy
 * in the app's Downloads folder and openFile to show it, while downloadFile queues a
 * DownloadManager job into that same folder. The only mutable field held by this object is the
 * jobCount LiveData; everything else reads or writes SharedPref keys that other screens also use.
 */
package com.norvora.base.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.URLUtil
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.norvora.base.NorvoraApp
import com.norvora.R
import com.norvora.base.enums.MeetingRequestStatus
import com.norvora.base.networking.responses.CarerAppProfileResponse
import com.google.gson.Gson
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation

import java.io.File
import java.io.IOException
import java.net.URL
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import org.json.JSONArray

import retrofit2.HttpException

object Utils {
    const val BOOKINTERVIEWRESPONSE = "bookinterviewresponse"
    /**
     * LiveData holder shared app-wide because the object is a singleton; observers receive
     * whatever nested Int and String tuple a writer posts, and it holds no value until the first
     * post.
     */
    val jobCount = MutableLiveData<Pair<Int, Pair<Triple<String, String, String>, Pair<Pair<String, String>, Pair<String, String>>>>>()

    /**
     * True only when the profile lists at least one photo ID URL; a null anywhere along the chain
     * gives false.
     */
    fun isDocumentUploaded(viewProfileResponce: CarerAppProfileResponse): Boolean {
        return viewProfileResponce.data?.myDocs?.photoIdUrls?.isNotEmpty() ?: false
    }

    /**
     * Maps the stored reschedule flag to a View visibility, giving GONE when the key was never
     * written.
     */
    fun getRescheduleButtonVisibility(): Int {
        if (SharedPref.read("is_show_reschedule_button", false)) {
            return View.VISIBLE
        }
        return View.GONE
    }

    fun isShowRescheduleButton(): Boolean {
        return SharedPref.read("is_show_reschedule_button", false)
    }

    fun getCircularProgressDrawable(context: Context): CircularProgressDrawable {
        val mCircularProgressDrawable = CircularProgressDrawable(context)
        mCircularProgressDrawable.setTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.Color_Green)))
        mCircularProgressDrawable.strokeWidth = 5f
        mCircularProgressDrawable.centerRadius = 30f
        return mCircularProgressDrawable
    }

    /**
     * Routes by URL: anything containing ".pdf" anywhere, including a query string, is treated as
     * a PDF. A PDF with no copy yet in the app's Downloads folder runs the pdf callback, while an
     * existing copy opens at once. If the path cannot be built, neither happens.
     */
    fun handleImagePDFRedirection(context: Context, url: String, image: () -> Unit, pdf: () -> Unit, authority: String) {
        if (url.contains(".pdf")) {
            val downloadFile = getDownloadedFile(context, url)
            if (downloadFile != null && !downloadFile.exists()) {
                pdf()
            } else if (downloadFile != null) {
                openFile(context, downloadFile, authority)
            }
        } else {
            image()
        }

    }

    // Opens the file in an external viewer through the FileProvider
    fun openFile(context: Context, data: File, authority: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        // getUriForFile throws IllegalArgumentException if no provider with this authority covers
        // the file's path; it sits outside the try, so that failure reaches the caller.
        val uri = FileProvider.getUriForFile(context, authority, data)
        intent.data = uri
        // NEW_TASK allows starting from a non-Activity context, and the read grant lets the viewer
        // app open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "No PDF Viewer available.", Toast.LENGTH_LONG).show()
        }
    }

    fun isCarerReadyForBookInterview(): Boolean {
        // Both conditions must hold: the profile is marked complete and the stored meeting status
        // equals READY_FOR_MEETING's id; a missing status reads as 0.
        return SharedPref.read("carerProfileCompleted", false) && SharedPref.read("user_carer_meeting_request_status", 0) == MeetingRequestStatus.READY_FOR_MEETING.id
    }

    fun getDownloadedFile(context: Context, url: String): File? {
        try {
            // Builds the path in the app-specific external Downloads folder, named by URLUtil's
            // guess from the URL, without creating the file or checking that it exists.
            val downloadsFolder = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), URLUtil.guessFileName(url, null, null))
            return downloadsFolder
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getInCompleteDetail(mGson: Gson): List<String> {
        return try {
            // The stored value is expected to be a JSON array of strings; a parse failure is
            // logged and yields an empty list.
            mGson.fromJson(SharedPref.read("carerunApprovedDETAILS", ""), ArrayList<String>().javaClass)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            arrayListOf()
        }
    }

    /**
     * Wraps the URL so Glide sends the same User-Agent header that getVideoDuration uses.
     */
    fun getGlideUrl(url: String) = GlideUrl(
        url,
        LazyHeaders.Builder().addHeader("User-Agent", "NorvoraCare").build()
    )

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID);
    }

    fun isUserLoggedIn(): Boolean {
        // A user id of 0 is the not-logged-in value, and getUserId also returns it when no id is
        // stored.
        return SharedPref.read("useridkey", 0) != 0
    }

    fun isCarerApproved(): Boolean {
        return SharedPref.read("carerIsApproved", false)
    }

    fun getUserId(): Int {
        return SharedPref.read("useridkey", 0)
    }

    /**
     * Truncates toward zero: an endDate 36 hours after startDate gives 1, and a negative span
     * gives a negative count.
     */
    fun getDateDifference(endDate: Long, startDate: Long): Long {
        return try {
            TimeUnit.MILLISECONDS.toDays(endDate - startDate);
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
    }

    /**
     * Evaluated once when the object initialises, which is enough because the SDK level cannot
     * change at runtime.
     */
    val isCurrentDeviceAndroid13OrHigh = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    fun isPermissionGranted(activity: Activity, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun checkLocationPermission(activity: Activity): Boolean {
        // When not granted, this fires the system request with code 0 and returns false at once,
        // so the caller learns the outcome only in onRequestPermissionsResult.
        return if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(
                    activity, arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
            ), 0
            )
            false
        } else {
            true
        }
    }

    fun checkNotificationPermission(activity: Activity): Boolean {
        // Before Android 13 notifications need no runtime permission, so the short-circuit returns
        // true without checking.
        return if (isCurrentDeviceAndroid13OrHigh &&
                ContextCompat.checkSelfPermission(activity.applicationContext!!, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
            false
        } else {
            true
        }
    }

    /**
     * Treats HTTP 503 or 302, or an IOException whose message reports an unfinished gzip stream,
     * as the server being down. Each such case broadcasts action_site_down through the application
     * instance and returns true, so any receiver registered for that action can react; every other
     * error returns false and sends nothing.
     */
    fun isUnderMaintenance(ex: Exception): Boolean {
        if (ex is HttpException) {
            if (ex.code() == 503 || ex.code() == 302) {
                val intent = Intent("action_site_down")
                NorvoraApp.INSTANCE.sendBroadcast(intent)
                return true
            }
        } else if (ex is IOException) {
            if(ex.message.orEmpty().contains("gzip finished without exhausting source")) {
                val intent = Intent("action_site_down")
                NorvoraApp.INSTANCE.sendBroadcast(intent)
                return true
            }
        }
        return false
    }

    fun getVideoDuration(videoPath: String): Long {
        val mmr = MediaMetadataRetriever()
        return try {
            val map: HashMap<String, String> = HashMap()
            map["User-Agent"] = "NorvoraCare"
            // The header map makes remote sources load with the app's User-Agent.
            mmr.setDataSource(videoPath, map)
            val durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // Duration metadata is in milliseconds; a missing value throws here and lands in the
            // catch, which returns 0. Integer division truncates, so 5999 ms gives 5 seconds.
            val millSecond = durationStr!!.toLong()
            millSecond / 1000
        } catch (ime: Exception) {
            ime.printStackTrace()
            0
        } finally {
            // Release runs on every path so the retriever is freed even after a failure.
            try { mmr.release() } catch (e: Exception) { e.printStackTrace() }
        }

    }

    /**
     * Joins items as English prose: [a] gives "a", [a, b] gives "a and b", [a, b, c] gives "a, b
     * and c"; an empty list gives an empty string.
     */
    fun getErrors(text: List<String>): String {

        val buffer = StringBuilder()
        if (text.size < 2) {
            buffer.append(TextUtils.join(" and ", text))
        } else {
            // Appends every item except the last two, each followed by a comma; the last two are
            // then joined by "and" with no comma.
            for (i in 0 until text.size - 2) {
                buffer.append(text[i])
                buffer.append(", ")
            }
            buffer.append(text[text.size - 2])
            buffer.append(" and ")
            buffer.append(text[text.size - 1])
        }
        return buffer.toString()
    }

    fun initBalloon(
        text: String,
        bgColor: Int,
        height: Int = 110
    ): Balloon {
        // Uses the application context, so the builder holds no Activity; the balloon takes 64% of
        // screen width and hides itself after 6000 ms.
        val nsBalloon = Balloon.Builder(NorvoraApp.INSTANCE)
        nsBalloon.apply {
            setWidthRatio(0.64f)
            setHeight(height)
            setCornerRadius(8f)
            setAlpha(0.9f)
            setIsVisibleArrow(false)
            setAutoDismissDuration(6000)
            setTextSize(14F)
            setText(text)
            setBackgroundColorResource(bgColor)
            setBalloonAnimation(BalloonAnimation.ELASTIC)
            onBalloonClickListener?.let { setOnBalloonClickListener(it) }
        }

        return nsBalloon.build()
    }

    fun getSpannableString(
        data: String,
        text: String,
        clickableSpan: ClickableSpan,
        color: Int = -1
    ): SpannableString {
        val spannableString = SpannableString(data)
        // Only the last occurrence of text becomes clickable; if text is absent, the string comes
        // back with no span.
        if (data.contains(text)) {
            spannableString.setSpan(
                clickableSpan, data.lastIndexOf(text),
                data.lastIndexOf(text) + text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        return spannableString
    }

    /**
     * Default button labels are resolved from the context at call time; this overload takes the
     * title before the listeners.
     */
    fun getAlertYesNoDialog(
        context: Context,
        message: String,
        title: String,
        yesTitle: String = context.getString(R.string.label_yes),
        noTitle: String = context.getString(R.string.label_no),
        negListener: DialogInterface.OnClickListener,
        posListener: DialogInterface.OnClickListener
    ): AlertDialog {
        return AlertDialog.Builder(context).apply {
            setTitle(title)
            setMessage(message)
            setNegativeButton(noTitle, negListener)
            setPositiveButton(yesTitle, posListener)
        }.create()
    }

    fun getAlertDialog(context: Context, message: String): AlertDialog {
        return AlertDialog.Builder(context).apply {
            setMessage(message)
            // The OK button only dismisses the dialog; no callback reaches the caller.
            setPositiveButton(context.getString(R.string.ok)) { di, _ ->
                di?.dismiss()
            }
        }.create()
    }

    fun getCancellableAlertDialog(
        context: Context,
        message: String,
        posListener: DialogInterface.OnClickListener,
        isCancellable: Boolean = true
    ): AlertDialog {
        return AlertDialog.Builder(context).apply {
            setMessage(message)
            // Back press or an outside tap closes the dialog unless isCancellable is false.
            setCancelable(isCancellable)
            setPositiveButton(context.getString(R.string.ok), posListener)
        }.create()
    }

    fun getAlertDialog(
        context: Context,
        message: String,
        posListener: DialogInterface.OnClickListener,
        isCancellable: Boolean = true
    ): AlertDialog {
        return AlertDialog.Builder(context).apply {
            setMessage(message)
            setCancelable(isCancellable)
            setPositiveButton(context.getString(R.string.ok), posListener)
        }.create()
    }

    fun getAlertDialog(
        context: Context,
        message: String,
        posListener: DialogInterface.OnClickListener
    ): AlertDialog {
        return AlertDialog.Builder(context).apply {
            setMessage(message)
            setPositiveButton(context.getString(R.string.ok), posListener)
        }.create()
    }

    fun isMasquaredUser(): Boolean {
        return SharedPref.read("ismasquardeuser", false)
    }

    /**
     * UK symbols fix the decimal separator to a dot and grouping to a comma, whatever the device
     * locale.
     */
    fun getDecimalFormmatter(format: String): DecimalFormat =
        DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.UK))

    /**
     * Whole amounts drop their decimals: 12.0 shows as "12", while 12.5 with pattern "0.00" shows
     * as "12.50". The string resource gets the pound sign and the number as its two format
     * arguments. If formatting throws, the fallback truncates, so 12.5 would show as 12.
     */
    fun setRateText(rate: Double, textView: TextView, stringId: Int, decimalFormat: DecimalFormat) {
        try {
            val rate = "${if (rate % 1 == 0.0) rate.toInt() else decimalFormat.format(rate)}"
            textView.text = NorvoraApp.INSTANCE.getString(stringId, "£", rate)
        } catch (ex: Exception) {
            textView.text =
                NorvoraApp.INSTANCE.getString(stringId, "£", "${rate.toInt()}")
        }
    }

    fun showToast(context: Context, msg: String, length: Int = Toast.LENGTH_SHORT) {
        val toast = Toast.makeText(context, msg, length)
        toast?.show()
    }

    fun getAlertYesNoDialog(
        context: Context,
        message: String,
        negListener: DialogInterface.OnClickListener,
        posListener: DialogInterface.OnClickListener,
        title: String
    ): AlertDialog {
        return AlertDialog.Builder(context).apply {
            setMessage(message)
            setTitle(title)
            setNegativeButton(context.getString(R.string.label_no), negListener)
            setPositiveButton(context.getString(R.string.label_yes), posListener)
        }.create()
    }

    fun getAlertYesNoDialog(
        context: Context,
        message: String,
        negListener: DialogInterface.OnClickListener,
        posListener: DialogInterface.OnClickListener
    ): AlertDialog {
        return AlertDialog.Builder(context).apply {
            setMessage(message)
            setNegativeButton(context.getString(R.string.label_no), negListener)
            setPositiveButton(context.getString(R.string.label_yes), posListener)
        }.create()
    }

    /**
     * Queues a PDF download into the app-specific Downloads folder, naming both the file and the
     * notification title after the last segment of the URL path. URL construction throws
     * MalformedURLException for an invalid string before anything is queued. The returned id
     * identifies the job for later DownloadManager queries.
     */
    fun downloadFile(context: Context, uRl: String): Long {
        val uRL = URL(uRl)
        val downlodeManager =
            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse("$uRl")
        val request = DownloadManager.Request(uri).setNotificationVisibility(
            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
        )
            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            .setMimeType("application/pdf").setAllowedOverMetered(true).setAllowedOverRoaming(true)
            .setTitle(File(uRL.path).name).setDescription("Downloading...")
            .setDestinationInExternalFilesDir(
                context,
                Environment.DIRECTORY_DOWNLOADS, File(uRL.path).name
            )
        return downlodeManager.enqueue(request)
    }

    fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Reminders are kept as a single JSON array string; a blank or missing value yields an empty
     * array, while malformed text throws JSONException.
     */
    fun getCalendarEventData(): JSONArray {
        val json = SharedPref.read("reminders", "")
        return if (json.isBlank()) {
            JSONArray()
        } else {
            JSONArray(json)
        }
    }

    fun setCalendarEventData(data: String) {
        SharedPref.write("reminders", data)
    }

    fun getStringFromDate(format: String, calendar: Calendar): String {
        // Creates a new formatter on each call because SimpleDateFormat is not thread-safe;
        // patterns follow the device locale.
        return SimpleDateFormat(format, Locale.getDefault()).format(calendar.time)
    }

    fun getFormattedDate(date: String, format: String): Date {
        // Parse throws ParseException when the text does not match the pattern; the device's
        // default time zone applies.
        return SimpleDateFormat(format, Locale.getDefault()).parse(date)
    }

    @Throws(ParseException::class)
    fun getFormattedDate(date: String, format: String, timezone: String): Date {
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        // TimeZone.getTimeZone falls back to GMT for an unknown id rather than failing.
        sdf.timeZone = TimeZone.getTimeZone(timezone)
        return sdf.parse(date)
    }

    fun isCalendarFeatureEnabled(): Boolean {
        return SharedPref.read("calendar_reminder", false)
    }

    /**
     * Counts the device as online when the active network uses Wi-Fi, cellular, ethernet or
     * Bluetooth transport; this checks the link, not whether the internet is actually reachable.
     * Below Android M it falls back to the deprecated NetworkInfo connection state.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
                else -> false
            }
        } else {
            @Suppress("DEPRECATION")
            val activeNetwork = connectivityManager.activeNetworkInfo ?: return false
            @Suppress("DEPRECATION")
            return activeNetwork.isConnected
        }
    }
}
