/*
 * Binds the parallel lists of apps and prepared usage lines to rows, position for position. A tap
 * on a row launches AppUsageStatisticsActivity with the app's uid, package name and label.
 */
package app.club.dailydatausages.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.club.dailydatausages.Activity.AppUsageStatisticsActivity;
import app.club.dailydatausages.R;
import app.club.dailydatausages.e_mod.AppTraffic;

import java.util.List;

/**
 * One row per app: its name and the usage line the screen gave for it. Tapping a row opens the
 * app's statistics.
 */
public class AppUsageAdapter extends RecyclerView.Adapter<AppUsageAdapter.AppHolder> {
    private final Context context;
    private final List<AppTraffic> apps;
    /**
     * Must hold one line per app, in the same order as apps. The item count comes from apps alone,
     * so a shorter list throws on bind.
     */
    private final List<String> usageLines;

    public AppUsageAdapter(Context context, List<AppTraffic> apps, List<String> usageLines) {
        this.context = context;
        this.apps = apps;
        this.usageLines = usageLines;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without being attached, because RecyclerView adds them itself.
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.item_app_usage, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        final AppTraffic app = apps.get(position);
        holder.name.setText(app.getLabel());
        holder.usage.setText(usageLines.get(position));
        // The listener is replaced on every bind because holders are recycled. It captures the
        // row's own app, not the position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the context given to the constructor; the list screens pass their
                // activity.
                context.startActivity(new Intent(context, AppUsageStatisticsActivity.class)
                        .putExtra("Uid", app.getUid())
                        .putExtra("PackageName", app.getPackageName())
                        .putExtra("AppName", app.getLabel()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final TextView name, usage;

        AppHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txtAppName);
            usage = view.findViewById(R.id.txtAppUsage);
        }
    }
}
