// Replacement for the PreferenceActivity of the material-preferences library, which no registry
// serves: a framework PreferenceActivity that loads the preferences its subclass names.
package com.lb.material_preferences_library;

import android.os.Bundle;

public abstract class PreferenceActivity extends android.preference.PreferenceActivity {

    /**
     * The XML resource of this screen's preferences.
     */
    protected abstract int getPreferencesXmlId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(getPreferencesXmlId());
    }
}
