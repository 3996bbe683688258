/*
 * Computes the same per-period Wi-Fi and per-SIM mobile byte counts and formatted rows as the
 * caching loader. It writes nothing to preferences and publishes no progress, showing a plain
 * ProgressBar until the list is bound. onPreExecute must run first, because it opens the
 * "MultipleSim" preferences that doInBackground reads. Both loops check isCancelled before each
 * period, so a cancelled task stops issuing queries early.
 */
package app.club.dailydatausages.usage;

import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import app.club.dailydatausages.data_mod.PeriodUsage;
import app.club.dailydatausages.e_mod.DataUsageInfo;
import app.club.dailydatausages.e_mod.TimeRange;
import app.club.dailydatausages.data_mod.UsageRow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UncachedUsageLoadTask extends AsyncTask<Integer, Integer, List<UsageRow>> {
    private final WeakReference<Context> contextRef;
    private final WeakReference<ProgressBar> progressBarRef;
    private final WeakReference<View> viewRef;
    private SharedPreferences simPrefs;
    /**
     * The model being filled for the current period; replaced on each iteration and cleared in
     * onPostExecute.
     */
    private PeriodUsage currentModel;
    private List<TimeRange> periods;

    public UncachedUsageLoadTask(View view, Context context, ProgressBar progressBar, List<TimeRange> periods) {
        this.contextRef = new WeakReference<>(context);
        this.progressBarRef = new WeakReference<>(progressBar);
        this.viewRef = new WeakReference<>(view);
        this.periods = periods;
    }

    @Override
    protected List<UsageRow> doInBackground(Integer... integers) {
        // Missing keys give single-SIM mode and null IMSIs.
        Boolean IsDualSim = simPrefs.getBoolean("IsDualSim", false);
        String ImsiSimOne = simPrefs.getString("ImsiSimOne", null);
        String ImsiSimTwo = simPrefs.getString("ImsiSimTwo", null);
        // These lookups sit before the try, so only the queries and the row building below are
        // covered by its catch.
        NetworkStatsManager networkStatsManager = (NetworkStatsManager)
                contextRef.get().getSystemService(Context.NETWORK_STATS_SERVICE);
        List<PeriodUsage> models = new ArrayList<>();
        int total = periods.size();
        List<UsageRow> rows = new ArrayList<>();

        try {
            if (IsDualSim) {

                // Checked before each period: once cancelled, the loop ends and only periods
                // already queried become rows, and AsyncTask then delivers the result to
                // onCancelled rather than onPostExecute.
                for (int progress = 0; progress < total && !isCancelled(); progress++) {
                    this.currentModel = new PeriodUsage();
                    DataUsageInfo wifiUsage = DataUsageQuery.queryWifiUsage(
                            periods.get(progress).getStartDate(),
                            periods.get(progress).getEndDate(),
                            networkStatsManager);

                    this.currentModel.setWifiRxBytes(wifiUsage.getRxBytes());
                    this.currentModel.setWifiTxBytes(wifiUsage.getTxBytes());

                    DataUsageInfo mobileUsageSimone =
                            DataUsageQuery.queryMobileUsage(

                                    periods.get(progress).getStartDate(),
                                    periods.get(progress).getEndDate(),
                                    ImsiSimOne,
                                    networkStatsManager
                            );

                    this.currentModel.setSim1RxBytes(mobileUsageSimone.getRxBytes());
                    this.currentModel.setSim1TxBytes(mobileUsageSimone.getTxBytes());
                    DataUsageInfo mobileUsageSimtwo =
                            DataUsageQuery.queryMobileUsage(

                                    periods.get(progress).getStartDate(),
                                    periods.get(progress).getEndDate(),
                                    ImsiSimTwo,
                                    networkStatsManager
                            );

                    this.currentModel.setSim2RxBytes(mobileUsageSimtwo.getRxBytes());
                    this.currentModel.setSim2TxBytes(mobileUsageSimtwo.getTxBytes());
                    this.currentModel.setLabel(periods.get(progress).getLabel());
                    models.add(this.currentModel);
                }
            } else {
                // Single-SIM loop: no second-SIM query, so the sim2 fields of each model are never
                // set.
                for (int progress = 0; progress < total && !isCancelled(); progress++) {
                    this.currentModel = new PeriodUsage();
                    DataUsageInfo wifiUsage = DataUsageQuery.queryWifiUsage(
                            periods.get(progress).getStartDate(),
                            periods.get(progress).getEndDate(),
                            networkStatsManager);

                    this.currentModel.setWifiRxBytes(wifiUsage.getRxBytes());
                    this.currentModel.setWifiTxBytes(wifiUsage.getTxBytes());

                    DataUsageInfo mobileUsageSimone =
                            DataUsageQuery.queryMobileUsage(

                                    periods.get(progress).getStartDate(),
                                    periods.get(progress).getEndDate(),
                                    ImsiSimOne,
                                    networkStatsManager
                            );

                    this.currentModel.setSim1RxBytes(mobileUsageSimone.getRxBytes());
                    this.currentModel.setSim1TxBytes(mobileUsageSimone.getTxBytes());
                    this.currentModel.setLabel(periods.get(progress).getLabel());
                    models.add(this.currentModel);
                }
            }


            // Rows follow models in period order; each total is received plus sent bytes before
            // formatting.
            for (PeriodUsage model1 : models) {
                UsageRow row = new UsageRow();
                row.setLabel(model1.getLabel());
                row.setSim1Rx(ByteFormatter.format(model1.getSim1RxBytes()));
                row.setSim1Tx(ByteFormatter.format(model1.getSim1TxBytes()));
                row.setSim1Total(ByteFormatter.format((model1.getSim1RxBytes() + model1.getSim1TxBytes())));
                row.setWifiRx(ByteFormatter.format(model1.getWifiRxBytes()));
                row.setWifiTx(ByteFormatter.format(model1.getWifiTxBytes()));
                row.setWifiTotal(ByteFormatter.format((model1.getWifiRxBytes() + model1.getWifiTxBytes())));
                // SIM 2 columns are filled only in dual-SIM mode.
                if (IsDualSim) {
                    row.setSim2Rx(ByteFormatter.format(model1.getSim2RxBytes()));
                    row.setSim2Tx(ByteFormatter.format(model1.getSim2TxBytes()));
                    row.setSim2Total(ByteFormatter.format((model1.getSim2RxBytes() + model1.getSim2TxBytes())));

                }
                rows.add(row);
            }


        } catch (Exception ex) {
            // The failure is only logged; because rows are built after all queries, a failed query
            // returns an empty list.
            ex.printStackTrace();
        }


        return rows;
    }

    @Override
    protected void onPostExecute(List<UsageRow> rows) {
        // Runs only when both the view and the bar still exist; otherwise nothing is shown and the
        // model and period list stay referenced.
        if ((this.viewRef.get() != null) && (this.progressBarRef.get() != null)) {
            this.viewRef.get().setVisibility(View.VISIBLE);
            this.progressBarRef.get().setVisibility(View.GONE);
            UsageListSetup.setupUsageList(this.viewRef.get(), rows);
            // References are dropped only after the rows have been handed to the list.
            this.currentModel = null;
            periods = null;
        }

        // The base implementation receives null instead of the rows, which were already passed to
        // UsageListSetup above.
        super.onPostExecute(null);
    }


    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground; unlike the caching task, it neither hides
        // the list nor resets the bar's progress.
        simPrefs = this.contextRef.get().getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);
        progressBarRef.get().setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}
