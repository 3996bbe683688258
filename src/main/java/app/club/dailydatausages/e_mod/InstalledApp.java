/*
 * Describes one installed package: icon, names, version, installer, data directory, install time,
 * target SDK and flags. Values are stored as given. Strings default to null and numbers to zero
 * until set.
 */
package app.club.dailydatausages.e_mod;

import android.net.Uri;

public class InstalledApp {
    private Uri iconUri;
    /**
     * installTime is a long so it can hold millisecond timestamps. flags is kept as a raw int with
     * no meaning applied here.
     */
    private String appName,installer, packageName, versionName,dataDir; private long installTime; private int targetSdk, flags;
    public Uri getIconUri(){
        return iconUri;
    }

    public void setIconUri(Uri x) {
        iconUri=x;
    }
    public String getAppName(){
        return appName;
    }

    public void setAppName(String x) {
        appName=x;
    }
    public String getPackageName(){
        return packageName;
    }

    public void setPackageName(String x) {
        packageName=x;
    }

    public String  getVersionName(){
        return versionName;
    }

    public void setVersionName(String x) {
        versionName=x;
    }
    public long  getInstallTime(){
        return installTime;
    }

    public void setInstallTime(long x) {
        installTime=x;
    }
    public void setInstaller(String x) {
        installer=x;
    }
    public String getInstaller(){
        return installer;
    }
    public void setDataDir(String x) {
        dataDir=x;
    }
    public String  getDataDir(){
        return dataDir;
    }

    /**
     * Returns the stored int unchanged, so any bit tests are left to the caller.
     */
    public int  getFlags(){
        return flags;
    }

    public void setFlags(int x) {
        flags=x;
    }
    public int  getTargetSdk(){
        return targetSdk;
    }

    public void setTargetSdk(int x) {
        targetSdk=x;
    }
}
