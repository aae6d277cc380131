/*
 * Static helpers for identifying the device, moving between epoch seconds, Calendar values and
 * formatted date strings, hashing text and files, showing dialogs and toasts, parsing numbers and
 * booleans from strings, and mapping LiveData on a background thread. Timestamps passed in and
 * returned are whole seconds since the epoch. Formatting and parsing use the device's default time
 * zone unless an isUTC flag asks for UTC. Almost every method builds its own SimpleDateFormat, so
 * the class holds no mutable state. The one exception is the formatDate overload that takes
 * DateFormat objects from the caller. getCurrentUTCDate chains getSimpleDateFormatUTC,
 * getTimestampFromDateString and parseDateString.
 */
package com.norvora;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public final class Helpers {
    private static final String LOG_TAG = "Helpers";
    /**
     * Patterns for SimpleDateFormat; YYYY_MM_DD_HH_MM_SS and YYYYMMDD are the two patterns
     * parseDateString tries, in that order.
     */
    public static final String MM_DD_YYYY_HH_MM_SS = "MM/dd/yyyy HH:mm:ss";
    public static final String MMDDYYYY = "MM-dd-yyyy";
    public static final int NULLLIMIT = 100000;
    public static final String UUID = "uuid";
    public static final String YYYYMMDD = "yyyy-MM-dd";
    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public static final String h_mm_a = "h:mm a";
    public static final String EEE_MMM_d = "EEE, MMM d";
    public static final String EEE_MMM_d_YYYY = "EEE, MMM d yyyy";
    public static final String EEE_MMM_d_h_mm_a = "EEE, MMM d h:mm a";
    public static final String EEEE_MMMM_dd_yyyy = "EEEE, MMMM dd, yyyy";
    public static final String EEE_DD_MM_YYYY = "EEE dd-MM-yyyy";
    /**
     * In SimpleDateFormat, SS is the millisecond field, so two image names made within the same
     * millisecond come out the same.
     */
    public static final String yyyyMMdd_HHmmssSS = "yyyyMMdd_HHmmssSS";
    public static final String INTENT_NFC_EXTRA = "INTENT_NFC_EXTRA";
    public static final int chuckSize = 50;

    public interface MessageClickListener {
        void onButtonClicked(boolean isPositive);
    }

    /**
     * Reads the Settings.Secure ANDROID_ID value through the context's content resolver.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    /**
     * Joins model, OS release, product, manufacturer and serial with " - ". If any of them
     * contains "SDK" or "Genymotion", the whole string is replaced by the fixed emulator label.
     */
    public static String getDeviceInfos() {
        String deviceInfo = "" + Build.MODEL;
        String deviceInfo2 = (deviceInfo + " - " + Build.VERSION.RELEASE) + " - " + Build.PRODUCT;
        String deviceInfo3 = (deviceInfo2 + " - " + Build.MANUFACTURER) + " - " + Build.SERIAL;
        return (deviceInfo3.contains("SDK") || deviceInfo3.contains("Genymotion")) ? "Android SDK Emulator" : deviceInfo3;
    }

    /**
     * Calendar field 7 is DAY_OF_WEEK and value 1 is SUNDAY; fields 11, 12 and 13 are hour of day,
     * minute and second. The start is Sunday 00:00:00 of the current week. The end adds 7 days
     * (field 5) and takes off one second, giving Saturday 23:59:59. The division by 1000 drops the
     * leftover milliseconds.
     */
    public static Pair<Long, Long> weekRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(7, 1);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        Long startDate = Long.valueOf(calendar.getTime().getTime() / 1000);
        calendar.add(5, 7);
        calendar.add(13, -1);
        Long endDate = Long.valueOf(calendar.getTime().getTime() / 1000);
        return new Pair<>(startDate, endDate);
    }

    /**
     * Uses the last-modified time of the installed APK file (sourceDir), formatted as yyyy-MM-dd
     * HH:mm:ss in the default zone.
     */
    public static String appLastUpdatedTime(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String appFile = applicationInfo.sourceDir;
        long time = new File(appFile).lastModified();
        Date lastModDate = new Date(time);
        return new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS).format(lastModDate);
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first. For example, byte -21
     * widens to 0xFFFFFFEB; >>> 4 then & 15 gives 14 ('e'), and the low nibble gives 11 ('b'), so
     * the output is "eb".
     */
    public static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            int halfbyte = (b >>> 4) & 15;
            int two_halfs = 0;
            // Emit the high nibble first, then the low nibble
            while (true) {
                // Nibbles 10 to 15 map to 'a' (97) onward, and 0 to 9 map to '0' (48) onward.
                if (halfbyte < 0 || halfbyte > 9) {
                    buf.append((char) ((halfbyte - 10) + 97));
                } else {
                    buf.append((char) (halfbyte + 48));
                }
                // The second pass reuses the loop for the low nibble, and the counter stops the
                // loop after two digits.
                halfbyte = b & 15;
                int two_halfs2 = two_halfs + 1;
                if (two_halfs >= 1) {
                    break;
                }
                two_halfs = two_halfs2;
            }
        }
        return buf.toString();
    }

    /**
     * Returns the date as a yyyyMMdd string in the default zone, not a number.
     */
    public static String getTodayTimestamp() {
        return new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
    }

    public static long getUTCTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Formats the current instant as yyyy-MM-dd in UTC, then parses it back as UTC. The result is
     * the epoch second of midnight UTC at the start of the current UTC day.
     */
    public static long getCurrentUTCDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat todaySdf = getSimpleDateFormatUTC(YYYYMMDD);
        return getTimestampFromDateString(todaySdf.format(calendar.getTime()), true).longValue();
    }

    public static SharedPreferences getPref(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * The background step does nothing; the toast is raised from onPostExecute, which AsyncTask
     * runs on the main thread. Duration 1 is Toast.LENGTH_LONG.
     */
    public static void asyncToast(final Context context, final String msg) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                Toast.makeText(context, msg, 1).show();
            }
        }.execute(new Void[0]);
    }

    /**
     * Hashes the string's bytes in the platform default charset and compares case-sensitively with
     * convertToHex output, so actualHash must be lowercase hex.
     */
    public static boolean checkSHA512Hash(String actualHash, String plainString) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-512");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            digest = null;
        }
        String derivedHash = convertToHex(digest.digest(plainString.getBytes()));
        return derivedHash.equals(actualHash);
    }

    /**
     * Returns null when MD5 is unavailable or the file cannot be opened. A read error during
     * hashing is rethrown unchecked. The stream is closed in every case once it has been opened.
     */
    public static String calculateMD5(File updateFile) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e(LOG_TAG, "Exception while getting digest", e);
            return null;
        }
        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e2) {
            Log.e(LOG_TAG, "Exception while getting FileInputStream", e2);
            return null;
        }
        byte[] buffer = new byte[8192];
        try {
            while (true) {
                int read = is.read(buffer);
                // read returns -1 at end of file, which ends the loop.
                if (read <= 0) {
                    break;
                }
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // Signum 1 makes the digest read as a positive number, so toString(16) has no minus
            // sign. toString drops leading zeros, so a digest starting with 0x0a gives 31 digits;
            // %32s pads on the left with spaces, and the replace turns them into zeros.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            String formatted = String.format("%32s", output).replace(' ', '0');
            return formatted;
        } catch (IOException e3) {
            throw new RuntimeException("Unable to process file for MD5", e3);
        } finally {
            try {
                is.close();
            } catch (IOException e4) {
                Log.e(LOG_TAG, "Exception on closing MD5 input stream", e4);
            }
        }
    }

    public static boolean isNetworkAvailable(Context ctx) {
        // "connectivity" is the CONNECTIVITY_SERVICE name. The result is false when there is no
        // active network at all.
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static String generateTimestampedImageName() {
        String timestamp = new SimpleDateFormat(yyyyMMdd_HHmmssSS, Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timestamp + ".jpg";
        return imageFileName;
    }

    /**
     * Field 5 is day of month, so this moves the date by calendar days and keeps the time of day.
     * A negative daysCount goes back.
     */
    public static long getNDaysAfterTimeStamp(Date jobDate, int daysCount) {
        Calendar jobStartDate = Calendar.getInstance();
        jobStartDate.setTime(jobDate);
        jobStartDate.add(5, daysCount);
        return jobStartDate.getTime().getTime() / 1000;
    }

    /**
     * Takes today's date and puts on the hour, minute, second and millisecond of jobDate, so the
     * result is jobDate's time of day on the current day.
     */
    public static long get_N_jobStartTime(Date jobDate) {
        Calendar projectCreatedDateTime = Calendar.getInstance();
        Calendar jobStartDate = Calendar.getInstance();
        jobStartDate.setTime(jobDate);
        projectCreatedDateTime.set(11, jobStartDate.get(11));
        projectCreatedDateTime.set(12, jobStartDate.get(12));
        projectCreatedDateTime.set(13, jobStartDate.get(13));
        projectCreatedDateTime.set(14, jobStartDate.get(14));
        return projectCreatedDateTime.getTime().getTime() / 1000;
    }

    /**
     * Now minus 7 calendar days, keeping the current time of day.
     */
    public static long getSevenDaysBeforeTimestamp() {
        Date today = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        cal.add(5, -7);
        return cal.getTimeInMillis() / 1000;
    }

    public static long getNDaysBeforeTimestamp(int n) {
        Date today = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        cal.add(5, -n);
        return cal.getTimeInMillis() / 1000;
    }

    /**
     * Clears the time of day to midnight first, then goes back 14 days, so the result is midnight
     * 14 days before today in the default zone.
     */
    public static long getFourteenDaysBeforeTimestamp() {
        Calendar projectCreatedDateTime = Calendar.getInstance();
        projectCreatedDateTime.set(11, 0);
        projectCreatedDateTime.set(12, 0);
        projectCreatedDateTime.set(13, 0);
        projectCreatedDateTime.set(14, 0);
        projectCreatedDateTime.add(5, -14);
        return projectCreatedDateTime.getTimeInMillis() / 1000;
    }

    public static SimpleDateFormat getSimpleDateFormat(String date_format) {
        return new SimpleDateFormat(date_format);
    }

    public static SimpleDateFormat getSimpleDateFormatUTC(String date_format) {
        SimpleDateFormat sdf = new SimpleDateFormat(date_format);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf;
    }

    /**
     * Tries the full date-time pattern first and, on failure, date only. A string like
     * "yyyy-MM-dd" with no time fails the first pattern and parses as midnight. It returns null,
     * not an exception, when both patterns fail.
     */
    public static Date parseDateString(String date_string, boolean isUTC) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);
        if (isUTC) {
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        try {
            return sdf.parse(date_string);
        } catch (ParseException e) {
            try {
                SimpleDateFormat sdf2 = new SimpleDateFormat(YYYYMMDD);
                if (isUTC) {
                    sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                return sdf2.parse(date_string);
            } catch (ParseException e2) {
                Log.w("Helpers.java", e2.getMessage());
                return null;
            }
        }
    }

    /**
     * Gives null for a null or empty string. When both patterns fail, parseDateString returns
     * null, the getTime call throws, and the catch also returns null.
     */
    public static Long getTimestampFromDateString(String date_string, boolean isUTC) {
        Long timestamp = null;
        try {
            if (!TextUtils.isEmpty(date_string)) {
                timestamp = Long.valueOf(parseDateString(date_string, isUTC).getTime() / 1000);
            }
            return timestamp;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * isUTC affects only the output; the input is always parsed in the default zone. Returns null
     * when the input does not match inputFormatStr.
     */
    public static String formatDate(String inputDateStr, String inputFormatStr, String outputFormatStr, boolean isUTC) {
        SimpleDateFormat sdf = new SimpleDateFormat(inputFormatStr);
        SimpleDateFormat outFormat = new SimpleDateFormat(outputFormatStr);
        try {
            Date inputDate = sdf.parse(inputDateStr);
            if (isUTC) {
                outFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            return outFormat.format(inputDate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * When isUTC is set, this changes the time zone of the caller's outputFormat object, and the
     * change stays after the call.
     */
    public static String formatDate(String inputDateStr, DateFormat inputFormat, DateFormat outputFormat, boolean isUTC) {
        try {
            Date inputDate = inputFormat.parse(inputDateStr);
            if (isUTC) {
                outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            return outputFormat.format(inputDate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Widens seconds to milliseconds in long arithmetic; for example, 90 becomes Date(90000).
     */
    public static Date dateFromTimestamp(long timestamp) {
        return new Date(1000 * timestamp);
    }

    public static String formatDateFromTimestamp(long timestamp, boolean isUTC) {
        SimpleDateFormat formatter = new SimpleDateFormat(YYYYMMDD);
        if (isUTC) {
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return formatter.format(dateFromTimestamp(timestamp));
    }

    public static String formatDateFromTimestamp(long timestamp, String date_format, boolean isUTC) {
        SimpleDateFormat formatter = new SimpleDateFormat(date_format);
        if (isUTC) {
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return formatter.format(dateFromTimestamp(timestamp));
    }

    /**
     * Shifts the instant by the zone's raw offset, with daylight saving left out. A zone one hour
     * ahead and timestamp 10 give Date(3610000). An unknown zone ID falls back to GMT, an offset
     * of 0.
     */
    public static Date dateFromTimestampWithTimezone(long timestamp, String timezone) {
        TimeZone tz = TimeZone.getTimeZone(timezone);
        return new Date(tz.getRawOffset() + (1000 * timestamp));
    }

    /**
     * Non-cancelable dialog with only an "OK" button and no listener.
     */
    public static AlertDialog showMessage(Context activity, String title, String message) {
        return showMessage(activity, title, message, null, false, false, null);
    }

    /**
     * Dialog with an empty title that cannot be cancelled; the listener gets true for the main
     * button and false for Cancel.
     */
    public static AlertDialog showMessage(Context activity, String message, String okButton, boolean needCancelBtnAlso, MessageClickListener messageClickListener) {
        return showMessage(activity, "", message, okButton, false, needCancelBtnAlso, messageClickListener);
    }

    /**
     * An empty or null okButton becomes "OK". Each button closes the dialog before calling the
     * listener, and the listener may be null. builder.show() creates and shows the dialog, then
     * returns it.
     */
    public static AlertDialog showMessage(Context context, String title, String message, String okButton, boolean cancelable, boolean showCancelButton, final MessageClickListener messageClickListener) {
        if (TextUtils.isEmpty(okButton)) {
            okButton = "OK";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable).setPositiveButton(okButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MessageClickListener messageClickListener2 = messageClickListener;
                if (messageClickListener2 != null) {
                    messageClickListener2.onButtonClicked(true);
                }
            }
        });
        if (showCancelButton) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MessageClickListener messageClickListener2 = messageClickListener;
                    if (messageClickListener2 != null) {
                        messageClickListener2.onButtonClicked(false);
                    }
                }
            });
        }
        return builder.show();
    }

    /**
     * Appends every element with a trailing comma, then deletes the last one; {1, "a"} gives
     * "1,a". A null element appears as "null", and an empty array gives "".
     */
    public static String listToCommaSeperateValue(Object[] input) {
        if (input.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (Object s : input) {
                builder.append(s);
                builder.append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        }
        return "";
    }

    /**
     * No trimming is done, and duplicate entries collapse. split drops trailing empty strings but
     * keeps inner ones, so "a,,b," gives {"a", "", "b"}. Null or empty input gives an empty set.
     */
    public static Set<String> commaSeperatedToHashSet(String input) {
        Set<String> set = new HashSet<>();
        if (!TextUtils.isEmpty(input)) {
            String[] values = input.split(",");
            if (values.length > 0) {
                for (String value : values) {
                    set.add(value.toString());
                }
            }
        }
        return set;
    }

    /**
     * Each change of the source runs mapFunction through AsyncTask's serial executor and posts the
     * result back with postValue. If several results are posted before the main thread handles
     * them, only the last one is delivered. The source is observed only while the result has
     * active observers.
     */
    public static <X, Y> LiveData<Y> mapAsync(LiveData<X> source, final Function<X, Y> mapFunction) {
        final MediatorLiveData<Y> result = new MediatorLiveData<>();
        result.addSource(source, new Observer<X>() {
            @Override
            public void onChanged(final X x) {
                // Run the mapping off the main thread and post the result back
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Y newValue = mapFunction.apply(x);
                        result.postValue(newValue);
                    }
                });
            }
        });
        return result;
    }

    /**
     * Trims before parsing, so " 42 " gives 42. Null, "4.2" and other text that is not an integer
     * give defaultValue.
     */
    public static Integer toInteger(String str, Integer defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            return Integer.valueOf(Integer.parseInt(str.trim()));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static Long toLong(String str, Long defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            return Long.valueOf(Long.parseLong(str.trim()));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static Double toDouble(String str, Double defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            return Double.valueOf(Double.parseDouble(str.trim()));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Null or empty gives false. "1" gives true. Otherwise only a case-insensitive "true" is true,
     * so "0" and "yes" are false.
     */
    public static boolean toBoolean(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (str.equalsIgnoreCase("1")) {
            return true;
        }
        return Boolean.parseBoolean(str);
    }

    /**
     * Widens a non-null Float to Double; a null Float gives defaultValue.
     */
    public static Double toDouble(Float str, Double defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            return Double.valueOf(str.doubleValue());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Multiplies by 1000, so 5 becomes 5000.
     */
    public static long convertTimetoMiliSeconds(long mSeconds) {
        return 1000 * mSeconds;
    }

    public static boolean not(boolean result) {
        return !result;
    }
}
