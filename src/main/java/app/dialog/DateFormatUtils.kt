package app.dialog

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

/**
 * Date, time and time-zone texts for the screens and the event reminder.
 */
object DateFormatUtils {

    /**
     * The millis in the device's zone with a SimpleDateFormat pattern, for example "dd", "MMM" or
     * "dd/MM/yyyy".
     */
    fun formatDate(timeInMillis: Long, pattern: String): String? {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeInMillis))
    }

    /**
     * The time of day of the millis with a pattern such as "hh:mm a".
     */
    fun formatTime(timeInMillis: Long, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeInMillis))
    }

    /**
     * The label of a zone's short name (for example "PDT" or "GMT+05:30"), shown under its clock.
     */
    fun formatZoneName(zoneName: String): String {
        return zoneName.trim()
    }

    /**
     * The current time in the zone with this ID, for example "10:42 PM". An unknown or null ID
     * gives the GMT time, as TimeZone.getTimeZone does.
     */
    fun formatZoneTime(timeZoneId: String?): String {
        val format = SimpleDateFormat("hh:mm a", Locale.getDefault())
        format.timeZone = TimeZone.getTimeZone(timeZoneId ?: "GMT")
        return format.format(Date())
    }

    /**
     * How far the first zone's clock is ahead of the second's right now, for example "+5h 30m",
     * "-3h 0m" or "0h 0m". Daylight saving in effect today is included.
     */
    fun getTimeDifference(timeZoneId: String, otherTimeZoneId: String): String {
        val now = System.currentTimeMillis()
        val offsetMillis = TimeZone.getTimeZone(timeZoneId).getOffset(now) -
            TimeZone.getTimeZone(otherTimeZoneId).getOffset(now)
        val totalMinutes = abs(offsetMillis) / 60000
        val sign = if (offsetMillis > 0) "+" else if (offsetMillis < 0) "-" else ""
        return "$sign${totalMinutes / 60}h ${totalMinutes % 60}m"
    }
}
