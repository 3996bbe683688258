/*
 * Reuses AppUsageActivity's list and loading and replaces only the title and each row's text. For
 * every app, describeUsage queries its uid again over the same interval on Wi-Fi, on SIM 1 and, on
 * dual-SIM devices, on SIM 2, then adds the foreground and background bytes of all three.
 */
package app.club.dailydatausages.Activity;

import android.app.usage.NetworkStatsManager;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import app.club.dailydatausages.R;
import app.club.dailydatausages.e_mod.AppTraffic;
import app.club.dailydatausages.e_mod.TimeRange;
import app.club.dailydatausages.enums.RangeType;
import app.club.dailydatausages.model.AppUsage;
import app.club.dailydatausages.usage.AppUsageLoader;
import app.club.dailydatausages.usage.ByteFormatter;
import app.club.dailydatausages.usage.DataUsageQuery;

/**
 * The app list of AppUsageActivity, each app with its foreground and its background bytes, Wi-Fi
 * and mobile together.
 */
public class BackgroundForegroundActivity extends AppUsageActivity {

    @Override
    protected int getTitleRes() {
        return R.string.background_foreground_usage;
    }

    @Override
    protected String describeUsage(AppTraffic app, RangeType interval) {
        // The range, preferences and service are fetched again for each app, because this method
        // is called once per row.
        TimeRange range = AppUsageLoader.getRange(this, interval);
        SharedPreferences simPrefs = getSharedPreferences("MultipleSim", MODE_PRIVATE);
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) getSystemService(NETWORK_STATS_SERVICE);
        // Wi-Fi passes a null subscriber. On single-SIM devices the SIM 2 slot is an empty
        // AppUsage, so it adds zeros.
        AppUsage[] usages = {
                DataUsageQuery.queryAppUsage(ConnectivityManager.TYPE_WIFI, range, app.getUid(), networkStatsManager, null),
                DataUsageQuery.queryAppUsage(ConnectivityManager.TYPE_MOBILE, range, app.getUid(), networkStatsManager, simPrefs.getString("ImsiSimOne", null)),
                simPrefs.getBoolean("IsDualSim", false)
                        ? DataUsageQuery.queryAppUsage(ConnectivityManager.TYPE_MOBILE, range, app.getUid(), networkStatsManager, simPrefs.getString("ImsiSimTwo", null))
                        : new AppUsage()};
        long foreground = 0;
        long background = 0;
        // Example: Wi-Fi foreground of 100 received and 50 sent, plus SIM 1 foreground of 200
        // received, gives a foreground of 350.
        for (AppUsage usage : usages) {
            foreground += usage.getForegroundRx() + usage.getForegroundTx();
            background += usage.getBackgroundRx() + usage.getBackgroundTx();
        }
        return getString(R.string.foreground_background_usage, ByteFormatter.format(foreground), ByteFormatter.format(background));
    }
}
