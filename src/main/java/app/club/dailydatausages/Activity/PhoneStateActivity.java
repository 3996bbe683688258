/*
 * Walks the user through granting the READ_PHONE_STATE permission and then forwards to
 * UsageAccessActivity. On API 23 and up, the button click either moves on at once, when the
 * permission is already held, or starts the system request. The request result is handled in
 * onRequestPermissionsResult, which saves SIM info and runs one-time default setup before moving
 * on. Leaving with back while the permission is still missing closes every activity in the task
 * and ends the process.
 */
package app.club.dailydatausages.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.club.dailydatausages.R;
import app.club.dailydatausages.usage.SimPreferences;
import app.club.dailydatausages.usage.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class PhoneStateActivity extends AppCompatActivity {

    private Activity activity;

    /**
     * Fills the default preferences through SimPreferences; the result callback calls it only
     * while the "IsFirstTime" flag is still true.
     */
    private void setupFirstRun() {
        SimPreferences.initDefaultPrefs(getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        // Without the permission the app cannot go on, so back closes the whole task and the
        // process instead of returning to an earlier screen.
        if (!PermissionHelper.isPhoneStateGranted(getApplicationContext())) {
            finishAffinity();
            System.exit(0);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_state);


        activity = this;

        Button permissionBtn = findViewById(R.id.btnPermission);

        permissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 23 permissions are granted at install time, and this click does
                // nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without the permission, this one call asks for it once.
                    if (checkAndRequestPermissions()) {
                        startActivity(new Intent(PhoneStateActivity.this, UsageAccessActivity.class));
                    }
                }
            }
        });
    }

    /**
     * Returns true only when READ_PHONE_STATE is already granted. Otherwise it starts the
     * asynchronous request and returns false, and onRequestPermissionsResult takes over.
     */
    private boolean checkAndRequestPermissions() {
        int phoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        List<String> pList = new ArrayList<>();

        if (phoneState != PackageManager.PERMISSION_GRANTED) {
            pList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!pList.isEmpty()) {
            String[] permissionList = new String[pList.size()];
            permissionList = pList.toArray(permissionList);
            // Request code 37 is the value onRequestPermissionsResult matches, so the two must
            // stay equal.
            ActivityCompat.requestPermissions(this, permissionList, 37);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 37) {
            // Only one permission is ever requested, so only the first result is checked; an empty
            // array, as on a cancelled request, does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                SharedPreferences sharedPrefs = getSharedPreferences(
                        "AllPermissions", Context.MODE_PRIVATE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SimPreferences.saveSimInfo(getApplicationContext());

                    SharedPreferences.Editor ed = sharedPrefs.edit();
                    ed.putBoolean("hasPermissionAndFirstTime", false);
                    ed.apply();
                }

                // A missing key reads as true, so default setup runs on the first grant and the
                // flag is then cleared so it runs only once.
                boolean isFirstTime = PreferenceManager.getDefaultSharedPreferences(
                        getApplicationContext()).getBoolean("IsFirstTime", true);

                if (isFirstTime) {
                    setupFirstRun();
                    SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(
                            getApplicationContext()).edit();
                    ed.putBoolean("IsFirstTime", false);
                    ed.apply();
                }

                startActivity(new Intent(this, UsageAccessActivity.class));
            }
        }
    }
}
