/*
 * Receives Firebase Cloud Messaging pushes and turns each one that carries a notification payload
 * into a local notification with sound. onMessageReceived first sets the shared channelId and
 * notificationId fields, and only then calls sendOtherNotification, which reads them. That method
 * builds a tap intent and posts the notification unless ads have been removed.
 */
package com.sm.allsmarttools.notification.push.service

import android.content.Intent
import app.dialog.showNotificationWithSound
import com.common.module.storage.AppPref
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.sm.allsmarttools.activities.SplashActivity
import com.sm.allsmarttools.application.BaseApplication
import java.util.Date
import java.util.Random

class FCMIntentService : FirebaseMessagingService() {
    private var notificationId = 0
    private var channelId: String? = null
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {

        channelId = packageName + "PUSH"
        try {
            // The ID is the current epoch time in whole seconds, reduced modulo Int.MAX_VALUE so
            // it fits in an Int. For example, 5000 ms gives 5. Two pushes arriving within the same
            // second get the same ID.
            notificationId = ((Date().time / 1000L) % Int.MAX_VALUE).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            // The fallback gives an ID between 10 and 9008 inclusive.
            notificationId = Random().nextInt(8999) + 10
        }

        sendOtherNotification(message)
    }

    private fun sendOtherNotification(remoteMessage: RemoteMessage) {
        val notification = remoteMessage.notification
        if (notification != null) {
            val title = notification.title
            val body = notification.body
            // This defaults to true, so if the initialization check throws, the tap still opens
            // SplashActivity.
            var isInitialized = true
            try {
                isInitialized = BaseApplication.isAppInitialized()
            } catch (e: ExceptionInInitializerError) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: NoClassDefFoundError) {
                e.printStackTrace()
            }
            var resultIntent: Intent? = null
            if (isInitialized) {
                resultIntent = Intent(applicationContext, SplashActivity::class.java)
            }
            // If the app is not initialized, an empty Intent is passed instead, so tapping does
            // not launch any activity.
            if (resultIntent == null) {
                resultIntent = Intent()
            }
            val appPref = AppPref.getInstance()
            val preference = appPref.sharedPreferences
            // The push is shown only while REMOVE_ADS_KEY is false or has never been stored.
            if (!preference.getBoolean("REMOVE_ADS_KEY", false)) {
                // A push with no title or no body is dropped silently.
                if (channelId != null && title != null && body != null)
                    showNotificationWithSound(
                        channelId!!,
                        notificationId,
                        title,
                        body,
                        resultIntent
                    )
            }

        }
    }
}
