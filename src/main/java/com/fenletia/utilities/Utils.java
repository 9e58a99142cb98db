package com.fenletia.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class Utils {

    /**
     * Applies the language saved under "language" in "pref" to the activity's resources;
     * "Default" (or nothing saved) means the device's own language.
     */
    public static void langInit(Activity activity) {
        String language = activity.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("language", "Default");
        Locale locale = "Default".equalsIgnoreCase(language)
                ? Resources.getSystem().getConfiguration().locale
                : new Locale(language);
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Restarts the activity with its own intent, so its screen is built again.
     */
    public static void reload(Activity activity) {
        Intent intent = activity.getIntent();
        activity.finish();
        activity.startActivity(intent);
    }
}
