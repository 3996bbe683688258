/*
 * Shows one app's data usage in five swipeable tabs (custom, today, yesterday, week, month), under
 * a header with the app's name and icon. The calling screen supplies the app's uid, package name
 * and label as intent extras. onCreate builds the five fragments and hands each the uid under
 * "PackageId". It then registers them with the pager through UsageTabsAdapter and links the tab
 * strip to that pager. A button opens the system's app details screen for the same package.
 */
package app.club.dailydatausages.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.club.dailydatausages.R;
import app.club.dailydatausages.fragments.MonthUsageFragment;
import app.club.dailydatausages.fragments.TodayUsageFragment;
import app.club.dailydatausages.fragments.WeekUsageFragment;
import app.club.dailydatausages.fragments.YesterdayUsageFragment;
import app.club.dailydatausages.fragments.CustomUsageFragment;
import app.club.dailydatausages.usage.LanguageHelper;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class AppUsageStatisticsActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PackageManager packageManager;
    private String packageName;
    private ImageView appIconView;
    private TextView appNameText;
    public Button btnAppInfo;
    private int appUid;
    private TodayUsageFragment todayFragment;
    private MonthUsageFragment monthFragment;
    private WeekUsageFragment weekFragment;
    private YesterdayUsageFragment yesterdayFragment;
    private CustomUsageFragment customFragment;

    /**
     * The order of addFragment calls is the tab order, so the custom tab sits at position 0. A
     * ViewPager starts on position 0, so the custom tab is the one shown first.
     */
    private void setupViewPager(ViewPager viewPager) {
        UsageTabsAdapter adapter = new UsageTabsAdapter(this, getSupportFragmentManager());
        adapter.addFragment(customFragment, getResources().getString(R.string.custom));
        adapter.addFragment(todayFragment, getResources().getString(R.string.today));
        adapter.addFragment(yesterdayFragment, getResources().getString(R.string.yesterday));
        adapter.addFragment(weekFragment, getResources().getString(R.string.week));
        adapter.addFragment(monthFragment, getResources().getString(R.string.month));
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context before any resource is read, so tab titles and the toolbar title
        // come out in the saved language.
        super.attachBaseContext(LanguageHelper.applySavedLanguage(base));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_usage_statistics);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_usage);
        setSupportActionBar(toolbar);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            toolbar.setTitleTextColor(getResources().getColor(R.color.white, null));
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Swaps in the app's own back arrow for the default up indicator.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back1);
        }
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        packageManager = getPackageManager();
        appNameText = findViewById(R.id.txtAppStatisticAppName);
        // With no "Uid" extra the uid falls back to 0, and every fragment then receives 0 as its
        // PackageId.
        appUid = getIntent().getIntExtra("Uid", 0);
        packageName = getIntent().getStringExtra("PackageName");
        appNameText.setText(getIntent().getStringExtra("AppName"));
        viewPager = findViewById(R.id.appStatisticViewPager);

        // The same Bundle object goes to all five fragments. A key added to it later is seen by
        // all of them.
        Bundle bundle = new Bundle();
        bundle.putInt("PackageId", appUid);
        customFragment = new CustomUsageFragment();
        todayFragment = new TodayUsageFragment();
        weekFragment = new WeekUsageFragment();
        monthFragment = new MonthUsageFragment();
        yesterdayFragment = new YesterdayUsageFragment();
        weekFragment.setArguments(bundle);
        monthFragment.setArguments(bundle);
        todayFragment.setArguments(bundle);
        yesterdayFragment.setArguments(bundle);
        customFragment.setArguments(bundle);
        // The fragments must exist and carry their arguments before the adapter is built.
        // setupWithViewPager must run after setAdapter so the tabs can take their titles from
        // getPageTitle.
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The two-argument getColor exists only from API 23, so older devices use the one-argument
        // form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white, null));
        } else {
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
        }
        appIconView = findViewById(R.id.appStatisticAppIcon);
        try {
            // If the package is not installed, the exception is only logged and the ImageView
            // keeps whatever the layout gave it.
            appIconView.setImageDrawable(packageManager.getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        btnAppInfo = findViewById(R.id.btnAppStatisticAppInfo);
        btnAppInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package:" URI tells the settings screen which app to open. A null
                // packageName yields "package:null".
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home arrow is handled here, and it acts like the back key. Every
        // other item goes to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    /**
     * Keeps two parallel lists, so the fragment and title at one index belong to the same tab. All
     * tabs must be added before the adapter is set on the pager.
     */
    class UsageTabsAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();
        final AppUsageStatisticsActivity activity;

        UsageTabsAdapter(AppUsageStatisticsActivity appUsageStatisticsActivity, FragmentManager fm) {
            super(fm);
            activity = appUsageStatisticsActivity;
        }

        /**
         * Appends to both lists together, which keeps their sizes equal so getPageTitle and
         * getItem never disagree on an index.
         */
        void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }

        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        /**
         * The tab count is the number of fragments added, five here.
         */
        public int getCount() {
            return fragmentList.size();
        }
    }


}
