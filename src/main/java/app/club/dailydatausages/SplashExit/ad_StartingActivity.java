/*
 * Launch screen with one start button that opens HomeActivity.
 */
package app.club.dailydatausages.SplashExit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.club.dailydatausages.Activity.HomeActivity;
import app.club.dailydatausages.R;

/**
 * The launcher: a start screen whose start button opens the home screen.
 */
public class ad_StartingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_starting);
        // The button is the only way forward; onCreate sets no other action.
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start screen is not finished, so pressing back on the home screen returns
                // here.
                startActivity(new Intent(ad_StartingActivity.this, HomeActivity.class));
            }
        });
    }
}
