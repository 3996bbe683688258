/*
 * Shows today's data usage in a single-item layout, and reloads when the floating button is
 * tapped. onCreateView reads a saved permission flag, then calls loadUsage. loadUsage either asks
 * for the phone-state permission or cancels any earlier task and starts a UsageLoadTask for
 * DateRanges.getTodayRange with the "PackageId" argument. Everything in onCreateView runs inside
 * one try block whose exceptions are dropped without a trace.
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

public class TodayUsageFragment extends Fragment {
    private UsageLoadTask fetchTask;
    private ProgressBar progressBar;
    /**
     * Read from the "AllPermissions" preferences in onCreateView before the first load, and
     * checked by loadUsage ahead of the runtime permission check.
     */
    private boolean hasPermission;
    private FloatingActionButton fab;
    private RelativeLayout rootView;
    private int packageId;

    public TodayUsageFragment() {
        // Required empty public constructor
    }

    private void loadUsage(View view) {
        // Either the saved flag or the runtime grant lets the load run. Otherwise only the
        // permission request is made.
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
                        DateRanges.getTodayRange(getContext()),
                        packageId);
                fetchTask.execute();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_item_data_usage, container, false);
        try {
            progressBar = view.findViewById(R.id.dataUsageMProgressBar);
            // If getActivity() returns null here, this call throws, the catch below skips the rest
            // of the setup, and the bare inflated view is still returned.
            SharedPreferences preferences = getActivity().getSharedPreferences("AllPermissions", Context.MODE_PRIVATE);
            hasPermission = preferences.getBoolean("HasNetworkStatAndPhoneCallPermission", false);
            loadUsage(view);
            fab = view.findViewById(R.id.datUsageMFab);
            FabScrollHelper.attachScrollListener(fab, view);
            rootView = view.findViewById(R.id.dataUsageRootView);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        rootView = view.findViewById(R.id.dataUsageRootView);
                        // Unlike the sibling fragments, this reveal gets the activity as its
                        // context rather than the view's context.
                        CircularRevealHelper.reveal(rootView, getActivity());
                    }
                    loadUsage(view);
                }
            });
        } catch (Exception e) {
            // ignored
        }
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
