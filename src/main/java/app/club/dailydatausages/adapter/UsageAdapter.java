/*
 * Turns a list of already formatted UsageRow objects into list items. Each row fills three usage
 * lines from one usage_line format string that takes received, sent and total.
 */
package app.club.dailydatausages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.club.dailydatausages.R;
import app.club.dailydatausages.data_mod.UsageRow;

import java.util.List;

/**
 * One item per period: its label and the received, sent and total of Wi-Fi, SIM 1 and SIM 2. The
 * SIM 2 line is hidden when the row has no SIM 2 values (single SIM).
 */
public class UsageAdapter extends RecyclerView.Adapter<UsageAdapter.RowHolder> {
    private final Context context;
    private final List<UsageRow> rows;

    public UsageAdapter(Context context, List<UsageRow> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_data_usage, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        UsageRow row = rows.get(position);
        holder.label.setText(row.getLabel());
        holder.wifi.setText(context.getString(R.string.usage_line, row.getWifiRx(), row.getWifiTx(), row.getWifiTotal()));
        holder.sim1.setText(context.getString(R.string.usage_line, row.getSim1Rx(), row.getSim1Tx(), row.getSim1Total()));
        // Visibility is set on every bind because a recycled holder keeps whatever the previous
        // row set. A null SIM 2 total is the only test for a single-SIM row.
        holder.sim2Layout.setVisibility(row.getSim2Total() == null ? View.GONE : View.VISIBLE);
        // The text is still set on hidden rows, and the null values stay out of sight inside the
        // gone layout.
        holder.sim2.setText(context.getString(R.string.usage_line, row.getSim2Rx(), row.getSim2Tx(), row.getSim2Total()));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder and reused for every row bound to it.
         */
        final TextView label, wifi, sim1, sim2;
        final View sim2Layout;

        RowHolder(View view) {
            super(view);
            label = view.findViewById(R.id.txtUsageLabel);
            wifi = view.findViewById(R.id.txtWifiUsage);
            sim1 = view.findViewById(R.id.txtSim1Usage);
            sim2 = view.findViewById(R.id.txtSim2Usage);
            // The container of the SIM 2 line, shown or hidden as a whole.
            sim2Layout = view.findViewById(R.id.sim2UsageLayout);
        }
    }
}
