/*
 * Drives the app-usage list and the per-app statistics screen under Robolectric, against network
 * records that setUp adds before each test. Three installed apps get Wi-Fi and mobile traffic. The
 * tests read the rendered rows, the intents that clicks start, and the pie slices those intents
 * open. statisticsOf, tab and usageRow build and walk the statistics screen, and
 * HotSpotUsageActivityTest also uses the last two.
 */
package app.club.dailydatausages.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.club.dailydatausages.AppFixture;
import app.club.dailydatausages.R;
import netstats.RecordedNetworkStats;

@RunWith(RobolectricTestRunner.class)
public class AppUsageActivityTest {
    /**
     * One clock reading shared by every record of today's traffic; Gamma's single byte three days
     * back uses AppFixture.noon instead.
     */
    private long now;

    @Before
    public void setUp() {
        AppFixture.setUp();
        // Single SIM: only IMSI_1 is saved, the subscriber that the mobile record below is filed
        // under.
        AppFixture.saveSims(false);
        AppFixture.grantPhoneState();
        AppFixture.installApp(10101, "com.example.alpha", "Alpha");
        AppFixture.installApp(10102, "com.example.beta", "Beta");
        AppFixture.installApp(10103, "com.example.gamma", "Gamma");
        now = System.currentTimeMillis();
        // Alpha's foreground mobile traffic on SIM 1 is 1 MB received (1 << 20 bytes) and nothing
        // sent.
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_MOBILE, AppFixture.IMSI_1, 10101, true, now, 1 << 20, 0);
        // Alpha's background Wi-Fi comes in two buckets, 1 MB received and 1 MB sent in all.
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_WIFI, null, 10101, false, now, 1 << 19, 1 << 20);
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_WIFI, null, 10101, false, now, 1 << 19, 0);
        // Beta has only 1 KB of foreground Wi-Fi, the smallest total, which puts it last among the
        // chart slices.
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_WIFI, null, 10102, true, now, 1024, 0);
        // Gamma's 4 MB today makes it the largest app.
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_WIFI, null, 10103, true, now, 4 << 20, 0);
        // One byte at noon three days back falls inside the last test's custom range but is too
        // small to change its rounded 5 MB.
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_WIFI, null, 10103, true, AppFixture.noon(3), 1, 0);
    }

    @Test
    public void listsTheAppsOfTheIntervalAndOpensOne() {
        // setup() runs create, start and resume; idle then runs whatever the activity posted to
        // the main looper before the rows are read.
        AppUsageActivity activity = Robolectric.buildActivity(AppUsageActivity.class).setup().get();
        AppFixture.idle();
        RecyclerView list = activity.findViewById(R.id.appUsageRecyclerView);
        // Three rows, one for each installed app with traffic.
        assertEquals(3, list.getAdapter().getItemCount());
        View alpha = AppFixture.item(list, 0);
        assertEquals("Alpha", AppFixture.text(alpha, R.id.txtAppName));
        // Alpha's row adds both Wi-Fi buckets: 512 KB + 512 KB received plus 1 MB sent gives Wi-Fi
        // 2 MB, beside mobile 1 MB.
        assertEquals("Mobile 1 MB · Wi-Fi 2 MB", AppFixture.text(alpha, R.id.txtAppUsage));
        // Row 1 is Beta's; an app with no mobile traffic shows a bare 0 with no unit.
        assertEquals("Mobile 0 · Wi-Fi 1 KB", AppFixture.text(AppFixture.item(list, 1), R.id.txtAppUsage));

        // Clicking a row hands the app's uid, package and label to the statistics screen through
        // the three extras checked below.
        alpha.performClick();
        Intent statistics = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppUsageStatisticsActivity.class.getName(), statistics.getComponent().getClassName());
        assertEquals(10101, statistics.getIntExtra("Uid", 0));
        assertEquals("com.example.alpha", statistics.getStringExtra("PackageName"));
        assertEquals("Alpha", statistics.getStringExtra("AppName"));
    }

    @Test
    public void topAppsChartOrdersSlicesByUsage() {
        AppUsageActivity activity = Robolectric.buildActivity(AppUsageActivity.class).setup().get();
        activity.findViewById(R.id.btnChart).performClick();
        Intent chart = shadowOf(activity).getNextStartedActivity();
        // This screen sends Interval 6 with AppSpinnerInterval 0, and slicesOf builds the pie
        // screen from this very intent.
        assertEquals(6, chart.getIntExtra("Interval", 0));
        assertEquals(0, chart.getIntExtra("AppSpinnerInterval", -1));
        PieDataSet slices = AppFixture.slicesOf(chart);
        assertEquals(3, slices.getEntryCount());
        // Slices run from the largest app total down: Gamma's 4 MB, then Alpha's 3 MB, then Beta's
        // 1 KB.
        assertEquals("Gamma", slices.getEntryForIndex(0).getLabel());
        assertEquals("Alpha", slices.getEntryForIndex(1).getLabel());
        assertEquals("Beta", slices.getEntryForIndex(2).getLabel());
        // Alpha's slice adds mobile and Wi-Fi: 1 MB + 2 MB = 3 << 20 = 3145728 bytes, compared
        // with zero tolerance.
        assertEquals(3 << 20, slices.getEntryForIndex(1).getValue(), 0);
    }

    /**
     * Opens the statistics screen for any uid, but always with Alpha's package and label. The
     * usage shown follows the Uid extra, as the run with 10103 shows when it reports Gamma's 5 MB.
     */
    private AppUsageStatisticsActivity statisticsOf(int uid) {
        Intent intent = new Intent(AppFixture.app(), AppUsageStatisticsActivity.class)
                .putExtra("Uid", uid).putExtra("PackageName", "com.example.alpha").putExtra("AppName", "Alpha");
        AppUsageStatisticsActivity activity = Robolectric.buildActivity(AppUsageStatisticsActivity.class, intent).setup().get();
        AppFixture.idle();
        return activity;
    }

    /**
     * Selects a page and idles so its fragment is created and laid out, then takes that page's
     * fragment from the adapter. HotSpotUsageActivityTest passes a HotSpotUsageActivity here, so
     * that screen shares this pager layout.
     */
    static Fragment tab(AppUsageStatisticsActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.appStatisticViewPager);
        pager.setCurrentItem(position);
        AppFixture.idle();
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /**
     * Row 0 of a tab's usage list, which the Today and custom-range tabs fill with their one
     * period.
     */
    static View usageRow(Fragment tab) {
        return AppFixture.item(tab.getView().findViewById(R.id.data_usage_recyclerView), 0);
    }

    @Test
    public void periodTabShowsTheAppsUsageAndRefreshReloads() {
        AppUsageStatisticsActivity activity = statisticsOf(10101);
        assertEquals("Alpha", AppFixture.text(activity.findViewById(android.R.id.content), R.id.txtAppStatisticAppName));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Five tabs: the tests use position 0 for the custom range and position 1 for Today.
        assertEquals(5, tabs.getTabCount());
        assertEquals("Today", tabs.getTabAt(1).getText());
        Fragment today = tab(activity, 1);
        View row = usageRow(today);
        assertEquals("Today", AppFixture.text(row, R.id.txtUsageLabel));
        // Both of Alpha's Wi-Fi buckets are summed: 512 KB received twice, 1 MB sent, 2 MB in
        // total.
        assertEquals("Received 1 MB · Sent 1 MB · Total 2 MB", AppFixture.text(row, R.id.txtWifiUsage));
        // SIM 1 shows the 1 MB mobile record, with sent as a bare 0.
        assertEquals("Received 1 MB · Sent 0 · Total 1 MB", AppFixture.text(row, R.id.txtSim1Usage));

        // The records are cleared first, so only a reload can turn the row to zeros; the same
        // fragment's view is read again after the press.
        RecordedNetworkStats.clear();
        today.getView().findViewById(R.id.datUsageMFab).performClick();
        AppFixture.idle();
        assertEquals("Received 0 · Sent 0 · Total 0", AppFixture.text(usageRow(today), R.id.txtWifiUsage));
    }

    /**
     * Opens the date picker through the given view, sets the day and presses the positive button,
     * the same path as a user's OK. The month goes across zero-based in both Calendar and the
     * dialog.
     */
    private static void pick(View dateView, Calendar day) {
        dateView.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void customRangeShowsItsUsageOrItsErrors() {
        Fragment custom = tab(statisticsOf(10103), 0);
        View view = custom.getView();
        View fetch = view.findViewById(R.id.btnGetDataUsage);
        // With neither date picked, one press reports both missing dates together in the errors
        // card.
        fetch.performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.errorsCardView).getVisibility());
        String errors = AppFixture.text(view, R.id.txtErrors);
        assertTrue(errors, errors.contains("valid start date") && errors.contains("valid end date"));

        Calendar today = Calendar.getInstance();
        Calendar fourDaysAgo = Calendar.getInstance();
        fourDaysAgo.add(Calendar.DATE, -4);
        // Start today and end four days back, so the end comes before the start; over the test,
        // both the text and the icon of each date serve as openers.
        pick(view.findViewById(R.id.txtViewSelectStartDate), today);
        pick(view.findViewById(R.id.imageEndDateCalender), fourDaysAgo);
        fetch.performClick();
        // Only that message is shown now; trim drops the whitespace around the error text.
        assertEquals(custom.getString(R.string.validity_end_date_should_not_be_greater_than_start_date), AppFixture.text(view, R.id.txtErrors).trim());

        Calendar same = Calendar.getInstance();
        // Set on the fragment's fields rather than through the picker, so both ends hold the same
        // instant while the clone keeps them separate objects.
        ReflectionHelpers.setField(custom, "startDate", same);
        ReflectionHelpers.setField(custom, "endDate", same.clone());
        fetch.performClick();
        assertEquals(custom.getString(R.string.validity_start_date_and_end_date_should_not_be_equal), AppFixture.text(view, R.id.txtErrors).trim());

        // The range takes in the start day's first hour, on every press.
        fourDaysAgo.set(Calendar.HOUR_OF_DAY, 0);
        fourDaysAgo.set(Calendar.MINUTE, 30);
        // 1 MB at 00:30 of the start day, which the fetch counts only if the range opens at that
        // day's start.
        RecordedNetworkStats.addRecord(ConnectivityManager.TYPE_WIFI, null, 10103, true, fourDaysAgo.getTimeInMillis(), 1 << 20, 0);
        pick(view.findViewById(R.id.imageStartDateCalender), fourDaysAgo);
        pick(view.findViewById(R.id.txtViewSelectEndDate), today);
        // After the second press the row still shows 5 MB, not 10 MB, so a press replaces the
        // result rather than adding to it.
        fetch.performClick();
        fetch.performClick();
        AppFixture.idle();
        // A valid range hides the errors card.
        assertEquals(View.GONE, view.findViewById(R.id.errorsCardView).getVisibility());
        View row = usageRow(custom);
        SimpleDateFormat day = new SimpleDateFormat("dd-MMM-yyyy");
        // The label is both dates in dd-MMM-yyyy, joined by " to ".
        assertEquals(day.format(fourDaysAgo.getTime()) + " to " + day.format(today.getTime()), AppFixture.text(row, R.id.txtUsageLabel));
        // 5 MB = Gamma's 4 MB today + 1 MB in the start day's first hour + the one byte three days
        // back, which the MB rounding hides.
        assertEquals("Received 5 MB · Sent 0 · Total 5 MB", AppFixture.text(row, R.id.txtWifiUsage));
    }
}
