/*
 * Shows the ringtone settings screen and reacts to two of its entries. In initializePreference, a
 * change to the "lang" entry is compared with the language saved in the "pref" store: the activity
 * reloads only when the language really differs, the value is saved under "language", and
 * MainActivity.LANGUAGE_CHANGED_FLAG is raised so the main screen rebuilds itself when the user
 * returns. A tap on "rateApp" opens the app's store page, found by its package name.
 */
package com.fenletia.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.fenletia.mp3cutter.R;
import com.fenletia.ringtonemaker.MainActivity;
import com.fenletia.utilities.Utils;

public class MyPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    Preference language , rate;
    String prefLang;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.ringtone_settings);
        initializePreference();
    }

    private void initializePreference() {
        language = findPreference("lang");
        language.setOnPreferenceClickListener(this);
        rate = findPreference("rateApp");
        rate.setOnPreferenceClickListener(this);
        SharedPreferences languagePref =getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        // With nothing saved yet, the starting value is the literal "Default", so the first real
        // choice always counts as a change.
        prefLang = languagePref.getString("language","Default");

        Preference.OnPreferenceChangeListener mPreferenceChangeListener
                = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String lang = newValue.toString();
                // The comparison ignores case, so switching from "en" to "EN" neither reloads nor
                // updates prefLang, and the stored value keeps its old casing.
                if(!lang.equalsIgnoreCase(prefLang)){
                    Utils.reload(getActivity());
                    prefLang= lang;
                }
                SharedPreferences langpref= getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = langpref.edit();
                // Saves prefLang rather than newValue, so the store always holds the language last
                // accepted by the check above.
                editor.putString("language",prefLang);
                editor.commit();
                // Raised on every change, even one that matched the old language;
                // MainActivity.onRestart reads and clears it.
                MainActivity.LANGUAGE_CHANGED_FLAG= true;
                // Returning true lets the preference keep the new value as well.
                return true;
            }
        };

        language.setOnPreferenceChangeListener(mPreferenceChangeListener);
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch(preference.getKey()){
            // Consumes the click without any action.
            case "defaultLanguage" : break;
            case "rateApp" :    System.out.println("getActivity().getPackageName() : "+ getActivity().getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                // A phone with no app for store links leaves the tap without effect.
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                }
                break;
            // Any other key, "lang" included, returns false, so the preference still runs its own
            // click handling, such as opening its choice list.
            default : return false;

        }
        return true;
    }
}
