/*
 * Free-standing helpers for an Android app, grouped by concern: reading device and locale facts
 * (country, install source, network, keyboard and bar sizes), converting numbers between binary,
 * octal, decimal, hex and Roman forms, formatting dates, sizes and currencies, saving bitmaps as
 * PNG files that the media scanner then indexes, and building intents and notifications. Most
 * functions are stateless and independent of each other. The shared pieces are StorageConfig for
 * paths, patterns and hours, AppPref for the stored theme choice, and private helpers such as
 * dpToPx, getContentView, scanMediaFile and createSendIntent that the public functions call. The
 * notification helpers take the intents that getSplashIntent and getAllEventsIntent build, and
 * scheduleEventReminder queues a WorkManager job for a later reminder.
 */
package app.dialog

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.media.MediaScannerConnection
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.InputType
import android.util.DisplayMetrics
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.common.module.storage.AppPref
import com.sm.allsmarttools.R
import com.sm.allsmarttools.activities.BaseActivity
import com.sm.allsmarttools.activities.SplashActivity
import com.sm.allsmarttools.activities.timeanddate.AllEventActivity
import com.sm.allsmarttools.notification.workmanager.EventReminderNotificationWorkManager

import logging.Logger

import java.io.File
import java.io.FileOutputStream
import java.math.BigInteger
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit

import javax.crypto.SecretKey

import kotlin.math.roundToInt

/**
 * Returns a lowercase two-letter country code. It tries the SIM country first, then the network
 * country, then the first configured locale, and falls back to "us". Each source is accepted only
 * when it is exactly two characters long, so an empty SIM value moves on to the next source.
 */
fun Context.getCountryIso(): String {
    val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    val simIso = tm.simCountryIso
    if (simIso != null && simIso.length == 2) {
        return simIso.lowercase()
    }
    // On CDMA phones the network country comes from getCountryFromOperator, which may return null.
    // Other phone types use the network country that TelephonyManager reports.
    val networkIso = if (tm.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
        getCountryFromOperator()
    } else {
        tm.networkCountryIso
    }
    if (networkIso != null && networkIso.length == 2) {
        return networkIso.lowercase()
    }
    // locales[0] is the first preferred locale. A locale with no country gives an empty string,
    // which leads to the "us" default.
    val localeIso = resources.configuration.locales[0].country
    return if (localeIso.length == 2) localeIso.lowercase() else "us"
}

/**
 * Reads a system property through reflection and maps the first three digits of the operator
 * number, the mobile country code, to an uppercase country. An empty value or an unlisted code
 * gives null. Any exception also gives null, such as a missing method, a value shorter than three
 * characters or non-digit text.
 */
private fun getCountryFromOperator(): String? {
    return try {
        val clazz = Class.forName("android.os.SystemProperties")
        val operator = clazz.getMethod("get", String::class.java).invoke(clazz, "ro.cdma.home.operator.numeric") as String
        if (operator.isEmpty()) {
            return null
        }
        // For example, an operator value starting "310" gives mcc 310 and so "US", which the
        // caller then lowercases.
        val mcc = operator.substring(0, 3).toInt()
        when (mcc) {
            310, 311, 312, 316 -> "US"
            232 -> "AT"
            255 -> "UA"
            262 -> "DE"
            330 -> "PR"
            414 -> "MM"
            434 -> "UZ"
            450 -> "KR"
            455 -> "MO"
            460 -> "CN"
            619 -> "SL"
            634 -> "SD"
            204 -> "NL"
            247 -> "LV"
            283 -> "AM"
            else -> null
        }
    } catch (_: Exception) {
        null
    }
}

/**
 * Turns a two-letter code into a flag emoji by shifting each letter into the regional indicator
 * range that starts at U+1F1E6. For "us", 'U' is 20 past 'A' and gives U+1F1FA, while 'S' gives
 * U+1F1F8. Strings of any other length are returned unchanged.
 */
fun String.toFlagEmoji(): String {
    if (this.length != 2) return this
    val locale = Locale.getDefault()
    val base = 0x1F1E6
    val firstChar = this.uppercase(locale).codePointAt(0) - 'A'.code + base
    val secondChar = this.uppercase(locale).codePointAt(1) - 'A'.code + base
    // Both code points are computed before this check, but they become characters only when both
    // positions hold letters. Otherwise the input is returned as it is.
    return if (this.uppercase(locale)[0].isLetter() && this.uppercase(locale)[1].isLetter()) {
        String(Character.toChars(firstChar)) + String(Character.toChars(secondChar))
    } else {
        this
    }
}


/**
 * Android's Base64 decoder with DEFAULT flags, used by decodeBase64 below API 26, where
 * java.util.Base64 is not available.
 */
fun decodeBase64Legacy(value: String): ByteArray = android.util.Base64.decode(value, android.util.Base64.DEFAULT)

/**
 * DEFAULT flags wrap long output into lines and end it with a newline, so this text differs from
 * what java.util.Base64's basic encoder produces.
 */
fun encodeBase64Legacy(encoded: ByteArray?): String = android.util.Base64.encodeToString(encoded, android.util.Base64.DEFAULT)


/**
 * android.R.id.content is the view that holds the activity's layout. isKeyboardShown compares its
 * height with the visible window frame.
 */
private fun getContentView(activity: Activity): View {
    return activity.findViewById<View>(android.R.id.content)
}

/**
 * The visible display frame shrinks when the soft keyboard opens. For example, at density 3 the
 * 50dp threshold is 150px: an 800px gap counts as shown, while a 100px gap does not.
 */
private fun isKeyboardShown(activity: Activity): Boolean {
    val visibleFrame = Rect()
    getContentView(activity).getWindowVisibleDisplayFrame(visibleFrame)
    // Treat a height difference of more than 50dp as an open soft keyboard
    return getContentView(activity).height - visibleFrame.height() > dpToPx(activity, 50.0f).roundToInt()
}

fun Activity.isKeyboardHidden(): Boolean {
    return !isKeyboardShown(this)
}

/**
 * Expands each octal digit to its fixed three-bit group, so "17" gives "001111". Leading zero bits
 * are kept. Characters outside 0-7 add nothing to the result.
 */
fun octalToBinaryString(octalValue: String): String {
    var binaryString = ""
    for (digit in octalValue) {
        binaryString += when (digit) {
            '0' -> "000"
            '1' -> "001"
            '2' -> "010"
            '3' -> "011"
            '4' -> "100"
            '5' -> "101"
            '6' -> "110"
            '7' -> "111"
            else -> ""
        }
    }
    return binaryString
}

/**
 * The name holds the current time formatted with StorageConfig.dateTimePattern, so two calls that
 * format to the same text give equal names.
 */
fun createAudioFileName(): String? {
    val timeStamp = SimpleDateFormat(StorageConfig.dateTimePattern).format(Calendar.getInstance().time)
    return "Audio_$timeStamp"
}

/**
 * Same naming scheme as createAudioFileName, with a different prefix.
 */
fun createSoundMeterFileName(): String? {
    val timeStamp = SimpleDateFormat(StorageConfig.dateTimePattern).format(Calendar.getInstance().time)
    return "Sound_Meter_$timeStamp"
}

/**
 * java.util.Base64's basic decoder throws IllegalArgumentException on line breaks and other
 * non-alphabet characters. The legacy decoder used below API 26 follows android.util.Base64's own
 * DEFAULT rules instead.
 */
fun decodeBase64(value: String): ByteArray {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Base64.getDecoder().decode(value)
    } else {
        decodeBase64Legacy(value)
    }
}

/**
 * Opens this app's details page in system settings after calling
 * BaseActivity.setNeedsRefresh(false). A positive requestCode starts the page for a result, so the
 * caller's onActivityResult runs on return. Zero or a negative code just starts it.
 */
fun Activity.openAppSettings(requestCode: Int) {
    BaseActivity.setNeedsRefresh(false)
    val intent = Intent()
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    // A "package" URI carrying this package name tells the settings action which app's page to
    // show.
    val uri = Uri.fromParts("package", packageName, null)
    intent.data = uri
    if (requestCode > 0) {
        startActivityForResult(intent, requestCode)
    } else {
        startActivity(intent)
    }
}

/**
 * Asks the media scanner to index one file. No MIME types are passed, and the completion callback
 * is routed to onScanCompleted.
 */
fun scanMediaFile(context: Context, inputPath: File) {
    MediaScannerConnection.scanFile(context, arrayOf(inputPath.absolutePath), null) { path, uri -> onScanCompleted(path, uri) }
}

/**
 * Writes the bitmap as a quality-100 PNG into path and returns the file. On any exception it shows
 * the message in a toast and returns null. An empty name becomes the current time in milliseconds.
 * A name without ".png" gets the extension added, so "photo" becomes photo.png, while "a.png.bak"
 * is used as given.
 */
fun saveBitmapAsPng(bitmap: Bitmap, fileName: String, path: String, context: Context): File? {
    var fileName = fileName
    return try {
        if (fileName.isEmpty()) {
            fileName = System.currentTimeMillis().toString() + ""
        }
        val dir = File(path)
        // mkdir creates only the last folder and its result is not checked. If the folder cannot
        // be made, opening the stream below throws and the catch handles it.
        if (!dir.isDirectory) dir.mkdir()
        val file = if (fileName.contains(".png")) File(path, fileName) else File(path, File.separator + fileName + ".png")
        // Any existing file with the same name is deleted first, so saving replaces it.
        if (file.exists()) file.delete()
        val out = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        out.flush()
        out.close()
        // The file is announced twice: once through MediaScannerConnection and once through the
        // scan-file broadcast.
        scanMediaFile(context, file)
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        file
    } catch (e: Exception) {
        Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
        e.printStackTrace()
        null
    }
}

/**
 * Null or empty input returns false before the regex runs. Otherwise the whole sequence must match
 * EMAIL_ADDRESS, not just part of it.
 */
fun isValidEmail(target: CharSequence?): Boolean {
    return !target.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(target).matches()
}

/**
 * Same rule as isValidEmail, using the WEB_URL pattern.
 */
fun isValidUrl(target: CharSequence?): Boolean {
    return !target.isNullOrEmpty() && Patterns.WEB_URL.matcher(target).matches()
}

/**
 * Parses both strings as day/month/year. Returns true when d1 is earlier than or the same day as
 * d2, and false otherwise. A parse error prints the stack trace and returns false, so no path here
 * returns null.
 */
fun isDateBeforeOrEqual(d1: String, d2: String): Boolean? {
    val dateFormat: DateFormat = SimpleDateFormat("dd/MM/yyyy")
    return try {
        if (dateFormat.parse(d1).before(dateFormat.parse(d2))) true else dateFormat.parse(d1) == dateFormat.parse(d2)
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

/**
 * Same steps as saveBitmapAsPng, but without a return value. Failures only show a toast and print
 * the stack trace.
 */
fun saveBitmapAndNotifyGallery(bitmap: Bitmap, fileName: String, path: String, context: Context) {
    var fileName = fileName
    try {
        if (fileName.isEmpty()) {
            fileName = System.currentTimeMillis().toString() + ""
        }
        val dir = File(path)
        if (!dir.isDirectory) dir.mkdir()
        val file = if (fileName.contains(".png")) File(path, fileName) else File(path, File.separator + fileName + ".png")
        if (file.exists()) file.delete()
        val out = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        out.flush()
        out.close()
        scanMediaFile(context, file)
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    } catch (e: Exception) {
        Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
        e.printStackTrace()
    }
}

/**
 * Creates StorageConfig.externalMediaDir and then StorageConfig.qrCodeDir, in that order, so that
 * when the second path lies inside the first, its parent exists before mkdir runs. The mkdir
 * results are not checked.
 */
fun getAppDirectory(): File {
    val dir = File(StorageConfig.externalMediaDir)
    if (!dir.exists()) {
        dir.mkdir()
    }
    val subFile = File(StorageConfig.qrCodeDir)
    if (!subFile.exists()) {
        subFile.mkdir()
    }
    return subFile
}

/**
 * Same rule as isValidEmail, using the PHONE pattern on the whole sequence.
 */
fun isValidPhone(target: CharSequence?): Boolean {
    return !target.isNullOrEmpty() && Patterns.PHONE.matcher(target).matches()
}

/**
 * Reads the package that started the install: getInstallSourceInfo from API 30,
 * getInstallerPackageName before that. Returns true when that name contains any entry of
 * validInstallers. The match is by substring, so a short entry such as "vivo" matches any
 * installer name that contains it. A null installer, or NameNotFoundException, gives false.
 */
fun Context.isInstalledFromStore(): Boolean {
    val validInstallers = listOf("com.android.vending", "com.google.android.feedback", "com.sec.android.app.samsungapps", "com.realmestore.app", "com.amazon.venezia", "vivo", "xiaomi", "com.heytap.market")

    return try {
        val installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            packageManager?.getInstallSourceInfo(packageName)?.initiatingPackageName
        } else {
            @Suppress("DEPRECATION")
            packageManager?.getInstallerPackageName(packageName)
        }
        installer?.let { packageName -> validInstallers.any { packageName.contains(it) } } ?: false
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * Returns true only when every character is 0-9, a-f or A-F, so a "0x" prefix gives false. Empty
 * text throws IllegalArgumentException from require.
 */
fun isHexString(text: String): Boolean {
    require(text.isNotEmpty()) { "Text cannot be empty." }
    val validChars = setOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'A', 'B', 'C', 'D', 'E', 'F')
    return text.all { it in validChars }
}

/**
 * Gets ConnectivityManager from the application context, falling back to this context if that
 * throws. Returns whether the active network is connected or connecting. A missing manager, no
 * active network or any exception gives false.
 */
fun Context.isInternetConnected(): Boolean {
    var connectivity: ConnectivityManager? = null
    try {
        connectivity = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    } catch (e: Exception) {
        e.printStackTrace()
        try {
            connectivity = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    try {
        if (connectivity != null) {
            val info = connectivity.activeNetworkInfo
            if (info != null) return info.isConnectedOrConnecting
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
    return false
}

/**
 * 12-hour clock with an AM/PM marker, in the default locale and time zone; for example, 14:05
 * becomes "02:05 PM".
 */
fun formatTime(timeInMillis: Long): String {
    val sdf = SimpleDateFormat("hh:mm a")
    return sdf.format(Date(timeInMillis))
}


/**
 * getEncoded supplies the key's raw bytes. On API 26+ they go through java.util.Base64 as one
 * unbroken string; below that they go through encodeBase64Legacy.
 */
fun encodeKeyToBase64(keyForEncoded: SecretKey): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val encodedKey = keyForEncoded.getEncoded()
        Base64.getEncoder().encodeToString(encodedKey)
    } else {
        val encodedKey = keyForEncoded.getEncoded()
        encodeBase64Legacy(encodedKey)
    }
}

fun parseDoubleSafe(editTextValue: String): Double {
    return try {
        if (editTextValue.trim() != ".") editTextValue.toDouble() else 0.0
    } catch (e: Exception) {
        0.0
    }
}

/**
 * With the separator present, returns the part between its first and second occurrence, so
 * "12:30:45" with ":" gives "30". Input ending in the separator, such as "5:", gives "". Without
 * the separator the input is kept, and a lone "." becomes "0.0". The !! means separator must not
 * be null.
 */
fun extractValueAfterSeparator(inputValue: String, separator: String?): String {
    var doInputValue = inputValue
    if (doInputValue.contains(separator!!)) {
        doInputValue = doInputValue.split(separator)[1]
    }
    return try {
        if (doInputValue.trim() != ".") doInputValue else "0.0"
    } catch (e: Exception) {
        "0.0"
    }
}

/**
 * Picks the largest binary unit the size reaches and formats with two decimals. Because "#.00"
 * drops a leading zero, 0 bytes gives ".00 B", 512 gives "512.00 B" and 1536 gives "1.50 KB".
 */
fun formatFileSize(sizeInBytes: Long): String {
    val df: NumberFormat = DecimalFormat("#.00")
    // Each unit is the previous one shifted left by 10 bits, that is, times 1024: 1024, 1048576
    // and 1073741824 bytes.
    val sizeInKB = 1024.toLong()
    val sizeInMB = sizeInKB shl 10
    val sizeInGB = sizeInMB shl 10
    return when {
        sizeInBytes < sizeInKB -> df.format(sizeInBytes.toDouble() / 1) + " " + "B"
        sizeInBytes < sizeInMB -> df.format(sizeInBytes.toDouble() / sizeInKB) + " " + "KB"
        sizeInBytes < sizeInGB -> df.format(sizeInBytes.toDouble() / sizeInMB) + " " + "MB"
        else -> df.format(sizeInBytes.toDouble() / sizeInGB) + " " + "GB"
    }
}

/**
 * Uses the same scale as formatFileSize, but with no space before the unit. A length of 0 returns
 * "0B" up front. File.length is also 0 for a missing path, so a missing file shows "0B" as well.
 */
fun getFileSizeString(filePath: String): String? {
    val df: NumberFormat = DecimalFormat("#.00")
    val sizeInBytes = File(filePath).length()
    if (sizeInBytes == 0L) return "0B"
    val sizeInKB = 1024.toLong()
    val sizeInMB = sizeInKB shl 10 //<< == Binary Left Shift Operator
    val sizeInGB = sizeInMB shl 10
    return when {
        sizeInBytes < sizeInKB -> df.format(sizeInBytes.toDouble() / 1) + "" + "B"
        sizeInBytes < sizeInMB -> df.format(sizeInBytes.toDouble() / sizeInKB) + "" + "KB"
        sizeInBytes < sizeInGB -> df.format(sizeInBytes.toDouble() / sizeInMB) + "" + "MB"
        else -> df.format(sizeInBytes.toDouble() / sizeInGB) + "" + "GB"
    }
}

/**
 * Looks up a country's currency through a Locale with an empty language, so "JP" gives "JPY". An
 * unknown code, or a country with no currency, ends in an exception that is swallowed, which
 * leaves "--".
 */
fun getCurrencyCode(countryCode: String): String {
    var currencyCode = "--"
    try {
        currencyCode = Currency.getInstance(Locale("", countryCode)).currencyCode
    } catch (e: Exception) {
    }
    return currencyCode
}

/**
 * Maps each currency used by an available locale to one of those locales. When several locales
 * share a currency, the last one enumerated wins. Locales whose lookup throws, such as those
 * without a country, are skipped.
 */
fun getCurrencyLocaleMap(): Map<Currency, Locale> {
    val currencyLocaleMap: MutableMap<Currency, Locale> = HashMap()
    val availableLocales = Locale.getAvailableLocales()
    for (locale in availableLocales) {
        try {
            val currency = Currency.getInstance(locale)
            currencyLocaleMap[currency] = locale
        } catch (e: Exception) {
        }
    }
    return currencyLocaleMap
}

/**
 * Returns the currency's symbol as shown in a locale that uses it, rather than in the default
 * locale. A null or empty code is returned as is. A code with no matching locale is returned
 * unchanged. A code that getInstance rejects returns "$".
 */
fun getCurrencySymbol(currencyCode: String?): String? {
    if (currencyCode.isNullOrEmpty()) return currencyCode
    return try {
        val currency = Currency.getInstance(currencyCode)
        // The map is rebuilt on every call by scanning all available locales.
        val currencyLocaleMap = getCurrencyLocaleMap()
        val locale = currencyLocaleMap[currency]
        if (currency == null || locale == null) currencyCode else currency.getSymbol(locale)
    } catch (e: Exception) {
        "\$"
    }
}

/**
 * Keeps the first 10 characters. Shorter strings make subSequence throw, and they are returned
 * whole.
 */
fun truncateToDateLength(stringData: String): String? {
    return try {
        val segment: CharSequence = stringData.subSequence(0, 10)
        segment.toString()
    } catch (e: Exception) {
        stringData
    }
}

/**
 * Parses "yyyy MM dd" text and reformats it with an English ordinal suffix chosen from the input's
 * last characters, which are the day digits. A day of 22 gives "22nd", and 11, 12 and 13 take
 * "th". Parse errors throw ParseException to the caller.
 */
fun formatOrdinalDate(date: String): String {
    val sdfNum = SimpleDateFormat("yyyy MM dd", Locale.getDefault())
    val newDate: Date = sdfNum.parse(date)
    // The "rd" and "th" patterns begin with a space, so those results carry a leading space that
    // "st" and "nd" results do not.
    val outputFormat =
        if (date.endsWith("1") && !date.endsWith("11")) SimpleDateFormat("d'st' MMM, yyyy", Locale.getDefault())
        else if (date.endsWith("2") && !date.endsWith("12")) SimpleDateFormat("d'nd' MMM, yyyy", Locale.getDefault())
        else if (date.endsWith("3") && !date.endsWith("13")) SimpleDateFormat(" d'rd' MMM, yyyy", Locale.getDefault())
        else SimpleDateFormat(" d'th' MMM, yyyy", Locale.getDefault())
    return outputFormat.format(newDate)
}

/**
 * Abbreviated month, two-digit day and four-digit year with no space after the comma, in the
 * default locale and time zone.
 */
fun formatDateShort(givenDate: Long): String {
    val sdfNum = SimpleDateFormat("MMM dd,yyyy")
    return sdfNum.format(Date(givenDate))
}

/**
 * Parses "yyyy MM dd hh:mm a" text, whose hour uses the 12-hour clock and an AM/PM marker.
 * Reformats it with an ordinal day and the same time style. Parse errors throw ParseException to
 * the caller.
 */
fun formatOrdinalDateTime(date: String): String {
    val sdfNum = SimpleDateFormat("yyyy MM dd hh:mm a", Locale.getDefault())
    val newDate: Date = sdfNum.parse(date)
    // The input ends with the time, so the suffix is chosen from the day of month
    val day = SimpleDateFormat("dd", Locale.ENGLISH).format(newDate)
    // Days 11, 12 and 13 skip the first three branches and take "th", so day 21 gives "21st" while
    // day 11 gives "11th".
    val outputFormat =
        if (day.endsWith("1") && !day.endsWith("11")) SimpleDateFormat("d'st' MMM, yyyy hh:mm a", Locale.getDefault())
        else if (day.endsWith("2") && !day.endsWith("12")) SimpleDateFormat("d'nd' MMM, yyyy hh:mm a", Locale.getDefault())
        else if (day.endsWith("3") && !day.endsWith("13")) SimpleDateFormat(" d'rd' MMM, yyyy hh:mm a", Locale.getDefault())
        else SimpleDateFormat(" d'th' MMM, yyyy hh:mm a", Locale.getDefault())
    return outputFormat.format(newDate)
}

/**
 * Reads blNumber as binary digits written in decimal, where 101 means five. It converts them to a
 * value, then writes that value back as base-8 digits inside a decimal Int. For 1101 the first
 * loop gives 13, and the second gives 15, since 13 = 1*8 + 5.
 */
fun binaryToOctal(blNumber: Long): Int {
    var binary = blNumber
    var decimal = 0
    var i = 0
    while (binary != 0L) {
        // binary % 10 is the lowest remaining digit and 2^i is its weight, with i counting
        // positions from the right.
        decimal += ((binary % 10) * Math.pow(2.0, i.toDouble())).toInt()
        ++i
        binary /= 10L
    }
    i = 1
    var octalNumber = 0

    // Finding octal equivalent from decimal
    while (decimal != 0) {
        // decimal % 8 is the next octal digit from the right. It is placed at decimal position i:
        // 1, 10, 100 and so on.
        octalNumber += (decimal % 8 * i).toInt()
        decimal /= 8
        i *= 10
    }
    return octalNumber
}

/**
 * Returns the base-8 digits of k as a decimal Long. For example 10 gives 12, because 10 = 1*8 + 2.
 * A Long holds the 11 octal digits of any Int.
 */
fun decimalToOctal(k: Int): Long {
    var result = 0L
    var place = 1L
    var n = k
    while (n != 0) {
        // Kotlin's % and / keep the sign, so a negative k gives a negative result; for example,
        // -10 gives -12.
        result += n % 8 * place
        place *= 10
        n /= 8
    }
    return result
}

/**
 * Converts density-independent pixels to physical pixels using the display density; for example,
 * 50dp at density 2.0 gives 100.0px.
 */
private fun dpToPx(context: Context, valueInDp: Float): Float {
    val metrics: DisplayMetrics = context.getResources().getDisplayMetrics()
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics)
}

/**
 * Appends a blank line and a store listing address built from this package name to the text, then
 * opens a chooser titled "Share" for plain text.
 */
fun Context.shareText(shareText: String) {
    val intent = Intent()
    intent.action = Intent.ACTION_SEND
    intent.putExtra(Intent.EXTRA_TEXT, "$shareText\n\n" + "https://play.google.com/store/apps/details?id=" + this.packageName)
    intent.type = "text/plain"
    startActivity(Intent.createChooser(intent, "Share"))
}

/**
 * Builds and posts a notification that opens intent when tapped. On API 26+ it first creates the
 * channelId channel. For a channel that already exists, that call only updates its name and
 * description, so the first call's importance, lights and vibration stay in force.
 */
fun Context.showNotificationWithSound(
    channelId: String,
    notificationId: Int,
    title: String,
    message: String,
    intent: Intent
) {
    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // getActivity returns the existing pending intent when the request code and intent match by
    // filterEquals, which ignores extras. Request code 0 is also used in showNotification.
    // FLAG_IMMUTABLE gives the mutability flag that API 31+ requires.
    val pendingIntent = PendingIntent.getActivity(
        this,
        0,
        intent,
        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
    )

    // The sound, defaults and colour set on the builder govern alerting only below API 26. From
    // API 26 the channel's settings govern it.
    val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    val smallIcon = R.mipmap.ic_launcher_round
    val iconColor = ContextCompat.getColor(this, com.module.R.color.colorPrimary)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationChannel = NotificationChannel(
            channelId,
            getString(R.string.scheduled_notification),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationChannel.description = getString(R.string.scheduled_notification)
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.BLUE
        notificationChannel.enableVibration(true)
        notificationChannel.setShowBadge(true)
        notificationManager.createNotificationChannel(notificationChannel)
    }

    val builder = NotificationCompat.Builder(this, channelId)
        .setSmallIcon(smallIcon)
        .setContentTitle(title)
        .setContentText(message)
        .setStyle(NotificationCompat.BigTextStyle().bigText(message))
        .setAutoCancel(true)
        .setSound(soundUri)
        .setDefaults(NotificationCompat.DEFAULT_ALL)
        .setColor(iconColor)
        .setContentIntent(pendingIntent)

    notificationManager.notify(notificationId, builder.build())
}

/**
 * Reads the platform's status_bar_height dimension. If that identifier is missing, it estimates
 * 24dp rounded up, for example 72px at density 3.0.
 */
fun getStatusBarHeight(activity: Activity): Int {
    var result = 0
    val resources: Resources = activity.resources
    val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = resources.getDimensionPixelSize(resourceId)
    } else {
        val density = resources.displayMetrics.density
        result = Math.ceil((24 * density).toDouble()).toInt()
    }
    return result
}

/**
 * realSize holds the full display from getRealMetrics, and size holds the app area from getSize.
 * The height is looked up only when these differ, so no visible bar gives 0.
 */
fun getNavigationBarHeight(context: Activity): Int {
    val realSize = android.graphics.Point()
    val size = android.graphics.Point()
    val metrics = DisplayMetrics()

    context.windowManager.defaultDisplay.getRealMetrics(metrics)
    realSize.x = metrics.widthPixels
    realSize.y = metrics.heightPixels

    context.windowManager.defaultDisplay.getSize(size)

    // Only heights are compared, so a bar that takes width instead of height, such as a side
    // navigation bar in landscape, returns 0.
    if (size.y != realSize.y) {
        val resources: Resources = context.resources
        val resourceId: Int = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId)
        }
    }
    return 0
}

/**
 * Hides the keyboard for view's window. A null activity makes the cast throw; that and any other
 * exception are only logged under "KeyBoardUtil".
 */
fun hideKeyboardFromView(activity: FragmentActivity?, view: View?) {
    try {
        val imm = (activity?.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    } catch (e: Exception) {
        Logger.log("KeyBoardUtil", e.toString())
    }
}

/**
 * Acts only when the activity has a focused view, whose window token addresses the keyboard.
 * HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
 */
fun hideKeyboard(activity: FragmentActivity) {
    try {
        val imm =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (activity.currentFocus != null) {
            imm.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Flips the keyboard between shown and hidden for view's window. There is no exception handling,
 * so a null activity throws from the cast.
 */
fun toggleKeyboard(activity: FragmentActivity?, view: View?) {
    val imm = (activity?.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
    imm.toggleSoftInputFromWindow(view?.windowToken, InputMethodManager.SHOW_FORCED, 0)
}

/**
 * Sets plain-text input, then focuses the field, then asks for the keyboard; showSoftInput acts on
 * the view that holds input focus, so the focus step must come first. The input type set here
 * replaces any the layout gave.
 */
fun showKeyboard(context: Context?, editText: EditText) {
    editText.inputType = InputType.TYPE_CLASS_TEXT
    editText.requestFocus()
    val imm = (context?.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
}

/**
 * Builds the value digit by digit, multiplying by 16 at each step: "1F" gives 1*16 + 15 = 31.
 * Lowercase input works because of the uppercase call.
 */
fun hexToDecimal(hexValue: String): Int {
    val digits = hexValue.uppercase()
    val len = digits.length
    val hex = "0123456789ABCDEF"
    var sum = 0
    for (i in 0 until len) {
        sum = sum * 16 + hex.indexOf(digits[i])
    }
    return sum
}

/**
 * The hex value is written in binary and left-padded with zeros to at least 8 digits. For example
 * "A" gives "1010", then "00001010". Longer values such as "FFF" keep all their digits.
 */
fun hexToBinaryPadded(hexValue: String): String {
    return BigInteger(hexValue, 16).toString(2).padStart(8, '0')
}

/**
 * Parses the text as a decimal Int and returns true only if it is positive and every digit is 0-7;
 * "17" gives true and "18" false. Zero, negatives and empty text give false. Non-numeric text
 * throws NumberFormatException.
 */
fun isOctalNumber(givenNumber: String): Boolean {
    var octal = false
    var length = givenNumber.length
    if (length > 0) {
        var binary = givenNumber.toInt()
        while (binary > 0) {
            // length is reused here to hold the current lowest digit.
            length = binary % 10
            if (length > 7) return false
            octal = true
            binary /= 10
        }
    }
    return octal
}

/**
 * True when any argument is null or empty. A call with no arguments gives false.
 */
fun anyEmpty(vararg strings: String?): Boolean {
    for (str in strings) {
        if (str == null || str.isEmpty()) {
            return true
        }
    }
    return false
}

/**
 * Looks up a drawable by name in this app's package. getIdentifier returns 0 when no drawable has
 * that name.
 */
fun getDrawableResourceId(name: String, context: Context): Int {
    val resourceId: Int = context.getResources().getIdentifier(name, "drawable", context.getPackageName())
    return resourceId
}

/**
 * Joins one table entry per decimal place, so 1994 gives "M" + "CM" + "XC" + "IV" = "MCMXCIV", and
 * 0 gives "". The thousands table covers values up to 10999. Larger values and any negative number
 * index outside the arrays and throw.
 */
fun toRomanNumeral(number: Int): String {
    // Overlined letters stand for thousands
    val thousands = arrayOf("", "M", "MM", "MMM", "MV\u0305", "V\u0305", "V\u0305M", "V\u0305MM", "V\u0305MMM", "I\u0305X\u0305", "X\u0305")
    val hundreds = arrayOf("", "C", "CC", "CCC", "CD", "D", "DC", "DCC", "DCCC", "CM")
    val tens = arrayOf("", "X", "XX", "XXX", "XL", "L", "LX", "LXX", "LXXX", "XC")
    val units = arrayOf("", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX")
    return thousands[number / 1000] + hundreds[number % 1000 / 100] + tens[number % 100 / 10] + units[number % 10]
}

/**
 * Checks that each decimal digit is 0 or 1, so 1011 gives true and 1021 false. For 0 the loop does
 * not run, so it gives true.
 */
fun isBinaryDigits(n: Int): Boolean {
    var n = n

    // Iterate through all digits of input number
    while (n != 0) {

        // Find the last digit
        val digit = n % 10

        // If digit is greater than 1
        if (digit > 1) return false
        n /= 10
    }
    return true
}

private fun onScanCompleted(path: String?, uri: Uri?) {
}

/**
 * The range is max - min + 1, so max is inclusive and each value lies in [min, max] with equal
 * chance. The offset is truncated before min is added, so negative bounds are not skewed. A
 * totalNumbers of 0 or less gives "".
 */
fun generateRandomNumbers(totalNumbers: Int, min: Long, max: Long, random: Random): String {
    val sb = StringBuilder()
    val range = max - min + 1
    for (i in 1..totalNumbers) {
        val randomNumber = min + (random.nextDouble() * range).toLong()
        sb.append(randomNumber.toString())
        // The separator goes only between numbers, so three numbers give "a, b, c".
        if (i != totalNumbers) {
            sb.append(", ")
        }
    }
    return sb.toString()
}

/**
 * Builds an HTML font tag with the colour inserted unquoted; for example, "#FF0000" gives
 * color=#FF0000.
 */
fun formatColoredText(text: String, color: String): String {
    return "<font color=$color>$text</font>"
}

/**
 * Minutes until the StorageConfig.reminderStartHour today, or until that hour + 12 once it has passed.
 * With a start hour of 9, 08:30 gives 30 and 10:00 gives 660. After the later hour the result is
 * negative. Milliseconds are not reset, so the result can be one minute short.
 */
fun getMinutesUntilReminderWindow(): Long {
    val currentTime = Calendar.getInstance()
    val todayStart = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, StorageConfig.reminderStartHour)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
    }
    val todayEnd = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, StorageConfig.reminderStartHour + 12)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
    }

    // Time until the start hour, or until the end hour once the start hour has passed
    val untilStart = todayStart.timeInMillis - currentTime.timeInMillis
    val nextReminderTime = if (untilStart <= 0L) {
        todayEnd.timeInMillis - currentTime.timeInMillis
    } else {
        untilStart
    }
    // toMinutes truncates toward zero.
    return TimeUnit.MILLISECONDS.toMinutes(nextReminderTime)

}

/**
 * Reads the stored DARK_THEME value, which is 1 when unset. A stored 0 returns true. A stored 2
 * returns true when the configuration's night mode is undefined or not night. 1 and any other
 * value return false.
 */
fun isDarkTheme(context: Context): Boolean {
    when (AppPref.getInstance().sharedPreferences.getInt("DARK_THEME", 1)) {
        0 -> return true
        2 -> {
            val nightMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            if (nightMode == Configuration.UI_MODE_NIGHT_UNDEFINED || nightMode == Configuration.UI_MODE_NIGHT_NO) return true
        }
    }
    return false
}

/**
 * When isDarkTheme returns true the light-mode drawables are applied, otherwise the dark-mode
 * ones.
 */
fun setMainBackground(bgImageColor: View, circleImage: AppCompatImageView, context: Context) {
    if (isDarkTheme(context)) {
        bgImageColor.setBackgroundResource(R.drawable.img_main_bg_light_mode)
        circleImage.setBackgroundResource(R.drawable.img_main_top_circle_bg_light)
    } else {
        bgImageColor.setBackgroundResource(R.drawable.img_main_bg_dark_mode)
        circleImage.setBackgroundResource(R.drawable.img_main_top_circle_bg_dark)
    }
}

fun setTickVisibility(ivTick: ImageView, selected: Boolean) {
    ivTick.visibility = if (selected) ImageView.VISIBLE else ImageView.GONE
}

/**
 * Puts text on the system clipboard as a plain-text clip under label, replacing the current clip.
 */
fun Context.copyToClipboard(text: String, label: String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText(label, text)
    if (clip != null) {
        clipboard.setPrimaryClip(clip)
    }
}

/**
 * Same flow as showNotificationWithSound, but with the event reminder icon, no explicit sound and
 * no badge. The channel description is set from this message on each call, and the channel's light
 * colour is the primary colour.
 */
fun Context.showNotification(channelId: String, notificationId: Int, title: String, message: String, intent: Intent) {
    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val pendingIntent = PendingIntent.getActivity(
        this,
        0,
        intent,
        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
    )

    val smallIcon = R.drawable.ic_event_reminder

    val iconColor = ContextCompat.getColor(this, com.module.R.color.colorPrimary)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationChannel = NotificationChannel(
            channelId,
            getString(R.string.scheduled_notification),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationChannel.description = message
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = iconColor
        notificationChannel.enableVibration(true)
        notificationChannel.setShowBadge(false)
        notificationManager.createNotificationChannel(notificationChannel)
    }

    val builder = NotificationCompat.Builder(this, channelId)
        .setSmallIcon(smallIcon)
        .setContentTitle(title)
        .setContentText(message)
        .setStyle(NotificationCompat.BigTextStyle().bigText(message))
        .setAutoCancel(true)
        .setDefaults(NotificationCompat.DEFAULT_ALL)
        .setContentIntent(pendingIntent)

    notificationManager.notify(notificationId, builder.build())

}

/**
 * NEW_TASK with CLEAR_TASK starts the activity in a fresh task that replaces the app's existing
 * one, and lets a non-activity context launch it. The StorageConfig.launchedFromNotifName extra is
 * set to true.
 */
fun Context.getSplashIntent(): Intent {
    val intent = Intent(this, SplashActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
    intent.putExtra(StorageConfig.launchedFromNotifName, true)
    return intent
}

fun Context.getAllEventsIntent(): Intent {
    val intent = Intent(this, AllEventActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
    intent.putExtra(StorageConfig.launchedFromNotifName, true)
    // The extra's key comes from the intent_id string resource, so the receiving screen must read
    // it with that same resource.
    intent.putExtra(this.getString(R.string.intent_id), 22)
    return intent
}

fun Context.openAppInPlayStore() {
    val uri = Uri.parse("market://details?id=" + this.packageName)
    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
    try {
        startActivity(goToMarket)
    } catch (e: ActivityNotFoundException) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.packageName)))
    }
}

/**
 * Returns a single-stream send intent. The caller sets its MIME type.
 */
private fun createSendIntent(context: Context, uri: Uri): Intent? {
    val intent = Intent(Intent.ACTION_SEND)
    intent.putExtra(Intent.EXTRA_STREAM, uri)
    return intent
}

/**
 * A non-null uri wins over the list. A one-element list is sent as a single stream, and any other
 * list uses ACTION_SEND_MULTIPLE. When both are null, the !! throws and the exception is only
 * printed, so nothing is shared.
 */
fun Context.shareImages(uri: Uri?, multipleFiles: ArrayList<Uri>?) {
    try {
        var intent: Intent? = null
        if (uri != null) intent = createSendIntent(this, uri) else if (multipleFiles != null) {
            if (multipleFiles.size == 1) intent = createSendIntent(this, multipleFiles[0])
            else {
                intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, multipleFiles)
            }
        }
        intent!!.type = "image/*"
        startActivity(Intent.createChooser(intent, getString(R.string.share_image_msg)))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Queues a one-time WorkManager job to run at reminderTimeStamp by delaying it for the gap from
 * now. The tag embeds eventTimeStamp, so jobs for one event can be looked up by that tag.
 */
fun scheduleEventReminder(eventTimeStamp: Long, reminderTimeStamp: Long, context: Context) {
    val delay = reminderTimeStamp - System.currentTimeMillis()
    val request = OneTimeWorkRequest.Builder(EventReminderNotificationWorkManager::class.java)
        .setInitialDelay(delay, TimeUnit.MILLISECONDS)
        .addTag("event_reminder_id_$eventTimeStamp")
        .build()
    WorkManager.getInstance(context).enqueue(request)
}

/**
 * Formats the millis with the given SimpleDateFormat pattern, for example "dd/MM/yyyy".
 */
fun formatDate(timeInMillis: Long, pattern: String): String {
    return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeInMillis))
}

/**
 * Formats the millis with the given pattern, which may hold a date or a time, for example
 * "hh:mm aa".
 */
fun formatDateTime(timeInMillis: Long, pattern: String): String {
    return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeInMillis))
}

/**
 * Today's date at hourOfDay:minute (24-hour clock), with seconds and millis cleared.
 */
fun buildTimeToday(hourOfDay: Int, minute: Int): Date? {
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
    calendar.set(Calendar.MINUTE, minute)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.time
}

/**
 * VISIBLE when visible is true, otherwise GONE.
 */
fun setVisibleIf(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.GONE
}
