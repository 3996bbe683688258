/*
 * Polls the battery level while the device charges and posts a "battery full" notification once
 * charging is complete. onCreate schedules the first check one second after creation. Each run
 * reads the current battery-changed intent and reposts itself on the handler, checking more often
 * as the charge rises. When the status reports full or the level reaches 100 percent, it posts
 * notification 22 and stops rescheduling. onDestroy removes pending checks and cancels that
 * notification, so unplugging also dismisses it.
 */
package app.club.dailydatausages.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import app.club.dailydatausages.Activity.HomeActivity;
import app.club.dailydatausages.R;
import app.club.dailydatausages.usage.NotificationHelper;

public class ChargingFullService extends Service implements Runnable {

    /**
     * Created with the service, so run is queued on the thread that constructed it.
     */
    private Handler handler = new Handler();

    int batteryLevel;
    int batteryScale;
    float batteryPercent;
    private IntentFilter batteryFilter;
    private Intent batteryStatus;
    NotificationHelper notificationHelper;

    private Notification notification;
    private Notification.Builder notificationBuilder;
    private NotificationManager notificationManager;

    private void showFullNotification() {

        // From Android O the helper supplies the builder with title and text; older versions build
        // it here and set high priority directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationHelper = new NotificationHelper(this.getApplicationContext());
            notificationBuilder = notificationHelper.buildNotification(getResources().getString(R.string.app_name), getResources().getString(R.string.battery_is_full_please_unplug_the_charger));

        } else {
            notificationBuilder = new Notification.Builder(this.getApplicationContext());
            notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
            notificationBuilder.setContentText(getResources().getString(R.string.battery_is_full_please_unplug_the_charger));
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        }
        notificationBuilder.setSmallIcon(R.drawable.ic_battery_full);
        notificationBuilder.setAutoCancel(false);

        // Tapping opens HomeActivity, and setAutoCancel(false) keeps the notification after the
        // tap.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        notification = notificationBuilder.build();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != notificationManager) {
            // The fixed id 22 is shared with onDestroy, which cancels by the same id, and a
            // repeated post replaces the earlier one.
            notificationManager.notify(22, notification);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler.postDelayed(this, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(this);

        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        if (null != manager) {
            manager.cancel(22);
        }
    }

    @Override
    public void run() {

        try {
            batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver only returns the current sticky battery intent without
            // subscribing, giving a one-shot reading per run.
            batteryStatus = getApplicationContext().registerReceiver(null, batteryFilter);
            if (batteryStatus != null) {
                batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                batteryScale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            }
            // Example: level 45 on scale 50 gives 90 percent, which selects the 2.5-minute delay
            // below.
            batteryPercent = batteryLevel / (float) batteryScale * 100;
            // Delays shorten as charge rises: under 70 percent every 10 minutes, under 80 every 5,
            // under 95 every 2.5, then every 10 seconds.
            if (batteryPercent < 70) {
                handler.postDelayed(this, 600000); // 10 mins
            } else if (batteryPercent < 80) {
                handler.postDelayed(this, 300000); // 5 mins
            } else if (batteryPercent < 95) {
                handler.postDelayed(this, 150000); // 2.5 mins
            } else {
                assert (batteryStatus != null);

                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // Either the system's full status or exactly 100 percent counts as full. After
                // that no check is posted, so the service idles until it is stopped.
                if (status == BatteryManager.BATTERY_STATUS_FULL || batteryPercent == 100) {
                    showFullNotification();
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 10000); // 10 seconds
                }
            }
        } catch (Exception e) {
            // An exception skips the reschedule, so polling ends after any failure.
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service, so binding returns no interface.
        return null;
    }
}
