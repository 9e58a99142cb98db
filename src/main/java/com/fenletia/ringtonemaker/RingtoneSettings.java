/*
 * Settings screen that applies the saved language, then shows MyPreferenceFragment as its whole
 * content.
 */
package com.fenletia.ringtonemaker;

import android.os.Bundle;

import com.fenletia.fragments.MyPreferenceFragment;
import com.fenletia.utilities.Utils;

/**
 * The settings screen: MyPreferenceFragment under the action bar.
 */
public class RingtoneSettings extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.langInit(this);
        // On re-creation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new MyPreferenceFragment()).commit();
        }
    }
}
