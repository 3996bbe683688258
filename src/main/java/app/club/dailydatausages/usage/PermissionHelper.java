/*
 * Checks and requests two rights: the READ_PHONE_STATE runtime permission and the usage-stats app
 * op. A stored flag records that phone state was asked for once, so a later refusal can lead to
 * the app's settings page instead. Usage access is granted only in system settings, so the request
 * opens that screen and watches the op, restarting HomeActivity once it is allowed. Below
 * Marshmallow, the usage checks report access as granted.
 */
package app.club.dailydatausages.usage;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.club.dailydatausages.Activity.HomeActivity;

public class PermissionHelper {

    private static SharedPreferences preferences;
    /**
     * Watcher from the latest usage-access request, kept so that a new request can unregister it
     * first.
     */
    private static AppOpsManager.OnOpChangedListener usageAccessListener;

    public static void requestPermissionIfNeeded(Context context, Activity activity) {
        if (!hasPhoneStatePermission(context)) {
            PermissionHelper.requestPhoneStatePermission(context, activity);
        }
    }

    /**
     * Reads the usage-stats op mode for this app's uid and package; only MODE_ALLOWED counts, so
     * any other mode returns false.
     */
    public static boolean hasUsageAccess(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        assert appOpsManager != null;
        return appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    private static void requestPhoneStatePermission(Context context, Activity activity) {
        preferences = context.getSharedPreferences("AllFlags", Context.MODE_PRIVATE);
        // Permission to access the phone state
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // The rationale is true after a plain denial, so the app asks again. It is false both
            // on the first request and after the user chose not to be asked again, and the stored
            // flag tells these two apart.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                // Ask for the permission again
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 37);
            } else {
                // Check if we have asked this permission before
                if (preferences.getBoolean(Manifest.permission.READ_PHONE_STATE, false)) {
                    // Have the user go to the app info section
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The app has asked before and no dialog will show, so it opens this app's
                    // details page, where the permission can be turned on by hand.
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                    context.startActivity(intent);
                } else {
                    // On the first request the result reaches the activity under request code 37.
                    // The flag is saved so that the next refusal leads to settings.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 37);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(Manifest.permission.READ_PHONE_STATE, true);
                    editor.apply();
                }
            }
        }
    }

    private static boolean hasPhoneStatePermission(Context context) {
        // Anything but PERMISSION_DENIED counts as held; checkSelfPermission returns only granted
        // or denied, so this matches a granted check.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED;
    }

    public static boolean isPhoneStateGranted(Context context) {
        return hasPhoneStatePermission(context);
    }

    public static boolean isUsageAccessGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        assert appOpsManager != null;
        return appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Returns true when access is already there. Otherwise it registers a watcher, opens the
     * usage-access screen and returns false, so the caller should not run usage queries yet.
     */
    public static boolean requestUsageAccess(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true; // no runtime check before Marshmallow
        }

        final AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        assert appOpsManager != null;
        if (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED) {
            return true;
        }

        // Restart the home screen once the user grants usage access. The watcher of an earlier
        // request is dropped, so one grant restarts it once.
        if (usageAccessListener != null) {
            appOpsManager.stopWatchingMode(usageAccessListener);
        }
        appOpsManager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, context.getPackageName(),
                usageAccessListener = new AppOpsManager.OnOpChangedListener() {
                    @Override
                    public void onOpChanged(String op, String packageName) {
                        // The callback can fire on any change to this op, such as a revoke, so the
                        // mode is read again before acting.
                        if (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                                android.os.Process.myUid(), context.getPackageName())
                                == AppOpsManager.MODE_ALLOWED) {

                            SimPreferences.saveSimInfo(context);

                            appOpsManager.stopWatchingMode(this);
                            Intent intent = new Intent(context, HomeActivity.class);
                            // NEW_TASK allows a start from a non-activity context, and CLEAR_TASK
                            // drops the existing task so only the fresh home screen remains.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                        }
                    }
                });

        openUsageAccessSettings(context);
        return false;
    }

    private static void openUsageAccessSettings(Context context) {
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        }
        context.startActivity(intent);
    }
}
