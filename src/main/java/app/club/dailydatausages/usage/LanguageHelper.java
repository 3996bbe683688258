/*
 * Stores a chosen language code in the default shared preferences under "pref_select_language" and
 * applies it as the locale of a Context. Every public entry point ends in persistAndApplyLanguage.
 * That method writes the code back, then updates the configuration through a path for API 24 and
 * later or through an older in-place path. Callers must use the returned Context, because the
 * newer path returns a different object from the one passed in.
 */
package app.club.dailydatausages.usage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LanguageHelper {

    /**
     * Uses the device's current default language only when nothing has been stored yet, then saves
     * whichever value was read.
     */
    public static Context applySavedLanguage(Context context) {
        String defaultLanguage = Locale.getDefault().getLanguage();
        String savedLanguage = readSavedLanguage(context, defaultLanguage);
        return persistAndApplyLanguage(context, savedLanguage);
    }

    /**
     * The argument is only the fallback for the read: if a language is already stored, the stored
     * value is applied and the argument is not used.
     */
    public static Context applyLanguage(Context context, String language) {
        return persistAndApplyLanguage(context, readSavedLanguage(context, language));
    }

    public static Context persistAndApplyLanguage(Context context, String language) {
        saveLanguage(context, language);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateConfigurationContext(context, language);
        }
        return updateConfigurationLegacy(context, language);
    }

    private static String readSavedLanguage(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("pref_select_language", defaultLanguage);
    }

    private static void saveLanguage(Context context, String language) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("pref_select_language", language);
        editor.apply();
    }

    /**
     * Builds a language-only Locale, makes it the JVM default too, and returns a new Context built
     * from the adjusted configuration, so resources must be looked up through the returned value.
     */
    private static Context updateConfigurationContext(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        return context.createConfigurationContext(configuration);
    }

    /**
     * Pushes the changed configuration into the existing Resources with updateConfiguration and
     * returns the same context it was given.
     */
    private static Context updateConfigurationLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }
}
