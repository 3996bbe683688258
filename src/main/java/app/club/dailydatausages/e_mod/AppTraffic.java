/*
 * Holds one app's network traffic. It pairs the app's identity (icon, label, package name, uid)
 * with mobile and Wi-Fi receive and send byte counts, a total and a duration. Setters store values
 * as given, so totalBytes equals the sum of the four counters only if the caller sets it that way.
 */
package app.club.dailydatausages.e_mod;

import android.net.Uri;

public class AppTraffic {
    private Uri iconUri;
    private String label;
    private String packageName;
    private int uid;
    /**
     * Each counter is a long that stays zero until set. No unit is fixed here.
     */
    private long mobileRx; private long mobileTx; private long wifiRx; private long wifiTx; private long totalBytes; private long duration;

    public Uri getIconUri(){
        return iconUri;
    }

    public void setIconUri(Uri x) {
        iconUri=x;
    }
    public String getLabel(){
        return label;
    }

    public void setLabel(String x) {
        label=x;
    }
    public String getPackageName(){
        return packageName;
    }

    public void setPackageName(String x) {
        packageName=x;
    }
    public int getUid(){
        return uid;
    }

    public void setUid(int x) {
        uid=x;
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
