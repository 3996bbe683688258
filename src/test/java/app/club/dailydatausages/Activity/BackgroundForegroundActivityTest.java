/*
 * Checks that the background/foreground screen sums each app's traffic by state, across Wi-Fi and
 * mobile and across received and sent bytes, with Alpha in row 0 and Beta in row 1.
 */
package app.club.dailydatausages.Activity;

import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.club.dailydatausages.AppFixture;
import app.club.dailydatausages.R;
import netstats.RecordedNetworkStats;

@RunWith(RobolectricTestRunner.class)
public class BackgroundForegroundActivityTest {

    @Test
    public void eachAppShowsItsOwnForegroundAndBackgroundSums() {
        AppFixture.setUp();
        AppFixture.saveSims(false);
        AppFixture.installApp(10101, "com.example.alpha", "Alpha");
        AppFixture.installApp(10102, "com.example.beta", "Beta");
        long now = System.currentTimeMillis();
        // Alpha's foreground traffic is 1 KB + 1 KB over Wi-Fi plus 1 KB on SIM 1, 3 KB in all;
        // its background is 512 + 512 bytes = 1 KB.
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_WIFI, null, 10101, true, now, 1024, 1024);
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_MOBILE, AppFixture.IMSI_1, 10101, true, now, 1024, 0);
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_WIFI, null, 10101, false, now, 512, 512);
        // Beta's background traffic on SIM 1 is 2 MB + 1 MB = 3 MB; its foreground is 5 MB, all
        // received.
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_MOBILE, AppFixture.IMSI_1, 10102, false, now, 2 << 20, 1 << 20);
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_MOBILE, AppFixture.IMSI_1, 10102, true, now, 5 << 20, 0);

        BackgroundForegroundActivity activity = Robolectric.buildActivity(BackgroundForegroundActivity.class).setup().get();
        AppFixture.idle();
        // The screen sets its action bar title to background_foreground_usage while using the
        // app-usage list id.
        assertEquals(activity.getString(R.string.background_foreground_usage), activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.appUsageRecyclerView);
        assertEquals("Foreground 3 KB · Background 1 KB", AppFixture.text(AppFixture.item(list, 0), R.id.txtAppUsage));
        assertEquals("Foreground 5 MB · Background 3 MB", AppFixture.text(AppFixture.item(list, 1), R.id.txtAppUsage));
    }
}
