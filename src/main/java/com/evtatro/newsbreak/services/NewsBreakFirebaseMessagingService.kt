/*
 * Turns each incoming push message into a system notification. The title and body come from the
 * message's notification part. The data decides where a tap leads: an article_id entry opens the
 * article screen with that id, and without one the splash screen opens. Both branches post under
 * notification id 0, so a new message replaces the one still shown. On Android O and later a
 * channel is registered before posting.
 */
package com.evtatro.newsbreak.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evtatro.newsbreak.ArticleActivity
import com.evtatro.newsbreak.R
import com.evtatro.newsbreak.SplashActivity

/**
 * Posts a system notification for each incoming push message. The tap target is the article screen
 * when the data names an article, otherwise the app's launcher, the splash screen.
 */
class NewsBreakFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Runs when the messaging token changes, and only writes the token to the debug log.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // This is null for data-only messages; the ?. reads then leave the notification without a
        // title or text.
        val notification = remoteMessage.notification
        val pendingIntent: PendingIntent
        // One channel id serves both branches. On Android O and later the notification only shows
        // once a channel with this id is registered.
        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // AutoCancel removes the notification from the shade once it is tapped.
        val notificationBuilder = NotificationCompat.Builder(this@NewsBreakFirebaseMessagingService, channelId)
            .setContentTitle(notification?.title)
            .setContentText(notification?.body)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)

        // Data is a map of string keys, and when article_id is absent the splash branch is taken.
        remoteMessage.data.let {
            if (it["article_id"] != null) {
                val intent = Intent(this@NewsBreakFirebaseMessagingService, ArticleActivity::class.java)
                if (it["article_id"] != null) {
                    // The same id string goes under both the single-id and the id-list parameter
                    // names.
                    intent.putExtra(getString(R.string.article_id_param), it["article_id"])
                    intent.putExtra(getString(R.string.article_ids_param), it["article_id"])
                }
                // If the article screen is already in the task, CLEAR_TOP closes the activities
                // above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // With request code 0 and FLAG_ONE_SHOT, the pending intent can fire only once;
                // FLAG_UPDATE_CURRENT gives it this message's extras, FLAG_IMMUTABLE is required
                // from target SDK 31.
                pendingIntent = PendingIntent.getActivity(this@NewsBreakFirebaseMessagingService, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                notificationBuilder.setSmallIcon(R.drawable.ic_notification_round)
                notificationBuilder.setContentIntent(pendingIntent)
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Creating a channel whose id already exists adds no second channel, so repeating
                // this for each message does no harm.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channelName = "News Break notifications"
                    val notificationChannel = NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_DEFAULT)
                    notificationManager.createNotificationChannel(notificationChannel)
                }
                // Id 0 is shared with the other branch, so each post replaces whichever
                // notification is showing.
                notificationManager.notify(0, notificationBuilder.build())
            } else {
                // With no article id, a tap opens the splash screen with no extras.
                val intent = Intent(this@NewsBreakFirebaseMessagingService, SplashActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                pendingIntent = PendingIntent.getActivity(this@NewsBreakFirebaseMessagingService, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                notificationBuilder.setSmallIcon(R.drawable.ic_notification_round)
                notificationBuilder.setContentIntent(pendingIntent)
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channelName = "NewsBreak general channel"
                    val notificationChannel = NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_DEFAULT)
                    notificationManager.createNotificationChannel(notificationChannel)
                }
                notificationManager.notify(0, notificationBuilder.build())
            }
        }
    }
    companion object {
        private const val TAG = "NewsBreakMsgService"
    }
}
