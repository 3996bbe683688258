/*
 * Fills the usage list in the given view with the rows through a UsageAdapter, stacked vertically
 * with the default add, remove and move animations.
 */
package app.club.dailydatausages.usage;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.club.dailydatausages.R;
import app.club.dailydatausages.adapter.UsageAdapter;
import app.club.dailydatausages.data_mod.UsageRow;

import java.util.List;

public class UsageListSetup {

    public static void setupUsageList(View view, List<UsageRow> items) {
        // Set up the recycler view
        RecyclerView recyclerviewMostUsedApps = view.findViewById(R.id.data_usage_recyclerView);
        // The adapter gets the view's context and the rows list; this recycler view id is the same
        // one FabScrollHelper listens on.
        UsageAdapter recyclerAdapter = new UsageAdapter(view.getContext(), items);
        recyclerviewMostUsedApps.setAdapter(recyclerAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerviewMostUsedApps.setLayoutManager(linearLayoutManager);

        recyclerviewMostUsedApps.setItemAnimator(new DefaultItemAnimator());
    }
}
