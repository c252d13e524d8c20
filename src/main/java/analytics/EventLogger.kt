package analytics

import android.util.Log

/** Usage events. No analytics service is used: each event is one line in Android's log. */
object EventLogger {
    fun logSubCategoryOpened(
        className: String,
        parentCategoryName: String?,
        subCategoryName: String?,
        isFromSearch: Boolean
    ) {
        Log.i("EventLogger", "sub_category_opened: $parentCategoryName / $subCategoryName (from $className, search=$isFromSearch)")
    }
}
