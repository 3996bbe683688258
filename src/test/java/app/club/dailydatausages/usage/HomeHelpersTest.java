/*
 * Tests HomeActivity.getFileSize, which scales a byte count by 1024 per unit, and
 * NetworkChecker.isNetworkConnected, which depends on the active network in the connectivity
 * shadow.
 */
package app.club.dailydatausages.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.club.dailydatausages.Activity.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeHelpersTest {

    @Test
    public void fileSizeStepsBy1024() {
        // Zero is printed as a bare 0, without a unit.
        assertEquals("0", HomeActivity.getFileSize(0));
        assertEquals("512 B", HomeActivity.getFileSize(512));
        // 1536 / 1024 = 1.5 KB. 1023 * 1024 bytes stays in KB as 1,023 because it is below 1024
        // KB. 2 << 30 is 2,147,483,648 bytes, exactly 2 GB, and whole numbers have no decimals.
        assertEquals("1.5 KB", HomeActivity.getFileSize(1536));
        assertEquals("1,023 KB", HomeActivity.getFileSize(1023 * 1024));
        assertEquals("2 GB", HomeActivity.getFileSize(2L << 30));
    }

    @Test
    public void networkIsConnectedOnlyWithAnActiveConnectedNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(NetworkChecker.isNetworkConnected(context));
        // Robolectric's default active network is connected; removing it makes the check return
        // false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NetworkChecker.isNetworkConnected(context));
    }
}
