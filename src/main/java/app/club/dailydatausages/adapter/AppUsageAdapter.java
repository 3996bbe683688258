package app.club.dailydatausages.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.club.dailydatausages.Activity.AppUsageActivity;
import app.club.dailydatausages.Activity.AppUsageStatisticsActivity;
import app.club.dailydatausages.R;
import app.club.dailydatausages.e_mod.a_model;
import app.club.dailydatausages.enums.RangeType;

import java.util.List;

/**
 * One row per app: its name and the usage line the screen describes for it. Tapping a row opens
 * the app's statistics.
 */
public class AppUsageAdapter extends RecyclerView.Adapter<AppUsageAdapter.AppHolder> {
    private final AppUsageActivity activity;
    private final List<a_model> apps;
    private final RangeType interval;

    public AppUsageAdapter(AppUsageActivity activity, List<a_model> apps, RangeType interval) {
        this.activity = activity;
        this.apps = apps;
        this.interval = interval;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(activity).inflate(R.layout.item_app_usage, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        final a_model app = apps.get(position);
        holder.name.setText(app.getLabel());
        holder.usage.setText(activity.describeUsage(app, interval));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, AppUsageStatisticsActivity.class)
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
