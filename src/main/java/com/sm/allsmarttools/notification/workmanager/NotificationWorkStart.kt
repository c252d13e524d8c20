/*
 * Runs once to register NotificationWorkManager as unique periodic work under its class name. It
 * repeats every 12 hours and only runs while a network connection is available. The worker only
 * enqueues work and shows nothing itself.
 */
package com.sm.allsmarttools.notification.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

class NotificationWorkStart(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        val constraints: Constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // Twelve hours is well above WorkManager's 15-minute minimum period. The exact run time
        // within each period is chosen by the system.
        val periodicWorkRequest = PeriodicWorkRequest.Builder(
            NotificationWorkManager::class.java,
            12, TimeUnit.HOURS
        )
            .addTag(NotificationWorkManager::class.java.name)
            .setConstraints(constraints)
            .build()

        // KEEP leaves an existing schedule with the same name untouched, so running this worker
        // again does not reset the 12-hour timer.
        WorkManager.getInstance(applicationContext)
            .enqueueUniquePeriodicWork(
                NotificationWorkManager::class.java.name,
                ExistingPeriodicWorkPolicy.KEEP,
                periodicWorkRequest
            )
        return Result.success()
    }
}
