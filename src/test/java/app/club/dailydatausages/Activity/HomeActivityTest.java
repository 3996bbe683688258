/*
 * Covers how the home screen is reached and filled under Robolectric. That includes the way in
 * from the start screen, the permission steps of a new user, and the SIM names saved and listed on
 * a first start. It also covers today's usage for each spinner choice and the tiles that open the
 * other screens. Each test starts from AppFixture.setUp, which leaves usage access ungranted and
 * the SIM state unread, and grants what it needs before startHome builds the activity. Which
 * network a spinner position shows depends on the SIMs found or saved beforehand.
 */
package app.club.dailydatausages.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.util.ReflectionHelpers;

import app.club.dailydatausages.AppFixture;
import app.club.dailydatausages.R;
import app.club.dailydatausages.SplashExit.ad_StartingActivity;
import app.club.dailydatausages.usage.SimState;
import netstats.RecordedNetworkStats;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        AppFixture.setUp();
    }

    /**
     * Builds and resumes the home screen, then runs what it posted to the main looper, so the
     * spinner and usage texts are filled before they are read.
     */
    private HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppFixture.idle();
        return home;
    }

    @Test
    public void startButtonOpensHomeWithPermissionsGranted() {
        AppFixture.grantPhoneState();
        AppFixture.grantUsageAccess();
        ad_StartingActivity start = Robolectric.buildActivity(ad_StartingActivity.class).setup().get();
        // Building the start screen leaves MainApplication.appOpenManager set, and the home
        // screen's check below reads it.
        assertNotNull(MainApplication.appOpenManager);
        start.findViewById(R.id.btnStart).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // The home screen is built from the intent the start button produced, so it gets whatever
        // extras that intent carries.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertFalse(home.isFinishing());
        // The process came to the foreground, so the app-open manager asked for an ad; none fills,
        // and the home screen's loading dialog closes after three seconds.
        assertNotNull(ReflectionHelpers.getField(MainApplication.appOpenManager, "appOpenAd"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Three seconds of main-looper time are enough to close the dialog; no earlier moment is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        home.findViewById(R.id.back).performClick();
        Intent back = shadowOf(home).getNextStartedActivity();
        assertEquals(ad_StartingActivity.class.getName(), back.getComponent().getClassName());
        // The back button restarts the start screen in a new, cleared task, with exactly these two
        // flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
    }

    @Test
    public void newUserGrantsPhoneStateThenUsageAccess() {
        // With no permission granted, the home screen sends the user to PhoneStateActivity and
        // finishes itself.
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        Intent next = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(PhoneStateActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.get().isFinishing());
        first.destroy();
        // Destroying the finished home screen leaves its latest dialog closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        PhoneStateActivity phoneState = Robolectric.buildActivity(PhoneStateActivity.class, next).setup().get();
        phoneState.findViewById(R.id.btnPermission).performClick();
        // The button asks for the permission under request code 37, and the result below is fed
        // back with that same code.
        assertEquals(37, shadowOf(phoneState).getLastRequestedPermission().requestCode);
        AppFixture.grantPhoneState();
        // The permission is granted first, then the result callback is called directly, as the
        // system would call it.
        phoneState.onRequestPermissionsResult(37, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        next = shadowOf(phoneState).getNextStartedActivity();
        assertEquals(UsageAccessActivity.class.getName(), next.getComponent().getClassName());
        // A granted phone-state permission also turns on pref_battery_full_alert in the default
        // preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).getBoolean("pref_battery_full_alert", false));

        UsageAccessActivity usageAccess = Robolectric.buildActivity(UsageAccessActivity.class, next).setup().get();
        usageAccess.findViewById(R.id.btnUsageAccess).performClick();
        // Without access, the button opens the system usage-access settings.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(usageAccess).getNextStartedActivity().getAction());
        AppFixture.grantUsageAccess();
        // Granting access alone, with no click in between, starts the home screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(usageAccess).getNextStartedActivity().getComponent().getClassName());
        // Once access is granted, the button and the dialog check open the home screen too.
        usageAccess.findViewById(R.id.btnUsageAccess).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(usageAccess).getNextStartedActivity().getComponent().getClassName());
        // showDialog's check runs with one daily usage entry for com.example.alpha on record,
        // spanning the last second.
        shadowOf(usageAccess.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName("com.example.alpha").setFirstTimeStamp(System.currentTimeMillis() - 1000)
                        .setLastTimeStamp(System.currentTimeMillis()).build());
        usageAccess.showDialog();
        assertEquals(HomeActivity.class.getName(), shadowOf(usageAccess).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstStartStoresTheSimsImsiAndName() {
        AppFixture.grantPhoneState();
        AppFixture.grantUsageAccess();
        shadowOf(AppFixture.app().getSystemService(TelephonyManager.class)).setSubscriberId(AppFixture.IMSI_1);
        SubscriptionInfo sim = SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setDisplayName("Carrier One").buildSubscriptionInfo();
        shadowOf(AppFixture.app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(sim);

        HomeActivity home = startHome();
        // The subscriber id is stored as SIM 1's IMSI under the MultipleSim key that saveSims also
        // writes.
        assertEquals(AppFixture.IMSI_1, AppFixture.app().getSharedPreferences("MultipleSim", 0).getString("ImsiSimOne", null));
        Spinner spinner = home.findViewById(R.id.spinner);
        // The spinner lists SIM display names first and Wi-Fi after them, so one SIM gives two
        // choices.
        assertEquals("Carrier One", spinner.getItemAtPosition(0));
        assertEquals(home.getString(R.string.wifi), spinner.getItemAtPosition(1));
    }

    @Test
    public void firstStartWithTwoSimsStoresBothNames() throws Exception {
        // Asked before the permission is granted.
        assertNull(SimState.getInstance(AppFixture.app()));
        AppFixture.grantPhoneState();
        AppFixture.grantUsageAccess();
        shadowOf(AppFixture.app().getSystemService(TelephonyManager.class)).setDeviceId(1, "350000000000002");
        shadowOf(AppFixture.app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setDisplayName("Carrier One").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setDisplayName("Carrier Two").buildSubscriptionInfo());

        Spinner spinner = startHome().findViewById(R.id.spinner);
        // Two active subscriptions give three choices, with SIM names in slot order before Wi-Fi.
        assertEquals(3, spinner.getCount());
        assertEquals("Carrier Two", spinner.getItemAtPosition(1));
    }

    @Test
    public void showsTodaysUsageOfTheChosenNetwork() {
        AppFixture.grantPhoneState();
        AppFixture.grantUsageAccess();
        shadowOf(AppFixture.app().getSystemService(TelephonyManager.class)).setSubscriberId(AppFixture.IMSI_1);
        long now = System.currentTimeMillis();
        // SIM 1 traffic counts in both foreground and background: 1024 + 512, twice, is 3072
        // bytes, shown as 3 KB.
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_MOBILE, AppFixture.IMSI_1, 10001, true, now, 1024, 512);
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_MOBILE, AppFixture.IMSI_1, 10002, false, now, 1024, 512);
        // IMSI_2's record is not counted, since only IMSI_1, the subscriber id, is stored as a
        // SIM.
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_MOBILE, AppFixture.IMSI_2, 10002, false, now, 9999, 9999);
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_WIFI, null, 10001, true, now, 3 << 20, 0);
        // The 7 MB of Wi-Fi three days back falls outside today and stays out of the 3 MB.
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_WIFI, null, 10002, true, now - 3 * 86400000L, 7 << 20, 0);

        HomeActivity home = startHome();
        TextView used = home.findViewById(R.id.txtDataUsed);
        TextView unit = home.findViewById(R.id.txtDataUnit);
        // Position 0, the SIM, is shown first; the number and the unit are read from two separate
        // views.
        assertEquals("3 KB", used.getText() + " " + unit.getText());

        Spinner spinner = home.findViewById(R.id.spinner);
        spinner.setSelection(1);
        AppFixture.idle();
        assertEquals("3 MB", used.getText() + " " + unit.getText());

        RecordedNetworkStats.clear();
        SwipeRefreshLayout refresh = home.findViewById(R.id.swipeRefreshLayout);
        // A swipe ends in the layout's listener, so calling onRefresh from its private mListener
        // field runs the same reload.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        AppFixture.idle();
        // With all records cleared, the reload shows 0 KB, keeping the unit, unlike the bare 0 in
        // the usage rows.
        assertEquals("0 KB", used.getText() + " " + unit.getText());
    }

    @Test
    public void withTwoSimsEachChoiceShowsItsOwnUsage() {
        AppFixture.grantPhoneState();
        AppFixture.grantUsageAccess();
        // Both SIMs are saved before the start and no subscriber id is set, so the IMSIs matched
        // below come from these settings.
        AppFixture.saveSims(true);
        // A later launch: the SIMs were saved on the first one.
        AppFixture.app().getSharedPreferences("AllPermissions", 0).edit()
                .putBoolean("hasPermissionAndFirstTime", false).putBoolean("FirstTimeForMService", false).commit();
        long now = System.currentTimeMillis();
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_MOBILE, AppFixture.IMSI_1, 10001, true, now, 1024, 1024);
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_MOBILE, AppFixture.IMSI_2, 10001, true, now, 4096, 1024);
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_WIFI, null, 10001, true, now, 3 << 20, 0);

        HomeActivity home = startHome();
        TextView used = home.findViewById(R.id.txtDataUsed);
        TextView unit = home.findViewById(R.id.txtDataUnit);
        Spinner spinner = home.findViewById(R.id.spinner);
        // Three choices with no subscriptions set: SIM 1, SIM 2 and Wi-Fi, as the sums below show.
        assertEquals(3, spinner.getCount());
        // SIM 1: 1 KB + 1 KB = 2 KB.
        assertEquals("2 KB", used.getText() + " " + unit.getText());
        spinner.setSelection(1);
        AppFixture.idle();
        // SIM 2: 4 KB + 1 KB = 5 KB; the next choice is Wi-Fi's 3 MB.
        assertEquals("5 KB", used.getText() + " " + unit.getText());
        spinner.setSelection(2);
        AppFixture.idle();
        assertEquals("3 MB", used.getText() + " " + unit.getText());
    }

    @Test
    public void eachTileOpensItsScreen() {
        AppFixture.grantPhoneState();
        AppFixture.grantUsageAccess();
        HomeActivity home = startHome();
        // Tiles and screens are matched by index, so both arrays must keep the same order and
        // length.
        int[] tiles = {R.id.dataUsageLinearLayout, R.id.appUsageLinearLayout, R.id.hotspotUsageLinearLayout, R.id.backgroundForegroundUsageLinearLayout};
        Class<?>[] screens = {DataUsageActivity.class, AppUsageActivity.class, HotSpotUsageActivity.class, BackgroundForegroundActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
