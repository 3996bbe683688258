/*
 * Shows a per-app data list that follows the interval spinner. Each selection turns the spinner
 * position into a RangeType, loads the apps through AppUsageLoader, builds one text line per app
 * through describeUsage and installs a new AppUsageAdapter. Subclasses change the screen by
 * overriding getTitleRes and describeUsage, which onCreate and the selection listener call. The
 * chart button passes the current spinner position to PiChartActivity.
 */
package app.club.dailydatausages.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.club.dailydatausages.R;
import app.club.dailydatausages.adapter.AppUsageAdapter;
import app.club.dailydatausages.e_mod.AppTraffic;
import app.club.dailydatausages.enums.RangeType;
import app.club.dailydatausages.usage.AppUsageLoader;
import app.club.dailydatausages.usage.ByteFormatter;
import app.club.dailydatausages.usage.LanguageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that used data in the chosen interval (spinner positions 0 to 3: Today, Yesterday,
 * Week, Month), each with its mobile and Wi-Fi bytes. The chart shows the top apps of the same
 * interval.
 */
public class AppUsageActivity extends AppCompatActivity {
    /**
     * Its selected position serves as the RangeType index for loading and as the value sent to the
     * chart.
     */
    private Spinner intervalSpinner;
    private RecyclerView appList;

    /**
     * Called once from onCreate for the toolbar title; subclasses return their own string
     * resource.
     */
    protected int getTitleRes() {
        return R.string.app_usage;
    }

    /**
     * The usage line of an app's row.
     */
    protected String describeUsage(AppTraffic app, RangeType interval) {
        // Mobile and Wi-Fi each sum received and sent bytes; for example, 3,000 mobile received
        // and 1,000 sent show as one mobile figure of 4,000 bytes. The interval is unused here but
        // lets subclasses query the same window.
        return getString(R.string.mobile_wifi_usage,
                ByteFormatter.format(app.getMobileRx() + app.getMobileTx()),
                ByteFormatter.format(app.getWifiRx() + app.getWifiTx()));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before anything reads resources, so the title and usage
        // lines come out in the saved language.
        super.attachBaseContext(LanguageHelper.applySavedLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_usage);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getTitleRes());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back1);
        appList = findViewById(R.id.appUsageRecyclerView);
        appList.setLayoutManager(new LinearLayoutManager(this));
        intervalSpinner = findViewById(R.id.spinner);
        intervalSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.app_usage_intervals, R.layout.custom_spinner_item));
        intervalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes RangeType's declaration order, so the app_usage_intervals
                // array must list its items in that order and have no more items than the enum has
                // constants, or this index throws. The spinner reports its initial selection after
                // layout, which gives the list its first load.
                RangeType interval = RangeType.values()[position];
                List<AppTraffic> apps = AppUsageLoader.loadAppUsage(AppUsageActivity.this, interval);
                List<String> usageLines = new ArrayList<>();
                for (AppTraffic app : apps) {
                    // Lines are added in the same order as the apps, so adapter position i pairs
                    // apps.get(i) with usageLines.get(i).
                    usageLines.add(describeUsage(app, interval));
                }
                // A new adapter replaces the old one on every selection instead of updating it in
                // place.
                appList.setAdapter(new AppUsageAdapter(AppUsageActivity.this, apps, usageLines));
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.btnChart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From this screen Interval is always 6, and the app interval reaches the chart
                // only through AppSpinnerInterval, the raw spinner position.
                startActivity(new Intent(AppUsageActivity.this, PiChartActivity.class)
                        .putExtra("Interval", 6)
                        .putExtra("AppSpinnerInterval", intervalSpinner.getSelectedItemPosition()));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
