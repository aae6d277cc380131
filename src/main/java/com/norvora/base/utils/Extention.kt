/*
 * Collects top-level helpers shared across the app: request and result codes, Glide image loading
 * with a spinner drawable, date and duration text built from second-based timestamps, biometric
 * checks, analytics fan-out, coroutine wrappers for API calls, and view and animation extensions.
 * Analytics helpers send one event to the Facebook logger, to Firebase and to AppsFlyer.
 * safeApiCall turns some network failures into app-wide broadcasts, and only the remaining
 * failures reach the caller's catch block. Error reporting flows from excecuteErrorLog through
 * insertErrorLogReportToDB into insertErrorLog, which blocks the calling thread while the row is
 * written on the IO dispatcher. Module-level mutable values such as logger and lastClickTime are
 * shared by every caller in the process.
 */
package com.norvora.base.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.util.MalformedJsonException
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.norvora.base.NorvoraApp
import com.norvora.R
import com.norvora.base.database.ErrorLog
import com.facebook.appevents.AppEventsLogger
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import retrofit2.HttpException
import timber.log.Timber
import org.json.JSONException
import java.io.File
import java.io.IOException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

const val ADDRESS_REQUEST_CODE = 25
const val ADD_CATEGORY_REQUEST_CODE = 20
const val ADD_CUSTOM_CATEGORY_REQUEST_CODE = 21
const val CANCEL_REQUEST_CODE = 300
const val CANCEL_RESPONSE_CODE = 301
const val CARER_FILTER_REQUEST_CODE = 27
const val COUNT_DOWN_INTERVAL = 1000L
const val EMPTY_STRING = ""
const val FILTER_APPLIED_REQUEST_CODE = 2776
const val FILTER_DO_NOT_APPLIED_REQUEST_CODE = 2777
const val FIRST_INDEX = 1
const val KYCDOCUMENR_RESPONSE_CODE = 200
const val LAST_INDEX = -1
const val MEETING_ADDRESS_REQUEST_CODE = 260
const val ONE_INT = 1
const val OTP_VERIFY_REQUEST_CODE = 23
const val PLACE_API_REQUEST_CODE = 1
const val RESEND_OTP_TIME = 30000L
const val SHIFT_FILTER_REQUEST_CODE = 28
const val ZERO_DOUBLE = 0.0
const val ZERO_FLOAT = 0.0F
const val ZERO_INT = 0
const val ZERO_LONG = 0L
const val ZERO_STRING = "0"

/**
 * Created when this file's class is first loaded, so NorvoraApp.INSTANCE must already be set before
 * any function in this file is called.
 */
var logger: AppEventsLogger = AppEventsLogger.newLogger(NorvoraApp.INSTANCE)

/**
 * Width comes from the whole screen's metrics via Resources.getSystem, not from the dialog's
 * window. For example, 90 on a 1080-pixel-wide display gives 972 pixels, and the height wraps its
 * content. Nothing happens if the dialog or its window does not exist yet, so call this only once
 * the dialog has been created.
 */
fun DialogFragment.setWidthPercent(percentage : Int){
    val percent = percentage.toFloat()/100
    val dm = Resources.getSystem().displayMetrics
    val rect = dm.run { Rect(0, 0, widthPixels, heightPixels) }
    val percentWidth = rect.width() * percent
    dialog?.window?.setLayout(percentWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
}

/**
 * Builds a tooltip that is 64% of the screen width and 110 tall, with its arrow 85% along the
 * edge, and dismisses it after six seconds. The also block re-applies the builder's own click
 * listener only if it already has one.
 */
fun getBalloon(context: Context, text: String, color: Int): Balloon {
    return Balloon.Builder(context)
        .setArrowSize(12)
        .setWidthRatio(0.64f)
        .setHeight(110)
        .setArrowPosition(0.85f)
        .setCornerRadius(8f)
        .setAlpha(0.9f)
        .setAutoDismissDuration(6000L)
        .setTextSize(14f)
        .setText(text)
        .setBackgroundColorResource(color)
        .setBalloonAnimation(BalloonAnimation.ELASTIC)
        .also { builder ->
            builder.onBalloonClickListener?.let { builder.setOnBalloonClickListener(it) }
        }
        .build()
}

/**
 * Uses the same settings as getBalloon except that the arrow sits 66.5% along the edge. An arrow
 * of size 12 is still drawn.
 */
fun getBalloonWithOutArrow(context: Context, text: String, color: Int): Balloon {
    return Balloon.Builder(context)
        .setArrowSize(12)
        .setWidthRatio(0.64f)
        .setHeight(110)
        .setArrowPosition(0.665f)
        .setCornerRadius(8f)
        .setAlpha(0.9f)
        .setAutoDismissDuration(6000L)
        .setTextSize(14f)
        .setText(text)
        .setBackgroundColorResource(color)
        .setBalloonAnimation(BalloonAnimation.ELASTIC)
        .also { builder ->
            builder.onBalloonClickListener?.let { builder.setOnBalloonClickListener(it) }
        }
        .build()
}

/**
 * A missing file reports 0.0 bytes instead of throwing. The length is converted to Double so the
 * larger units below keep their fractions.
 */
val File.size get() = if (!this.exists()) 0.0 else this.length().toDouble()

/**
 * Each unit divides the one below it by 1024. For example, a 1,572,864-byte file gives 1536.0 KB
 * and 1.5 MB.
 */
val File.sizeInKb get() = this.size / 1024

val File.sizeInMb get() = this.sizeInKb / 1024

val File.sizeInGb get() = this.sizeInMb / 1024

val File.sizeInTb get() = this.sizeInGb / 1024

/**
 * The extension is taken from the path string and lowercased before the lookup. An empty or
 * unknown extension gives no MIME type and ends in fallback, which defaults to a wildcard image
 * type.
 */
fun File.getMimeType(fallback: String = "image/*"): String {
    return MimeTypeMap.getFileExtensionFromUrl(this.toString())
            ?.run { MimeTypeMap.getSingleton().getMimeTypeFromExtension(toLowerCase()) }
            ?: fallback
}

/**
 * The string is parsed as a Float, so non-numeric text throws NumberFormatException. The
 * comparison is inclusive: "5.0" with 5 gives true.
 */
fun String.shouldLessThenNumber(number: Int): Boolean {
    return this.toFloat() <= number
}

/**
 * Uses a Float parse, so "0.00" counts as zero and a non-number throws.
 */
fun String.IsZERO(): Boolean {
    return this.toFloat() == 0F
}

/**
 * Uses an integer parse, so "0.0" throws NumberFormatException here even though IsZERO accepts it.
 */
fun String.IsZero(): Boolean {
    return this.toInt() == 0
}

/**
 * Whitespace-only input collapses to EMPTY_STRING. Any other text is returned untrimmed.
 */
fun Editable.getString() = if (this.isBlank()) EMPTY_STRING else this.toString()

/**
 * Null, empty and blank input all give EMPTY_STRING, so the result is never null.
 */
fun String?.getDataString() = if (this.isNullOrBlank()) EMPTY_STRING else this

/**
 * A blank url skips the request entirely and leaves whatever the view showed before. The spinner
 * drawable is stopped only by the listener. Both callbacks return false, so Glide still applies
 * the error image or the loaded image itself. The timeout is 30000 milliseconds, and only decoded
 * resources go to the disk cache.
 */
fun ImageView.loadImage(url: String, error: Int, placeHolder: Int) {
    if (url.isNotBlank()) {
        val circularProgressDrawable = Utils.getCircularProgressDrawable(context)
        circularProgressDrawable.start()
        Glide.with(this).load(Utils.getGlideUrl(url)).error(error).timeout(30000)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE).listener(object :
                RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    circularProgressDrawable.stop()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
                ): Boolean {
                    circularProgressDrawable.stop()
                    return false
                }
            }).placeholder(placeHolder).into(this)
    }
}

/**
 * Works like the three-argument overload but sets no error drawable and no placeholder drawable.
 */
fun ImageView.loadImage(url: String) {
    if (url.isNotBlank()) {
        val circularProgressDrawable = Utils.getCircularProgressDrawable(context)
        circularProgressDrawable.start()
        Glide.with(this).load(Utils.getGlideUrl(url)).timeout(30000).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    circularProgressDrawable.stop()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
                ): Boolean {
                    circularProgressDrawable.stop()
                    return false
                }
            }).into(this)
    }
}

/**
 * Loads a drawable resource id instead of a URL, so there is no blank check. The spinner is the
 * placeholder, and corners are rounded with a 50-pixel radius.
 */
fun ImageView.loadImageWithSlightRoundCorner(url: Int) {
    val circularProgressDrawable = Utils.getCircularProgressDrawable(context)
    circularProgressDrawable.start()
    Glide.with(this).load(url)
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .timeout(30000)
        .placeholder(circularProgressDrawable)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                circularProgressDrawable.stop()
                return false
            }

            override fun onResourceReady(
                resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
            ): Boolean {
                circularProgressDrawable.stop()
                return false
            }
        })
        .apply(RequestOptions.bitmapTransform(RoundedCorners(50)))
        .into(this)
}

/**
 * The String version leaves the view untouched when url is blank; otherwise it loads with the
 * spinner placeholder and 50-pixel rounded corners.
 */
fun ImageView.loadImageWithSlightRoundCorner(url: String) {
    if (url.isNotBlank()) {
        val circularProgressDrawable = Utils.getCircularProgressDrawable(context)
        circularProgressDrawable.start()
        Glide.with(this).load(Utils.getGlideUrl(url))
            .timeout(30000)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(circularProgressDrawable)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    circularProgressDrawable.stop()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
                ): Boolean {
                    circularProgressDrawable.stop()
                    return false
                }
            }).apply(RequestOptions.bitmapTransform(RoundedCorners(50))).into(this)
    }
}

/**
 * Cancels any pending Glide request for this view and releases its resource, so a recycled row
 * does not show an image that arrives late.
 */
fun ImageView.clearImage() {
    Glide.with(this).clear(this)
}

/**
 * Decodes the image as a Bitmap. The caller's options go first, so the error drawable and spinner
 * placeholder set after them take effect. There is no blank check, so an empty uri goes straight
 * to Glide.
 */
fun ImageView.loadThumbnailURL(uri: String, error: Int, placeHolder: Int, options: RequestOptions) {
    val circularProgressDrawable = Utils.getCircularProgressDrawable(context)
    circularProgressDrawable.start()
    Glide.with(context).asBitmap().load(Utils.getGlideUrl(uri))
        .apply(options)
        .error(error)
        .listener(object : RequestListener<Bitmap> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                circularProgressDrawable.stop()
                return false
            }

            override fun onResourceReady(
                resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean
            ): Boolean {
                circularProgressDrawable.stop()
                return false
            }
        })
        .placeholder(circularProgressDrawable)
        .into(this)
}

/**
 * Takes a local or content Uri, so there is no Glide URL wrapping and no spinner. error and
 * placeHolder are resource ids.
 */
fun ImageView.loadThumbnailURI(uri: Uri, error: Int, placeHolder: Int, options: RequestOptions) {
    Glide.with(context).asBitmap().load(uri)
        .apply(options)
        .error(error)
        .placeholder(placeHolder)
        .into(this)
}

/**
 * options is applied after the error drawable and the timeout, so values inside options can
 * replace them. The spinner placeholder is set last and wins over any placeholder in options.
 */
fun ImageView.loadImage(url: String, error: Int, placeHolder: Int, options: RequestOptions) {
    if (url.isNotBlank()) {
        val circularProgressDrawable = Utils.getCircularProgressDrawable(context)
        circularProgressDrawable.start()
        Glide.with(this).load(Utils.getGlideUrl(url))
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .error(error)
            .timeout(30000)
            .apply(options)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    circularProgressDrawable.stop()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
                ): Boolean {
                    circularProgressDrawable.stop()
                    return false
                }
            }).placeholder(circularProgressDrawable).into(this)
    }
}

/**
 * ts is in seconds and is multiplied by 1000 for Calendar. A null ts gives "" rather than the
 * epoch. For example, 1709596800 gives "05 Mar 2024" when the device zone is UTC.
 */
fun getFormatDate(ts: Long?): String {
    if (ts == null) return ""
    val cal = Calendar.getInstance(Locale.UK)
    cal.timeInMillis = ts * 1000L
    return DateFormat.format("dd MMM yyyy", cal).toString()
}

/**
 * Uses the same conversion and pattern as getFormatDate.
 */
fun getVaccineDate(ts: Long?): String {
    if (ts == null) return ""
    val cal = Calendar.getInstance(Locale.UK)
    cal.timeInMillis = ts * 1000L
    return DateFormat.format("dd MMM yyyy", cal).toString()
}

/**
 * Copies the entries into a list and sorts them by value with String.compareTo, which is
 * case-sensitive, so "B" sorts before "a". Entries with equal values keep their relative order
 * because Collections.sort is stable. The result is rebuilt as a LinkedHashMap so iteration
 * follows the sorted order. The declared HashMap type hides that ordering, and copying the result
 * into a plain HashMap loses it.
 */
fun sortByValue(hm: HashMap<String, String>): HashMap<String, String> {
    val list = LinkedList(hm.entries)
    Collections.sort(list) { entry1, entry2 -> entry1.value.compareTo(entry2.value) }
    val sortedMap: HashMap<String, String> = LinkedHashMap()
    for (entry in list) {
        sortedMap[entry.key] = entry.value
    }
    return sortedMap
}

/**
 * The calendar is set to GMT before it is passed to Utils.getStringFromDate with a 12-hour
 * pattern.
 */
fun getStringFromTimeMilis(ts: Long?): String {
    if (ts == null) return ""
    val cal = Calendar.getInstance(Locale.ENGLISH)
    cal.timeZone = TimeZone.getTimeZone("GMT")
    cal.timeInMillis = ts * 1000L
    return Utils.getStringFromDate("hh:mm aa", cal)
}


/**
 * Uses the device zone, unlike getStringFromTimeMilis. "hh" with "aa" gives a 12-hour clock, so
 * 14:05 becomes "02:05 PM".
 */
fun getFormatTime(ts: Long?): String {
    if (ts == null) return ""
    val cal = Calendar.getInstance(Locale.UK)
    cal.timeInMillis = ts * 1000L
    return DateFormat.format("hh:mm aa", cal).toString()
}

/**
 * Builds a one-shot scroller that uses the same snap preference on both axes. SNAP_TO_START puts
 * the target at the top or left edge, while SNAP_TO_ANY scrolls only as far as needed to show it.
 * Nothing happens if there is no layout manager.
 */
fun RecyclerView.smoothSnapToPosition(
    position: Int, snapMode: Int = LinearSmoothScroller.SNAP_TO_ANY
) {
    val smoothScroller = object : LinearSmoothScroller(this.context) {
        override fun getVerticalSnapPreference(): Int {
            return snapMode
        }

        override fun getHorizontalSnapPreference(): Int {
            return snapMode
        }
    }
    smoothScroller.targetPosition = position
    layoutManager?.startSmoothScroll(smoothScroller)
}

/**
 * A null ts falls back to 0, so the epoch is shown in the device zone instead of the empty string
 * that getFormatDate returns.
 */
fun getFormatDateTime(ts: Long?): String {
    val cal = Calendar.getInstance(Locale.ENGLISH)
    cal.timeInMillis = ts?.times(1000L) ?: 0L
    return DateFormat.format("dd MMM yyyy, hh:mm aa", cal).toString()
}

/**
 * Gives the same output as getFormatDateTime. Long.formatDateTime delegates here.
 */
fun getFormatDateTime12Hrs(ts: Long?): String {
    val cal = Calendar.getInstance(Locale.ENGLISH)
    cal.timeInMillis = ts?.times(1000L) ?: 0L
    return DateFormat.format("dd MMM yyyy, hh:mm aa", cal).toString()
}

/** A timestamp in seconds as date and time, e.g. "05 Mar 2024, 02:30 PM". */
val Long.formatDateTime: String
    get() = getFormatDateTime12Hrs(this)

/**
 * Any status other than BIOMETRIC_SUCCESS gives false. Examples are missing hardware, nothing
 * enrolled, or the OS version refusing this pair of authenticators.
 */
fun checkForDeviceLockStatus(context: Context): Boolean {
    val canAuthenticate =
        BiometricManager.from(context).canAuthenticate(DEVICE_CREDENTIAL or BIOMETRIC_STRONG)
    return canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS
}

/**
 * Allows a strong biometric or the device credential. Android 9 and 10 refuse that pair, so there
 * only a strong biometric is allowed, with a "No" button to leave the prompt.
 */
fun BiometricPrompt.PromptInfo.Builder.setStrongOrDeviceCredential(context: Context): BiometricPrompt.PromptInfo.Builder =
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
        // A negative button is needed when device credential is not allowed, and R.string.no
        // supplies its text.
        setAllowedAuthenticators(BIOMETRIC_STRONG).setNegativeButtonText(context.getString(R.string.no))
    } else {
        setAllowedAuthenticators(BIOMETRIC_STRONG or DEVICE_CREDENTIAL)
    }

/**
 * Below API 23 the result is always false. From API 23 to 28 it needs a secure lock screen plus
 * fingerprint hardware, and enrolment is not checked. From API 29 it uses BiometricManager's
 * no-argument canAuthenticate.
 */
fun checkForBiometrics(context: Context): Boolean {
    var canAuth = false
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (Build.VERSION.SDK_INT < 29) {
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            val fingerPrintManager = context.packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
            canAuth = keyguardManager.isKeyguardSecure && fingerPrintManager
        } else {
            val biometricManager = BiometricManager.from(context)
            if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                canAuth = true
            }
        }
    }
    return canAuth
}

/**
 * The value is seconds and may have a fraction, so 1.5 becomes 1500 ms. It is formatted in the
 * device zone using UK locale names.
 */
fun Double.getUnixToDate(pattern: String): String {
    val cal = Calendar.getInstance()
    cal.timeInMillis = (this * 1000L).toLong()
    return SimpleDateFormat(pattern, Locale.UK).format(cal.time)
}

/**
 * Unlike the Double version, this uses the device locale, so month and AM/PM text follow the
 * user's language.
 */
fun Long.getUnixToDate(pattern: String): String {
    val cal = Calendar.getInstance()
    cal.timeInMillis = this * 1000L
    return SimpleDateFormat(pattern, Locale.getDefault()).format(cal.time)
}

/**
 * show() can throw, for example when the window behind the context is gone. That exception is
 * logged and swallowed, so no dialog appears and the caller is not told.
 */
fun Context.nonCancelableAlertDialog(context: Context, msg: String) {
    val builder = AlertDialog.Builder(context)
    builder.setCancelable(false)
    builder.setMessage(msg)
    builder.setPositiveButton("ok") { dialog, _ ->
        dialog.dismiss()
    }
    try {
        builder.show()
    } catch (e: Exception) {
        e.printStackTrace()
        Timber.e("${e.toString()}")
    }
}

/**
 * Uses GONE rather than INVISIBLE, so a hidden view takes no layout space.
 */
fun View.setVisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * The getter reads INVISIBLE as false, the same as GONE. The setter goes through setVisible, so
 * setting false always means GONE.
 */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    /**
     * JvmName stops this setter's JVM signature from clashing with the setVisible(Boolean)
     * extension above.
     */
    @JvmName("setVisibleValue") set(value) = setVisible(value)

/**
 * Java callers see this function as getSessionUserId.
 */
@JvmName("getSessionUserId")
fun getCurrentUserId(): Int = Utils.getUserId()

/**
 * Takes milliseconds, unlike getBirthDate and getDateWithDash, which take seconds. On failure it
 * returns the exception text instead of a date.
 */
fun getDate(timeMillis: Long): String {
    return try {
        val formatter = SimpleDateFormat("dd MMM yyyy", Locale.UK)
        formatter.format(Date(timeMillis))
    } catch (e: Exception) {
        e.toString()
    }
}

/**
 * The input is seconds, and the result looks like "05/03/2024" in the device zone. On failure it
 * returns the exception text.
 */
fun getBirthDate(timeMillis: Long): String {
    return try {
        val cal = Calendar.getInstance()
        cal.timeInMillis = timeMillis * 1000L
        val formatter = SimpleDateFormat("dd/MM/yyyy", Locale.UK)
        formatter.format(Date(timeMillis * 1000L))
    } catch (e: Exception) {
        e.toString()
    }
}

/**
 * The input is seconds. A pattern that SimpleDateFormat rejects throws IllegalArgumentException,
 * which is caught and returned as text, so callers can get an error message in place of a date.
 */
fun getDateWithDash(timeMillis: Long, pattern: String = "dd-MM-yyyy"): String {
    return try {
        val formatter = SimpleDateFormat(pattern, Locale.UK)
        formatter.format(Date(timeMillis * 1000L))
    } catch (e: Exception) {
        e.toString()
    }
}

/**
 * Logs to Facebook and AppsFlyer but not to Firebase. AppsFlyer receives a single entry with an
 * empty key and an empty value.
 */
fun logEventForFaceBookAnalytics(eventName: String) {
    logger.logEvent(eventName)
    logAppsFlyerEvent(eventName, EMPTY_STRING, EMPTY_STRING)
}

/**
 * An empty key sends the event with no parameters. Otherwise a Bundle holding the one string pair
 * goes to both Firebase and Facebook. AppsFlyer is called in both cases and receives the empty
 * pair when none was given.
 */
fun logEventForGoogleFBAnalytics(
    eventName: String, key: String = EMPTY_STRING, valueTxt: String = EMPTY_STRING
) {
    if (key == EMPTY_STRING) {
        NorvoraApp.INSTANCE.mFirebaseAnalytics.logEvent(eventName, null)
        logger.logEvent(eventName)
    } else {
        val params = android.os.Bundle()
        params.putString(key, valueTxt)
        NorvoraApp.INSTANCE.mFirebaseAnalytics.logEvent(eventName, params)
        logger.logEvent(eventName, params)
    }

    logAppsFlyerEvent(eventName, key, valueTxt)
}

/**
 * Sends only when the app's package name is "com.norvora". Any exception is printed and dropped.
 */
fun logAppsFlyerEvent(eventName: String, key: String, value: String) {
    try {
        if (NorvoraApp.INSTANCE.packageName.equals("com.norvora")) {
            // eventValues always holds exactly one entry, even the empty-key pair that
            // logEventForFaceBookAnalytics passes.
            val eventValues: MutableMap<String, Any> = HashMap()
            eventValues[key] = value
            // The outcome arrives later through the listener. The "true" log below only means the
            // call was issued.
            NorvoraApp.INSTANCE.mAppsflyer.logEvent(
                NorvoraApp.INSTANCE.applicationContext, eventName, eventValues,
                object : AppsFlyerRequestListener {
                    override fun onSuccess() {
                        Log.e("AppsFlyer: ", "submitted event for appsFlyer successfully.")
                    }

                    override fun onError(code: Int, desc: String) {
                        Log.e("AppsFlyer: ", "submit event for appsFlyer failed \n Code: $code\n Desc: $desc")
                    }

                })
            Log.e("AppsFlyer", "true")
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * A null receiver prints as "null%".
 */
fun String?.toPercent(): String {
    return "${this}%"
}

fun formatDouble(d: Double): String {
    // Whole values drop the decimal point: 3.0 gives "3" and 3.25 gives "3.25". NaN and infinities
    // fail the equality check, because toLong gives 0 or a Long limit, so they print as "NaN" or
    // "Infinity".
    return if (d == d.toLong().toDouble()) String.format("%d", d.toLong())
    else String.format("%s", d)
}

/**
 * Runs in viewModelScope, so the job is cancelled when the ViewModel is cleared. Every exception
 * goes to catchBlock, and no broadcasts are sent.
 */
fun AndroidViewModel.safeApiCallSiteDown(
    catchBlock: suspend (java.lang.Exception) -> Unit, apiCallBlock: suspend () -> Unit
): Job {
    return safeApiCallSiteDown(this.viewModelScope, catchBlock, apiCallBlock)
}

/**
 * Delegates to the top-level safeApiCall with this ViewModel.
 */
fun AndroidViewModel.safeApiCall(
    catchBlock: suspend (java.lang.Exception) -> Unit, apiCallBlock: suspend () -> Unit
): Job {
    return safeApiCall(this, catchBlock, apiCallBlock)
}

/**
 * Only java.lang.Exception is caught, so Errors propagate. The coroutine CancellationException is
 * an Exception, so it also reaches catchBlock if the scope is cancelled during the call.
 */
fun safeApiCallSiteDown(
    coroutineScope: CoroutineScope,
    catchBlock: suspend (java.lang.Exception) -> Unit,
    apiCallBlock: suspend () -> Unit
) = coroutineScope.launch {
    try {
        apiCallBlock()
    } catch (e: java.lang.Exception) {
        catchBlock.invoke(e)
    }
}

/**
 * Some failures become app-wide broadcasts with action action_site_down or action_no_internet, and
 * those never reach catchBlock. All other failures go to catchBlock.
 */
fun safeApiCall(
    viewModel: ViewModel,
    catchBlock: suspend (java.lang.Exception) -> Unit,
    apiCallBlock: suspend () -> Unit
) = viewModel.viewModelScope.launch {
    try {
        apiCallBlock()
    } catch (e: java.lang.Exception) {
        when (e) {
            is HttpException -> {
                // HTTP 503 and 302 are treated as the site being down. Any other code, such as 401
                // or 500, goes to catchBlock.
                if (e.code() == 503 || e.code() == 302) {
                    val intent = Intent("action_site_down")
                    NorvoraApp.INSTANCE.sendBroadcast(intent)
                } else {
                    catchBlock.invoke(e)
                }
            }
            is IOException -> {
                val msgError = e.message ?: ""
                // A truncated gzip body is also treated as the site being down. The match is on
                // the exception's message text.
                if (msgError.contains("gzip finished without exhausting source")) {
                    val intent = Intent("action_site_down")
                    NorvoraApp.INSTANCE.sendBroadcast(intent)
                } else if (e is UnknownHostException) {
                    if (!Utils.isNetworkAvailable(NorvoraApp.INSTANCE)) {
                        val intent = Intent("action_no_internet")
                        NorvoraApp.INSTANCE.sendBroadcast(intent)
                    } else {
                        catchBlock.invoke(e)
                    }
                } else {
                    catchBlock.invoke(e)
                }
            }
            else -> {
                catchBlock.invoke(e)
            }
        }
    }
}

/**
 * runBlocking blocks the calling thread until the IO-dispatcher write finishes. Calling this from
 * the main thread stalls the UI for the length of the insert.
 */
fun insertErrorLog(errorLog: ErrorLog) = runBlocking {
    withContext(Dispatchers.IO) {
        insertErrorLogDB(errorLog)
    }
}

/**
 * Runs the DAO insert on the current thread. Database errors are printed and dropped, so logging
 * never throws to its caller.
 */
fun insertErrorLogDB(errorLog: ErrorLog) {
    try {
        NorvoraApp.databaseError.logDao().insert(errorLog)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun errorLogFromSafeAPIException(
    request: String,
    method: String,
    apiName: String,
    norvoraAPI: String,
    exception: java.lang.Exception
) {
    // No exception type is currently written to the error log
    when (exception) {
        is CancellationException -> {
        }

        is UnknownHostException -> {
        }

        is MalformedJsonException, is JSONException -> {
        }
        else -> {
        }
    }
}

/**
 * Picks the carer or client base URL from Constants.isCarerApp and builds a request description.
 * It records status 500 whatever the real failure was, the user id from shared preferences (0 if
 * absent), and the full stack trace as the response.
 */
fun excecuteErrorLog(
    request: String,
    method: String,
    apiName: String,
    norvoraAPI: String,
    exception: java.lang.Exception
) {
    val baseUrl = if (Constants.isCarerApp) Constants.BASE_URL_CARER else Constants.BASE_URL
    val requestStr = formatRequest(method, request, baseUrl + apiName, norvoraAPI)
    insertErrorLogReportToDB(
        SharedPref.read("useridkey", 0),
        500, method,
        requestStr, exception.stackTraceToString(), baseUrl + apiName
    )
}

/**
 * Replaces blank fields with string-resource defaults, adds the app name plus device and OS
 * details, and stamps the row in seconds via toUnix before handing it to insertErrorLog.
 */
fun insertErrorLogReportToDB(
    userId: Int,
    statusCode: Int,
    method: String,
    request: String,
    response: String,
    apiName: String
) {
    //--------------------------Parsing Req Res-----------
    var requestStr = request
    var responseStr = response
    // The app name and the version string both follow Constants.isCarerApp.
    val appName = if (Constants.isCarerApp) NorvoraApp.INSTANCE.getString(R.string.curamcarer)
    else NorvoraApp.INSTANCE.getString(R.string.curamclient)
    val versionName = if (Constants.isCarerApp) "10.1" else "9.2"
    // MODEL and BRAND are joined with a space, so the result is never empty. Even when both are
    // empty it is one space, which the blank check below catches.
    val deviceName = "${Build.MODEL ?: ""} ${Build.BRAND ?: ""}"
    var methodName = method
    var deviceInfo = deviceName
    if (deviceInfo.isNullOrEmpty() || deviceInfo.isBlank() || deviceInfo == EMPTY_STRING) {
        deviceInfo = NorvoraApp.INSTANCE.getString(R.string.info_not_available) // default val
    }

    if (request.isNullOrEmpty() || request.isBlank() || request == EMPTY_STRING) {
        requestStr = NorvoraApp.INSTANCE.getString(R.string.request_empty) // default
    }

    if (response.isNullOrEmpty() || response.isBlank() || response == EMPTY_STRING) {
        responseStr = NorvoraApp.INSTANCE.getString(R.string.response_empty) // default
    }
    // A blank method is recorded as POST.
    if (method.isNullOrEmpty() || method.isBlank() || method == EMPTY_STRING) {
        methodName = "POST" // default
    }

    insertErrorLog(
        errorLog = ErrorLog(
            0,
            System.currentTimeMillis().toUnix(),
            userId.toString(),
            deviceInfo,
            Build.VERSION.RELEASE ?: "",
            NorvoraApp.INSTANCE.getString(R.string.android), statusCode, methodName,
            apiName,
            formatReqRes(requestStr), formatReqRes(responseStr), versionName, appName
        )
    )
}

/**
 * Keeps at most the first 1,000,000 characters. A 1,500,000-character body is cut to 1,000,000,
 * and shorter text passes through unchanged.
 */
fun formatReqRes(data: String): String {
    var result = data
    try {
        if (data.length > 1_000_000) {
            result = data.substring(0, 1_000_000)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}


/**
 * Null clears every chip. true checks the chip at index, or child 0 if index is null; false checks
 * the chip at index, or child 1 if index is null. A child that is not a Chip, or an index past the
 * last child, makes the cast throw.
 */
fun ChipGroup.applyChecked(checked: Boolean?, index: Int?) {
    if (checked == null) {
        clearCheck()
    } else if (checked) {
        (getChildAt(index ?: 0) as Chip).isChecked = true
    } else {
        (getChildAt(index ?: 1) as Chip).isChecked = true
    }
}

/**
 * Expects the first two children to be Chips, used for true and false in that order. Null clears
 * both.
 */
fun ChipGroup.applyChecked(checked: Boolean?) {
    if (checked == null) {
        clearCheck()
    } else if (checked) {
        (getChildAt(0) as Chip).isChecked = true
    } else {
        (getChildAt(1) as Chip).isChecked = true
    }
}

/**
 * Converts milliseconds to seconds by integer division, so 1709596800999 gives 1709596800.
 */
fun Long.toUnix() = this / 1000

/**
 * Builds text laid out like a Retrofit request's toString for the error log. The headers are fixed
 * text with the token masked, not values read from a real request.
 */
fun formatRequest(method: String, request: String, apiName: String, norvoraAPI: String): String {
    return """Request{method=${method}, url=${apiName}, headers=[Content-Type:application/json, Authorization:Bearer ***, Accept:*/*, app-type:2, device-type:2, app-version:4.6], tags={class retrofit2.Invocation=com.norvora.base.networking.NorvoraAPI.$norvoraAPI [$request]}}"""
}



/**
 * Uses an empty header map and takes the retriever's representative frame. Any failure, such as a
 * null or unreadable path, returns null, and the retriever is always released in finally.
 */
fun retrieveVideoFrameFromVideo(videoPath: String?): Bitmap? {
    var bitmap: Bitmap? = null
    var mediaMetadataRetriever: MediaMetadataRetriever? = null
    try {
        mediaMetadataRetriever = MediaMetadataRetriever()
        mediaMetadataRetriever.setDataSource(videoPath, HashMap<String, String>())
        bitmap = mediaMetadataRetriever.frameAtTime
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    } finally {
        mediaMetadataRetriever?.release()
    }
    return bitmap
}

/**
 * Underlines the first occurrence of data. If data is absent, indexOf gives -1, setSpan throws,
 * and the exception is caught, so the text stays as it was.
 */
fun TextView.addUnderLine(data: String) {
    try {
        val spanString = SpannableString(this.text)
        val underline = UnderlineSpan()
        spanString.setSpan(underline, this.text.indexOf(data), this.text.indexOf(data) + data.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        this.text = spanString
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}

/**
 * Over each link's range, adds a URLSpan with the same URL whose drawing turns underline off. It
 * then colours the whole text, white by default.
 */
fun TextView.removeLinksUnderline(color: Int = Color.WHITE) {
    val span = SpannableString(this.text)
    val spans = span.getSpans(0, span.length, URLSpan::class.java)
    for (urlSpan in spans) {
        val span1: URLSpan = object : URLSpan(urlSpan.url) {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        span.setSpan(span1, span.getSpanStart(urlSpan), span.getSpanEnd(urlSpan), 0)
    }
    span.setSpan(ForegroundColorSpan(color), 0, this.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    this.text = span
}

/**
 * Handles links the same way but colours the text blue from start to the end. A start beyond the
 * text length makes setSpan throw.
 */
fun TextView.removeLinksUnderlineAndChangeColorBlue(start: Int) {
    val span = SpannableString(this.text)
    val spans = span.getSpans(0, span.length, URLSpan::class.java)
    for (urlSpan in spans) {
        val span1: URLSpan = object : URLSpan(urlSpan.url) {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        span.setSpan(span1, span.getSpanStart(urlSpan), span.getSpanEnd(urlSpan), 0)
    }
    span.setSpan(ForegroundColorSpan(Color.BLUE), start, this.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    this.text = span
}

/**
 * A single debounce shared by the whole process. It returns true if any call returned false within
 * the last 500 ms, and a rejected call does not reset the window. Because lastClickTime starts at
 * load time, calls in the first half second after this file's class loads are also rejected.
 */
fun isClickDisable(): Boolean {
    if ((System.currentTimeMillis() - lastClickTime) < 500) {
        return true
    }
    lastClickTime = System.currentTimeMillis()
    return false
}

/**
 * Truncates to midnight in the device zone and returns seconds. For example, 1709647200.0, which
 * is 14:00 UTC, gives 1709596800 on a UTC device.
 */
fun Double.toUnixTimeStamp(): Long {
    val cal = Calendar.getInstance()
    cal.timeInMillis = (this * 1000).toLong()
    return clearHoursMinutes(cal).timeInMillis / 1000
}


/**
 * Setting HOUR_OF_DAY together with the HOUR and AM_PM pair keeps the result at midnight,
 * whichever set of hour fields Calendar resolves from.
 */
private fun clearHoursMinutes(calendar: Calendar): Calendar {
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.HOUR, 0)
    calendar.set(Calendar.AM_PM, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar
}

var currentUserId = 12

/**
 * Needs a view attached to a window; without a window token the call does nothing.
 */
fun Context.hideKeyboardFrom(view: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/** Registers a receiver of the app's own broadcasts: not exported, as API 33 and later ask to say. */
fun Context.registerAppReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
    // The flag overload exists only from API 33, so older versions use the two-argument form.
    if (Build.VERSION.SDK_INT >= 33) {
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    } else {
        registerReceiver(receiver, filter)
    }
}

/**
 * A null ts gives the epoch date rather than an empty string. The pattern puts a comma after the
 * month, as in "05 Mar, 2024".
 */
fun getFormatDateForSentRequest(ts: Long?): String {
    val cal = Calendar.getInstance(Locale.ENGLISH)
    cal.timeInMillis = ts?.times(1000L) ?: 0L
    return DateFormat.format("dd MMM, yyyy", cal).toString()
}

// True when the string is empty after trimming control and space characters
fun String.isNullOrEmpty(): Boolean {
    return this.trim { it <= ' ' }.isEmpty()
}

fun Context.isNetworkAvailable(): Boolean {
    // Checks through the application instance rather than through this context.
    return Utils.isNetworkAvailable(NorvoraApp.INSTANCE)
}

/**
 * Each call adds another listener instead of replacing one, so callbacks stack up. Reselecting the
 * current tab does not invoke the callback.
 */
fun TabLayout.onTabSelected(onTabSelected: (tab: TabLayout.Tab) -> Unit) {
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {

        }

        override fun onTabUnselected(tab: TabLayout.Tab) {

        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            onTabSelected.invoke(tab)
        }
    })
}

/**
 * start and end are character offsets, and end is exclusive. For example, "Total
 * 5".spannableText(6, 7) colours only "5" red. Offsets out of range throw.
 */
fun String.spannableText(start: Int, end: Int): SpannableString {
    val spannableString = SpannableString(this)
    val foregroundColorSpan = ForegroundColorSpan(Color.RED)
    spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}

/**
 * 1 day = 24 * 60 * 60 * 1000l = 86400000l millis;
 * 1 hour = 60 * 60 * 1000l = 3600000l millis;
 * 1 minutes = 60 * 1000l= 60000l millis;
 * 1 second = 1000l millis
 **/
fun printDifference(startDate: Long, endDate: Long, shiftType: Int): String {
    //milliseconds
    val endTime = endDate * 1000L
    // Inputs are seconds. The order does not matter because a negative difference is flipped.
    val startTime = startDate * 1000L
    var different = endTime - startTime

    if (different < 0) {
        different = startTime - endTime
    }
    val secondsInMilli: Long = 1000
    val minutesInMilli = secondsInMilli * 60
    val hoursInMilli = minutesInMilli * 60
    val daysInMilli = hoursInMilli * 24
    // Splits the gap into whole days, hours and minutes and drops leftover seconds. For example,
    // 93,780 s gives 1 day, 2 hr, 3 min.
    val elapsedDays = different / daysInMilli
    different = different % daysInMilli
    val elapsedHours = different / hoursInMilli
    different = different % hoursInMilli
    val elapsedMinutes = different / minutesInMilli
    different = different % minutesInMilli

    var days = ""
    var hours = ""
    var minutes = ""
    // Counts of 0 or 1 use the singular unit, so zero hours reads "0 hr".
    days = if (elapsedDays.toInt() <= 1) "$elapsedDays day" else "$elapsedDays days"
    hours = if (elapsedHours.toInt() <= 1) "$elapsedHours hr" else "$elapsedHours hrs"
    minutes = if (elapsedMinutes.toInt() <= 1) "$elapsedMinutes min" else "$elapsedMinutes mins"
    // shiftType 1 leaves out days, so a 25-hour gap shows as "1 hr, 0 min".
    return if (shiftType == 1) "$hours, $minutes"
    else "$days, $hours, $minutes"
}

/**
 * The values are compared as Date instants, so all four must use the same unit. Ranges that only
 * touch count as overlapping: end1 equal to start2 returns true.
 */
fun isOverlappings(
    startDate1: Long,
    endDate1: Long,
    startDate2: Long,
    endDate2: Long
): Boolean {
    val startDate1WithDate = Date(startDate1)
    val endDate1WithDate = Date(endDate1)

    val startDate2WithDate = Date(startDate2)
    val endDate2WithDate = Date(endDate2)
    return !startDate1WithDate.after(endDate2WithDate) && !startDate2WithDate.after(endDate1WithDate)
}

// startTime and endTime are in seconds
fun printDifferences(startTime: Long, endTime: Long): String {
    // Takes the absolute value, so the argument order does not matter.
    var different = abs(endTime - startTime)

    println("startDate : $startTime")
    println("endDate : $endTime")
    println("different : $different")
    // For example, 97,200 s gives 1 day, 3 hrs and 0 min. elapsedHoursDecimal holds the hours
    // beyond whole days as a fraction, 3.0 here.
    val elapsedDays = different / 86400
    val elapsedHours = different / 3600 % 24
    val elapsedHoursDecimal = different / 3600.0 % 24
    val elapsedMinutes = different / 60 % 60

    val days: String = if (elapsedDays > 0) {
        if (elapsedDays.toInt() == 1) "$elapsedDays day" else "$elapsedDays days"
    } else {
        EMPTY_STRING
    }
    val hours: String = if (elapsedHours > 0) {
        if (elapsedHours.toInt() == 1) "$elapsedHours hr" else "$elapsedHours hrs"
    } else {
        "0 hr"
    }

    // When there are days and more than one leftover minute, hours switch to two decimals: 90,300
    // s gives "1 day, 1.08 hr". With 0 or 1 minute, whole hours are shown instead.
    return if (elapsedDays > 0) {
        if (elapsedMinutes > 1) {
            if (elapsedHoursDecimal.toInt() <= 1) "$days, ${String.format(Locale.UK, "%.2f", elapsedHoursDecimal)} hr" else "$days, ${String.format(Locale.UK, "%.2f", elapsedHoursDecimal)} hrs"
        } else {
            "$days, $hours"
        }
    } else {
        // Under a day, the minute count is appended, using "mins" for 1 or more. For example,
        // 3,660 s gives "1 hr, 1 mins".
        if (elapsedMinutes >= 1) {
            "$hours, $elapsedMinutes mins"
        } else {
            "$hours, $elapsedMinutes min"
        }
    }
}

/**
 * An already visible view returns at once. The parent must be a View. The view is measured at the
 * parent's width with unconstrained height to get the target height. It starts at height 1, then
 * fades in and grows. At the end the height is reset to WRAP_CONTENT, so later content changes
 * still resize it.
 */
fun View.expand() {
    if (visibility == View.VISIBLE) return
    val matchParentMeasureSpec = View.MeasureSpec.makeMeasureSpec((parent as View).width, View.MeasureSpec.EXACTLY)
    val wrapContentMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    measure(matchParentMeasureSpec, wrapContentMeasureSpec)
    val targetHeight = measuredHeight
    layoutParams.height = 1
    visibility = View.VISIBLE
    val density = context.resources.displayMetrics.density
    // The duration is about one millisecond per density-independent pixel: 300 px at density 2.0
    // gives 150 ms.
    val duration = (targetHeight / density).toLong()
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).setListener(null)
    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            layoutParams.height = if (interpolatedTime == 1f)
                ViewGroup.LayoutParams.WRAP_CONTENT
            else
                (targetHeight * interpolatedTime).toInt()
            requestLayout()
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    animation.duration = duration
    startAnimation(animation)
}

/**
 * A GONE view returns at once. The view shrinks from its last measured height to zero while fading
 * out. The fade's end listener sets GONE and restores alpha to 1.
 */
fun View.collapse() {
    if (visibility == View.GONE) return
    val initialHeight = measuredHeight
    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            if (interpolatedTime == 1f) {
                visibility = View.GONE
            } else {
                layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                requestLayout()
            }
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }
    val density = context.resources.displayMetrics.density
    val duration = (initialHeight / density).toLong()
    alpha = 1f
    animate().alpha(0f).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            visibility = View.GONE
            alpha = 1f
        }
    })
    animation.duration = duration
    startAnimation(animation)
}

/**
 * post waits for the pending layout so that view.top is measured. top is relative to the view's
 * own parent, so it matches the scroll offset only when view is a direct child of the ScrollView's
 * content.
 */
fun ScrollView.scrollToBottom(view: View) {
    this.post { smoothScrollTo(0, view.top) }
}

/**
 * Any non-empty text without the prefix is rewritten as prefix plus the current text, and the
 * cursor moves to the end. setText runs this watcher again, which then finds the prefix and stops.
 * Clearing the field leaves it empty.
 */
fun EditText.addPrefix(prefix: String) {
    this.addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {
            if (!s.toString().startsWith(prefix)) {
                if (s != null) {
                    if (s.isNotEmpty()) {
                        this@addPrefix.setText(prefix + this@addPrefix.text)
                        this@addPrefix.setSelection(this@addPrefix.length())
                    }
                }
            }
        }
    })
}

/**
 * Works in seconds, subtracting 3600.
 */
fun Long.subOneHour(): Long{
    return  this - 60 * 60
}

/**
 * Returns without adding anything unless a LinearLayoutManager is already set, so call it after
 * setting one. The last adapter item gets no offset and no divider.
 */
fun RecyclerView.addItemDecorationWithoutLastDivider() {
    val layoutManager = this.layoutManager as? LinearLayoutManager ?: return
    val divider: DividerItemDecoration = object : DividerItemDecoration(context, layoutManager.orientation) {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
                outRect.setEmpty()
            } else {
                super.getItemOffsets(outRect, view, parent, state)
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val dividerDrawable = drawable ?: return
            val bounds = Rect()
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                // Children are matched by adapter position rather than by child index, so the last
                // item's divider is skipped even after scrolling. Adding the translation makes
                // dividers follow item animations.
                if (parent.getChildAdapterPosition(child) == state.itemCount - 1) continue
                parent.getDecoratedBoundsWithMargins(child, bounds)
                if (layoutManager.orientation == LinearLayoutManager.VERTICAL) {
                    val bottom = bounds.bottom + Math.round(child.translationY)
                    dividerDrawable.setBounds(parent.paddingLeft, bottom - dividerDrawable.intrinsicHeight, parent.width - parent.paddingRight, bottom)
                } else {
                    val right = bounds.right + Math.round(child.translationX)
                    dividerDrawable.setBounds(right - dividerDrawable.intrinsicWidth, parent.paddingTop, right, parent.height - parent.paddingBottom)
                }
                dividerDrawable.draw(c)
            }
        }
    }
    addItemDecoration(divider)
}

/**
 * Set when this file's class loads. isClickDisable compares against it and updates it.
 */
var lastClickTime: Long = System.currentTimeMillis()
var AgreeDisagree = 1
