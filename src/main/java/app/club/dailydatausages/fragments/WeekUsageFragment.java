/*
 * Shows this week's data usage in a single-item layout, and reloads when the floating button is
 * tapped. onCreateView reads a saved permission flag and, only when an activity is attached, makes
 * the first loadUsage call. loadUsage either asks for the phone-state permission or cancels any
 * earlier task and starts a UsageLoadTask for DateRanges.getThisWeekRange with the "PackageId"
 * argument. onDestroy cancels the last task.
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
public class WeekUsageFragment extends Fragment {
    private UsageLoadTask fetchTask;
    private ProgressBar progressBar;
    /**
     * Read from the "AllPermissions" preferences before the first load. When true, loadUsage skips
     * the runtime permission check.
     */
    private boolean hasPermission;
    private FloatingActionButton fab;
    private RelativeLayout rootView;
    private int packageId;

    public WeekUsageFragment() {
        // Required empty public constructor
    }

    private void loadUsage(View view) {
        // Either the saved flag or the runtime grant lets the load run. Otherwise only the
        // permission request is made, and a later tap tries again.
        if (!hasPermission && !PermissionHelper.isPhoneStateGranted(getContext())) {
            PermissionHelper.requestPermissionIfNeeded(getContext(), getActivity());
        } else {
            if (getActivity() != null) {
                if (getArguments() != null) {
                    // Keeps its earlier value, 0 at first, when the fragment has no arguments.
                    packageId = getArguments().getInt("PackageId", 0);
                }
                // A new load replaces the previous one, which is cancelled.
                if (fetchTask != null) {
                    fetchTask.cancel(true);
                }
                fetchTask = new UsageLoadTask(view,
                        getActivity().getApplicationContext(),
                        progressBar,
                        DateRanges.getThisWeekRange(getContext()),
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
            SharedPreferences preferences = getActivity().getSharedPreferences("AllPermissions", Context.MODE_PRIVATE);
            hasPermission = preferences.getBoolean("HasNetworkStatAndPhoneCallPermission", false);
            // The first load happens only with an activity attached. Without one, the view shows
            // nothing until the button is tapped.
            loadUsage(view);
        }
        fab = view.findViewById(R.id.datUsageMFab);
        FabScrollHelper.attachScrollListener(fab, view);
        rootView = view.findViewById(R.id.dataUsageRootView);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The circular reveal needs API 21 or later, while the reload below runs on every
                // version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    rootView = view.findViewById(R.id.dataUsageRootView);

                    CircularRevealHelper.reveal(rootView, rootView.getContext());
                }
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
