/*
 * Holds one period's label and the received and sent bytes for Wi-Fi, SIM 1 and SIM 2, filled by
 * setters; any count not set stays 0.
 */
package app.club.dailydatausages.data_mod;

/**
 * Raw bytes of one period for Wi-Fi and each SIM. It is also the JSON that MultiSimUsageLoadTask
 * caches per period and PiChartActivity reads back.
 */
public class PeriodUsage {
    /**
     * The period's display label, taken from its TimeRange.
     */
    private String label;
    /**
     * The SIM 2 pair stays 0 on single-SIM devices, so adding all three networks, as
     * loadLegacyUsage does, still gives the right total.
     */
    private long wifiRxBytes, wifiTxBytes, sim1RxBytes, sim1TxBytes, sim2RxBytes, sim2TxBytes;

    public String getLabel() {
        return label;
    }

    public void setLabel(String x) {
        label = x;
    }

    public long getWifiRxBytes() {
        return wifiRxBytes;
    }

    public void setWifiRxBytes(long x) {
        wifiRxBytes = x;
    }

    public long getWifiTxBytes() {
        return wifiTxBytes;
    }

    public void setWifiTxBytes(long x) {
        wifiTxBytes = x;
    }

    public long getSim1RxBytes() {
        return sim1RxBytes;
    }

    public void setSim1RxBytes(long x) {
        sim1RxBytes = x;
    }

    public long getSim1TxBytes() {
        return sim1TxBytes;
    }

    public void setSim1TxBytes(long x) {
        sim1TxBytes = x;
    }

    public long getSim2RxBytes() {
        return sim2RxBytes;
    }

    public void setSim2RxBytes(long x) {
        sim2RxBytes = x;
    }

    public long getSim2TxBytes() {
        return sim2TxBytes;
    }

    public void setSim2TxBytes(long x) {
        sim2TxBytes = x;
    }
}
