/*
 * Shows a reminder notification for a stored event when WorkManager runs this worker. The event ID
 * is carried in the worker's tags rather than in input data. For each matching tag, the worker
 * loads the event from AppDatabase, formats its timestamp into the message, and posts the
 * notification. It then cancels every work item with that tag, so the reminder does not fire
 * again.
 */
package com.sm.allsmarttools.notification.workmanager

import android.content.Context
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.dialog.DateFormatUtils
import app.dialog.getAllEventsIntent
import app.dialog.showNotification
import com.sm.allsmarttools.application.BaseApplication
import com.sm.allsmarttools.datalayers.database.AppDatabase

class EventReminderNotificationWorkManager(val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    private var appDatabase: AppDatabase? = null
    override fun doWork(): Result {
        appDatabase = AppDatabase.getInstance(context)
        for (tag in tags) {
            if (tag.startsWith("event_reminder_id_")) {
                // A tag such as "event_reminder_id_42" splits into ["event", "reminder", "id",
                // "42"], so parts[3] is "42". A non-numeric part makes toInt throw.
                val parts = tag.split("_").toTypedArray()
                val id = parts[3]
                val eventEntity = appDatabase!!.smartToolsAppDao().getEvent(id.toInt());
                // If the event has been deleted, nothing is shown, and the tag's work is left
                // scheduled.
                if (eventEntity != null) {
                    val channelId: String = context.getPackageName() + "ANDROID"
                    val intent = context.getAllEventsIntent()
                    val eventName = eventEntity.eventName
                    val eventTime = eventEntity.eventDate.toLong()
                    val year = DateFormatUtils.formatDate(eventTime, "yyyy")!!
                    val month = DateFormatUtils.formatDate(eventTime, "MM")!!
                    val day = DateFormatUtils.formatDate(eventTime, "dd")!!
                    val time = DateFormatUtils.formatTime(eventTime, "hh:mm a")
                    val finalId = (applicationContext as BaseApplication).generateId()

                    // The message is the 12-hour time, then two spaces, then the date as
                    // day/month/year.
                    val message = "$time  $day/$month/$year"
                    context.showNotification(channelId, finalId, eventName, message, intent)
                    // Cancelling by tag also removes any periodic or duplicate requests that share
                    // this tag.
                    WorkManager.getInstance(context).cancelAllWorkByTag(tag)
                }
            }
        }
        return Result.success()
    }
}
