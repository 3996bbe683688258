/*
 * Holds received, sent and total bytes for a package. The package name and the total have setters
 * but no getters, so only rx and tx can be read back.
 */
package app.club.dailydatausages.e_mod;

public class DataUsageInfo {
    private String  packageName;
    private long rxBytes, txBytes, totalBytes;
    public long getRxBytes(){
        return rxBytes;
    }

    public void setRxBytes(long x) {
        rxBytes = x;
    }

    public void setPackageName(String x) {
        packageName = x;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public void setTxBytes(long x) {
        txBytes = x;
    }

    public void setTotalBytes(long x) {
        totalBytes = x;
    }
}
