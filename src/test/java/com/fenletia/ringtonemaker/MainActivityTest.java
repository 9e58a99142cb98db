/*
 * Robolectric tests that drive MainActivity through its main screen: the toolbar, the banner and
 * the three tabs, how each permission result reaches its tab, and the rate popup shown on back
 * press with each way out of it. Each test starts from Screens.setUp, which installs the fake
 * media and contacts providers and a fresh external storage. It then builds the activity with
 * startMain, which also idles the main looper so posted work has run before any assertion.
 * Permission outcomes are fed straight into onRequestPermissionsResult, where the request code
 * picks the tab, and side effects are read back from the saved preference flags and the started
 * intents.
 */
package com.fenletia.ringtonemaker;

import static com.fenletia.testing.Screens.app;
import static com.fenletia.testing.Screens.grant;
import static com.fenletia.testing.Screens.idle;
import static com.fenletia.testing.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenletia.fragments.Music;
import com.fenletia.mp3cutter.R;
import com.fenletia.player.RingtonePlayerService;
import com.fenletia.testing.Screens;
import com.fenletia.utilities.CustomDialog;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These single-entry result arrays fit the storage requests, which ask for one permission; the
     * contacts test builds its own two-entry arrays because it asks for two.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
    }

    @After
    public void tearDown() {
        // isServiceStarted is static, so it outlives the activity;
        // lockedBackClosesAtOnceAndStopsThePlayer sets it to true, and any later test would
        // otherwise start with it already set.
        RingtonePlayerService.isServiceStarted = false;
    }

    /**
     * The tabs show a custom TextView, so the label is read from that view rather than from the
     * Tab's own text; getCustomView must be non-null for indexes 0 to 2.
     */
    private static String tabText(TabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).getCustomView()).getText().toString();
    }

    /**
     * Like tabText, this reads the colour the custom view currently draws its label in, which is
     * how selection is made visible.
     */
    private static int tabColor(TabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).getCustomView()).getCurrentTextColor();
    }

    @Test
    public void startShowsToolbarBannerAndTabsInOrder() {
        MainActivity activity = startMain();
        assertTrue(activity.findViewById(R.id.toolbar) instanceof Toolbar);
        FrameLayout ads = activity.findViewById(R.id.adsContainor);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Music", tabText(tabs, 0));
        assertEquals("Ringtones", tabText(tabs, 1));
        assertEquals("Contacts", tabText(tabs, 2));

        // Selecting the third tab should move the pager and recolour the labels; idle lets the
        // posted page change and the tab listener run before anything is checked.
        tabs.getTabAt(2).select();
        idle();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        // The selected label is expected in opaque cyan and the unselected ones in white at alpha
        // 0x66, that is 102 of 255, or 40 percent.
        assertEquals(Color.parseColor("#ff00deff"), tabColor(tabs, 2));
        assertEquals(Color.parseColor("#66ffffff"), tabColor(tabs, 0));
    }

    @Test
    public void storagePermissionResultsReachTheMediaTabs() {
        // One music row is seeded before start so that a grant has something to list; afterwards
        // the Music adapter should hold exactly that one item.
        Screens.media.addAudio("/storage/emulated/song.mp3", "Song", "Band", MediaStore.Audio.Media.IS_MUSIC);
        MainActivity activity = startMain();
        View music = activity.pagerFragment.get(0).getView();

        // A denial must show the not-granted view and leave GET_PERMISSION false without any idle,
        // so both effects happen inside the callback itself.
        activity.onRequestPermissionsResult(MainActivity.WRITE_EXTERNAL_STORAGE_MUSIC, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, DENIED);
        assertEquals(View.VISIBLE, music.findViewById(R.id.permissionNotGrantedView).getVisibility());
        assertFalse(activity.getSharedPreferences("Read_Write_Permission", 0).getBoolean("GET_PERMISSION", false));

        // After a grant the flag must be stored as true and the list loaded; idle runs whatever
        // work the grant posted before the views are read.
        activity.onRequestPermissionsResult(MainActivity.WRITE_EXTERNAL_STORAGE_MUSIC, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GRANTED);
        idle();
        assertTrue(activity.getSharedPreferences("Read_Write_Permission", 0).getBoolean("GET_PERMISSION", false));
        assertEquals(View.INVISIBLE, music.findViewById(R.id.permissionNotGrantedView).getVisibility());
        assertEquals(1, ((RecyclerView) music.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // the Ringtones tab is loading its three sections (a header and a loading row each)
        View ringtones = activity.pagerFragment.get(1).getView();
        // The tones arrive only after the 3 to 7 s delay that Screens.idleForTones waits out, and
        // this test only idles, so the list is still in its loading state.
        assertEquals(6, ((RecyclerView) ringtones.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void storageGrantReachesTheMusicTabAfterTheScreenIsRecreated() {
        Screens.media.addAudio("/storage/emulated/song.mp3", "Song", "Band", MediaStore.Audio.Media.IS_MUSIC);
        // The controller is kept so the activity can be recreated as on a configuration change;
        // the grant then goes to the new instance, whose pagerFragment must hold the recreated
        // fragments for the Music list to fill.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity activity = controller.recreate().get();
        idle();
        activity.onRequestPermissionsResult(MainActivity.WRITE_EXTERNAL_STORAGE_MUSIC, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GRANTED);
        idle();
        View music = activity.pagerFragment.get(0).getView();
        assertEquals(1, ((RecyclerView) music.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void ringtonePermissionResultsReachTheRingtonesTab() {
        MainActivity activity = startMain();
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        // The Ringtones tab is selected first so its fragment view exists and is current when the
        // results arrive.
        tabs.getTabAt(1).select();
        idle();
        View ringtones = activity.pagerFragment.get(1).getView();

        // The ringtone request code sends the result to the Ringtones tab instead of Music; a
        // grant must hide its not-granted view and start the same six-row loading state.
        activity.onRequestPermissionsResult(MainActivity.WRITE_EXTERNAL_STORAGE_RINGTONE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, DENIED);
        assertEquals(View.VISIBLE, ringtones.findViewById(R.id.permissionNotGrantedView).getVisibility());

        activity.onRequestPermissionsResult(MainActivity.WRITE_EXTERNAL_STORAGE_RINGTONE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GRANTED);
        idle();
        assertTrue(activity.getSharedPreferences("Read_Write_Permission", 0).getBoolean("GET_PERMISSION", false));
        assertEquals(View.INVISIBLE, ringtones.findViewById(R.id.permissionNotGrantedView).getVisibility());
        assertEquals(6, ((RecyclerView) ringtones.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // The cast to Music checks that pager slot 0 still holds that fragment, and that it still
        // has its list after a ringtone-code grant.
        assertTrue(((Music) activity.pagerFragment.get(0)).getView().findViewById(R.id.recyclerview) instanceof RecyclerView);
    }

    @Test
    public void contactPermissionResultsReachTheContactsTab() {
        // Ann has a number, so FakeProvider also adds a phones row for her; after the grant the
        // contact list should show exactly her one entry.
        Screens.contacts.addContact(1, "Ann", "555-1", null);
        MainActivity activity = startMain();
        ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabAt(2).select();
        idle();
        View contacts = activity.pagerFragment.get(2).getView();
        String[] both = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

        // Contacts ask for read and write together, so both result slots are filled; two denials
        // must show the not-granted view.
        activity.onRequestPermissionsResult(MainActivity.WRITE_CONTACTS, both, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.permissionNotGrantedView).getVisibility());

        activity.onRequestPermissionsResult(MainActivity.WRITE_CONTACTS, both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        // The contacts grant is kept in its own Contact_Permission preferences, apart from the
        // storage flag.
        assertTrue(activity.getSharedPreferences("Contact_Permission", 0).getBoolean("GET_PERMISSION", false));
        assertEquals(1, ((android.widget.ListView) contacts.findViewById(R.id.contactList)).getAdapter().getCount());
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.contactList).getVisibility());
    }

    /**
     * On an unlocked app, back press is expected to show the rate popup rather than close; the
     * latest AlertDialog shadow is how the test reaches that popup.
     */
    private static AlertDialog backToRatePopup(MainActivity activity) {
        activity.onBackPressed();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The locked flag sits in the default preferences and decides whether back press skips the
     * popup; it reads as false when it has never been written.
     */
    private static boolean locked() {
        return PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("locked", false);
    }

    @Test
    public void highRatingOpensTheStoreAndCloses() {
        MainActivity activity = startMain();
        AlertDialog popup = backToRatePopup(activity);
        assertTrue(popup.isShowing());
        ((RatingBar) popup.findViewById(R.id.ratingBar1)).setRating(4f);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.fenletia.mp3cutter", store.getDataString());
        assertTrue(activity.isFinishing());
        assertTrue(locked());
    }

    @Test
    public void lowRatingClosesWithoutTheStore() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = startMain();
        ((RatingBar) backToRatePopup(activity).findViewById(R.id.ratingBar1)).setRating(2f);
        // No started activity means a 2-star rating opened no store page, yet the screen still
        // finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notInterestedClosesAndLocksThePopup() {
        MainActivity activity = startMain();
        // Not interested must both finish and set locked, so that later back presses skip the
        // popup.
        backToRatePopup(activity).findViewById(R.id.notInlay).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(locked());
    }

    @Test
    public void maybeLaterClosesWithoutLocking() {
        MainActivity activity = startMain();
        // Maybe later finishes the screen but leaves locked unset, so the popup comes back on the
        // next back press.
        backToRatePopup(activity).findViewById(R.id.maybelay).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(locked());
    }

    @Test
    public void lockedBackClosesAtOnceAndStopsThePlayer() {
        // commit writes the flag at once, so it is in place before the activity starts and handles
        // the back press.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("locked", true).commit();
        MainActivity activity = startMain();
        // The flag is set after start so that the back press sees a running player and must send
        // it the STOP_SERVICE intent.
        RingtonePlayerService.isServiceStarted = true;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(RingtonePlayerService.STOP_SERVICE, shadowOf(app()).getNextStartedService().getAction());
    }

    @Test
    public void customDialogsShowAndExitAppCloses() {
        MainActivity activity = startMain();
        // Both CustomDialog builders are called with 0 as their first argument and must return a
        // dialog that is already showing; the exit dialog's positive button must finish the
        // activity and dismiss itself.
        Dialog info = new CustomDialog(activity).showDialog(0, "Title", "Text");
        assertTrue(info.isShowing());
        AlertDialog exit = (AlertDialog) new CustomDialog(activity).exitApp(0, "Exit", "Leave?");
        assertTrue(exit.isShowing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertFalse(exit.isShowing());
    }
}
