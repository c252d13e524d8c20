package interfaces

import com.sm.allsmarttools.datalayers.model.BatteryInfo

/** Each battery update read by BatteryInfoReceiver (→ BatteryInformationActivity). */
interface BatteryInfoListener {
    fun onBatteryInfoChanged(batteryInfo: BatteryInfo)
}
