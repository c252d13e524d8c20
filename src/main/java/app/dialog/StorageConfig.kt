package app.dialog

import android.Manifest

import com.sm.allsmarttools.application.BaseApplication

import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat

/**
 * Shared names, formats and directories of the app, read as `StorageConfig.<name>`.
 */
object StorageConfig {

    /**
     * Name of the file under the app data directory, used by the read, write and delete helpers.
     */
    val adDataFileName = "adDataFile"

    val launchedFromNotifName = "launchedFromNotif"

    var launchedFromNotif = false

    val categoryIdKey = "categoryId"
    val categoryNameKey = "categoryName"
    val categoryImageNameKey = "categoryImageName"
    val categoryCountKey = "categoryCount"

    val subCategoriesNodeKey = "subCategoriesNode"
    val subCategoryIdKey = "subCategoryId"
    val parentCategoryIdKey = "parentCategoryId"
    val parentCategoryNameKey = "parentCategoryName"
    val subCategoryNameKey = "subCategoryName"
    val subCategoryImageNameKey = "subCategoryImageName"
    val subCategoryCountKey = "subCategoryCount"

    /**
     * hh is a 12-hour clock and the pattern has no AM/PM marker.
     */
    val timeFormat = SimpleDateFormat("hh:mm")

    /**
     * Uses a 24-hour clock.
     */
    val dateTimePattern = "ddMMyyyy_HHmmss"
    /**
     * Always shows two decimal places.
     */
    val decimalFormat = DecimalFormat("0.00")
    //For grouping
    val groupedDecimalFormat = DecimalFormat("##,##,###.##")

    /**
     * Evaluated on first use of the directory, so BaseApplication.instance must already be set. Lazy,
     * so that the keys and formats above do not depend on the external storage being there.
     */
    val externalMediaDir: String by lazy {
        BaseApplication.instance.baseContext.externalMediaDirs[0].toString()
    }
    val qrCodeDir: String by lazy { externalMediaDir + File.separator + "QR code images" }
    val compressDir: String by lazy { externalMediaDir + File.separator + "Compress images" }
    val ttsDir: String by lazy { externalMediaDir + File.separator + "Text to Speech audio" }
    /**
     * The dot prefix hides the directory from most file listings.
     */
    val tempDir: String by lazy { externalMediaDir + File.separator + ".temp" }
    val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    val reminderStartHour = 9
}
