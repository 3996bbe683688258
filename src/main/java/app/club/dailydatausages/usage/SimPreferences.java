/*
 * Collects dual-SIM state, subscriber IDs (IMSIs) and SIM display names and stores them in the
 * "MultipleSim" preferences. UsageLoadTask reads IsDualSim, ImsiSimOne and ImsiSimTwo from there
 * to choose the mobile subscriber for each query. saveSimInfo asks SimState which slots are ready,
 * reads the active subscription list, and branches on dual-SIM support and on how many
 * subscriptions are active; the shared writes at the end then store the static IMSI and name
 * fields. Those static fields keep their values between calls, so a branch that leaves one unset
 * stores the previous call's value. initDefaultPrefs separately sets two flags in the default
 * preferences.
 */
package app.club.dailydatausages.usage;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import app.club.dailydatausages.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class SimPreferences {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;
    private static String simOneName;
    private static String imsiSimOne;
    private static String imsiSimTwo;
    private static String simTwoName;

    /**
     * Writes the dual-SIM flags, IMSIs and display names to the "MultipleSim" preferences. Nothing
     * is written without the permission that PermissionHelper checks.
     */
    public static void saveSimInfo(Context context) {
        if (PermissionHelper.isPhoneStateGranted(context)) {
            // These locals shadow the static prefs and prefsEditor fields, which only
            // initDefaultPrefs uses.
            SharedPreferences prefs = context.getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();

            try {
                SimState simState = null;
                try {
                    simState = SimState.getInstance(context);
                } catch (Exception ex) {
                    // If getInstance throws, simState stays null. The next line then throws, and
                    // the outer catch returns without writing.
                    Toast.makeText(context, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }

                // These flags are put now, but IsDualSim can be put again below. Among puts made
                // before one apply, the last put of a key is the value that gets saved.
                boolean isDualSim = simState.isDualSim();
                boolean isSimOneReady = simState.isSim1Ready();
                boolean isSimTwoReady = simState.isSim2Ready();

                prefsEditor.putBoolean("IsDualSim", isDualSim);
                prefsEditor.putBoolean("IsSimOneReady", isSimOneReady);
                prefsEditor.putBoolean("IsSimTwoReady", isSimTwoReady);

                // The subscription list may be null, so the branches below check it before
                // indexing.
                List<SubscriptionInfo> subList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (!simState.isDualSim()) {
                    try {
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Without READ_PHONE_STATE this return skips the final writes, and
                            // nothing from this call is saved, because no apply has run yet.
                            return;
                        }

                        imsiSimOne = telephonyManager.getSubscriberId();
                        // A single-SIM device stores empty strings for the second SIM's IMSI and
                        // name.
                        imsiSimTwo = "";
                        simTwoName = "";

                        if (subList != null && subList.size() > 0) {
                            SubscriptionInfo sInfo = subList.get(0);
                            simOneName = (String) sInfo.getDisplayName();
                        } else {
                            simOneName = context.getResources().getString(R.string.sim_1);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Method getSubscriberIdMethod = null;
                    if (subList != null && subList.size() > 1) {
                        try {
                            // Per-subscription getSubscriberId(int), looked up by reflection
                            getSubscriberIdMethod =
                                    Class.forName(telephonyManager.getClass().getName())
                                            .getMethod("getSubscriberId", int.class);

                            // These placeholder values are applied at once, so they stay in
                            // storage if a later step throws before the final writes.
                            imsiSimOne = "";
                            imsiSimTwo = "";
                            prefsEditor.putBoolean("IsDualSim", false);
                            simOneName = context.getResources().getString(R.string.n_a);
                            simTwoName = context.getResources().getString(R.string.n_a);

                            prefsEditor.putString("ImsiSimOne", imsiSimOne);
                            prefsEditor.putString("ImsiSimTwo", imsiSimTwo);
                            prefsEditor.putString("SimOneName", simOneName);
                            prefsEditor.putString("SimTwoName", simTwoName);
                            prefsEditor.apply();
                        } catch (ClassNotFoundException ex) {
                            ex.printStackTrace();
                        } catch (NoSuchMethodException ex) {
                            ex.printStackTrace();
                        }

                        // When both slots are ready, the IMSIs come from the subscription IDs of
                        // the first two list entries, passed to the reflected method.
                        if (isSimOneReady && isSimTwoReady) {
                            if (getSubscriberIdMethod != null) {
                                try {
                                    imsiSimOne = (String) getSubscriberIdMethod
                                            .invoke(telephonyManager, subList.get(0)
                                                    .getSubscriptionId());
                                    imsiSimTwo = (String) getSubscriberIdMethod
                                            .invoke(telephonyManager, subList.get(1)
                                                    .getSubscriptionId());

                                    prefsEditor.putString("ImsiSimOne", imsiSimOne);
                                    prefsEditor.putString("ImsiSimTwo", imsiSimTwo);
                                    // At this point simOneName and simTwoName still hold the
                                    // placeholders from the lookup step. The display names read
                                    // just below reach storage through the final writes after the
                                    // outer try.
                                    prefsEditor.putString("SimOneName", simOneName);
                                    prefsEditor.putString("SimTwoName", simTwoName);
                                    prefsEditor.apply();
                                } catch (IllegalAccessException ex) {
                                    ex.printStackTrace();
                                } catch (InvocationTargetException ex) {
                                    ex.printStackTrace();
                                }
                            }

                            SubscriptionInfo sInfo = subList.get(0);
                            simOneName = (String) sInfo.getDisplayName();

                            SubscriptionInfo sInfo2 = subList.get(1);
                            simTwoName = (String) sInfo2.getDisplayName();
                            prefsEditor.putBoolean("IsDualSim", true);
                        } else if (isSimOneReady && !isSimTwoReady) {
                            if (getSubscriberIdMethod != null) {
                                try {
                                    imsiSimOne = (String) getSubscriberIdMethod
                                            .invoke(telephonyManager, subList.get(0)
                                                    .getSubscriptionId());
                                } catch (InvocationTargetException ex) {
                                    ex.printStackTrace();
                                } catch (IllegalAccessException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            imsiSimTwo = "";

                            SubscriptionInfo sInfo = subList.get(0);
                            simOneName = (String) sInfo.getDisplayName();
                            prefsEditor.putBoolean("IsDualSim", false);
                        } else if (!isSimOneReady && isSimTwoReady) {
                            try {
                                // This branch calls getSubscriberIdMethod without a null check. A
                                // null method throws here, and the outer catch returns without the
                                // final writes.
                                imsiSimOne = (String) getSubscriberIdMethod
                                        .invoke(telephonyManager, subList.get(1)
                                                .getSubscriptionId());
                            } catch (InvocationTargetException ex) {
                                ex.printStackTrace();
                            } catch (IllegalAccessException ex) {
                                ex.printStackTrace();
                            }

                            SubscriptionInfo sInfo = subList.get(1);
                            simOneName = (String) sInfo.getDisplayName();
                            prefsEditor.putBoolean("IsDualSim", false);
                        } else {
                            // When neither slot is ready, placeholder names and empty IMSIs are
                            // stored.
                            imsiSimOne = "";
                            imsiSimTwo = "";

                            prefsEditor.putBoolean("IsDualSim", false);
                            simOneName = context.getResources().getString(R.string.n_a);
                            simTwoName = context.getResources().getString(R.string.n_a);
                        }
                    } else {
                        // At most one active subscription: use the default subscriber id
                        try {
                            // With fewer than two active subscriptions, the default subscriber ID
                            // becomes SIM one's IMSI. The first listed subscription's name, or the
                            // sim_1 string, becomes its label.
                            imsiSimOne = telephonyManager.getSubscriberId();
                            imsiSimTwo = "";
                            simTwoName = "";
                            prefsEditor.putBoolean("IsDualSim", false);

                            if (subList != null && subList.size() > 0) {
                                SubscriptionInfo sInfo = subList.get(0);
                                simOneName = (String) sInfo.getDisplayName();
                            } else {
                                simOneName = context.getResources().getString(R.string.sim_1);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ignored) {
                // A failed lookup keeps the stored values instead of saving stale fields.
                return;
            }
            // Every branch that does not return reaches these writes. They follow any earlier
            // apply, so they decide the stored IMSI and name values.
            prefsEditor.putString("ImsiSimOne", imsiSimOne);
            prefsEditor.putString("ImsiSimTwo", imsiSimTwo);
            prefsEditor.putString("SimOneName", simOneName);
            prefsEditor.putString("SimTwoName", simTwoName);
            prefsEditor.apply();
        }
    }

    /**
     * Puts true for both flags on every call, replacing any value already stored under those keys.
     */
    public static void initDefaultPrefs(Context context) {
        try {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);

            prefsEditor = prefs.edit();

            prefsEditor.putBoolean("pref_battery_full_alert", true);
            prefsEditor.putBoolean("pref_update_popup", true);

            prefsEditor.apply();
        } catch (Exception ignored) {
        }
    }
}
