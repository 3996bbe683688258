/*
 * Home screen that shows today's data total for a chosen SIM or Wi-Fi and links to the detailed
 * usage screens. On creation it loads ads, checks permissions, runs first-launch setup and then
 * binds views and controls. Picking a spinner entry or pulling to refresh starts a UsageLoadTask.
 * That task reads SIM data from the "MultipleSim" preferences and queries the system network stats
 * off the main thread. It then writes the formatted total into the two text views. Back, and the
 * back icon, restart the task at ad_StartingActivity.
 */
package app.club.dailydatausages.Activity;

import android.app.ProgressDialog;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.club.dailydatausages.R;
import app.club.dailydatausages.SplashExit.ad_StartingActivity;
import app.club.dailydatausages.usage.ByteFormatter;
import app.club.dailydatausages.usage.FormattedUsage;
import app.club.dailydatausages.usage.DateRanges;
import app.club.dailydatausages.usage.SimPreferences;
import app.club.dailydatausages.usage.LanguageHelper;
import app.club.dailydatausages.usage.NetworkChecker;
import app.club.dailydatausages.usage.DataUsageQuery;
import app.club.dailydatausages.usage.PermissionHelper;
import app.club.dailydatausages.e_mod.TimeRange;
import app.club.dailydatausages.e_mod.DataUsageInfo;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

public class HomeActivity extends AppCompatActivity
        implements View.OnClickListener {
    ImageView setting, back;
    private Spinner simSpinner;
    private TextView dataUsedText;
    private TextView dataUnitText;
    private ImageView hotspotIcon;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds only the most recent load, so onDestroy can cancel it. Starting a new load replaces
     * the reference without cancelling the older task.
     */
    private UsageLoadTask usageTask;
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences allPermissionsPrefs;
    private LinearLayout bottomLayout;
    private LinearLayout topLayout;
    /**
     * Read once in onCreate from the "AllPermissions" file. It stays true until
     * startServiceIfNeeded has saved SIM info.
     */
    private boolean firstTimeService;
    TextView txtDataUsageToday;
    private Toolbar toolbar;
    private ImageView dataUsageIcon;
    private ImageView appUsageIcon;
    private ImageView backgroundIcon;
    Animation animation;
    Handler handler = new Handler();


    StringBuilder stringBuilder;
    StringBuilder stringBuilder2;
    TelephonyManager tm;
    InterstitialAd interstitialAd;
    InterstitialAdListener interstitialAdListener;
    ProgressDialog myPd_ring;


    private void onSelectionChanged(int position) {
        loadUsageForSelection(position);
    }

    /**
     * Maps the spinner position to the task's simType: 0→0, 1→1, 2→2, and anything else falls back
     * to 0. Each choice queries the same today ranges. Position 2 exists only in the dual-SIM
     * spinner.
     */
    private void loadUsageForSelection(int position) {
        if (position != 0) {
            if (position != 1) {
                if (position != 2) {
                    usageTask = new UsageLoadTask(getApplicationContext(), refreshLayout, dataUsedText, dataUnitText, DateRanges.getTodayRanges(getApplicationContext()), 0);
                    usageTask.execute();
                    return;
                }
                usageTask = new UsageLoadTask(getApplicationContext(), refreshLayout, dataUsedText, dataUnitText, DateRanges.getTodayRanges(getApplicationContext()), 2);
                usageTask.execute();
                return;
            }
            usageTask = new UsageLoadTask(getApplicationContext(), refreshLayout, dataUsedText, dataUnitText, DateRanges.getTodayRanges(getApplicationContext()), 1);
            usageTask.execute();
            return;
        }
        usageTask = new UsageLoadTask(getApplicationContext(), refreshLayout, dataUsedText, dataUnitText, DateRanges.getTodayRanges(getApplicationContext()), 0);
        usageTask.execute();
    }

    private void startMonitorService() {
        SimPreferences.initDefaultPrefs(this);
    }

    /**
     * Phone-state permission is checked before usage access, so a user missing both is sent to
     * PhoneStateActivity first. finish() keeps this screen from staying underneath. Any exception
     * from the checks is swallowed.
     */
    private void checkAccessPermissions() {
        try {
            if (!PermissionHelper.isPhoneStateGranted(getApplicationContext())) {
                startActivity(new Intent(this, PhoneStateActivity.class));
                finish();
            } else if (!PermissionHelper.isUsageAccessGranted(getApplication())) {
                startActivity(new Intent(this, UsageAccessActivity.class));
                finish();
            }
        } catch (Exception e) {
        }
    }

    private void checkSettingsState() {
        if (NetworkChecker.isNetworkConnected(getApplicationContext())) {
            onSetupComplete();
        }
    }

    private void onSetupComplete() {
    }

    /**
     * Saves SIM info once, only when the first-run flag is still set and phone-state permission is
     * granted. The flag is cleared afterwards, so later launches skip this.
     */
    private void startServiceIfNeeded() {
        try {
            if (firstTimeService && PermissionHelper.isPhoneStateGranted(this)) {
                SimPreferences.saveSimInfo(getApplicationContext());
                prefsEditor = allPermissionsPrefs.edit();
                prefsEditor.putBoolean("FirstTimeForMService", false);
                prefsEditor.apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * All view lookups happen here, so this must run before setupControls, which attaches
     * listeners to these fields. The bounce animation plays on the three usage texts when the
     * screen opens.
     */
    private void bindViews() {
        try {
            simSpinner = findViewById(R.id.spinner);
            dataUsedText = findViewById(R.id.txtDataUsed);
            dataUnitText = findViewById(R.id.txtDataUnit);
            txtDataUsageToday = findViewById(R.id.txtDataUsageToday);
            refreshLayout = findViewById(R.id.swipeRefreshLayout);
            setting = findViewById(R.id.setting);
            hotspotIcon = findViewById(R.id.hotspotUsageLinearLayout);
            backgroundIcon = findViewById(R.id.backgroundForegroundUsageLinearLayout);
            dataUsageIcon = findViewById(R.id.dataUsageLinearLayout);
            appUsageIcon = findViewById(R.id.appUsageLinearLayout);

            animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
            dataUsedText.startAnimation(animation);
            dataUnitText.startAnimation(animation);
            txtDataUsageToday.startAnimation(animation);

        } catch (Exception e) {
        }
    }

    private void setupControls() {
        try {
            dataUsageIcon.setOnClickListener(this);
            appUsageIcon.setOnClickListener(this);
            hotspotIcon.setOnClickListener(this);
            backgroundIcon.setOnClickListener(this);
            setting.setOnClickListener(this);
            // "MultipleSim" is the same file that UsageLoadTask reads.
            multipleSimPrefs = getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);
            boolean isDualSimEnabled = multipleSimPrefs.getBoolean("IsDualSim", false);
            String name = multipleSimPrefs.getString("SimOneName", "SIM1");
            // The spinner's positions are the same numbers loadUsageForSelection and UsageLoadTask
            // use. Single SIM gives [SIM1, Wi-Fi], so Wi-Fi is 1. Dual SIM gives [SIM1, SIM2,
            // Wi-Fi], so Wi-Fi is 2.
            String[] spinnerItems = isDualSimEnabled
                    ? new String[]{name, multipleSimPrefs.getString("SimTwoName", ""), getString(R.string.wifi)}
                    : new String[]{name, getString(R.string.wifi)};
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.custom_spinner_item, spinnerItems);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            simSpinner.setAdapter(arrayAdapter);
            simSpinner.setSelection(0);
            // A pull-to-refresh reloads whatever entry is currently selected. The spinner stays
            // showing until the task's onPostExecute turns it off.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                public void onRefresh() {
                    onSelectionChanged(simSpinner.getSelectedItemPosition());
                }
            });
            refreshLayout.setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light
            );
            simSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    onSelectionChanged(position);
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.applySavedLanguage(newBase));
    }

    /**
     * The super call is left out, so back never just closes this screen. NEW_TASK together with
     * CLEAR_TASK wipes the current task and makes ad_StartingActivity its only activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(HomeActivity.this, ad_StartingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Picks the largest 1024-based unit that keeps the value at least 1. For example, 1536 gives
     * digitGroups = floor(log10 1536 / log10 1024) = 1, and 1536 / 1024 = 1.5, so the result is
     * "1.5 KB". Zero or a negative size returns "0".
     */
    public static String getFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024.0d));
        // The pattern keeps at most one decimal digit and groups thousands, so 1.25 MB may print
        // as "1.2 MB".
        DecimalFormat format = new DecimalFormat("#,##0.#");
        return format.format(size / Math.pow(1024.0d, digitGroups)) + " " + units[digitGroups];
    }

    private SharedPreferences multipleSimPrefs;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch opens the target screen first, then shows the AdMob interstitial over it
        // only if one has finished loading.
        if (id == R.id.appUsageLinearLayout) {
            startActivity(new Intent(this, AppUsageActivity.class));

            ShowGoogleInterstitial();

        } else if (id == R.id.backgroundForegroundUsageLinearLayout) {
            startActivity(new Intent(this, BackgroundForegroundActivity.class));
            ShowGoogleInterstitial();
        } else if (id == R.id.dataUsageLinearLayout) {
            startActivity(new Intent(this, DataUsageActivity.class));
            ShowGoogleInterstitial();
        } else if (id == R.id.hotspotUsageLinearLayout) {
            startActivity(new Intent(this, HotSpotUsageActivity.class));
            ShowGoogleInterstitial();
        }
    }

    com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;


    /**
     * The close listener requests a new ad, so after each display another is loading for the next
     * navigation.
     */
    private com.google.android.gms.ads.InterstitialAd createAdmobInterstitial() {
        com.google.android.gms.ads.InterstitialAd admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        admobInterstitial.setAdListener(new AdListener() {

            public void onAdClosed() {
                loadAdmobAd();
            }

            public void onAdLoaded() {
            }

            public void onAdOpened() {
            }
        });
        return admobInterstitial;
    }


    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Does nothing when no ad is loaded yet, so navigation never waits for an ad.
     */
    private void ShowGoogleInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The Facebook interstitial is requested at once and shown by its own onAdLoaded callback
        // whenever it arrives.
        LoadFBInterestial();

        // The progress dialog cannot be cancelled by the user. The handler below closes it after
        // 3000 ms, whether or not an ad appeared.
        myPd_ring = ProgressDialog.show(this, "Please wait", "ad is Loading.....", true);
        myPd_ring.setCancelable(false);
        myPd_ring.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                myPd_ring.dismiss();
            }
        }, 3000); // 1000 = 1second


        // The AdMob ad is created and its first load requested here. ShowGoogleInterstitial can
        // show it only after that load completes.
        mInterstitialAdMob = createAdmobInterstitial();
        loadAdmobAd();

        stringBuilder = new StringBuilder();
        stringBuilder.append(TrafficStats.getTotalRxBytes());
        stringBuilder.append("Bytes");
        stringBuilder2 = new StringBuilder();
        stringBuilder2.append(getFileSize(TrafficStats.getTotalRxBytes()));
        // May finish this activity and redirect. The rest of onCreate still runs in that case.
        checkAccessPermissions();
        allPermissionsPrefs = getSharedPreferences("AllPermissions", Context.MODE_PRIVATE);
        // Both first-run flags default to true, so a fresh install runs the setup block below.
        boolean hasPermissionAndFirstTime = allPermissionsPrefs.getBoolean("hasPermissionAndFirstTime", true);
        firstTimeService = allPermissionsPrefs.getBoolean("FirstTimeForMService", true);
        if (hasPermissionAndFirstTime) {

            // SIM info is saved, and the flag cleared, only on API 23 and above. On older devices
            // hasPermissionAndFirstTime stays true.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                SimPreferences.saveSimInfo(getApplicationContext());
                prefsEditor = allPermissionsPrefs.edit();
                prefsEditor.putBoolean("hasPermissionAndFirstTime", false);
                prefsEditor.apply();
            }
            // A separate "IsFirstTime" flag in the default preferences makes the default SIM
            // preferences get written once per install.
            if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("IsFirstTime", true)) {
                startMonitorService();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putBoolean("IsFirstTime", false);
                editor.apply();
            }
        }
        bindViews();
        setupControls();
        checkSettingsState();
        startServiceIfNeeded();

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ad_StartingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });


    }

    private void LoadFBInterestial() {

        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));

        interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as it loads, with no check that the screen is still in
                // front.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // The listener is attached through the load config, so every callback above belongs to
        // this one request.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    /**
     * Cancels the latest load so its result is not applied after the activity is gone, and closes
     * the loading dialog and the interstitial with it.
     */
    @Override
    public void onDestroy() {
        myPd_ring.dismiss();
        interstitialAd.destroy();
        if (usageTask != null) {
            usageTask.cancel(true);
            usageTask = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs the check again on every return to this screen, so a permission revoked in settings
        // sends the user back to the grant screens.
        checkAccessPermissions();
        super.onResume();
    }

    /**
     * Static, holding only weak references to the context and views, so a running task does not
     * keep a destroyed activity's views alive. When a reference is cleared, the resulting
     * exception is caught in onPostExecute.
     */
    public static class UsageLoadTask extends AsyncTask<Integer, Integer, DataUsageInfo> {
        private final WeakReference<Context> contextRef;
        private final WeakReference<SwipeRefreshLayout> refreshLayoutRef;
        private final WeakReference<TextView> usageTextRef;
        private final WeakReference<TextView> unitTextRef;
        /**
         * Filled in onPreExecute on the main thread before doInBackground reads it.
         */
        private SharedPreferences sharedPrefs;
        private List<TimeRange> simEntries;
        private int simType;

        UsageLoadTask(Context context, SwipeRefreshLayout swipeRefreshLayout, TextView usageTextView, TextView unitTextView, List<TimeRange> list, int simType) {
            contextRef = new WeakReference<>(context);
            refreshLayoutRef = new WeakReference<>(swipeRefreshLayout);
            usageTextRef = new WeakReference<>(usageTextView);
            unitTextRef = new WeakReference<>(unitTextView);
            simEntries = list;
            this.simType = simType;
        }

        @Override
        public void onPreExecute() {
            // Opens the same "MultipleSim" file that setupControls reads, so the SIM layout and
            // the spinner entries agree.
            sharedPrefs = contextRef.get().getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);
            super.onPreExecute();
        }

        @Override
        public DataUsageInfo doInBackground(Integer... params) {
            DataUsageInfo info;
            try {
                boolean isDualSim = sharedPrefs.getBoolean("IsDualSim", false);
                String imsiSimOne = sharedPrefs.getString("ImsiSimOne", null);
                String imsiSimTwo = sharedPrefs.getString("ImsiSimTwo", null);
                NetworkStatsManager networkStatsManager = (NetworkStatsManager) contextRef.get().getSystemService(Context.NETWORK_STATS_SERVICE);
                int size = simEntries.size();
                info = null;
                // With two SIMs, simType 1 is SIM 2 and Wi-Fi sits at 2.
                String imsi = isDualSim && simType == 1 ? imsiSimTwo : imsiSimOne;
                // Traces: dual SIM with simType 1 queries mobile data with SIM 2's IMSI, and
                // simType 2 queries Wi-Fi. Single SIM with simType 1 queries Wi-Fi with SIM 1's
                // IMSI unused.
                int network = isDualSim ? (simType == 2 ? 1 : 0) : simType;
                // network 1 queries Wi-Fi; every other value queries mobile data for imsi.
                switch (network) {
                    case 1:
                        // info is overwritten on each pass, so the value returned is the one for
                        // the last range in simEntries. A cancelled task returns whatever it has
                        // so far.
                        for (int i = 0; i < size; i++) {
                            if (isCancelled()) {
                                return info;
                            }
                            info = DataUsageQuery.queryWifiUsage(simEntries.get(i).getStartDate(), simEntries.get(i).getEndDate(), networkStatsManager);
                            Log.e("TAG", "value get: " + info);
                        }
                        break;
                    case 0:
                    default:
                        for (int i = 0; i < size; i++) {
                            if (isCancelled()) {
                                return info;
                            }
                            info = DataUsageQuery.queryMobileUsage(simEntries.get(i).getStartDate(), simEntries.get(i).getEndDate(), imsi, networkStatsManager);
                        }
                        break;
                }
            } catch (Exception e) {
                // Any failure, such as a missing service or an IMSI not yet saved, makes the
                // result null, which onPostExecute then meets.
                info = null;
            }
            return info;
        }

        @Override
        public void onPostExecute(DataUsageInfo dataUsageInfo) {
            Log.e("2222", "onPostExecute: ");
            try {
                // Refreshing is stopped first, so the pull indicator goes away even if a later
                // step throws, for example on a null result.
                refreshLayoutRef.get().setRefreshing(false);
                // Received plus sent bytes give the total shown in the two text views.
                FormattedUsage formattedUsage = ByteFormatter.formatBytes(dataUsageInfo.getRxBytes() + dataUsageInfo.getTxBytes());
                Log.e("2222", "c=" + formattedUsage.getValue() + " @@ d=" + formattedUsage.getUnit());
                // The formatter may give the literal text "null". It is shown as "0" for the value
                // and "KB" for the unit.
                if (formattedUsage.getValue().equalsIgnoreCase("null")) {
                    usageTextRef.get().setText("0");
                } else {
                    usageTextRef.get().setText(formattedUsage.getValue());
                }
                if (formattedUsage.getUnit().equalsIgnoreCase("null")) {
                    unitTextRef.get().setText("KB");
                } else {
                    unitTextRef.get().setText(formattedUsage.getUnit());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG", "Exception: " + e.getMessage());
            }
            super.onPostExecute(dataUsageInfo);
        }


    }


}
