/*
 * Loads one package's Wi-Fi and mobile byte counts for a single TimeRange off the UI thread and
 * passes the formatted row to UsageListSetup. AsyncTask runs onPreExecute first, which opens the
 * "MultipleSim" preferences written by SimPreferences and replaces the list with a progress bar.
 * doInBackground then reads the dual-SIM flag and IMSIs, queries DataUsageQuery once per network,
 * and turns the byte sums into strings. onPostExecute shows the list again if the views are still
 * reachable.
 */
package app.club.dailydatausages.usage;

import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import app.club.dailydatausages.R;
import app.club.dailydatausages.model.AppUsage;
import app.club.dailydatausages.e_mod.TimeRange;
import app.club.dailydatausages.data_mod.UsageRow;
import app.club.dailydatausages.data_mod.PeriodUsage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UsageLoadTask extends AsyncTask<Integer, Integer, List<UsageRow>> {
    /**
     * Weak references let the hosting screen be collected while a query runs, so each use calls
     * get() again.
     */
    private final WeakReference<Context> contextRef;
    private final WeakReference<ProgressBar> progressRef;
    private final WeakReference<View> viewRef;
    private SharedPreferences prefs;
    private List<PeriodUsage> models;
    private TimeRange timeRange;
    private int packageId;

    public UsageLoadTask(View view, Context context, ProgressBar progressBar, TimeRange range, int packageId) {
        contextRef = new WeakReference<>(context);
        progressRef = new WeakReference<>(progressBar);
        viewRef = new WeakReference<>(view);
        timeRange = range;
        this.packageId = packageId;
    }

    @Override
    protected List<UsageRow> doInBackground(Integer... integers) {
        // prefs is set in onPreExecute, which AsyncTask runs before this method. Both IMSI values
        // are null if saveSimInfo never stored them.
        Boolean isDualSim = prefs.getBoolean("IsDualSim", false);
        String simOneImsi = prefs.getString("ImsiSimOne", null);
        String simTwoImsi = prefs.getString("ImsiSimTwo", null);

        NetworkStatsManager networkStatsManager = (NetworkStatsManager) contextRef.get()
                .getSystemService(Context.NETWORK_STATS_SERVICE);

        AppUsage appUsage;
        models = new ArrayList<>();
        List<UsageRow> dates = new ArrayList<>();

        try {
            // A dual-SIM device gets three queries (Wi-Fi, SIM one and SIM two); otherwise only
            // Wi-Fi and SIM one are queried.
            if (isDualSim) {
                PeriodUsage date = new PeriodUsage();

                // Wi-Fi queries pass null as the subscriber ID, while mobile queries pass the
                // stored IMSI.
                appUsage = DataUsageQuery.queryAppUsage(
                        ConnectivityManager.TYPE_WIFI,
                        timeRange,
                        this.packageId,
                        networkStatsManager,
                        null
                );

                // Each total adds the two received counts or the two sent counts that AppUsage
                // reports. With 100 and 20 bytes received, for example, the stored value is 120.
                date.setWifiRxBytes((appUsage.getBackgroundRx() + appUsage.getForegroundRx()));
                date.setWifiTxBytes((appUsage.getForegroundTx() + appUsage.getBackgroundTx()));

                appUsage = DataUsageQuery.queryAppUsage(
                        ConnectivityManager.TYPE_MOBILE,
                        timeRange,
                        this.packageId,
                        networkStatsManager,
                        simOneImsi
                );

                date.setSim1RxBytes((appUsage.getBackgroundRx() + appUsage.getForegroundRx()));
                date.setSim1TxBytes((appUsage.getBackgroundTx() + appUsage.getForegroundTx()));

                appUsage = DataUsageQuery.queryAppUsage(
                        ConnectivityManager.TYPE_MOBILE,
                        timeRange,
                        this.packageId,
                        networkStatsManager,
                        simTwoImsi
                );

                date.setSim2RxBytes((appUsage.getBackgroundRx() + appUsage.getForegroundRx()));
                date.setSim2TxBytes((appUsage.getBackgroundTx() + appUsage.getForegroundTx()));

                date.setLabel((timeRange.getLabel()));
                models.add(date);
            } else {
                PeriodUsage date = new PeriodUsage();

                appUsage = DataUsageQuery.queryAppUsage(
                        ConnectivityManager.TYPE_WIFI,
                        timeRange, this.packageId, networkStatsManager, null
                );

                date.setWifiRxBytes((appUsage.getBackgroundRx() + appUsage.getForegroundRx()));
                date.setWifiTxBytes((appUsage.getBackgroundTx() + appUsage.getForegroundTx()));

                appUsage = DataUsageQuery.queryAppUsage(
                        ConnectivityManager.TYPE_MOBILE,
                        timeRange,
                        this.packageId,
                        networkStatsManager,
                        simOneImsi
                );

                date.setSim1RxBytes((appUsage.getBackgroundRx() + appUsage.getForegroundRx()));
                date.setSim1TxBytes((appUsage.getBackgroundTx() + appUsage.getForegroundTx()));

                date.setLabel((timeRange.getLabel()));
                models.add(date);
            }

            // models holds one PeriodUsage per run, so the result has at most one row.
            for (PeriodUsage item : models) {
                UsageRow itemModel = new UsageRow();
                itemModel.setLabel(item.getLabel());
                itemModel.setSim1Rx(ByteFormatter.format((item.getSim1RxBytes())));
                itemModel.setSim1Tx(ByteFormatter.format((item.getSim1TxBytes())));
                // Each total sums the received and sent byte counts before formatting; 300
                // received and 200 sent bytes, for example, format as 500 bytes.
                itemModel.setSim1Total(ByteFormatter.format((item.getSim1RxBytes() + item.getSim1TxBytes())));
                itemModel.setWifiRx(ByteFormatter.format((item.getWifiRxBytes())));
                itemModel.setWifiTx(ByteFormatter.format((item.getWifiTxBytes())));
                itemModel.setWifiTotal(ByteFormatter.format((item.getWifiRxBytes() + item.getWifiTxBytes())));

                // SIM two fields are filled only on dual-SIM devices and otherwise stay at
                // UsageRow's defaults.
                if (isDualSim) {
                    itemModel.setSim2Rx((ByteFormatter.format(item.getSim2RxBytes())));
                    itemModel.setSim2Tx((ByteFormatter.format(item.getSim2TxBytes())));
                    itemModel.setSim2Total((ByteFormatter.format(item.getSim2RxBytes() + item.getSim2TxBytes())));
                }

                dates.add(itemModel);
            }
        } catch (Exception ex) {
            // On any exception, the rows built so far, possibly none, are returned and shown.
            ex.printStackTrace();
        }

        return dates;
    }

    @Override
    protected void onPreExecute() {
        prefs = contextRef.get().getSharedPreferences(
                "MultipleSim", Context.MODE_PRIVATE
        );

        // Hides the list and shows the progress bar; onPostExecute reverses both.
        viewRef.get().findViewById(R.id.data_usage_recyclerView).setVisibility(View.GONE);
        progressRef.get().setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(List<UsageRow> result) {
        // If either view has been collected, the screen is left unchanged and UsageListSetup is
        // not called.
        if (viewRef.get() != null && progressRef.get() != null) {
            viewRef.get().findViewById(R.id.data_usage_recyclerView).setVisibility(View.VISIBLE);
            progressRef.get().setVisibility(View.GONE);
            viewRef.get().setVisibility(View.VISIBLE);

            UsageListSetup.setupUsageList(viewRef.get(), result);

            // Clearing these fields drops the per-run data once the list has been built.
            models = null;
            prefs = null;
        }

        // AsyncTask's own onPostExecute does nothing, so passing null here rather than result
        // changes nothing.
        super.onPostExecute(null);
    }
}
