/*
 * A settings screen, built from an XML preference resource, that keeps the chosen language in the
 * private "pref" store under "language" and opens the app's store page. onCreate runs the Utils
 * language setup before wiring the two preferences, and onRestart repeats that setup. The language
 * listener compares each new value with the cached prefLang, calls Utils.reload only on a real
 * change, then saves the cached value.
 */
package com.fenletia.ringtonemaker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.support.annotation.XmlRes;

import com.lb.material_preferences_library.PreferenceActivity;
import com.fenletia.mp3cutter.R;
import com.fenletia.utilities.Utils;

public class RingtoneSettingsLowerApi extends PreferenceActivity implements
        Preference.OnPreferenceClickListener {
    Preference rate, language;
    /**
     * Cached copy of the saved language, "Default" when none is stored; the change listener reads
     * and updates it.
     */
    String prefLang;

    @Override
    protected
    @XmlRes
    int getPreferencesXmlId() {
        return R.xml.ringtone_settings_lower_api;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.langInit(this);
        initializePreference();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the language setup from onCreate when the screen is shown again.
        Utils.langInit(this);
    }

    private void initializePreference() {
        language = findPreference("lang");
        language.setOnPreferenceClickListener(this);

        rate = findPreference("rateApp");
        rate.setOnPreferenceClickListener(this);

        SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
        prefLang = prefs.getString("language", "Default");

        Preference.OnPreferenceChangeListener listenerlang = new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String s = newValue.toString();
                // The comparison ignores case, so a change from "Default" to "default" neither
                // reloads nor updates prefLang.
                if (!s.equalsIgnoreCase(prefLang)) {
                    Utils.reload(RingtoneSettingsLowerApi.this);
                    prefLang = s;
                }
                SharedPreferences sh;
                sh = getSharedPreferences("pref", MODE_PRIVATE);
                SharedPreferences.Editor e = sh.edit();
                // Writes prefLang rather than newValue, so a case-only change keeps the old
                // spelling; commit writes synchronously.
                e.putString("language", prefLang);
                e.commit();
                return true;
            }
        };
        language.setOnPreferenceChangeListener(listenerlang);
    }

    @Override
    public boolean onPreferenceClick(Preference p) {
        // Keys with no case here, including "lang", fall to default and return false.
        switch (p.getKey()) {
            case "defaultLanguage":
                break;
            case "rateApp": {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Builds the store link from the running package name.
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                // A phone with no app for store links leaves the tap without effect.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                break;
            }
            default:
                return false;
        }
        return true;
    }
}
