/*
 * Registers two notification channels when constructed and builds notifications for the second
 * one, fetching the system NotificationManager once and caching it.
 */
package app.club.dailydatausages.usage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;

import app.club.dailydatausages.R;

public class NotificationHelper extends ContextWrapper {
    private NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        super(context);
        // Low-importance channel named after the app; private lock-screen visibility hides the
        // content on a secure lock screen.
        NotificationChannel channel = new NotificationChannel("default",
                getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getNotificationManager().createNotificationChannel(channel);

        // This is the channel buildNotification uses, at default importance and labelled with the
        // data limit string.
        NotificationChannel secondChannel = new NotificationChannel("second",
                getString(R.string.data_limit), NotificationManager.IMPORTANCE_DEFAULT);
        secondChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getNotificationManager().createNotificationChannel(secondChannel);
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Only the title and text are set on the "second" channel; the caller adds the rest and posts
     * it.
     */
    public Notification.Builder buildNotification(String title, String body) {
        return new Notification.Builder(getApplicationContext(), "second")
                .setContentTitle(title)
                .setContentText(body);
    }
}
