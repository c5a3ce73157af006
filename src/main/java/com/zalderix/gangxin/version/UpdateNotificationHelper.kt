/*
 * Shows and updates an ongoing download-progress notification drawn from a custom RemoteViews
 * layout. initNotification must run first. It creates the channel on Android O and later, builds
 * the notification, attaches the layout at 0%, and, when given a Service, stores it and the id and
 * makes the service foreground. updateNotify then rewrites the same RemoteViews and reposts it
 * under the stored id; cancelNotification removes it.
 */
package com.zalderix.gangxin.version

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.zalderix.gangxin.R

class UpdateNotificationHelper {
    private var context: Context? = null
    /**
     * Serves as the notification id for notify and cancel; it stays 0 unless initNotification
     * received a Service.
     */
    private var downloadId: Int? = 0

    private var mNotificationManager: NotificationManager? = null
    var notification: Notification? = null
        private set
    private var remoteView: RemoteViews? = null
    /**
     * Returns the same RemoteViews instance the notification displays, so edits to it appear on
     * the next notify.
     */
    val removeView: RemoteViews?
        get() = remoteView

    @SuppressLint("WrongConstant")
    fun initNotification(context: Context, title: String?, downloadId: Int) {
        mNotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            mNotificationManager?.createNotificationChannel(channel)
        }
        // The builder only sets channel and group behaviour; icon, ticker, flags and intent are
        // assigned on the built Notification below.
        notification = NotificationCompat.Builder(context, CHANNEL_ID).setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
            .build()
        notification?.run {
            tickerText = title ?: context.getString(R.string.app_name)
            icon = android.R.drawable.stat_sys_download
            // Ongoing and no-clear flags stop the user from dismissing the notification while the
            // download runs.
            flags = Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR
            val intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
            // FLAG_IMMUTABLE exists from API 23, hence the version check; tapping opens the app's
            // launch activity.
            contentIntent =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
                            or PendingIntent.FLAG_IMMUTABLE)
                }else{
                    PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                }
        }
        remoteView = RemoteViews(context.packageName, R.layout.layout_notification_version)

        remoteView?.run {
            setTextViewText(R.id.version_title, title)
            setTextViewText(R.id.version_progress, context.getString(R.string.version_progress, 0))
            // A max of 100 makes the progress argument a percentage.
            setProgressBar(R.id.down_progress, 100, 0, false)
        }
        notification?.contentView = remoteView
        // Only a Service can call startForeground, so context and id are kept just on this path.
        if (context is Service) {
            this.context = context
            this.downloadId = downloadId
            context.startForeground(downloadId, notification)
        }
    }

    fun updateNotify(progress: Int, success: () -> Unit) {
        remoteView?.run {
            // For progress 42, the version_progress format string receives 42 and the bar is set
            // to 42 of 100.
            setTextViewText(R.id.version_progress, context?.getString(R.string.version_progress, progress))
            setProgressBar(R.id.down_progress, 100, progress, false)
        }
        downloadId?.run {
            mNotificationManager?.notify(this, notification)
        }
        // Any value of 100 or more pins the bar full, swaps in the completion text, reposts, and
        // invokes success on every such call.
        if (progress >= 100) {
            remoteView?.run {
                setProgressBar(R.id.down_progress, 100, 100, false)
                setTextViewText(R.id.version_progress, "下载完成")
            }
            downloadId?.run {
                mNotificationManager?.notify(this, notification)
            }
            success()
        }
    }

    fun cancelNotification() {
        downloadId?.run {
            mNotificationManager?.cancel(this)
        }
    }

    companion object {
        const val CHANNEL_ID = "gangxin"
    }
}
