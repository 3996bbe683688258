/*
 * Tests the period list of the data usage screen and the pie charts it opens, with one SIM and
 * with two. setUp adds today's and yesterday's traffic on Wi-Fi and both SIMs. Each test's
 * saveSims call decides whether SIM 2's records count. showPeriod picks a spinner position and
 * idles before the rows are read. The daily chart turns out to read its values from the DailyUsage
 * preferences, keyed by the list's labels.
 */
package app.club.dailydatausages.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.PieDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.club.dailydatausages.AppFixture;
import app.club.dailydatausages.R;
import netstats.RecordedNetworkStats;

@RunWith(RobolectricTestRunner.class)
public class DataUsageActivityTest {

    @Before
    public void setUp() {
        AppFixture.setUp();
        long now = System.currentTimeMillis();
        // Today: Wi-Fi 3 KB received and 1 KB sent over two records, SIM 1 2 KB and 2 KB, SIM 2 5 KB
        // received; yesterday: SIM 1 1 KB received.
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_WIFI, null, 10001, true, now, 1024, 1024);
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_WIFI, null, 10002, false, now, 2048, 0);
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_MOBILE, AppFixture.IMSI_1, 10001, true, now, 2048, 2048);
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_MOBILE, AppFixture.IMSI_2, 10001, true, now, 5120, 0);
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_MOBILE, AppFixture.IMSI_1, 10001, true, AppFixture.noon(1), 1024, 0);
    }

    /**
     * Builds the screen, chooses a period by spinner position and idles, so the list is refilled
     * for that choice before it is read.
     */
    private DataUsageActivity showPeriod(int position) {
        DataUsageActivity activity = Robolectric.buildActivity(DataUsageActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(position);
        AppFixture.idle();
        return activity;
    }

    private static View row(DataUsageActivity activity, int position) {
        return AppFixture.item(activity.findViewById(R.id.data_usage_recyclerView), position);
    }

    @Test
    public void dailyListShowsEachRangeAndTheChartReadsItsCache() {
        AppFixture.saveSims(false);
        DataUsageActivity activity = showPeriod(0);
        RecyclerView list = activity.findViewById(R.id.data_usage_recyclerView);
        // Position 0 gives eight rows, with today in row 0 and yesterday in row 1.
        assertEquals(8, list.getAdapter().getItemCount());
        View today = row(activity, 0);
        assertEquals("Today", AppFixture.text(today, R.id.txtUsageLabel));
        assertEquals("Received 3 KB · Sent 1 KB · Total 4 KB", AppFixture.text(today, R.id.txtWifiUsage));
        assertEquals("Received 2 KB · Sent 2 KB · Total 4 KB", AppFixture.text(today, R.id.txtSim1Usage));
        // With one SIM saved, the SIM 2 block is hidden even though IMSI_2 has 5 KB today.
        assertEquals(View.GONE, today.findViewById(R.id.sim2UsageLayout).getVisibility());
        assertEquals("Received 1 KB · Sent 0 · Total 1 KB", AppFixture.text(row(activity, 1), R.id.txtSim1Usage));

        activity.findViewById(R.id.btnChart).performClick();
        Intent chart = shadowOf(activity).getNextStartedActivity();
        // Position 0 sends Interval 1 to the chart.
        assertEquals(1, chart.getIntExtra("Interval", 0));
        PieDataSet slices = AppFixture.slicesOf(chart);
        assertEquals(7, slices.getEntryCount());
        assertEquals("Today", slices.getEntryForIndex(0).getLabel());
        // Today's slice is Wi-Fi 4 KB + SIM 1 4 KB = 8192; SIM 2's 5120 bytes are left out because
        // only one SIM is saved.
        assertEquals(8192f, slices.getEntryForIndex(0).getValue(), 0);
        // Yesterday's slice is its single 1 KB SIM 1 record.
        assertEquals(1024f, slices.getEntryForIndex(1).getValue(), 0);

        // Without yesterday's stored record, the next slice keeps its own day's label.
        activity.getSharedPreferences("DailyUsage", 0).edit().remove(AppFixture.text(row(activity, 1), R.id.txtUsageLabel)).commit();
        slices = AppFixture.slicesOf(chart);
        assertEquals(6, slices.getEntryCount());
        // Slices fall from 7 to 6, so a day with no stored value gets no slice, and the slice
        // label is cut to the row label's first six characters.
        assertEquals(AppFixture.text(row(activity, 2), R.id.txtUsageLabel).substring(0, 6), slices.getEntryForIndex(1).getLabel());
    }

    @Test
    public void lastSevenDaysListsSevenDaysAndTheTotalAndChartsThem() {
        AppFixture.saveSims(true);
        DataUsageActivity activity = showPeriod(4);
        RecyclerView list = activity.findViewById(R.id.data_usage_recyclerView);
        // The last-seven-days choice also gives eight rows: the seven days plus a Total in row 7.
        assertEquals(8, list.getAdapter().getItemCount());
        View total = row(activity, 7);
        assertEquals("Total", AppFixture.text(total, R.id.txtUsageLabel));
        // SIM 1 total: 2 KB received today + 1 KB yesterday = 3 KB, with 2 KB sent, 5 KB in all.
        assertEquals("Received 3 KB · Sent 2 KB · Total 5 KB", AppFixture.text(total, R.id.txtSim1Usage));
        assertEquals(View.VISIBLE, total.findViewById(R.id.sim2UsageLayout).getVisibility());
        assertEquals("Received 5 KB · Sent 0 · Total 5 KB", AppFixture.text(total, R.id.txtSim2Usage));

        activity.findViewById(R.id.btnChart).performClick();
        Intent chart = shadowOf(activity).getNextStartedActivity();
        // Position 4 sends Interval 5.
        assertEquals(5, chart.getIntExtra("Interval", 0));
        PieDataSet slices = AppFixture.slicesOf(chart);
        assertEquals(7, slices.getEntryCount());
        // With two SIMs, today's slice also adds SIM 2: 4096 + 4096 + 5120 = 13312.
        assertEquals(13312f, slices.getEntryForIndex(0).getValue(), 0);
        assertEquals(1024f, slices.getEntryForIndex(1).getValue(), 0);
    }

    @Test
    public void dualSimFillsTheSimTwoColumnsOfAPeriod() {
        AppFixture.saveSims(true);
        // With dual SIM saved, row 0 of position 2 shows SIM 2's 5 KB.
        View thisMonth = row(showPeriod(2), 0);
        assertEquals(View.VISIBLE, thisMonth.findViewById(R.id.sim2UsageLayout).getVisibility());
        assertEquals("Received 5 KB · Sent 0 · Total 5 KB", AppFixture.text(thisMonth, R.id.txtSim2Usage));
    }
}
