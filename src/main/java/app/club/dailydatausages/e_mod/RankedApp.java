/*
 * Describes one app in a ranked list: icon, label, package, version, category, rank, a count and a
 * time in milliseconds. The setters store values without checks, so ordering by rank is left to
 * callers.
 */
package app.club.dailydatausages.e_mod;

import android.net.Uri;

public class RankedApp {
    private Uri iconUri;
    private String label, packageName, versionName, category;
    /**
     * rank and count default to zero, and timeMillis to zero, until set.
     */
    private int rank, count; private long timeMillis;

    public long getTimeMillis() {
        return timeMillis;
    }
    public void setRank(int x) { this.rank = x; }
    /**
     * The argument is stored in timeMillis and does not change the count field.
     */
    public void setTimeMillis(long count) { this.timeMillis = count; }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIconUri(Uri iconUri) {
        this.iconUri = iconUri;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPackageName(String x) {
        packageName = x;
    }

    public String getLabel() {
        return label;
    }

    public void setVersionName(String x) {
        versionName = x;
    }
    public int  getRank(){
        return rank;
    }
    public void setCategory(String categoryName) {
        this.category = categoryName;
    }
    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getCategory() {
        return category;
    }

    public int getCount() {
        return count;
    }
    public Uri getIconUri(){
        return iconUri;
    }
}
