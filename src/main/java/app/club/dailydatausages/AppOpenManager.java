package app.club.dailydatausages;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Watches the process lifecycle; each time the app comes to the foreground it shows the app-open
 * ad if one is loaded, and otherwise asks for one.
 */
public class AppOpenManager implements LifecycleObserver {
    private final Application application;
    private InterstitialAd appOpenAd;

    public AppOpenManager(Application application) {
        this.application = application;
        // Observes the whole process, so onStart fires when the app as a whole comes to the
        // foreground, not for each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The first start only requests an ad, so an ad can be shown from a later start on.
        if (appOpenAd != null && appOpenAd.isLoaded()) {
            appOpenAd.show();
            return;
        }
        // Each request replaces the previous ad object.
        appOpenAd = new InterstitialAd(application);
        appOpenAd.setAdUnitId(application.getString(R.string.interstitial_full_screen));
        appOpenAd.loadAd(new AdRequest.Builder().build());
    }
}
