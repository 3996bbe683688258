/*
 * Builds the per-app traffic list for an interval. It queries NetworkStatsManager summaries on
 * Wi-Fi and on each saved SIM and folds every bucket into one AppTraffic per uid. getApp creates
 * the records lazily and keeps them in an insertion-ordered map, so the list follows the order in
 * which uids first appear, starting with Wi-Fi. getRange is public so that
 * BackgroundForegroundActivity can query the same window.
 */
package app.club.dailydatausages.usage;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;

import app.club.dailydatausages.e_mod.AppTraffic;
import app.club.dailydatausages.e_mod.TimeRange;
import app.club.dailydatausages.enums.RangeType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppUsageLoader {

    /**
     * One record per app uid with its mobile and Wi-Fi bytes over the interval's range. A null
     * interval (before API 23) fills totalBytes from TrafficStats' per-uid counters instead.
     */
    public static List<AppTraffic> loadAppUsage(Context context, RangeType interval) {
        // Keyed by uid, so buckets from several networks, states or tags of one app land in one
        // record.
        Map<Integer, AppTraffic> apps = new LinkedHashMap<>();
        PackageManager packageManager = context.getPackageManager();
        if (interval == null) {
            for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
                AppTraffic app = getApp(apps, packageManager, info.uid);
                app.setTotalBytes(TrafficStats.getUidRxBytes(info.uid) + TrafficStats.getUidTxBytes(info.uid));
            }
            return new ArrayList<>(apps.values());
        }
        TimeRange range = getRange(context, interval);
        SharedPreferences simPrefs = context.getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        addUsage(apps, packageManager, networkStatsManager, ConnectivityManager.TYPE_WIFI, null, range);
        // SIM 1 is queried with the IMSI saved under ImsiSimOne; a missing preference gives a null
        // subscriber.
        addUsage(apps, packageManager, networkStatsManager, ConnectivityManager.TYPE_MOBILE, simPrefs.getString("ImsiSimOne", null), range);
        if (simPrefs.getBoolean("IsDualSim", false)) {
            addUsage(apps, packageManager, networkStatsManager, ConnectivityManager.TYPE_MOBILE, simPrefs.getString("ImsiSimTwo", null), range);
        }
        return new ArrayList<>(apps.values());
    }

    /**
     * The DateRanges window of an interval: today, yesterday, this week or this month.
     */
    public static TimeRange getRange(Context context, RangeType interval) {
        // Switching on a null enum throws NullPointerException, so loadAppUsage handles null
        // before calling this. Today and any other constant fall to the default.
        switch (interval) {
            case Yesterday:
                return DateRanges.getYesterdayRange(context);
            case Week:
                return DateRanges.getThisWeekRange(context);
            case Month:
                return DateRanges.getThisMonthRange(context);
            default:
                return DateRanges.getTodayRange(context);
        }
    }

    // Adds each bucket of the network's summary to its app's record; uids without a package are
    // left out.
    private static void addUsage(Map<Integer, AppTraffic> apps, PackageManager packageManager, NetworkStatsManager networkStatsManager,
                                 int networkType, String subscriberId, TimeRange range) {
        try {
            NetworkStats stats = networkStatsManager.querySummary(networkType, subscriberId,
                    range.getStartDate().getTimeInMillis(), range.getEndDate().getTimeInMillis());
            // One Bucket is reused and overwritten by each getNextBucket call, so its values are
            // added to the record before the next iteration.
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            while (stats.hasNextBucket()) {
                stats.getNextBucket(bucket);
                AppTraffic app = getApp(apps, packageManager, bucket.getUid());
                if (app == null) {
                    continue;
                }
                // Example: two Wi-Fi buckets of uid 10050 with 1,000 and 500 received bytes leave
                // wifiRx at 1,500.
                if (networkType == ConnectivityManager.TYPE_WIFI) {
                    app.setWifiRx(app.getWifiRx() + bucket.getRxBytes());
                    app.setWifiTx(app.getWifiTx() + bucket.getTxBytes());
                } else {
                    app.setMobileRx(app.getMobileRx() + bucket.getRxBytes());
                    app.setMobileTx(app.getMobileTx() + bucket.getTxBytes());
                }
            }
            stats.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the uid's record, creating and storing it the first time. It returns null when the
     * package manager knows no package for the uid; nothing is stored then, so the lookup repeats
     * for that uid's next bucket.
     */
    private static AppTraffic getApp(Map<Integer, AppTraffic> apps, PackageManager packageManager, int uid) {
        if (!apps.containsKey(uid)) {
            String[] packages = packageManager.getPackagesForUid(uid);
            if (packages == null) {
                return null;
            }
            AppTraffic app = new AppTraffic();
            app.setUid(uid);
            // A uid shared by several packages is named after the first one.
            app.setPackageName(packages[0]);
            try {
                app.setLabel(packageManager.getApplicationLabel(packageManager.getApplicationInfo(packages[0], 0)).toString());
            } catch (PackageManager.NameNotFoundException e) {
                // Falls back to the package name when the label cannot be read.
                app.setLabel(packages[0]);
            }
            apps.put(uid, app);
        }
        return apps.get(uid);
    }
}
