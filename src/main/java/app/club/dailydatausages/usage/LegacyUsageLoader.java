/*
 * Queries Wi-Fi and the saved SIMs range by range over DateRanges.getDayRanges(7) and returns one
 * PeriodUsage per range. loadLegacyUsage then collapses those records into plain received and sent
 * totals.
 */
package app.club.dailydatausages.usage;

import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.SharedPreferences;

import app.club.dailydatausages.data_mod.PeriodUsage;
import app.club.dailydatausages.e_mod.DataUsageInfo;
import app.club.dailydatausages.e_mod.TimeRange;

import java.util.ArrayList;
import java.util.List;

public class LegacyUsageLoader {

    /**
     * One record per range of DateRanges.getDayRanges(7), the seven days and then the total,
     * queried on Wi-Fi and on the SIM(s) saved under "MultipleSim".
     */
    public static List<PeriodUsage> loadUsageRecords(Context context) {
        SharedPreferences simPrefs = context.getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);
        // Read once, so every range uses the same single- or dual-SIM choice.
        boolean isDualSim = simPrefs.getBoolean("IsDualSim", false);
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        List<PeriodUsage> records = new ArrayList<>();
        for (TimeRange range : DateRanges.getDayRanges(7, context)) {
            PeriodUsage record = new PeriodUsage();
            DataUsageInfo usage = DataUsageQuery.queryWifiUsage(range.getStartDate(), range.getEndDate(), networkStatsManager);
            record.setWifiRxBytes(usage.getRxBytes());
            record.setWifiTxBytes(usage.getTxBytes());
            // The same variable holds each network's result in turn; its values are copied into
            // the record before it is reused.
            usage = DataUsageQuery.queryMobileUsage(range.getStartDate(), range.getEndDate(), simPrefs.getString("ImsiSimOne", null), networkStatsManager);
            record.setSim1RxBytes(usage.getRxBytes());
            record.setSim1TxBytes(usage.getTxBytes());
            // On single-SIM devices the SIM 2 bytes stay 0.
            if (isDualSim) {
                usage = DataUsageQuery.queryMobileUsage(range.getStartDate(), range.getEndDate(), simPrefs.getString("ImsiSimTwo", null), networkStatsManager);
                record.setSim2RxBytes(usage.getRxBytes());
                record.setSim2TxBytes(usage.getTxBytes());
            }
            record.setLabel(range.getLabel());
            records.add(record);
        }
        return records;
    }

    /**
     * The same days as loadUsageRecords, each as its received and sent bytes over all networks.
     */
    public static List<DataUsageInfo> loadLegacyUsage(Context context) {
        List<DataUsageInfo> days = new ArrayList<>();
        // Records keep their order, so entry i here matches range i of loadUsageRecords; labels
        // are not carried over.
        for (PeriodUsage record : loadUsageRecords(context)) {
            DataUsageInfo day = new DataUsageInfo();
            // Example: Wi-Fi 400, SIM 1 100 and SIM 2 0 received bytes give 500 received.
            day.setRxBytes(record.getWifiRxBytes() + record.getSim1RxBytes() + record.getSim2RxBytes());
            day.setTxBytes(record.getWifiTxBytes() + record.getSim1TxBytes() + record.getSim2TxBytes());
            days.add(day);
        }
        return days;
    }
}
