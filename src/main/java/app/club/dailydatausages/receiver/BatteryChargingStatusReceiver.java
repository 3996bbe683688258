/*
 * Starts the charge-watching service when external power is connected and stops it when power is
 * removed, but only while the battery-full alert preference is on. Any exception during handling
 * is swallowed, so a bad intent or a failed start leaves no trace.
 */
package app.club.dailydatausages.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.club.dailydatausages.service.ChargingFullService;

public class BatteryChargingStatusReceiver extends BroadcastReceiver {

    private SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The preference defaults to false, so with nothing stored no service is started or
            // stopped.
            boolean enableCharged = prefs.getBoolean("pref_battery_full_alert", false);
            if (!enableCharged) {
                return;
            }

            // Other broadcast actions fall through both branches and do nothing.
            if (intent != null && intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                context.getApplicationContext().startService(new Intent(context, ChargingFullService.class));
            } else if (intent != null && intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                context.getApplicationContext().stopService(new Intent(context, ChargingFullService.class));
            }
        } catch (Exception e) {
        }
    }
}
