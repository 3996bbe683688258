/*
 * Shows data usage for the current month in a single-item layout, and reloads when the floating
 * button is tapped. onCreateView reads a saved permission flag, then calls loadUsage. loadUsage
 * either asks for the phone-state permission or starts a UsageLoadTask for
 * DateRanges.getThisMonthRange with the "PackageId" argument. Only one task reference is kept:
 * each load cancels the previous task, and onDestroy cancels the last one.
 */
package app.club.dailydatausages.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.club.dailydatausages.R;
import app.club.dailydatausages.usage.CircularRevealHelper;
import app.club.dailydatausages.usage.DateRanges;
import app.club.dailydatausages.usage.FabScrollHelper;
import app.club.dailydatausages.usage.PermissionHelper;
import app.club.dailydatausages.usage.UsageLoadTask;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class MonthUsageFragment extends Fragment {
    private UsageLoadTask fetchTask;
    private ProgressBar progressBar;
    /**
     * Read once from the "AllPermissions" preferences in onCreateView. loadUsage treats true as
     * enough to skip the runtime check.
     */
    private boolean hasPermission;
    private FloatingActionButton fab;
    private RelativeLayout rootView;
    /**
     * Stays 0 unless the fragment arguments hold "PackageId", and is passed to the task unchanged.
     */
    private int packageId;

    public MonthUsageFragment() {
        // Required empty public constructor
    }

    private void loadUsage(View view) {
        // The load runs when either the saved flag or the runtime grant is present. Otherwise only
        // the permission request is made, and nothing loads until loadUsage runs again, for
        // example on a button tap.
        if (!hasPermission && !PermissionHelper.isPhoneStateGranted(getContext())) {
            PermissionHelper.requestPermissionIfNeeded(getContext(), getActivity());
        } else {
            if (getActivity() != null) {
                if (getArguments() != null) {
                    packageId = getArguments().getInt("PackageId", 0);
                }
                // A new load replaces the previous one, which is cancelled.
                if (fetchTask != null) {
                    fetchTask.cancel(true);
                }
                fetchTask = new UsageLoadTask(view,
                        getActivity().getApplicationContext(),
                        progressBar,
                        DateRanges.getThisMonthRange(getActivity().getApplicationContext()),
                        packageId);
                fetchTask.execute();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_item_data_usage, container, false);
        progressBar = view.findViewById(R.id.dataUsageMProgressBar);
        if (getActivity() != null) {
            // The flag must be read before the loadUsage call below, which checks it. Without an
            // activity the flag stays false and the runtime check alone decides.
            SharedPreferences preferences = getActivity().getSharedPreferences("AllPermissions", Context.MODE_PRIVATE);
            hasPermission = preferences.getBoolean("HasNetworkStatAndPhoneCallPermission", false);
        }
        loadUsage(view);
        fab = view.findViewById(R.id.datUsageMFab);
        FabScrollHelper.attachScrollListener(fab, view);
        rootView = view.findViewById(R.id.dataUsageRootView);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The circular reveal runs only on API 21 and later, but the reload below runs on
                // every version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    rootView = view.findViewById(R.id.dataUsageRootView);

                    CircularRevealHelper.reveal(rootView, rootView.getContext());
                }
                // Every tap starts a new task and cancels the one before it.
                loadUsage(view);
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels the last task started by loadUsage and drops the reference when the fragment is
        // destroyed.
        if (fetchTask != null) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
        super.onDestroy();
    }
}
