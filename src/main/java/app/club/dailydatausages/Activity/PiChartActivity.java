/*
 * Draws a pie chart of data usage for a view chosen by the "Interval" intent extra. Intervals 1 to
 * 4 and the default read per-range usage records stored as JSON in shared preferences. Interval 5
 * loads seven day records from LegacyUsageLoader, and interval 6 ranks per-app traffic from
 * AppUsageLoader. onCreate fills the shared fields (usageList, labels, usageEntries,
 * legacyUsageList, appUsageList, appNames, title) that drawChart reads, so drawChart must run
 * after that setup. Setup and chart drawing sit in separate try blocks, so a setup failure is only
 * logged and the chart is still attempted.
 */
package app.club.dailydatausages.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.club.dailydatausages.R;
import app.club.dailydatausages.enums.RangeType;
import app.club.dailydatausages.usage.AppUsageLoader;
import app.club.dailydatausages.usage.LegacyUsageLoader;
import app.club.dailydatausages.usage.DateRanges;
import app.club.dailydatausages.usage.LanguageHelper;
import app.club.dailydatausages.e_mod.AppTraffic;
import app.club.dailydatausages.data_mod.PeriodUsage;
import app.club.dailydatausages.e_mod.DataUsageInfo;
import app.club.dailydatausages.e_mod.TimeRange;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PiChartActivity extends AppCompatActivity {

    /**
     * Set by every branch of the interval switch; it is used for the toolbar, the action bar and
     * the text in the chart's center.
     */
    private String title;

    /**
     * These are static, so every instance shares them; onCreate reloads them before the chart
     * reads them.
     */
    protected static Typeface regularTypeface;
    protected static Typeface lightTypeface;

    private List<TimeRange> usageList;
    private List<DataUsageInfo> legacyUsageList;
    private List<AppTraffic> appUsageList;
    /**
     * Holds one slot per date range, null where no record was stored, for intervals 1 to 4 and the
     * default; for interval 5 it holds the loader's first seven records.
     */
    List<PeriodUsage> usageEntries;

    /**
     * Shortened day labels, built only for intervals 1 and 5; the other intervals take labels
     * straight from usageList.
     */
    private String[] labels;
    private SharedPreferences prefs;
    private List<String> appNames;

    Gson gson;
    String json;

    PieChart pieChart;

    private RangeType appInterval;
    Handler handler = new Handler();
    /**
     * Copied from the intent in onCreate; it picks both the loading branch there and the matching
     * branch in drawChart.
     */
    int interval = 0;


    /**
     * Turns the loaded records into one PieEntry each, using as the slice value the sum of every
     * received and sent byte counter. It then applies colors and percent formatting and hands the
     * data to pieChart.
     */
    private void drawChart() {

        ArrayList<PieEntry> entries = new ArrayList<>();
        int j;

        int i;
        // Records and labels are matched by position, so labels must hold at least as many entries
        // as usageEntries. Otherwise labels[j++] throws. A range without a stored record is null
        // and gets no slice.
        if (interval == 1) {
            j = 0;
            for (PeriodUsage r : usageEntries) {
                // j still advances past a null so each later record keeps the label of its own
                // range, e.g. records [r0, null, r2] get labels[0] and labels[2].
                if (r == null) {
                    j++;
                    continue;
                }
                entries.add(new PieEntry((r.getSim1RxBytes()
                        + r.getSim1TxBytes() + r.getWifiRxBytes()
                        + r.getWifiTxBytes() + r.getSim2RxBytes()
                        + r.getSim2TxBytes()), labels[j++]));
            }
        } else if (interval == 5) {
            j = 0;
            // Above API 22 the records are PeriodUsage objects. Older devices use DataUsageInfo,
            // whose value is only received plus sent bytes.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                for (PeriodUsage r : usageEntries) {
                    entries.add(new PieEntry((r.getSim1RxBytes() + r.getSim1TxBytes()
                            + r.getWifiRxBytes() + r.getWifiTxBytes() + r.getSim2RxBytes()
                            + r.getSim2TxBytes()), labels[j++]));
                }
            } else {
                for (DataUsageInfo r : legacyUsageList) {
                    entries.add(new PieEntry((r.getRxBytes()
                            + r.getTxBytes()), labels[j++]));
                }
            }
        } else if (interval == 6) {
            j = 0;
            // An empty app list leaves entries empty, so the chart gets a data set with no slices.
            if (appUsageList.size() > 0) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    for (AppTraffic r : appUsageList) {
                        // The slice value adds totalBytes to the four mobile and Wi-Fi counters;
                        // this is the same sum the sort in onCreate uses, so slices follow the
                        // ranking order.
                        entries.add(new PieEntry((r.getMobileRx() + r.getWifiRx()
                                + r.getMobileTx() + r.getWifiTx() +
                                r.getTotalBytes()), appNames.get(j++)));
                    }
                } else {
                    // On older devices only totalBytes is available, matching the older sort
                    // below.
                    for (AppTraffic r : appUsageList) {
                        entries.add(new PieEntry((r.getTotalBytes()), appNames.get(j++)));
                    }
                }
            }
        } else {
            j = 0;
            // Intervals 2, 3, 4 and the default have no labels array, so each label comes from
            // usageList at the same index j.
            for (PeriodUsage r : usageEntries) {
                if (r == null) {
                    j++;
                    continue;
                }
                entries.add(new PieEntry((r.getSim1RxBytes()
                        + r.getSim1TxBytes() + r.getWifiRxBytes()
                        + r.getWifiTxBytes() + r.getSim2RxBytes()
                        + r.getSim2TxBytes()), usageList.get(j++).getLabel()));
            }
        }

        PieDataSet dataSet = new PieDataSet(entries, getResources().getString(R.string.data_usage));

        // Keeps the 3f gap between slices even when a slice is too thin for it to fit.
        dataSet.setAutomaticallyDisableSliceSpacing(false);

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // Concatenates several MPAndroidChart palettes into one list; the data set assigns colors
        // by slice index, wrapping around when there are more slices than colors.
        ArrayList<Integer> colors = new ArrayList<>();

        for (i = 0; i < ColorTemplate.MATERIAL_COLORS.length; i++) {
            colors.add(ColorTemplate.MATERIAL_COLORS[i]);
        }

        for (i = 0; i < ColorTemplate.JOYFUL_COLORS.length; i++) {
            colors.add(ColorTemplate.JOYFUL_COLORS[i]);
        }

        for (i = 0; i < ColorTemplate.VORDIPLOM_COLORS.length; i++) {
            colors.add(ColorTemplate.VORDIPLOM_COLORS[i]);
        }

        for (i = 0; i < ColorTemplate.COLORFUL_COLORS.length; i++) {
            colors.add(ColorTemplate.COLORFUL_COLORS[i]);
        }

        for (i = 0; i < ColorTemplate.VORDIPLOM_COLORS.length; i++) {
            colors.add(ColorTemplate.VORDIPLOM_COLORS[i]);
        }

        for (i = 0; i < ColorTemplate.LIBERTY_COLORS.length; i++) {
            colors.add(ColorTemplate.LIBERTY_COLORS[i]);
        }

        for (i = 0; i < ColorTemplate.PASTEL_COLORS.length; i++) {
            colors.add(ColorTemplate.PASTEL_COLORS[i]);
        }

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // Together with setUsePercentValues(true) in onCreate, each slice shows its share of the
        // total, e.g. slices of 300 and 100 bytes read 75% and 25%.
        data.setValueFormatter(new PercentFormatter());

        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(lightTypeface);

        pieChart.setData(data);
        // Clears any tapped selection from earlier data; invalidate then repaints with the new
        // data set.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * Wraps the title without any spans, so the center text uses the chart's center typeface.
     */
    private SpannableString createCenterText() {

        return new SpannableString(title);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved language, so the titles read from resources below
        // come out in that language.
        super.attachBaseContext(LanguageHelper.applySavedLanguage(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pi_chart);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // When the extra is missing, the daily view is used.
        interval = getIntent().getIntExtra("Interval", 1);

        try {
            // If either font asset cannot be loaded, the exception skips the whole interval setup
            // and goes to the catch below.
            regularTypeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
            lightTypeface = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");

            switch (interval) {
                case 1:
                    // Daily records are stored in this file, keyed by each range's label.
                    prefs = getSharedPreferences("DailyUsage", MODE_PRIVATE);
                    usageList = DateRanges.getDayRanges(7, getApplicationContext());

                    // One label fewer than ranges, matching the record loop further down, which
                    // also skips the last range, so labels and usageEntries line up by index.
                    labels = new String[usageList.size() - 1];
                    for (int j = 0; j < labels.length; j++) {
                        // A label longer than five characters is cut to its first six, e.g. a
                        // nine-character label keeps six; a six-character label stays whole.
                        if (usageList.get(j).getLabel().length() > 5) {
                            labels[j] = usageList.get(j).getLabel().substring(0, 6);
                        } else {
                            labels[j] = usageList.get(j).getLabel();
                        }
                    }

                    title = getResources().getString(R.string.daily_data_usage);
                    break;

                case 2:
                    prefs = getSharedPreferences("WeeklyUsage", MODE_PRIVATE);
                    usageList = DateRanges.getWeekRanges(getApplicationContext());
                    title = getResources().getString(R.string.weekly_data_usage);
                    break;

                case 3:
                    prefs = getSharedPreferences("MonthlyUsage", MODE_PRIVATE);
                    usageList = DateRanges.getMonthRanges(getApplicationContext());
                    title = getResources().getString(R.string.monthly_data_usage);
                    break;

                case 4:
                    prefs = getSharedPreferences("YearlyUsage", MODE_PRIVATE);
                    usageList = DateRanges.getYearRanges(getApplicationContext());
                    title = getResources().getString(R.string.yearly_data_usage);
                    break;

                case 5:
                    // Uses the same day labels as interval 1, but records come from the loader
                    // instead of preferences, so prefs is not set here.
                    usageList = DateRanges.getDayRanges(7, getApplicationContext());

                    labels = new String[usageList.size() - 1];
                    for (int j = 0; j < labels.length; j++) {
                        if (usageList.get(j).getLabel().length() > 5) {
                            labels[j] = usageList.get(j).getLabel().substring(0, 6);
                        } else {
                            labels[j] = usageList.get(j).getLabel();
                        }
                    }

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        usageEntries = LegacyUsageLoader.loadUsageRecords(this);
                        // subList keeps the first seven records as a view of the loaded list; with
                        // fewer than seven it throws, and the catch below logs it.
                        usageEntries = usageEntries.subList(0, 7);
                    } else {
                        legacyUsageList = LegacyUsageLoader.loadLegacyUsage(this);
                        legacyUsageList = legacyUsageList.subList(0, 7);
                    }

                    title = getResources().getString(R.string.last_7_days_data_usage);

                    break;

                case 6:
                    appUsageList = new ArrayList<>();

                    int spinnerItem;

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        // A missing extra reads as 1 and maps to Yesterday, while any value
                        // outside 0 to 3 falls back to Today.
                        spinnerItem = getIntent().getIntExtra("AppSpinnerInterval", 1);

                        switch (spinnerItem) {
                            case 0:
                                appInterval = RangeType.Today;
                                break;

                            case 1:
                                appInterval = RangeType.Yesterday;
                                break;

                            case 2:
                                appInterval = RangeType.Week;
                                break;

                            case 3:
                                appInterval = RangeType.Month;
                                break;

                            default:
                                appInterval = RangeType.Today;
                                break;
                        }

                        appUsageList = AppUsageLoader.loadAppUsage(this, appInterval);

                    } else {
                        // Older devices pass no range, so the loader chooses what to return.
                        appUsageList = AppUsageLoader.loadAppUsage(this, null);
                    }

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        // Sorts apps from most to least traffic by the same byte sum drawChart
                        // uses for slice size.
                        Collections.sort(appUsageList, new Comparator<AppTraffic>() {
                            @Override
                            public int compare(AppTraffic lhs, AppTraffic rhs) {
                                return compareByUsage(lhs, rhs);
                            }

                            public int compareByUsage(AppTraffic p1, AppTraffic p2) {

                                long x = ((p2.getTotalBytes()
                                        + p2.getMobileRx() + p2.getWifiRx()
                                        + p2.getMobileTx() + p2.getWifiTx()));
                                long y = ((p1.getTotalBytes()
                                        + p1.getMobileRx() + p1.getWifiRx()
                                        + p1.getMobileTx() + p1.getWifiTx()));

                                // Returns 1 when p2 has more bytes, putting p1 after it, e.g.
                                // A=100 and B=300 gives compare(A, B)=1, so B comes first.
                                return x > y ? 1 : (x == y ? 0 : -1);
                            }
                        });
                    } else {
                        Collections.sort(appUsageList, new Comparator<AppTraffic>() {
                            @Override
                            public int compare(AppTraffic lhs, AppTraffic rhs) {
                                return compareByUsage(lhs, rhs);
                            }

                            public int compareByUsage(AppTraffic p1, AppTraffic p2) {

                                long x = (p2.getTotalBytes());
                                long y = (p1.getTotalBytes());

                                return x > y ? 1 : (x == y ? 0 : -1);
                            }
                        });
                    }

                    // Keeps the 15 heaviest apps after sorting, which the title below describes.
                    if (appUsageList.size() > 15) {
                        appUsageList = appUsageList.subList(0, 15);
                    }

                    appNames = new ArrayList<>();

                    // appNames is parallel to appUsageList by index, and drawChart reads it with
                    // the same counter.
                    for (AppTraffic a : appUsageList) {
                        appNames.add(a.getLabel());
                    }

                    title = getResources().getString(R.string.top_15_app_data_usage);

                    break;

                default:
                    // Like interval 1 but without a labels array, so drawChart's last branch
                    // labels slices from usageList.
                    prefs = getSharedPreferences("DailyUsage", MODE_PRIVATE);
                    usageList = DateRanges.getDayRanges(7, getApplicationContext());
                    title = getResources().getString(R.string.daily_data_usage);
                    break;
            }

            toolbar.setTitle(title);

            setSupportActionBar(toolbar);

            // The two-argument getColor that takes a theme exists from API 23; older devices use
            // the deprecated single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                toolbar.setTitleTextColor(getResources().getColor(R.color.white, null));
            } else {
                //noinspection deprecation
                toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            }

            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                // Replaces the default up arrow with the app's back icon; onOptionsItemSelected
                // sends its tap to onBackPressed.
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back1);
                actionBar.setTitle(title);
            }

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            // For intervals 1 to 4 and the default, records are read as JSON keyed by range label,
            // skipping the last range. Missing keys return "" and hold their place as null.
            if (interval != 6 && interval != 5) {

                usageEntries = new ArrayList<>();

                // Reads one record per range except the last, keeping slots in range order so
                // drawChart can pair them with labels by index.
                for (int i = 0; i < usageList.size() - 1; i++) {
                    gson = new Gson();
                    json = prefs.getString(usageList.get(i).getLabel(), "");

                    usageEntries.add(json.equals("") ? null : gson.fromJson(json, PeriodUsage.class));
                }
            }
        } catch (Exception ex) {
            // The failure is only logged, so the chart setup below still runs with whichever
            // fields were filled in.
            ex.printStackTrace();
        }
            try {

                pieChart = findViewById(R.id.pieChart);

                pieChart.setUsePercentValues(true);
                pieChart.getDescription().setEnabled(false);
                // Extra padding around the chart: left, top, right and bottom.
                pieChart.setExtraOffsets(5, 10, 5, 5);

                // A value close to 1 lets the chart keep spinning longer after a fling before it
                // stops.
                pieChart.setDragDecelerationFrictionCoef(0.95f);

                pieChart.setCenterTextTypeface(lightTypeface);
                pieChart.setCenterText(createCenterText());

                pieChart.setDrawHoleEnabled(true);
                pieChart.setHoleColor(Color.WHITE);

                pieChart.setTransparentCircleColor(Color.WHITE);
                pieChart.setTransparentCircleAlpha(110);


                // Both radii are percentages of the pie's radius, so the translucent ring between
                // hole and slices is 3% wide.
                pieChart.setHoleRadius(58f);
                pieChart.setTransparentCircleRadius(61f);

                pieChart.setDrawCenterText(true);

                pieChart.setRotationAngle(0);
                // enable rotation of the chart by touch
                pieChart.setRotationEnabled(true);
                pieChart.setHighlightPerTapEnabled(true);

                // Runs after the center text and hole settings so the first draw already uses
                // them; if a field drawChart needs is still null, the catch logs it and the legend
                // and label settings below are not applied.
                drawChart();

                Legend l = pieChart.getLegend();
                l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
                l.setOrientation(Legend.LegendOrientation.VERTICAL);
                l.setDrawInside(false);
                l.setXEntrySpace(7f);
                l.setYEntrySpace(0f);
                l.setYOffset(0f);

                // White labels drawn on the slices, set after the data is in place.
                pieChart.setEntryLabelColor(Color.WHITE);
                pieChart.setEntryLabelTypeface(regularTypeface);
                pieChart.setEntryLabelTextSize(12f);

            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar's up button acts like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
