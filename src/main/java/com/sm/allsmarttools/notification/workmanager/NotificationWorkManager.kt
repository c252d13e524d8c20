/*
 * Posts a generic reminder notification with sound each time it runs. It uses the app name as the
 * title and notification_description as the text, and tapping it opens the splash intent.
 * NotificationWorkStart schedules it every 12 hours.
 */
package com.sm.allsmarttools.notification.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.dialog.getSplashIntent
import app.dialog.showNotificationWithSound
import com.common.module.storage.AppPref
import com.sm.allsmarttools.R
import com.sm.allsmarttools.application.BaseApplication

class NotificationWorkManager(val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        val channelId: String = context.getPackageName() + "ANDROID"
        val intent = context.getSplashIntent()
        val title = context.resources.getString(R.string.app_name)
        val message = context.resources.getString(R.string.notification_description)
        val appPref = AppPref.getInstance()
        val preference = appPref.sharedPreferences
        // Users who have removed ads get no notification, but the work still reports success, so
        // the periodic schedule continues.
        if (!preference.getBoolean("REMOVE_ADS_KEY", false)) {

            val id = (applicationContext as BaseApplication).generateId()
            context.showNotificationWithSound(channelId, id, title, message, intent)
        }

        return Result.success()
    }

}
