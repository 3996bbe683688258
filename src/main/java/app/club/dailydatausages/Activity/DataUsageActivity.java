/*
 * Shows the device's own Wi-Fi and SIM usage for the period picked in a chooser. Each selection
 * cancels any load still running and starts a new background task that fills listView and drives
 * one of the two progress bars. The task field holds the current task so that a later selection or
 * onDestroy can cancel it. The chart button sends the chooser position plus one.
 */
package app.club.dailydatausages.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.club.dailydatausages.R;
import app.club.dailydatausages.usage.DateRanges;
import app.club.dailydatausages.usage.LanguageHelper;
import app.club.dailydatausages.usage.MultiSimUsageLoadTask;
import app.club.dailydatausages.usage.UncachedUsageLoadTask;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

/**
 * The device's usage per period. Chooser positions 0 to 3 (daily, weekly, monthly, yearly) load
 * with period type 1 to 4 and cache each range for the chart; position 4 is the last 7 days. The
 * chart opens with "Interval" position + 1.
 */
public class DataUsageActivity extends AppCompatActivity {
    private Spinner periodSpinner;
    private View listView;
    private RingProgressBar ringProgressBar;
    private ProgressBar progressBar;
    /**
     * Either a MultiSimUsageLoadTask or an UncachedUsageLoadTask; null until the first selection.
     */
    private AsyncTask<Integer, Integer, ?> loadTask;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.applySavedLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_usage);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.data_usage);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back1);
        listView = findViewById(R.id.dataUsageList);
        ringProgressBar = findViewById(R.id.ringProgressBar);
        progressBar = findViewById(R.id.progressBar);
        periodSpinner = findViewById(R.id.spinner);
        periodSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.data_usage_periods, R.layout.custom_spinner_item));
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports its initial selection after layout, so the first load starts
                // without any user action.
                loadPeriod(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.btnChart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DataUsageActivity.this, PiChartActivity.class)
                        .putExtra("Interval", periodSpinner.getSelectedItemPosition() + 1));
            }
        });
    }

    /**
     * Starts the task for one chooser position. Each call creates a new task, because an AsyncTask
     * can execute only once.
     */
    private void loadPeriod(int position) {
        // A cancelled AsyncTask does not run onPostExecute, so a slower earlier load is not
        // delivered after the newer one.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // Both bars are hidden first because the two task kinds use different bars; the new task
        // receives only the bar it drives.
        ringProgressBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // The tasks get the application context, not the activity.
        Context context = getApplicationContext();
        switch (position) {
            // Example: position 2 loads month ranges with period type 3.
            case 0:
                loadTask = new MultiSimUsageLoadTask(listView, context, ringProgressBar, DateRanges.getDayRanges(7, context), 1);
                break;
            case 1:
                loadTask = new MultiSimUsageLoadTask(listView, context, ringProgressBar, DateRanges.getWeekRanges(context), 2);
                break;
            case 2:
                loadTask = new MultiSimUsageLoadTask(listView, context, ringProgressBar, DateRanges.getMonthRanges(context), 3);
                break;
            case 3:
                loadTask = new MultiSimUsageLoadTask(listView, context, ringProgressBar, DateRanges.getYearRanges(context), 4);
                break;
            // Position 4, and any higher position, loads the last 7 days without a period type and
            // uses the plain progress bar.
            default:
                loadTask = new UncachedUsageLoadTask(listView, context, progressBar, DateRanges.getDayRanges(7, context));
                break;
        }
        loadTask.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cancels a load that is still running when the screen is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }
}
