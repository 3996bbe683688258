package app.club.dailydatausages.Activity;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * IMEI and ready state of both SIM slots, read from TelephonyManager's and SubscriptionManager's
 * per-slot calls. A slot the device lacks, or whose IMEI the app may not read, has a null IMEI.
 */
public class TelephonyInfo {
    private String imeiSIM1;
    private String imeiSIM2;
    private boolean isSIM1Ready;
    private boolean isSIM2Ready;

    /**
     * Builds a new snapshot on every call; it does not return a shared instance.
     */
    public static TelephonyInfo getInstance(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyInfo info = new TelephonyInfo();
        // Slots are 0-based; only slots 0 and 1 are read.
        info.imeiSIM1 = getImei(telephonyManager, 0);
        info.imeiSIM2 = getImei(telephonyManager, 1);
        SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
        // A slot is ready when it has an active subscription. This is independent of whether its
        // IMEI could be read.
        info.isSIM1Ready = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0) != null;
        info.isSIM2Ready = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1) != null;
        return info;
    }

    private static String getImei(TelephonyManager telephonyManager, int slot) {
        // A missing permission or slot raises a RuntimeException such as SecurityException. It is
        // caught here and becomes a null IMEI.
        try {
            return telephonyManager.getDeviceId(slot);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getImeiSIM1() {
        return imeiSIM1;
    }

    public String getImeiSIM2() {
        return imeiSIM2;
    }

    public boolean isSIM1Ready() {
        return isSIM1Ready;
    }

    public boolean isSIM2Ready() {
        return isSIM2Ready;
    }

    /**
     * Dual SIM means slot 1 gave an IMEI, so this is false whenever that IMEI cannot be read, even
     * on a two-slot device.
     */
    public boolean isDualSIM() {
        return imeiSIM2 != null;
    }
}
