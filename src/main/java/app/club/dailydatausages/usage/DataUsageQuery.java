package app.club.dailydatausages.usage;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.net.ConnectivityManager;
import android.os.RemoteException;

import app.club.dailydatausages.model.AppUsage;
import app.club.dailydatausages.e_mod.e_model;
import app.club.dailydatausages.e_mod.d_model;

import java.util.Calendar;

public class DataUsageQuery {
    private static NetworkStats networkStats;
    private static AppUsage appUsage;
    private static long startTime;
    private static long endTime;

    private static NetworkStats.Bucket deviceBucket;
    private static d_model summary;

    /**
     * Collects one app's traffic for the period on the given network type. Buckets for other uids
     * are skipped. A matching bucket sets the foreground or background bytes depending on its
     * state. Each matching bucket overwrites the values set by earlier ones rather than adding to
     * them.
     */
    public static AppUsage queryAppUsage(int networkType, e_model timePeriod,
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
                            appUsage.setForegroundRx(bucket.getRxBytes());
                            appUsage.setForegroundTx(bucket.getTxBytes());
                        } else {
                            appUsage.setBackgroundRx(bucket.getRxBytes());
                            appUsage.setBackgroundTx(bucket.getTxBytes());
                        }
                    }
                }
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
     * deviceBucket is a static field and is not cleared here, so if the query throws, the summary
     * is filled from the previous call's bucket, or left at defaults if there was none.
     */
    public static d_model queryWifiUsage(Calendar start, Calendar end, NetworkStatsManager networkStatsManager) {
        summary = new d_model();

        try {
            deviceBucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_WIFI, null, start.getTimeInMillis(), end.getTimeInMillis());
        } catch (SecurityException | RemoteException e) {

        }

        if (deviceBucket != null) {
            summary.setRxBytes(deviceBucket.getRxBytes());
            summary.setTxBytes(deviceBucket.getTxBytes());
        }

        return summary;
    }

    /**
     * Device-wide mobile totals for the SIM chosen by subscriberId. On an exception, the same
     * static deviceBucket rule as for the Wi-Fi query applies.
     */
    public static d_model queryMobileUsage(Calendar start, Calendar end, String subscriberId,
                                                NetworkStatsManager networkStatsManager) {
        summary = new d_model();

        try {
            deviceBucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, subscriberId, start.getTimeInMillis(), end.getTimeInMillis());
        } catch (SecurityException | RemoteException e) {

        }

        if (deviceBucket != null) {
            summary.setRxBytes(deviceBucket.getRxBytes());
            summary.setTxBytes(deviceBucket.getTxBytes());
        }

        return summary;
    }
}
