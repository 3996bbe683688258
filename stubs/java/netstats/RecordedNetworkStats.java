// Stand-in for Android's network statistics service ("netstats"), which Robolectric lacks. It holds
// nothing by itself: a test or run adds usage records (network type, subscriber id, uid, foreground
// or not, time, rx, tx) and registers it with
// ShadowServiceManager.addBinderService("netstats", INetworkStatsService.class, new RecordedNetworkStats()).
// The real NetworkStatsManager then asks it for summaries, and it answers from the records that
// match the query's network, subscriber and time window.
package netstats;

import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkTemplate;

import java.util.ArrayList;
import java.util.List;

public class RecordedNetworkStats extends INetworkStatsService.Default {
    /**
     * Shared by all instances and kept across tests until clear().
     */
    private static final List<Record> records = new ArrayList<>();

    /**
     * networkType is ConnectivityManager.TYPE_MOBILE or TYPE_WIFI; subscriberId is the SIM's IMSI
     * (null for Wi-Fi).
     */
    public static void addRecord(int networkType, String subscriberId, int uid, boolean foreground,
                                 long time, long rxBytes, long txBytes) {
        // Type 1 is ConnectivityManager.TYPE_WIFI; any other type counts as mobile.
        records.add(new Record(networkType == 1 ? NetworkTemplate.MATCH_WIFI : NetworkTemplate.MATCH_MOBILE,
                subscriberId, uid, foreground ? NetworkStats.SET_FOREGROUND : NetworkStats.SET_DEFAULT, time, rxBytes, txBytes));
    }

    public static void clear() {
        records.clear();
    }

    @Override
    public INetworkStatsSession openSession() {
        return new Session();
    }

    @Override
    public INetworkStatsSession openSessionForUsageStats(int flags, String callingPackage) {
        return new Session();
    }

    private static class Record {
        final int matchRule, uid, set;
        final String subscriberId;
        final long time, rxBytes, txBytes;

        Record(int matchRule, String subscriberId, int uid, int set, long time, long rxBytes, long txBytes) {
            this.matchRule = matchRule;
            this.subscriberId = subscriberId;
            this.uid = uid;
            this.set = set;
            this.time = time;
            this.rxBytes = rxBytes;
            this.txBytes = txBytes;
        }

        boolean matches(NetworkTemplate template, long start, long end) {
            return matchRule == template.getMatchRule() && time >= start && time < end
                    && (template.getSubscriberIds().isEmpty() || template.getSubscriberIds().contains(subscriberId));
        }
    }

    private static class Session extends INetworkStatsSession.Default {

        // The whole device: every matching record, summed by the caller.
        @Override
        public NetworkStats getDeviceSummaryForNetwork(NetworkTemplate template, long start, long end) {
            return summary(template, start, end, NetworkStats.UID_ALL);
        }

        // One entry per record: Android's summaries may split one app's traffic over several
        // entries too (by metered, roaming or default-network state).
        @Override
        public NetworkStats getSummaryForAllUid(NetworkTemplate template, long start, long end, boolean includeTags) {
            return summary(template, start, end, null);
        }

        @Override
        public NetworkStats getTaggedSummaryForAllUid(NetworkTemplate template, long start, long end) {
            // Always empty, so tagged traffic is never reported, unlike the real service.
            return new NetworkStats(end, 0);
        }

        @Override
        public void close() {
        }

        private NetworkStats summary(NetworkTemplate template, long start, long end, Integer uid) {
            NetworkStats stats = new NetworkStats(end, 0);
            for (Record record : records) {
                if (record.matches(template, start, end)) {
                    // Packet and operation counts are always 0.
                    stats.insertEntry(NetworkStats.IFACE_ALL, uid == null ? record.uid : uid,
                            uid == null ? record.set : NetworkStats.SET_ALL, NetworkStats.TAG_NONE,
                            record.rxBytes, 0, record.txBytes, 0, 0);
                }
            }
            return stats;
        }
    }
}
