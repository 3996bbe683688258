package app.club.dailydatausages.model;

/**
 * One app's traffic on one network for one period, split into foreground and background bytes.
 */
public class AppUsage {
    /**
     * Rx fields hold received bytes and Tx fields hold sent bytes. All four start at 0 until set.
     */
    private long foregroundRx, foregroundTx, backgroundRx, backgroundTx;

    public long getForegroundRx() {
        return foregroundRx;
    }

    public void setForegroundRx(long x) {
        foregroundRx = x;
    }

    public long getForegroundTx() {
        return foregroundTx;
    }

    public void setForegroundTx(long x) {
        foregroundTx = x;
    }

    public long getBackgroundRx() {
        return backgroundRx;
    }

    public void setBackgroundRx(long x) {
        backgroundRx = x;
    }

    public long getBackgroundTx() {
        return backgroundTx;
    }

    public void setBackgroundTx(long x) {
        backgroundTx = x;
    }
}
