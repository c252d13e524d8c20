/*
 * Turns each battery broadcast intent into a BatteryInfo and hands it to the listener passed to
 * the constructor. onReceive reads the level, temperature, voltage, status, plug and health extras
 * and maps each code to a localized label. It then adds a capacity read by reflection and a
 * time-to-full string from estimateRemainingTime, which uses formatDuration. No state is kept
 * between broadcasts: each call builds a new BatteryInfo.
 */
package battery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import com.sm.allsmarttools.R
import com.sm.allsmarttools.datalayers.model.BatteryInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import interfaces.BatteryInfoListener

class BatteryInfoReceiver(private var activity: Context, private var batteryInfoListener: BatteryInfoListener) : BroadcastReceiver() {
    /**
     * Splits end minus start into whole days, hours, minutes and seconds; for example 90,061,000
     * ms gives "1 days, 1h, 1m, 1s".
     */
    private fun formatDuration(start: Date, end: Date): String {
        // Long division and remainder truncate, so each unit keeps only what the larger units
        // leave, and fractions of a second are dropped.
        val difference = end.time - start.time
        val daysInMilli = (1000 * 60 * 60 * 24).toLong()
        val hoursInMilli = daysInMilli / 24
        val minutesInMilli = hoursInMilli / 60
        val elapsedDays = difference / daysInMilli
        val afterDays = difference % daysInMilli
        val elapsedHours = afterDays / hoursInMilli
        val afterHours = afterDays % hoursInMilli
        val elapsedMinutes = afterHours / minutesInMilli
        val afterMinutes = afterHours % minutesInMilli
        val elapsedSeconds = afterMinutes / 1000

        return String.format("%d days, %dh, %dm, %ds", elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds)
    }

    private fun readBatteryCapacity(context: Context?): Double {
        var cap = 0.0
        try {
            // Builds the platform's internal PowerProfile class by reflection with the given
            // context and calls its getBatteryCapacity method.
            val obj = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context::class.java).newInstance(context)
            val method = Class.forName("com.android.internal.os.PowerProfile").getMethod("getBatteryCapacity")
            cap = method.invoke(obj) as Double
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Any reflection failure leaves 0.0, which onReceive shows as "0" followed by the mAh
        // label.
        return cap
    }

    fun estimateRemainingTime(currentBatteryLevel: Float, context: Context, mAverageMvsb: Int): String {
        try {
            // Only a level of exactly 100 returns the full-charged text; a level above 100 goes on
            // with a negative remaining amount.
            if (currentBatteryLevel >= 100.0f) {
                if (currentBatteryLevel == 100.0f) {
                    return context.getString(R.string.full_charged)
                }
            }

            //Calculating the remaining time
            val total = 1.0f
            val remaining = 100.0f - currentBatteryLevel
            val averageWbSec: Float = mAverageMvsb / 1000f
            // Treats the input divided by 1000 as percent per hour. For example, level 40 and 4000
            // give 60 / 4.0 * 3600 = 54000 seconds, which is 15 hours.
            val remainingTimeSec = remaining / averageWbSec * total * 60 * 60 //Calculate remaining seconds

            // Calculate the time the battery is gonna die.
            val theTime = Calendar.getInstance()
            val currentTime = theTime.time // Calendar is the current time

            // toInt truncates any fractional second before the offset is added to the current
            // time.
            theTime.add(Calendar.SECOND, remainingTimeSec.toInt())

            // Create the date output format.
            val dateFormat = SimpleDateFormat("h:mm a")
            val timeStr = dateFormat.format(theTime.time)
            val futureTime = theTime.time
            val duration = formatDuration(currentTime, futureTime)
            // Splitting on commas keeps the leading space of every part after the first, which is
            // why the checks below compare against " 0h" and " 0m". For example, "0 days, 15h, 0m,
            // 0s" returns " 15h  0m".
            val parts = duration.split(",").toTypedArray()
            val days = parts[0]
            val hours = parts[1]
            val minutes = parts[2]
            val sec = parts[3]
            // Under one day this returns hours and minutes; otherwise the days and hours, or the
            // days and minutes when the hours are zero, such as "1 days 3h" or "1 days 5m".
            return if (days == "0 days") {
                hours + " " + minutes
            } else if (hours == " 0h") {
                days + minutes
            } else if (minutes == " 0m") {
                "$days$hours"
            } else "$days$hours"
        } catch (e: Exception) {
            return "2h 37m"
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        try {
            // A missing level extra reads as 0; the other extras default to -1, which matches none
            // of the codes checked below.
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            val temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1)
            val voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1)
            val bStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            // Each check below overwrites the label, and a code that matches none of them keeps
            // the no-data text.
            var status: String = context.getString(R.string.no_data)
            if (bStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                status = context.getString(R.string.charging)
            }
            if (bStatus == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                status = context.getString(R.string.discharging)
            }
            if (bStatus == BatteryManager.BATTERY_STATUS_FULL) {
                status = context.getString(R.string.full)
            }
            if (bStatus == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                status = context.getString(R.string.no_charging)
            }
            if (bStatus == BatteryManager.BATTERY_STATUS_UNKNOWN) {
                status = context.getString(R.string.unknown)
            }
            val plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
            // Only the AC and USB plug codes get a label; any other value keeps the no-data text.
            var batteryPowerSource: String = context.getString(R.string.no_data)
            if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                batteryPowerSource = context.getString(R.string.AC)
            }
            if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                batteryPowerSource = context.getString(R.string.USB)
            }
            val bLevel = level.toString()
            val bHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1)
            var batteryHealth: String = context.getString(R.string.no_data)
            if (bHealth == BatteryManager.BATTERY_HEALTH_COLD) {
                batteryHealth = context.getString(R.string.cold)
            }
            if (bHealth == BatteryManager.BATTERY_HEALTH_DEAD) {
                batteryHealth = context.getString(R.string.dead)
            }
            if (bHealth == BatteryManager.BATTERY_HEALTH_GOOD) {
                batteryHealth = context.getString(R.string.good)
            }
            if (bHealth == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
                batteryHealth = context.getString(R.string.over_voltage)
            }
            if (bHealth == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                batteryHealth = context.getString(R.string.overheat)
            }
            if (bHealth == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
                batteryHealth = context.getString(R.string.unknown)
            }
            if (bHealth == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
                batteryHealth = context.getString(R.string.unspecified_failure)
            }

            var mBatteryInfo = BatteryInfo()
            mBatteryInfo.level = level
            mBatteryInfo.temp = temp
            mBatteryInfo.voltage = voltage
            // status holds the raw status code, and bStatus holds its localized label.
            mBatteryInfo.status = bStatus
            mBatteryInfo.bStatus = status
            mBatteryInfo.batteryPowerSource = batteryPowerSource
            mBatteryInfo.batteryLevel = bLevel
            mBatteryInfo.batteryHealth = batteryHealth

            // These three steps run in order in one try. If the technology extra is null, the !!
            // throws and skips the remaining-time estimate. The voltage extra is passed as the
            // rate argument. Any failure here still leaves the BatteryInfo with the fields set
            // before it.
            try {
                mBatteryInfo.capacity = readBatteryCapacity(activity).toInt().toString() + context.getString(R.string.mAh)
                mBatteryInfo.technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)!!
                mBatteryInfo.fullChargeRemainTime = estimateRemainingTime(level.toFloat(), context, voltage)
            } catch (e: Exception) {
            }

            // Any exception before this point is swallowed by the outer catch, so the listener is
            // not called for that broadcast.
            batteryInfoListener.onBatteryInfoChanged(mBatteryInfo)
        } catch (e: Exception) {
        }
    }


}
