package app.club.dailydatausages.usage;

import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.club.dailydatausages.R;
import app.club.dailydatausages.model.NetworkUsage;
import app.club.dailydatausages.model.TimeRange;
import app.club.dailydatausages.model.UsageItem;
import app.club.dailydatausages.model.UsageTotals;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads Wi-Fi and per-SIM byte totals for a single TimeRange in the background and shows them in
 * the usage list. Context and views are held weakly so the task does not keep them alive.
 */
public class UsageLoadTask extends AsyncTask<Integer, Integer, List<UsageItem>> {
    private final WeakReference<Context> contextRef;
    private final WeakReference<ProgressBar> progressRef;
    private final WeakReference<View> viewRef;
    private SharedPreferences prefs;
    private List<UsageTotals> models;
    private TimeRange timeRange;
    private int bucketSize;

    public UsageLoadTask(View view, Context context, ProgressBar progressBar, TimeRange range, int bucketSize) {
        contextRef = new WeakReference<>(context);
        progressRef = new WeakReference<>(progressBar);
        viewRef = new WeakReference<>(view);
        timeRange = range;
        this.bucketSize = bucketSize;
    }

    @Override
    protected List<UsageItem> doInBackground(Integer... integers) {
        // prefs is only assigned in onPreExecute, which AsyncTask runs on the UI thread before
        // this method. The task must be started through execute for prefs to be set.
        Boolean isDualSim = prefs.getBoolean("IsDualSim", false);
        String simOneImsi = prefs.getString("ImsiSimOne", null);
        String simTwoImsi = prefs.getString("ImsiSimTwo", null);

        // contextRef.get() returns null once the context has been collected, and this call then
        // throws outside the try block.
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) contextRef.get()
                .getSystemService(Context.NETWORK_STATS_SERVICE);

        NetworkUsage hModel;
        models = new ArrayList<>();
        List<UsageItem> dates = new ArrayList<>();

        try {
            if (isDualSim) {
                UsageTotals date = new UsageTotals();

                // Wi-Fi is queried with a null IMSI because it is not tied to a SIM subscription.
                hModel = DataUsageQuery.queryUsage(
                        ConnectivityManager.TYPE_WIFI,
                        timeRange,
                        this.bucketSize,
                        networkStatsManager,
                        null
                );

                // Each total adds the two received counts or the two sent counts that NetworkUsage
                // reports. With 100 and 20 bytes received, for example, the stored value is 120.
                date.setWifiReceived((hModel.getOtherReceivedBytes() + hModel.getReceivedBytes()));
                date.setWifiSent((hModel.getSentBytes() + hModel.getOtherSentBytes()));

                hModel = DataUsageQuery.queryUsage(
                        ConnectivityManager.TYPE_MOBILE,
                        timeRange,
                        this.bucketSize,
                        networkStatsManager,
                        simOneImsi
                );

                date.setSimOneReceived((hModel.getOtherReceivedBytes() + hModel.getReceivedBytes()));
                date.setSimOneSent((hModel.getOtherSentBytes() + hModel.getSentBytes()));

                hModel = DataUsageQuery.queryUsage(
                        ConnectivityManager.TYPE_MOBILE,
                        timeRange,
                        this.bucketSize,
                        networkStatsManager,
                        simTwoImsi
                );

                date.setSimTwoReceived((hModel.getOtherReceivedBytes() + hModel.getReceivedBytes()));
                date.setSimTwoSent((hModel.getOtherSentBytes() + hModel.getSentBytes()));

                date.setName((timeRange.getName()));
                models.add(date);
            } else {
                UsageTotals date = new UsageTotals();

                hModel = DataUsageQuery.queryUsage(
                        ConnectivityManager.TYPE_WIFI,
                        timeRange, this.bucketSize, networkStatsManager, null
                );

                date.setWifiReceived((hModel.getOtherReceivedBytes() + hModel.getReceivedBytes()));
                date.setWifiSent((hModel.getOtherSentBytes() + hModel.getSentBytes()));

                hModel = DataUsageQuery.queryUsage(
                        ConnectivityManager.TYPE_MOBILE,
                        timeRange,
                        this.bucketSize,
                        networkStatsManager,
                        simOneImsi
                );

                date.setSimOneReceived((hModel.getOtherReceivedBytes() + hModel.getReceivedBytes()));
                date.setSimOneSent((hModel.getOtherSentBytes() + hModel.getSentBytes()));

                date.setName((timeRange.getName()));
                models.add(date);
            }

            for (UsageTotals item : models) {
                UsageItem itemModel = new UsageItem();
                itemModel.setName(item.getName());
                itemModel.setSimOneReceived(ByteFormatter.format((item.getSimOneReceived())));
                itemModel.setSimOneSent(ByteFormatter.format((item.getSimOneSent())));
                itemModel.setSimOneTotal(ByteFormatter.format((item.getSimOneReceived() + item.getSimOneSent())));
                itemModel.setWifiReceived(ByteFormatter.format((item.getWifiReceived())));
                itemModel.setWifiSent(ByteFormatter.format((item.getWifiSent())));
                itemModel.setWifiTotal(ByteFormatter.format((item.getWifiReceived() + item.getWifiSent())));

                // SIM two strings are filled only for dual-SIM devices and are left unset
                // otherwise.
                if (isDualSim) {
                    itemModel.setSimTwoReceived((ByteFormatter.format(item.getSimTwoReceived())));
                    itemModel.setSimTwoSent((ByteFormatter.format(item.getSimTwoSent())));
                    itemModel.setSimTwoTotal((ByteFormatter.format(item.getSimTwoReceived() + item.getSimTwoSent())));
                }

                dates.add(itemModel);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return dates;
    }

    @Override
    protected void onPreExecute() {
        // Reads the same "MultipleSim" file that SimPreferences.saveSimInfo writes.
        prefs = contextRef.get().getSharedPreferences(
                "MultipleSim", Context.MODE_PRIVATE
        );

        ((RecyclerView) viewRef.get().findViewById(R.id.data_usage_recyclerView))
                .setVisibility(View.GONE);
        progressRef.get().setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(List<UsageItem> result) {
        // Skips the UI update when the view or the progress bar has already been collected.
        if (viewRef.get() != null && progressRef.get() != null) {
            ((RecyclerView) viewRef.get().findViewById(R.id.data_usage_recyclerView))
                    .setVisibility(View.VISIBLE);
            progressRef.get().setVisibility(View.GONE);
            viewRef.get().setVisibility(View.VISIBLE);

            UsageListSetup.setupUsageList(viewRef.get(), result);

            models = null;
            prefs = null;
        }

        // Passes null to the superclass, not result.
        super.onPostExecute(null);
    }
}
