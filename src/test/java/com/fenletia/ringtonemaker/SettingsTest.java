/*
 * Robolectric tests for the two settings screens, checked through their preference listeners
 * rather than through taps on the list. RingtoneSettings keeps its preferences in a framework
 * PreferenceFragment in the content frame, while RingtoneSettingsLowerApi holds them on the
 * activity itself. A language pick is simulated by calling the list's change listener with the new
 * value, and the result is read from the "pref" file under "language". The static
 * MainActivity.LANGUAGE_CHANGED_FLAG carries the change over to the main screen, so tearDown
 * clears it after each test.
 */
package com.fenletia.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import com.fenletia.mp3cutter.R;
import com.fenletia.testing.Screens;
import com.fenletia.utilities.Utils;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The settings screens: the language list and the rate entry, and what a new language does to
 * the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
    }

    @After
    public void tearDown() {
        MainActivity.LANGUAGE_CHANGED_FLAG = false;
    }

    private static String savedLanguage() {
        // This returns the stored language, or null when nothing has been saved yet.
        return Screens.app().getSharedPreferences("pref", 0).getString("language", null);
    }

    private static Preference preference(RingtoneSettings settings, String key) {
        // The fragment must already be attached, so this helper only works after setup() has run.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        return fragment.findPreference(key);
    }

    /**
     * What the list does with the user's pick: it hands the value to its change listener.
     */
    private static boolean pick(Preference preference, String value) {
        return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    @Test
    public void pickingALanguageSavesItAndRestartsTheScreen() {
        RingtoneSettings settings = Robolectric.buildActivity(RingtoneSettings.class).setup().get();
        assertEquals("Settings", settings.getTitle().toString());
        ListPreference lang = (ListPreference) preference(settings, "lang");
        // Accepting a new value returns true, saves it, raises the flag and finishes this screen,
        // then relaunches RingtoneSettings so it is drawn again in the new language.
        assertTrue(pick(lang, "fr"));
        assertEquals("fr", savedLanguage());
        assertTrue(MainActivity.LANGUAGE_CHANGED_FLAG);
        assertTrue(settings.isFinishing());
        assertEquals(RingtoneSettings.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickingTheSameLanguageReloadsNothing() {
        RingtoneSettings settings = Robolectric.buildActivity(RingtoneSettings.class).setup().get();
        // On a fresh install, picking Default counts as no change: the screen stays open, yet
        // Default is what ends up stored.
        pick(preference(settings, "lang"), "Default");
        assertFalse(settings.isFinishing());
        assertEquals("Default", savedLanguage());
    }

    @Test
    public void rateOpensTheStore() {
        RingtoneSettings settings = Robolectric.buildActivity(RingtoneSettings.class).setup().get();
        Preference rate = preference(settings, "rateApp");
        rate.getOnPreferenceClickListener().onPreferenceClick(rate);
        assertEquals("market://details?id=com.fenletia.mp3cutter", shadowOf(settings).getNextStartedActivity().getDataString());
        // a phone with no app for store links: the tap leaves the screen as it is
        shadowOf(settings.getApplication()).checkActivities(true);
        assertTrue(rate.getOnPreferenceClickListener().onPreferenceClick(rate));
        assertFalse(settings.isFinishing());
    }

    @Test
    public void mainScreenComesBackInTheNewLanguage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RingtoneSettings settings = Robolectric.buildActivity(RingtoneSettings.class).setup().get();
        pick(preference(settings, "lang"), "fr");

        // Stopping and restarting MainActivity lets it see the raised flag on its way back; it
        // must then finish and start itself again, and the new copy must draw its tab labels in
        // French.
        controller.pause().stop().restart();
        assertTrue(main.isFinishing());
        Intent again = shadowOf(main).getNextStartedActivity();
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        TabLayout tabs = restarted.findViewById(R.id.sliding_tabs);
        assertEquals("Musique", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("Sonneries", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
    }

    @Test
    public void defaultLanguageIsTheDevicesOwn() {
        Activity activity = Robolectric.buildActivity(RingtoneSettings.class).setup().get();
        activity.getSharedPreferences("pref", 0).edit().putString("language", "fr").commit();
        // langInit applies the stored language to the context's resources, and Default falls back
        // to the device locale, which is English under Robolectric's defaults.
        Utils.langInit(activity);
        assertEquals("Musique", activity.getString(R.string.music));
        activity.getSharedPreferences("pref", 0).edit().putString("language", "Default").commit();
        Utils.langInit(activity);
        assertEquals("Music", activity.getString(R.string.music));
    }

    @Test
    public void olderSettingsScreenHandlesTheSameEntries() {
        // The older screen has no fragment, so findPreference works on the activity itself, and
        // after a pick it relaunches its own class.
        RingtoneSettingsLowerApi settings = Robolectric.buildActivity(RingtoneSettingsLowerApi.class).setup().get();
        Preference rate = settings.findPreference("rateApp");
        rate.getOnPreferenceClickListener().onPreferenceClick(rate);
        assertEquals("market://details?id=com.fenletia.mp3cutter", shadowOf(settings).getNextStartedActivity().getDataString());

        pick(settings.findPreference("lang"), "fr");
        assertEquals("fr", savedLanguage());
        assertTrue(settings.isFinishing());
        assertEquals(RingtoneSettingsLowerApi.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
