/*
 * Reads the IMEI and ready state of two SIM slots through TelephonyManager and caches them in one
 * static instance. The first getInstance call with the phone-state permission takes the
 * default-slot readings, then replaces them with values from per-slot methods found by reflection.
 * Each later call returns the cached values. The dual-SIM flag is taken from TelephonyInfo
 * instead.
 */
package app.club.dailydatausages.usage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

import app.club.dailydatausages.Activity.TelephonyInfo;

/**
 * Singleton holding the IMEI and ready state of two SIM slots, filled in once by the first
 * getInstance call that has the phone-state permission.
 */
public class SimState {
    /**
     * Stays null until a call with the permission finishes.
     */
    private static SimState instance;
    private boolean dualSim = false;

    private String imei1;
    private String imei2;

    private boolean sim1Ready;
    private boolean sim2Ready;
    /**
     * Public and static, holding the application context from the latest getInstance call.
     */
    public static Context context1;

    private SimState() {
    }

    public static SimState getInstance(Context context) throws SimException {
        // Overwritten on every call, even when the cached instance is returned. The application
        // context is kept, so no activity outlives its screen here.
        context1 = context.getApplicationContext();
        // Only the first successful call reads the hardware. Later calls return the stored values
        // even if the SIMs change.
        if (instance == null) {
            instance = new SimState();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            assert telephonyManager != null;

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Nothing is cached, so a call after the permission is granted reads the slots.
                instance = null;
                return null;
            }
            // These default-slot values are kept as fallbacks when the per-slot call below throws.
            instance.imei1 = telephonyManager.getDeviceId();
            instance.imei2 = null;

            // Without the vendor per-slot method the values read above stay, and the ready-state
            // reads below still run.
            try {
                // If slot 0 succeeds but slot 1 throws, imei1 holds the slot 0 value and imei2
                // stays null, because the exception skips the second call.
                instance.imei1 = getImeiForSlot(context, "getDeviceIdGemini", 0);
                instance.imei2 = getImeiForSlot(context, "getDeviceIdGemini", 1);
            } catch (SimException e) {
            }
            // Both flags are overwritten by the two per-slot calls below, which catch their own
            // errors, so the final flags come only from those calls.
            instance.sim1Ready = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
            instance.sim2Ready = false;
            instance.sim1Ready = isSimReadyForSlot(context, "getSimStateGemini", 0);
            instance.sim2Ready = isSimReadyForSlot(context, "getSimStateGemini", 1);

            // Comes from TelephonyInfo, not from the IMEIs gathered here.
            instance.dualSim = isDualSimOrNot(context);
        }

        return instance;
    }

    // Calls a vendor-specific per-slot TelephonyManager method by name.
    private static String getImeiForSlot(Context context, String methodName, int slotId) throws SimException {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String imei = null;
        try {
            // Uses the manager's runtime class so a subclass method is found. getMethod finds only
            // public methods, here with one int parameter.
            Class telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Method method = telephonyClass.getMethod(methodName, int.class);
            Object result = method.invoke(telephonyManager, slotId);

            // A null result returns null without an exception, so callers cannot tell an empty
            // answer from a missing id.
            if (result != null) {
                imei = result.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflection failure, such as no such method or a failed invoke, becomes a
            // SimException carrying the method name.
            throw new SimException(methodName);
        }

        return imei;
    }

    // Reports the slot as ready when the lookup itself fails.
    private static boolean isSimReadyForSlot(Context context, String methodName, int slotId) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String isSimReady = null;
        boolean state = true;
        try {
            Class telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Method method = telephonyClass.getMethod(methodName, int.class);
            Object result = method.invoke(telephonyManager, slotId);

            // A null result means not ready. A non-numeric result throws NumberFormatException,
            // which the catch below handles, leaving state at its initial true.
            if (result != null) {
                isSimReady = result.toString();
                if (Integer.parseInt(isSimReady) == TelephonyManager.SIM_STATE_READY) {
                    state = true;
                } else {
                    state = false;
                }
            } else {
                state = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The SimException is thrown and caught in place, so only its stack trace is printed
            // and the method still returns state.
            try {
                throw new SimException(methodName);
            } catch (SimException e1) {
                e1.printStackTrace();
            }
        }
        return state;
    }

    /**
     * Checked exception whose message is the reflected method name. Only getImeiForSlot lets it
     * reach a caller.
     */
    private static class SimException extends Exception {
        public SimException(String methodName) {
            super(methodName);
        }
    }

    public boolean isSim1Ready() {
        return sim1Ready;

    }

    public boolean isSim2Ready() {
        return sim2Ready;
    }

    public boolean isDualSim() {
        return dualSim;
    }

    /**
     * Reads all five values from the TelephonyInfo singleton and logs them at info level, but
     * returns only the dual-SIM flag.
     */
    public static boolean isDualSimOrNot(Context context) {
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(context);
        String imeiSIM1 = telephonyInfo.getImeiSIM1();
        String imeiSIM2 = telephonyInfo.getImeiSIM2();
        boolean isSIM1Ready = telephonyInfo.isSIM1Ready();
        boolean isSIM2Ready = telephonyInfo.isSIM2Ready();
        boolean isDualSIM = telephonyInfo.isDualSIM();

        String info = " IME1 : " + imeiSIM1
                + "\n IME2 : " + imeiSIM2
                + "\n IS DUAL SIM : " + isDualSIM
                + "\n IS SIM1 READY : " + isSIM1Ready
                + "\n IS SIM2 READY : " + isSIM2Ready + "\n";
        Log.i("Dual =1 ", info);

        return isDualSIM;
    }
}
