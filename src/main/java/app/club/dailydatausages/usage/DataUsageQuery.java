package app.club.dailydatausages.usage;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.net.ConnectivityManager;
import android.os.RemoteException;

import app.club.dailydatausages.model.AppUsage;
import app.club.dailydatausages.e_mod.TimeRange;
import app.club.dailydatausages.e_mod.DataUsageInfo;

import java.util.Calendar;

public class DataUsageQuery {
    private static NetworkStats networkStats;
    private static AppUsage appUsage;
    private static long startTime;
    private static long endTime;

    private static NetworkStats.Bucket deviceBucket;
    private static DataUsageInfo summary;

    /**
     * Collects one app's traffic for the period on the given network type. Buckets for other uids
     * are skipped. A matching bucket adds its bytes to the foreground or background totals
     * depending on its state, since one app's traffic may be split over several buckets.
     */
    public static AppUsage queryAppUsage(int networkType, TimeRange timePeriod,
                                         int uid, NetworkStatsManager networkStatsManager,
                                         String subscriberId) {
        appUsage = new AppUsage();

        try {
            networkStats = networkStatsManager.querySummary(networkType, subscriberId,
                    timePeriod.getStartDate().getTimeInMillis(), timePeriod.getEndDate().getTimeInMillis());

            if (networkStats != null) {
                // One bucket object is reused, and getNextBucket fills it in place on each pass.
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();

                while (networkStats.hasNextBucket()) {
                    networkStats.getNextBucket(bucket);
                    if (uid == bucket.getUid()) {
                        if (bucket.getState() == NetworkStats.Bucket.STATE_FOREGROUND) {
                            appUsage.setForegroundRx(appUsage.getForegroundRx() + bucket.getRxBytes());
                            appUsage.setForegroundTx(appUsage.getForegroundTx() + bucket.getTxBytes());
                        } else {
                            appUsage.setBackgroundRx(appUsage.getBackgroundRx() + bucket.getRxBytes());
                            appUsage.setBackgroundTx(appUsage.getBackgroundTx() + bucket.getTxBytes());
                        }
                    }
                }
                networkStats.close();
            }
        } catch (RemoteException e) {
            // On a failed query, the AppUsage is returned holding whatever was set before the
            // failure.
            e.printStackTrace();
        }

        return appUsage;
    }

    /**
     * Device-wide Wi-Fi totals between start and end; no subscriber id is passed for Wi-Fi.
     * If the query throws, deviceBucket is cleared and the summary is left at zero.
     */
    public static DataUsageInfo queryWifiUsage(Calendar start, Calendar end, NetworkStatsManager networkStatsManager) {
        summary = new DataUsageInfo();

        try {
            deviceBucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_WIFI, null, start.getTimeInMillis(), end.getTimeInMillis());
        } catch (SecurityException | RemoteException e) {
            deviceBucket = null;
        }

        if (deviceBucket != null) {
            summary.setRxBytes(deviceBucket.getRxBytes());
            summary.setTxBytes(deviceBucket.getTxBytes());
        }

        return summary;
    }

    /**
     * Device-wide mobile totals for the SIM chosen by subscriberId. On an exception, the same
     * zero summary as for the Wi-Fi query is returned.
     */
    public static DataUsageInfo queryMobileUsage(Calendar start, Calendar end, String subscriberId,
                                                NetworkStatsManager networkStatsManager) {
        summary = new DataUsageInfo();

        try {
            deviceBucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, subscriberId, start.getTimeInMillis(), end.getTimeInMillis());
        } catch (SecurityException | RemoteException e) {
            deviceBucket = null;
        }

        if (deviceBucket != null) {
            summary.setRxBytes(deviceBucket.getRxBytes());
            summary.setTxBytes(deviceBucket.getTxBytes());
        }

        return summary;
    }
}
