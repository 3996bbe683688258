/*
 * Lets the user pick a start day and an end day, checks them, and shows network data usage for
 * that span in a list. The date picker listeners store the picked days in the startDate and
 * endDate fields. The fetch button runs validateDates, wraps both calendars in one TimeRange and
 * starts CustomUsageLoadTask. The task loads the SIM settings in onPreExecute, runs the
 * DataUsageQuery calls on a worker thread, and hands the rows to populateList in onPostExecute. A
 * nonzero "PackageId" argument switches the task to the per-package query. onDestroy cancels the
 * running task and clears both dates.
 */
package app.club.dailydatausages.fragments;

import android.app.DatePickerDialog;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.club.dailydatausages.R;
import app.club.dailydatausages.adapter.UsageAdapter;
import app.club.dailydatausages.usage.ByteFormatter;
import app.club.dailydatausages.usage.DataUsageQuery;
import app.club.dailydatausages.data_mod.UsageRow;
import app.club.dailydatausages.e_mod.TimeRange;
import app.club.dailydatausages.model.AppUsage;
import app.club.dailydatausages.e_mod.DataUsageInfo;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomUsageFragment extends Fragment {

    private TextView endDateText;
    private TextView startDateText;
    private Calendar startDate;
    private Calendar endDate;
    private Button fetchButton;
    private CardView errorCard;
    private TextView errorText;
    /**
     * Formats picked days for the two text fields and for the row label, so 5 January 2020 becomes
     * "05-Jan-2020". The month names come from the default locale.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    private ProgressBar progressBar;
    private DatePickerDialog datePicker;
    /**
     * Rebuilt by each validateDates call. It holds one line per failed check and is shown in
     * errorText when validation fails.
     */
    private StringBuilder errorMessages;
    private RelativeLayout container;
    private ImageView endDateIcon;
    private ImageView startDateIcon;
    private View rootView;
    /**
     * Holds the last task started by the fetch button, and onDestroy cancels that task. A new
     * press replaces this reference without cancelling the earlier task.
     */
    private CustomUsageLoadTask loadTask;
    /**
     * Working values used only while the fetch button builds the TimeRange. Both are set to null
     * again once the task has been started.
     */
    private Calendar queryStart;
    private Calendar queryEnd;
    /**
     * Holds the ranges handed to the task. The fetch button always builds this list with exactly
     * one entry.
     */
    private List<TimeRange> usageItems;
    private TimeRange rangeItem;


    public CustomUsageFragment() {
        // Required empty public constructor
    }

    /**
     * Returns true only when both days are set and the start instant is before the end instant.
     * Each failed check sets isValid to false and appends its message plus a line separator, so
     * several errors can show at once. For example, with no start picked and an end picked, it
     * returns false and errorMessages holds one line.
     */
    private boolean validateDates() {

        errorMessages = new StringBuilder();

        boolean isValid = true;

        // checking start date

        if (startDate == null) {
            isValid = false;
            errorMessages.append(getResources().getString(R.string.validity_please_enter_valid_start_date));
            // System.lineSeparator exists from API 19 on. Older releases read the same value from
            // the line.separator system property.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                errorMessages.append(System.lineSeparator());
            } else {
                errorMessages.append(System.getProperty("line.separator"));
            }
        }

        // checking end date

        if (endDate == null) {
            isValid = false;
            errorMessages.append(getResources().getString(R.string.validity_please_enter_valid_end_date));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                errorMessages.append(System.lineSeparator());
            } else {
                errorMessages.append(System.getProperty("line.separator"));
            }
        }

        if (startDate != null && endDate != null) {
            // Calendar.compareTo gives 1 when the start instant is later than the end, 0 when they
            // are equal and -1 otherwise, and only -1 passes. The stored start is the picked day's
            // 00:01 less 10 minutes, and the end is 23:59. So picking the same day for both gives
            // a start of 23:51 on the previous day, which passes.
            int dateDifference = startDate.compareTo(endDate);
            switch (dateDifference) {
                case 1:
                    isValid = false;
                    errorMessages.append(getResources().getString(R.string.validity_end_date_should_not_be_greater_than_start_date));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        errorMessages.append(System.lineSeparator());
                    } else {
                        errorMessages.append(System.getProperty("line.separator"));
                    }
                    break;
                case 0:
                    isValid = false;
                    errorMessages.append(getResources().getString(R.string.validity_start_date_and_end_date_should_not_be_equal));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        errorMessages.append(System.lineSeparator());
                    } else {
                        errorMessages.append(System.getProperty("line.separator"));
                    }
                    break;
            }
        }

        return isValid;

    }

    private void setupDatePickers() {
        // Captured once when the pickers are set up. Every dialog therefore opens on the day the
        // view was created, not on a day picked earlier.
        final Calendar calendar = Calendar.getInstance();
        // The local listener names shadow the startDate and endDate fields, which is why the
        // listeners write through CustomUsageFragment.this.
        final DatePickerDialog.OnDateSetListener startDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // A fresh instance keeps the seconds and milliseconds of the moment of picking.
                // Only the year, month, day, hour and minute are overwritten.
                CustomUsageFragment.this.startDate = Calendar.getInstance();
                CustomUsageFragment.this.startDate.set(Calendar.YEAR, year);
                CustomUsageFragment.this.startDate.set(Calendar.MONTH, month);
                CustomUsageFragment.this.startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                CustomUsageFragment.this.startDate.set(Calendar.HOUR_OF_DAY, 0);
                CustomUsageFragment.this.startDate.set(Calendar.MINUTE, 1);
                // The text is formatted before the 10-minute shift, so it shows the picked day
                // while the stored instant moves back. For example, picking 05-Jan-2020 shows
                // "05-Jan-2020" but stores 04-Jan-2020 23:51.
                startDateText.setText(dateFormat.format(CustomUsageFragment.this.startDate.getTime()));
                CustomUsageFragment.this.startDate.add(Calendar.MINUTE, -10);
            }
        };
        startDateText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text and the icon open the same start listener, and each tap builds a new
                // dialog.
                new DatePickerDialog(getActivity(), startDate, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                ).show();
            }
        });

        startDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), startDate, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                ).show();
            }
        });

        //  end date

        final DatePickerDialog.OnDateSetListener endDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                CustomUsageFragment.this.endDate = Calendar.getInstance();
                CustomUsageFragment.this.endDate.set(Calendar.YEAR, year);
                CustomUsageFragment.this.endDate.set(Calendar.MONTH, month);
                CustomUsageFragment.this.endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The end becomes the picked day's 23:59 plus the current seconds, so the range
                // reaches the last minute of that day.
                CustomUsageFragment.this.endDate.set(Calendar.HOUR_OF_DAY, 23);
                CustomUsageFragment.this.endDate.set(Calendar.MINUTE, 59);
                endDateText.setText(dateFormat.format(CustomUsageFragment.this.endDate.getTime()));
            }
        };
        endDateText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), endDate, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                ).show();
            }
        });

        endDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other three click handlers, this one also keeps the dialog it builds
                // in the datePicker field.
                datePicker = new DatePickerDialog(getActivity(), endDate, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                datePicker.show();
            }
        });
    }

    /**
     * Must run before setupDatePickers and before the fetch button gets its listener, since both
     * use the views found here.
     */
    private void bindViews(View view) {
        startDateText = view.findViewById(R.id.txtViewSelectStartDate);
        progressBar = view.findViewById(R.id.dataUsageMProgressBar);
        fetchButton = view.findViewById(R.id.btnGetDataUsage);
        endDateText = view.findViewById(R.id.txtViewSelectEndDate);
        container = view.findViewById(R.id.containerRelativeLayout);
        errorCard = view.findViewById(R.id.errorsCardView);
        errorText = view.findViewById(R.id.txtErrors);
        startDateIcon = view.findViewById(R.id.imageStartDateCalender);
        endDateIcon = view.findViewById(R.id.imageEndDateCalender);
    }

    /**
     * Static, so the static task can call it without holding the fragment. It does nothing when
     * the view or its context is gone. Each call builds a new adapter, vertical layout manager and
     * animator, replacing whatever the list showed before.
     */
    private static void populateList(View view, List<UsageRow> resultItems) {
        if (view != null) {
            if (view.getContext() != null) {

                RecyclerView recyclerView = view.findViewById(R.id.data_usage_recyclerView);

                UsageAdapter adapter = new UsageAdapter(view.getContext(), resultItems);
                recyclerView.setAdapter(adapter);

                LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);

                DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
                recyclerView.setItemAnimator(itemAnimator);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            // All setup sits in this try block. If inflating or binding throws, the exception is
            // printed and rootView keeps its earlier value, which is null on first creation.
            rootView = inflater.inflate(R.layout.fragment_custom_data_usage, container, false);
            bindViews(rootView);
            setupDatePickers();
            fetchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On failure no task starts, and the messages collected by this same call are
                    // shown instead.
                    if (validateDates()) {
                        errorCard.setVisibility(View.GONE);
                        usageItems = new ArrayList<>();

                        rangeItem = new TimeRange();
                        // queryStart is a copy of startDate, so the adds below leave startDate, and
                        // a later press, unchanged.
                        queryStart = (Calendar) startDate.clone();
                        // The two adds cancel out, so the query starts at the picked day's 00:01
                        // less 10 minutes.
                        queryStart.add(Calendar.HOUR_OF_DAY, -1);
                        queryEnd = endDate;
                        queryStart.add(Calendar.HOUR_OF_DAY, 1);
                        rangeItem.setStartDate(queryStart);
                        rangeItem.setEndDate(queryEnd);
                        // The label shows the picked days, e.g. "01-Jan-2020 to 05-Jan-2020".
                        rangeItem.setLabel(startDateText.getText() + " " + getResources().getString(R.string.to) + " " + dateFormat.format(endDate.getTime()));
                        usageItems.add(rangeItem);
                        // A nonzero "PackageId" argument makes the task query that one package.
                        // With no arguments, or no such key, 0 is passed and the task builds one
                        // row of totals per range.
                        if (getArguments() != null) {
                            loadTask = new CustomUsageLoadTask(rootView,
                                    getActivity().getApplicationContext(),
                                    progressBar,
                                    usageItems,
                                    getArguments().getInt("PackageId", 0));
                            // execute uses AsyncTask's serial executor, so a second press queues
                            // behind a load that is still running.
                            loadTask.execute();
                        } else {
                            loadTask = new CustomUsageLoadTask(rootView,
                                    getActivity().getApplicationContext(),
                                    progressBar,
                                    usageItems,
                                    0);
                            loadTask.execute();
                        }


                        // Only the aliases are cleared; startDate and endDate keep their values.
                        queryStart = null;
                        queryEnd = null;

                    } else {
                        errorCard.setVisibility(View.VISIBLE);
                        errorText.setText(errorMessages);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        // Cancelling with interruption stops AsyncTask from calling onPostExecute, so a late
        // result does not update the destroyed view. Both picked dates are then cleared.
        if (loadTask != null){
            loadTask.cancel(true);
            loadTask = null;
        }
        startDate = null;
        endDate = null;
        super.onDestroy();
    }

    /**
     * Static and holding only weak references to the view, the progress bar and the context, so a
     * running load does not keep the fragment's views reachable. The callbacks run in AsyncTask
     * order: onPreExecute on the main thread, doInBackground on a worker thread, then
     * onPostExecute on the main thread unless the task was cancelled.
     */
    private static class CustomUsageLoadTask extends AsyncTask<Integer, Integer, List<UsageRow>> {

        private final WeakReference<View> viewRef;
        private final WeakReference<ProgressBar> progressRef;
        /**
         * Set in onPreExecute and read in doInBackground. This relies on AsyncTask always running
         * onPreExecute first.
         */
        private SharedPreferences prefs;
        /**
         * Rebuilt for each row and each query. Only the local resultItems list carries results out
         * of doInBackground.
         */
        private UsageRow item;
        private Boolean isDualSim;
        private DataUsageInfo lastStats;
        private String imsiSimOne;
        private String imsiSimTwo;
        private final WeakReference<Context> contextRef;
        private List<TimeRange> ranges;
        private int packageId;

        CustomUsageLoadTask(View view, Context context, ProgressBar progressBar, List<TimeRange> ranges, int packageId) {
            super();
            contextRef = new WeakReference<>(context);
            viewRef = new WeakReference<>(view);
            progressRef = new WeakReference<>(progressBar);
            this.ranges = ranges;
            this.packageId = packageId;
        }

        @Override
        protected List<UsageRow> doInBackground(Integer... voids) {
            // Missing keys give a single-SIM setup with null IMSI values, and those nulls are
            // passed to the mobile queries unchanged.
            isDualSim = prefs.getBoolean("IsDualSim", false);
            imsiSimOne = prefs.getString("ImsiSimOne", null);
            imsiSimTwo = prefs.getString("ImsiSimTwo", null);

            NetworkStatsManager networkStatsManager = (NetworkStatsManager) contextRef.get().getSystemService(Context.NETWORK_STATS_SERVICE);

            List<UsageRow> resultItems = new ArrayList<>();

            int rangeCount = ranges.size();

            try {
                // With a package id, only the first range is queried, whatever the list size. With
                // 0, every range becomes one row.
                if (packageId != 0) {
                    // A new TimeRange takes the first range's start, end and label. The calendar
                    // objects themselves are shared, not cloned.
                    TimeRange rangeItem = new TimeRange();
                    rangeItem.setStartDate(ranges.get(0).getStartDate());
                    rangeItem.setEndDate(ranges.get(0).getEndDate());
                    rangeItem.setLabel(ranges.get(0).getLabel());
                    if (isDualSim) {
                        item = new UsageRow();
                        // The result of the call with 1 and a null subscriber fills the Wi-Fi
                        // fields. The calls with 0 and an IMSI fill the SIM fields.
                        AppUsage appUsageStatsWifi = DataUsageQuery.queryAppUsage(1, rangeItem, packageId, networkStatsManager, null);
                        // Each direction adds the background and foreground bytes, and the total
                        // adds all four. For example, background Tx 100, foreground Tx 200,
                        // background Rx 300 and foreground Rx 400 give Tx 300, Rx 700 and Total
                        // 1000 bytes before ByteFormatter turns them into text.
                        item.setWifiTx(ByteFormatter.format(appUsageStatsWifi.getBackgroundTx() + appUsageStatsWifi.getForegroundTx()));
                        item.setWifiRx(ByteFormatter.format(appUsageStatsWifi.getBackgroundRx() + appUsageStatsWifi.getForegroundRx()));
                        item.setWifiTotal(ByteFormatter.format(appUsageStatsWifi.getBackgroundTx() + appUsageStatsWifi.getForegroundTx() + appUsageStatsWifi.getBackgroundRx() + appUsageStatsWifi.getForegroundRx()));

                        AppUsage appUsageStatsMobileSimOne = DataUsageQuery.queryAppUsage(0, rangeItem, packageId, networkStatsManager, imsiSimOne);
                        item.setSim1Tx(ByteFormatter.format((appUsageStatsMobileSimOne.getBackgroundTx() + appUsageStatsMobileSimOne.getForegroundTx())));
                        item.setSim1Rx(ByteFormatter.format(appUsageStatsMobileSimOne.getBackgroundRx() + appUsageStatsMobileSimOne.getForegroundRx()));
                        item.setSim1Total(ByteFormatter.format((appUsageStatsMobileSimOne.getBackgroundTx() + appUsageStatsMobileSimOne.getForegroundTx()) + appUsageStatsMobileSimOne.getBackgroundRx() + appUsageStatsMobileSimOne.getForegroundRx()));

                        AppUsage appUsageStatsMobileSimTwo = DataUsageQuery.queryAppUsage(0, rangeItem, packageId, networkStatsManager, imsiSimTwo);
                        item.setSim2Tx(ByteFormatter.format(appUsageStatsMobileSimTwo.getBackgroundTx() + appUsageStatsMobileSimTwo.getForegroundTx()));
                        item.setSim2Rx(ByteFormatter.format(appUsageStatsMobileSimTwo.getBackgroundRx() + appUsageStatsMobileSimTwo.getForegroundRx()));
                        item.setSim2Total(ByteFormatter.format(appUsageStatsMobileSimTwo.getBackgroundTx() + appUsageStatsMobileSimTwo.getForegroundTx() + appUsageStatsMobileSimTwo.getBackgroundRx() + appUsageStatsMobileSimTwo.getForegroundRx()));
                        item.setLabel(rangeItem.getLabel());
                        resultItems.add(item);
                    } else {
                        // A single-SIM row leaves every SIM 2 field unset.
                        item = new UsageRow();
                        AppUsage appUsageStats = DataUsageQuery.queryAppUsage(1, rangeItem, packageId, networkStatsManager, null);
                        item.setWifiTx(ByteFormatter.format(appUsageStats.getBackgroundTx() + appUsageStats.getForegroundTx()));
                        item.setWifiRx(ByteFormatter.format(appUsageStats.getBackgroundRx() + appUsageStats.getForegroundRx()));
                        item.setWifiTotal(ByteFormatter.format(appUsageStats.getBackgroundTx() + appUsageStats.getForegroundTx() + appUsageStats.getBackgroundRx() + appUsageStats.getForegroundRx()));

                        // appUsageStats is reused here, so the Wi-Fi fields must be filled before
                        // this reassignment.
                        appUsageStats = DataUsageQuery.queryAppUsage(0, rangeItem, packageId, networkStatsManager, imsiSimOne);
                        item.setSim1Tx(ByteFormatter.format(appUsageStats.getBackgroundTx() + appUsageStats.getForegroundTx()));
                        item.setSim1Rx(ByteFormatter.format(appUsageStats.getBackgroundRx() + appUsageStats.getForegroundRx()));
                        item.setSim1Total(ByteFormatter.format(appUsageStats.getBackgroundTx() + appUsageStats.getForegroundTx() + appUsageStats.getBackgroundRx() + appUsageStats.getForegroundRx()));
                        item.setLabel(rangeItem.getLabel());
                        resultItems.add(item);
                    }
                } else {
                    if (isDualSim) {
                        int i;
                        // Each range gives one row, added in list order, with Wi-Fi, then SIM 1,
                        // then SIM 2 figures.
                        for (i = 0; i < rangeCount; i++) {
                            item = new UsageRow();

                            lastStats = DataUsageQuery.queryWifiUsage(ranges.get(i).getStartDate(),
                                    ranges.get(i).getEndDate(),
                                    networkStatsManager);
                            // Here the total is the Tx plus Rx of one stats object. For example,
                            // 1500 Tx and 2500 Rx give 4000 bytes.
                            item.setWifiTx(ByteFormatter.format(lastStats.getTxBytes()));
                            item.setWifiRx(ByteFormatter.format(lastStats.getRxBytes()));
                            item.setWifiTotal(ByteFormatter.format(lastStats.getTxBytes() + lastStats.getRxBytes()));

                            lastStats = DataUsageQuery.queryMobileUsage(ranges.get(i).getStartDate(),
                                    ranges.get(i).getEndDate(),
                                    imsiSimOne,
                                    networkStatsManager);

                            item.setSim1Tx(ByteFormatter.format(lastStats.getTxBytes()));
                            item.setSim1Rx(ByteFormatter.format(lastStats.getRxBytes()));
                            item.setSim1Total(ByteFormatter.format(lastStats.getTxBytes() + lastStats.getRxBytes()));

                            lastStats = DataUsageQuery.queryMobileUsage(ranges.get(i).getStartDate(),
                                    ranges.get(i).getEndDate(),
                                    imsiSimTwo,
                                    networkStatsManager);

                            item.setSim2Tx(ByteFormatter.format(lastStats.getTxBytes()));
                            item.setSim2Rx(ByteFormatter.format(lastStats.getRxBytes()));
                            item.setSim2Total(ByteFormatter.format(lastStats.getTxBytes() + lastStats.getRxBytes()));

                            item.setLabel(ranges.get(i).getLabel());

                            resultItems.add(item);
                        }
                    } else {
                        int i;
                        for (i = 0; i < rangeCount; i++) {
                            item = new UsageRow();

                            lastStats = DataUsageQuery.queryWifiUsage(ranges.get(i).getStartDate(),
                                    ranges.get(i).getEndDate(),
                                    networkStatsManager);
                            item.setWifiTx(ByteFormatter.format(lastStats.getTxBytes()));
                            item.setWifiRx(ByteFormatter.format(lastStats.getRxBytes()));
                            item.setWifiTotal(ByteFormatter.format(lastStats.getTxBytes() + lastStats.getRxBytes()));

                            lastStats = DataUsageQuery.queryMobileUsage(ranges.get(i).getStartDate(),
                                    ranges.get(i).getEndDate(),
                                    imsiSimOne,
                                    networkStatsManager);

                            item.setSim1Tx(ByteFormatter.format(lastStats.getTxBytes()));
                            item.setSim1Rx(ByteFormatter.format(lastStats.getRxBytes()));
                            item.setSim1Total(ByteFormatter.format(lastStats.getTxBytes() + lastStats.getRxBytes()));

                            item.setLabel(ranges.get(i).getLabel());

                            resultItems.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultItems;
        }

        @Override
        protected void onPostExecute(List<UsageRow> reportingItems) {
            // The view may already be gone when the result arrives, and then nothing is updated.
            if (viewRef.get() != null) {
                RelativeLayout container1 = viewRef.get().findViewById(R.id.containerRelativeLayout);
                // Undoes onPreExecute: the list container becomes visible again, then the progress
                // bar is hidden once the rows are in place.
                container1.setVisibility(View.VISIBLE);
                populateList(viewRef.get(), reportingItems);
                progressRef.get().setVisibility(View.GONE);
            }
            super.onPostExecute(reportingItems);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground. It loads the "MultipleSim"
            // preferences and swaps the list container for the progress bar while the load runs.
            prefs = contextRef.get().getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);
            RelativeLayout container = viewRef.get().findViewById(R.id.containerRelativeLayout);
            container.setVisibility(View.GONE);
            progressRef.get().setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }
}
