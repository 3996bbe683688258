/*
 * Loads per-period Wi-Fi and mobile byte counts from NetworkStatsManager in the background and
 * caches each period's raw counts as JSON in a preferences file chosen by period type. It then
 * turns the counts into formatted rows for the usage list. onPreExecute must run first, because it
 * opens the "MultipleSim" preferences and the period file and creates the editor that
 * doInBackground uses. Progress goes to a ring progress bar as each period starts, and
 * onPostExecute swaps the bar for the list. The view, context and bar are held through weak
 * references, so the task does not keep them alive.
 */
package app.club.dailydatausages.usage;

import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.club.dailydatausages.R;
import app.club.dailydatausages.data_mod.PeriodUsage;
import app.club.dailydatausages.e_mod.DataUsageInfo;
import app.club.dailydatausages.e_mod.TimeRange;
import app.club.dailydatausages.data_mod.UsageRow;

import com.google.gson.Gson;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MultiSimUsageLoadTask extends AsyncTask<Integer, Integer, List<UsageRow>> {
    /**
     * simPrefs, periodPrefs and prefsEditor are set only in onPreExecute and are null until then,
     * so doInBackground depends on that call having run.
     */
    private SharedPreferences simPrefs;
    private SharedPreferences periodPrefs;
    private SharedPreferences.Editor prefsEditor;
    private final WeakReference<View> viewRef;
    private final WeakReference<Context> contextRef;
    private final WeakReference<RingProgressBar> progressBarRef;
    private List<TimeRange> periods;
    /**
     * Selects which preferences file the results are cached in; the mapping is in the switch in
     * onPreExecute.
     */
    private int periodType;

    public MultiSimUsageLoadTask(View view, Context context, RingProgressBar progressBar, List<TimeRange> periods, int periodType) {
        progressBarRef = new WeakReference<>(progressBar);
        viewRef = new WeakReference<>(view);
        contextRef = new WeakReference<>(context);
        this.periods = periods;
        this.periodType = periodType;

    }

    @Override
    protected List<UsageRow> doInBackground(Integer... integers) {
        // Missing keys give single-SIM mode and null IMSIs; the second IMSI is read but only
        // queried in dual-SIM mode.
        Boolean IsDualSim = simPrefs.getBoolean("IsDualSim", false);
        String ImsiSimOne = simPrefs.getString("ImsiSimOne", null);
        String ImsiSimTwo = simPrefs.getString("ImsiSimTwo", null);
        List<PeriodUsage> models = new ArrayList<>();
        List<UsageRow> rows = new ArrayList<>();
        try {

            // If the context has been collected, get() returns null and this throws; the catch
            // below then returns an empty list.
            NetworkStatsManager networkStatsManager = (NetworkStatsManager)
                    contextRef.get().getSystemService(Context.NETWORK_STATS_SERVICE);
            // An empty period list skips both loops, so the division in publishProgress never sees
            // zero, nothing is cached and an empty list is returned.
            int total = periods.size();
            if (IsDualSim) {

                for (int progress =0; progress < total; progress++) {
                    // Reported before each period is queried, so the bar shows the share already
                    // done: with 7 periods the fourth reports 3*100/7 = 42, the last reports 85,
                    // and 100 is never sent.
                    publishProgress((progress * 100) / total);
                    PeriodUsage model = new PeriodUsage();
                    // Each dual-SIM period costs three stats queries: Wi-Fi, then mobile traffic
                    // filtered by each SIM's IMSI.
                    DataUsageInfo wifiUsage = DataUsageQuery.queryWifiUsage(
                            periods.get(progress).getStartDate(),
                            periods.get(progress).getEndDate(),
                            networkStatsManager);

                    model.setWifiRxBytes(wifiUsage.getRxBytes());
                    model.setWifiTxBytes(wifiUsage.getTxBytes());

                    DataUsageInfo mobileUsageSimone =
                            DataUsageQuery.queryMobileUsage(

                                    periods.get(progress).getStartDate(),
                                    periods.get(progress).getEndDate(),
                                    ImsiSimOne,
                                    networkStatsManager
                            );

                    model.setSim1RxBytes(mobileUsageSimone.getRxBytes());
                    model.setSim1TxBytes(mobileUsageSimone.getTxBytes());
                    DataUsageInfo mobileUsageSimtwo =
                            DataUsageQuery.queryMobileUsage(

                                    periods.get(progress).getStartDate(),
                                    periods.get(progress).getEndDate(),
                                    ImsiSimTwo,
                                    networkStatsManager
                            );

                    model.setSim2RxBytes(mobileUsageSimtwo.getRxBytes());
                    model.setSim2TxBytes(mobileUsageSimtwo.getTxBytes());
                    model.setLabel(periods.get(progress).getLabel());
                    models.add(model);
                }
            } else {

                // Single-SIM loop: the same steps as above without the second-SIM query, so the
                // sim2 fields of each model are never set.
                for (int progress = 0; progress < total; progress++) {
                    publishProgress((progress * 100) / total);
                    PeriodUsage model = new PeriodUsage();
                    DataUsageInfo wifiUsage = DataUsageQuery.queryWifiUsage(
                            periods.get(progress).getStartDate(),
                            periods.get(progress).getEndDate(),
                            networkStatsManager);

                    model.setWifiRxBytes(wifiUsage.getRxBytes());
                    model.setWifiTxBytes(wifiUsage.getTxBytes());

                    DataUsageInfo mobileUsageSimone =
                            DataUsageQuery.queryMobileUsage(

                                    periods.get(progress).getStartDate(),
                                    periods.get(progress).getEndDate(),
                                    ImsiSimOne,
                                    networkStatsManager
                            );

                    model.setSim1RxBytes(mobileUsageSimone.getRxBytes());
                    model.setSim1TxBytes(mobileUsageSimone.getTxBytes());
                    model.setLabel(periods.get(progress).getLabel());
                    models.add(model);
                }
            }



            // Cache each period's raw usage as JSON under the period's label
            int i = 0;
            // i walks periods in step with models, which holds because models were added in period
            // order; two periods with the same label leave only the later one stored.
            for (PeriodUsage usage : models) {

                prefsEditor.putString(periods.get(i).getLabel(),
                        new Gson().toJson(usage));
                i++;

            }
            // Reached only if every query succeeded, since any exception jumps straight to the
            // catch and the queued writes are never applied.
            prefsEditor.apply();
            // Each total is received plus sent bytes before formatting, e.g. 300 received and 200
            // sent give a total of 500 passed to ByteFormatter.
            for (PeriodUsage usage : models) {
                UsageRow row = new UsageRow();
                row.setLabel(usage.getLabel());
                row.setSim1Rx(ByteFormatter.format(usage.getSim1RxBytes()));
                row.setSim1Tx(ByteFormatter.format(usage.getSim1TxBytes()));
                row.setSim1Total(ByteFormatter.format((usage.getSim1RxBytes() + usage.getSim1TxBytes())));
                row.setWifiRx(ByteFormatter.format(usage.getWifiRxBytes()));
                row.setWifiTx(ByteFormatter.format(usage.getWifiTxBytes()));
                row.setWifiTotal(ByteFormatter.format((usage.getWifiRxBytes() + usage.getWifiTxBytes())));
                // SIM 2 columns are filled only in dual-SIM mode; single-SIM rows leave them
                // unset.
                if (IsDualSim) {
                    row.setSim2Rx(ByteFormatter.format(usage.getSim2RxBytes()));
                    row.setSim2Tx(ByteFormatter.format(usage.getSim2TxBytes()));
                    row.setSim2Total(ByteFormatter.format((usage.getSim2RxBytes() + usage.getSim2TxBytes())));
                }
                rows.add(row);
            }
        } catch (Exception ex) {
            // The failure is only logged; rows holds whatever was built before it, which is empty
            // when a query failed because rows are built after all queries.
            ex.printStackTrace();
        }

        return rows;
    }

    @Override
    protected void onPostExecute(List<UsageRow> rows) {
        try {
            // Skips all UI work if the view or bar has been collected since the task started.
            if (viewRef.get() != null && progressBarRef.get() != null) {
                // The list was hidden in onPreExecute and is made visible again here before the
                // rows are bound.
                RecyclerView recyclerView = viewRef.get().findViewById(R.id.data_usage_recyclerView);
                recyclerView.setVisibility(View.VISIBLE);
                viewRef.get().setVisibility(View.VISIBLE);
                progressBarRef.get().setVisibility(View.GONE);
                UsageListSetup.setupUsageList(viewRef.get(), rows);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onPostExecute(rows);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        // values[0] is the percentage computed in doInBackground, from 0 up to below 100.
        if (progressBarRef.get() != null)
            progressBarRef.get().setProgress((values[0]));

        super.onProgressUpdate(values[0]);
    }


    @Override
    protected void onPreExecute() {

        // Runs on the UI thread before doInBackground: resets the bar to 0 and hides the list
        // while loading.
        progressBarRef.get().setVisibility(View.VISIBLE);
        progressBarRef.get().setProgress(0);
        RecyclerView recyclerView = viewRef.get().findViewById(R.id.data_usage_recyclerView);
        recyclerView.setVisibility(View.GONE);
        Context context = contextRef.get();
        simPrefs = context.getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);
        // 1 = daily, 2 = weekly, 3 = monthly, 4 = yearly; anything else falls back to daily
        switch (periodType) {
            case 1: {
                periodPrefs = context
                        .getSharedPreferences("DailyUsage", Context.MODE_PRIVATE);
                break;
            }
            case 2: {
                periodPrefs = context
                        .getSharedPreferences("WeeklyUsage", Context.MODE_PRIVATE);
                break;
            }
            case 3: {
                periodPrefs = context
                        .getSharedPreferences("MonthlyUsage", Context.MODE_PRIVATE);
                break;
            }
            case 4: {
                periodPrefs = context
                        .getSharedPreferences("YearlyUsage", Context.MODE_PRIVATE);
                break;
            }
            default: {
                periodPrefs = context
                        .getSharedPreferences("DailyUsage", Context.MODE_PRIVATE);
                break;
            }
        }

        // This one editor is shared with doInBackground, which fills it for every period and
        // applies it once at the end.
        prefsEditor = periodPrefs.edit();
        super.onPreExecute();
    }
}
