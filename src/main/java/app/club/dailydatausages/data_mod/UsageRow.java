/*
 * Carries one period's display strings, the label plus received, sent and total for Wi-Fi, SIM 1
 * and SIM 2, to UsageAdapter, which binds them as they are.
 */
package app.club.dailydatausages.data_mod;

/**
 * Formatted text of one period's row: received, sent and total for Wi-Fi, SIM 1 and SIM 2. The SIM
 * 2 values stay null on single-SIM devices.
 */
public class UsageRow {
    private String label;
    /**
     * All values are text ready to show, not numbers; any field never set stays null.
     */
    private String wifiRx, wifiTx, wifiTotal, sim1Rx, sim1Tx, sim1Total, sim2Rx, sim2Tx, sim2Total;

    public String getLabel() {
        return label;
    }

    public void setLabel(String x) {
        label = x;
    }

    public String getWifiRx() {
        return wifiRx;
    }

    public void setWifiRx(String x) {
        wifiRx = x;
    }

    public String getWifiTx() {
        return wifiTx;
    }

    public void setWifiTx(String x) {
        wifiTx = x;
    }

    public String getWifiTotal() {
        return wifiTotal;
    }

    public void setWifiTotal(String x) {
        wifiTotal = x;
    }

    public String getSim1Rx() {
        return sim1Rx;
    }

    public void setSim1Rx(String x) {
        sim1Rx = x;
    }

    public String getSim1Tx() {
        return sim1Tx;
    }

    public void setSim1Tx(String x) {
        sim1Tx = x;
    }

    public String getSim1Total() {
        return sim1Total;
    }

    public void setSim1Total(String x) {
        sim1Total = x;
    }

    public String getSim2Rx() {
        return sim2Rx;
    }

    public void setSim2Rx(String x) {
        sim2Rx = x;
    }

    public String getSim2Tx() {
        return sim2Tx;
    }

    public void setSim2Tx(String x) {
        sim2Tx = x;
    }

    /**
     * UsageAdapter hides the whole SIM 2 line when this returns null, so a dual-SIM row must set
     * it, even to a zero text.
     */
    public String getSim2Total() {
        return sim2Total;
    }

    public void setSim2Total(String x) {
        sim2Total = x;
    }
}
