/*
 * Walks a new user through the app under Robolectric, from the manifest's launcher activity
 * through the onboarding screens, printing the visible texts of each screen. It first sets a
 * subscriber ID and two recorded usage entries: mobile for that subscriber and Wi-Fi with none.
 * Each activity started by a click is read back from the shadow and passed to show(), which builds
 * it, idles and prints it. The phone-state and usage-access grants are applied through AppFixture
 * before the screen that checks them is built.
 */
package app.club.dailydatausages;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import netstats.RecordedNetworkStats;

/**
 * The README's start command: launches the manifest's launcher under Robolectric with the
 * stand-ins and goes through the screens as a new user would, printing what each one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppFixture.setUp();
        shadowOf(AppFixture.app().getSystemService(android.telephony.TelephonyManager.class)).setSubscriberId(AppFixture.IMSI_1);
        long now = System.currentTimeMillis();
        // The shifts give plain numbers: 3 << 20 is 3,145,728 and 1 << 20 is 1,048,576.
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_MOBILE, AppFixture.IMSI_1, 10001, true, now, 3 << 20, 1 << 20);
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_WIFI, null, 10001, false, now, 5 << 20, 1 << 20);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(AppFixture.app().getPackageName());
        // Takes the first launcher match, so this throws IndexOutOfBoundsException if the package
        // declares no launcher activity.
        ResolveInfo info = AppFixture.app().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // An explicit class name is needed because show() loads the activity class from the
        // intent's component.
        Activity screen = show(new Intent().setClassName(AppFixture.app(), info.activityInfo.name));
        screen.findViewById(R.id.btnStart).performClick();
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // activity started after the previous one.
        screen = show(shadowOf(screen).getNextStartedActivity());
        // The home screen sends a new user to the phone-state screen.
        screen = show(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.btnPermission).performClick();
        System.out.println("Asked for: " + String.join(", ", shadowOf(screen).getLastRequestedPermission().requestedPermissions) + "; granted");
        AppFixture.grantPhoneState();
        // The result is handed to the screen by hand, after the fixture has granted the
        // permission, so a permission check made in the callback already passes.
        screen.onRequestPermissionsResult(37, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        screen = show(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.btnUsageAccess).performClick();
        // This call takes the settings intent off the queue and only prints its action, so the
        // call below gets the screen started after it.
        System.out.println("Opened: " + shadowOf(screen).getNextStartedActivity().getAction() + "; usage access granted");
        AppFixture.grantUsageAccess();
        show(shadowOf(screen).getNextStartedActivity());
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the component named in the intent is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible before
        // get() returns it.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work posted during setup, so the printed texts include anything filled in
        // afterwards.
        AppFixture.idle();
        System.out.println("== " + type.getSimpleName() + ": " + String.join(" | ", AppFixture.texts(activity.getWindow().getDecorView())));
        return activity;
    }
}
