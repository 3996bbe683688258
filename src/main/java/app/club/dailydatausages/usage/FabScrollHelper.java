package app.club.dailydatausages.usage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.club.dailydatausages.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FabScrollHelper {

    /**
     * The fragment view must contain data_usage_recyclerView, otherwise findViewById returns null
     * and adding the listener throws.
     */
    public static void attachScrollListener(FloatingActionButton fab, View fragmentView) {
        // Recycler view inside the fragment's layout
        RecyclerView recyclerViewMostUsedApps = fragmentView.findViewById(R.id.data_usage_recyclerView);

        // listen to scrolling on the Recyclerview
        recyclerViewMostUsedApps.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Called when the scroll state changes:
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Show the fab once scrolling stops
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.show();
                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            // Called when the view is scrolled
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Hide the fab while scrolling
                if (dy > 0 || (dy < 0 && fab.isShown())) {
                    // Any downward scroll hides the button, and an upward scroll hides it only
                    // while it is shown. A dy of zero leaves it as it is, and it shows again once
                    // scrolling goes idle.
                    fab.hide();
                }
            }
        });
    }
}
