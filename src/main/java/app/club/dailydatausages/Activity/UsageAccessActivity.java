/*
 * Sends the user to the system usage-access settings and forwards to HomeActivity once access
 * exists. On creation it opens HomeActivity at once when access is already granted; otherwise its
 * button starts the request through PermissionHelper. Back without access closes the task and ends
 * the process. showDialog gives another check: it treats an empty usage stats query as missing
 * access and offers a settings dialog.
 */
package app.club.dailydatausages.Activity;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.club.dailydatausages.R;
import app.club.dailydatausages.usage.PermissionHelper;

import java.util.List;

public class UsageAccessActivity extends AppCompatActivity {

    private Activity activity;

    @Override
    public void onBackPressed() {
        // Without usage access the app cannot go on, so back closes all activities in the task and
        // the process instead of returning.
        if (!PermissionHelper.hasUsageAccess(getApplicationContext())) {
            finishAffinity();
            System.exit(0);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_access);

        activity = this;

        Button usageAccessBtn = findViewById(R.id.btnUsageAccess);

        // The button checks access again on each tap, since the user may have granted it in
        // settings while this screen waited.
        usageAccessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only launched while access is still missing; once it is granted,
                // the button opens HomeActivity.
                if (!PermissionHelper.hasUsageAccess(getApplicationContext())) {
                    PermissionHelper.requestUsageAccess(activity);
                } else {
                    startActivity(new Intent(activity, HomeActivity.class));
                }
            }
        });

        // This activity is not finished here, so back from HomeActivity returns to this screen.
        if (PermissionHelper.hasUsageAccess(activity)) {
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    /**
     * Judges access by whether the usage stats query returns anything, not by PermissionHelper,
     * then shows the settings dialog or goes to HomeActivity.
     */
    public void showDialog() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            UsageStatsManager usm = (UsageStatsManager) this.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();

            // The window spans 1000 * 1000 ms, about 16.7 minutes before now; the product fits in
            // an int.
            List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);

            // An empty result is taken as missing access, though it would also be empty if nothing
            // was recorded in that window.
            if (stats.size() == 0) {
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("Usage Access")
                        .setMessage("App will not run without usage access permissions.")
                        .setPositiveButton("Settings", new DialogInterface.OnClickListener() {

                            @Override

                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                // NEW_TASK opens the settings screen in its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivityForResult(intent, 0);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            @Override

                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .create();

                // Sets the dialog window as an ordinary application window tied to this activity.
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                alertDialog.show();
            } else {
                startActivity(new Intent(this, HomeActivity.class));
                // Finishing removes this screen, so back from HomeActivity does not return here.
                finish();
            }
        } else {
            // Usage stats exist only from API 21, so older devices go straight to HomeActivity.
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }
}
