package app.club.dailydatausages;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.INetworkStatsService;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.club.dailydatausages.Activity.PiChartActivity;
import app.club.dailydatausages.usage.SimState;
import netstats.RecordedNetworkStats;

/**
 * What the tests and the start run share: the network statistics stand-in, the permissions, the
 * SIM settings and reading a screen's texts.
 */
public final class AppFixture {
    public static final String IMSI_1 = "310260000000001";
    public static final String IMSI_2 = "310260000000002";

    private AppFixture() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Registers an empty network statistics stand-in, runs AsyncTasks on the calling thread, starts
     * the process lifecycle as the app's manifest declares it and leaves usage access ungranted and
     * the SIM state unread, as on a new device.
     */
    public static void setUp() {
        RecordedNetworkStats.clear();
        ShadowServiceManager.addBinderService("netstats", INetworkStatsService.class, new RecordedNetworkStats());
        // With Runnable::run the background work finishes inside execute(). Its result is still
        // posted to the paused main looper, so idle() must run before a screen shows it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(InitializationProvider.class, "app.club.dailydatausages.androidx-startup");
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        // Clears SimState's cached instance by reflection so the next use reads the SIM settings
        // again. Renaming that field breaks this only at run time.
        ReflectionHelpers.setStaticField(SimState.class, "instance", null);
    }

    public static void grantPhoneState() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    public static void grantUsageAccess() {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
    }

    private static void setUsageAccess(int mode) {
        shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app().getPackageName(), mode);
    }

    /**
     * The "MultipleSim" settings that SimPreferences saves: SIM 1, and SIM 2 when dual.
     */
    public static void saveSims(boolean dualSim) {
        // Key names must stay in step with SimPreferences. commit() writes before returning, so a
        // screen built next reads these values. A single SIM stores an empty SIM 2 rather than
        // removing the key.
        app().getSharedPreferences("MultipleSim", Context.MODE_PRIVATE).edit()
                .putBoolean("IsDualSim", dualSim)
                .putString("ImsiSimOne", IMSI_1)
                .putString("ImsiSimTwo", dualSim ? IMSI_2 : "")
                .commit();
    }

    /**
     * Noon of the day that many days back, inside that day's window in every date range.
     */
    public static long noon(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        // Hour 12 keeps clear of the edges near midnight: today's window, for example, runs from
        // 23:59 yesterday to 00:01 tomorrow. Seconds and milliseconds stay those of now.
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        return day.getTimeInMillis();
    }

    /**
     * An installed app with its own uid and label.
     */
    public static void installApp(int uid, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        // Makes getPackagesForUid(uid) give this package name.
        shadowOf(app().getPackageManager()).setPackagesForUid(uid, packageName);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The laid-out item view at a list position.
     */
    public static View item(RecyclerView list, int position) {
        // measure(0, 0) passes UNSPECIFIED specs. The 1000 x 10000 layout gives the layout manager
        // room to bind items; a position that falls beyond those 10000 pixels gives null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * The slices of the pie chart that the given intent opens.
     */
    public static PieDataSet slicesOf(Intent chart) {
        // setup() takes the screen from create to resume before the chart is read.
        PiChartActivity pie = Robolectric.buildActivity(PiChartActivity.class, chart).setup().get();
        return ((PieChart) pie.findViewById(R.id.pieChart)).getData().getDataSet();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Every shown text of a view tree, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view drops its whole subtree, so texts inside a hidden container are
        // not listed.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are left out, so blank labels add no entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
