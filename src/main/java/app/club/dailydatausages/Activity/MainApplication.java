/*
 * Sets up the whole process: the application context is forced to English, and one AppOpenManager
 * is created at start-up and kept in a static field.
 */
package app.club.dailydatausages.Activity;

import android.app.Application;
import android.content.Context;

import app.club.dailydatausages.AppOpenManager;
import app.club.dailydatausages.usage.LanguageHelper;

public class MainApplication extends Application {

    static AppOpenManager appOpenManager;

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LanguageHelper.applyLanguage(base, "en"));
    }

    public void onCreate() {
        super.onCreate();
        appOpenManager=new AppOpenManager(this);

    }

}
