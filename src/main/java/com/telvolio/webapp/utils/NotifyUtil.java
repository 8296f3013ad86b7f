/*
 * Keeps one download notification that is updated in place: every method reposts the same builder
 * under the notifyId given at construction, so each post replaces the previous one. Because the
 * builder is reused, later progress calls keep the icon, texts and intent set by the first
 * notify_progress overload. notify_progress_ok ends the cycle by removing the bar and making the
 * notification dismissible.
 */
package com.telvolio.webapp.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 下载进度通知
 */
public class NotifyUtil {
    private static final String CHANNEL_ID = "download";

    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;
    private final int notifyId;

    public NotifyUtil(Context context, int notifyId) {
        this.notifyId = notifyId;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0 on; creating one that already exists with this id
        // does not duplicate it, so every construction can call this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
                    NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(context, CHANNEL_ID);
    }

    /**
     * 显示下载通知; 通知始终使用构造时的 notifyId, id 为调用方的任务编号
     */
    public void notify_progress(PendingIntent pendingIntent, int smallIcon, String ticker, String title,
                                String content, boolean sound, boolean vibrate, boolean lights, int id) {
        // Flags are OR-ed together; e.g. sound and vibrate without lights gives DEFAULT_SOUND |
        // DEFAULT_VIBRATE, which is 3.
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        // Only-alert-once lets the sound or vibration play on the first post but not on the
        // progress updates that follow; ongoing keeps the user from swiping it away during the
        // download.
        builder.setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setDefaults(defaults)
                .setOnlyAlertOnce(true)
                .setOngoing(true);
        manager.notify(notifyId, builder.build());
    }

    public void notify_progress(int max, int progress, boolean indeterminate) {
        // With indeterminate true the bar animates and ignores max and progress; otherwise e.g.
        // max 100 and progress 40 shows a bar 40% full.
        builder.setProgress(max, progress, indeterminate);
        manager.notify(notifyId, builder.build());
    }

    public void notify_progress_ok(String text) {
        // Zero max and progress with indeterminate false removes the bar; auto-cancel closes the
        // notification when it is tapped.
        builder.setContentText(text)
                .setProgress(0, 0, false)
                .setOngoing(false)
                .setAutoCancel(true);
        manager.notify(notifyId, builder.build());
    }
}
