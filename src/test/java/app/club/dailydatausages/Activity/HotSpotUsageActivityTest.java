/*
 * Checks that the hotspot screen, which is built on the app statistics layout, counts only traffic
 * of the tethering uid on Wi-Fi and SIM 1 and hides the app-info button. It opens the Today tab
 * through AppUsageActivityTest's tab and usageRow.
 */
package app.club.dailydatausages.Activity;

import static org.junit.Assert.assertEquals;

import android.app.usage.NetworkStats;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.club.dailydatausages.AppFixture;
import app.club.dailydatausages.R;
import netstats.RecordedNetworkStats;

@RunWith(RobolectricTestRunner.class)
public class HotSpotUsageActivityTest {

    @Test
    public void todayTabShowsOnlyTetheredTraffic() {
        AppFixture.setUp();
        AppFixture.saveSims(false);
        AppFixture.grantPhoneState();
        long now = System.currentTimeMillis();
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_WIFI, null, NetworkStats.Bucket.UID_TETHERING, false, now, 2048, 1024);
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_MOBILE, AppFixture.IMSI_1, NetworkStats.Bucket.UID_TETHERING, false, now, 3 << 20, 1 << 20);
        // This app's 9 MB each way on Wi-Fi must not appear in the hotspot totals.
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_WIFI, null, 10101, true, now, 9 << 20, 9 << 20);

        HotSpotUsageActivity activity = Robolectric.buildActivity(HotSpotUsageActivity.class).setup().get();
        assertEquals(activity.getString(R.string.hotspot_usage), activity.getSupportActionBar().getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.btnAppStatisticAppInfo).getVisibility());
        View row = AppUsageActivityTest.usageRow(AppUsageActivityTest.tab(activity, 1));
        // Tethered Wi-Fi: 2 KB received + 1 KB sent = 3 KB. Tethered mobile on SIM 1: 3 MB + 1 MB
        // = 4 MB.
        assertEquals("Received 2 KB · Sent 1 KB · Total 3 KB", AppFixture.text(row, R.id.txtWifiUsage));
        assertEquals("Received 3 MB · Sent 1 MB · Total 4 MB", AppFixture.text(row, R.id.txtSim1Usage));
    }
}
