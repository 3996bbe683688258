/*
 * Tests the charging receiver and ChargingFullService. Plugging in starts the service unless the
 * pref_battery_full_alert preference is off. The service then posts notification 22 once the
 * sticky battery broadcast reports enough charge. Unplugging stops the service, and destroying it
 * removes the notification. battery() sets the sticky level the service reads, connect() plugs in
 * and builds the started service, and wait() advances the main looper's clock so delayed checks
 * run.
 */
package app.club.dailydatausages.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import app.club.dailydatausages.AppFixture;
import app.club.dailydatausages.R;
import app.club.dailydatausages.service.ChargingFullService;
import app.club.dailydatausages.usage.SimPreferences;

@RunWith(RobolectricTestRunner.class)
public class BatteryChargingStatusReceiverTest {
    private NotificationManager notifications;

    @Before
    public void setUp() {
        notifications = (NotificationManager) AppFixture.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Sent sticky so that a later read of the battery state still gets it. A scale of 100 makes
     * the level equal to the percent.
     */
    private static void battery(int percent) {
        AppFixture.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
    }

    /**
     * Plugs the charger in and runs the service the receiver starts.
     */
    private ServiceController<ChargingFullService> connect() {
        AppFixture.app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // The receiver runs on the main looper, so the broadcast has to be idled before the
        // started service is recorded.
        AppFixture.idle();
        Intent started = shadowOf(AppFixture.app()).getNextStartedService();
        assertEquals(ChargingFullService.class.getName(), started.getComponent().getClassName());
        // The service is built from the intent the receiver sent, and only create() is run on it.
        return Robolectric.buildService(ChargingFullService.class, started).create();
    }

    private static void wait(int seconds) {
        // idleFor advances the main looper's clock and runs each posted task that falls due within
        // that time, which is how the delayed battery checks fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void fullBatteryPostsTheAlertAndUnpluggingCancelsIt() {
        // Writes the fresh-install preference defaults before the receiver reads the alert
        // setting.
        SimPreferences.initDefaultPrefs(AppFixture.app());
        battery(100);
        ServiceController<ChargingFullService> service = connect();
        wait(1);
        Notification alert = shadowOf(notifications).getNotification(22);
        assertEquals(AppFixture.app().getString(R.string.battery_is_full_please_unplug_the_charger),
                shadowOf(alert).getContentText());
        assertEquals(R.drawable.ic_battery_full, alert.getSmallIcon().getResId());

        AppFixture.app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        AppFixture.idle();
        // Stopping is only recorded by the shadow, so the test destroys the service itself to run
        // its cleanup.
        assertEquals(ChargingFullService.class.getName(), shadowOf(AppFixture.app()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(shadowOf(notifications).getNotification(22));
    }

    @Test
    public void belowNinetyFivePercentTheAlertWaitsForALaterPoll() {
        SimPreferences.initDefaultPrefs(AppFixture.app());
        battery(90);
        connect();
        wait(1);
        // At 90 percent, no alert is posted in the first second.
        assertNull(shadowOf(notifications).getNotification(22));
        battery(100);
        // Raising the level to 100 must lead to an alert within the next 150 seconds, so a later
        // check has to run inside that time.
        wait(150);
        // Exactly one notification: the later checks do not post a second one.
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void withTheAlertOffNothingStarts() {
        // commit() writes synchronously, so the receiver sees the alert turned off when the
        // broadcast arrives.
        PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).edit().putBoolean("pref_battery_full_alert", false).commit();
        AppFixture.app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        AppFixture.idle();
        assertNull(shadowOf(AppFixture.app()).getNextStartedService());
    }
}
