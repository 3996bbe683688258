/*
 * Holds per-package traffic counters. Each counter is a long that defaults to zero, and values are
 * stored as given with no totals computed.
 */
package app.club.dailydatausages.e_mod;

/**
 * Same traffic counters as AppTraffic, keyed only by package name, with no label, icon or uid.
 */
public class PackageTraffic {
    /**
     * The only identifying field, so two instances for the same package are not merged here.
     */
    private String packageName;
    private long mobileRx; private long mobileTx; private long wifiRx; private long wifiTx; private long totalBytes; private long duration;
    public String getPackageName(){
        return packageName;
    }

    public void setPackageName(String x) {
        packageName=x;
    }
    public long getMobileRx(){
        return mobileRx;
    }

    public void setMobileRx(long x) {
        mobileRx=x;
    }
    public long getMobileTx(){
        return mobileTx;
    }

    public void setMobileTx(long x) {
        mobileTx=x;
    }
    public long getWifiRx(){
        return wifiRx;
    }

    public void setWifiRx(long x) {
        wifiRx=x;
    }
    public long getWifiTx(){
        return wifiTx;
    }

    public void setWifiTx(long x) {
        wifiTx=x;
    }
    public long getTotalBytes(){
        return totalBytes;
    }

    /**
     * Stored independently of the four counters, so it only matches their sum if the caller sets
     * it that way.
     */
    public void setTotalBytes(long x) {
        totalBytes=x;
    }
    public long getDuration(){
        return duration;
    }

    public void setDuration(long x) {
        duration=x;
    }
}
