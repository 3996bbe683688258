package app.club.dailydatausages.Activity;

import android.app.usage.NetworkStats;
import android.os.Bundle;
import android.view.View;

import app.club.dailydatausages.R;

/**
 * Tethered traffic, which Android counts under the uid UID_TETHERING, in the same five tabs as an
 * app's statistics, without the app's icon and info button.
 */
public class HotSpotUsageActivity extends AppUsageStatisticsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras go into the intent before super.onCreate. They are the Uid and AppName an app
        // row passes to the statistics screen.
        getIntent().putExtra("Uid", NetworkStats.Bucket.UID_TETHERING)
                .putExtra("AppName", getString(R.string.hotspot_usage));
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.hotspot_usage);
        // The tethering uid has no app of its own, so there is no app icon to show.
        findViewById(R.id.appStatisticAppIcon).setVisibility(View.GONE);
        btnAppInfo.setVisibility(View.GONE);
    }
}
