/*
 * Exercises AndroidTabLayoutActivity and its four list activities over a fake media provider,
 * filled in setUp with three music files and one tone of each kind. The lists live in static
 * arrayList fields and the player in the static PlayMusic.mp1. tearDown therefore releases the
 * player and resets the Globalclass playing rows to -1, so no test sees another's state. Helpers
 * lay list views out before reading their children, and drive a row's context menu through the
 * latest alert dialog.
 */
package com.fenletia.mp3cutter;

import static com.fenletia.testing.Screens.app;
import static com.fenletia.testing.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.fenletia.mp3cutter.Adapter.Entry;
import com.fenletia.mp3cutter.Adapter.Globalclass;
import com.fenletia.mp3cutter.Adapter.MusicAdapter1;
import com.fenletia.mp3cutter.Adapter.MusicAdapter2;
import com.fenletia.mp3cutter.Adapter.MusicAdapter3;
import com.fenletia.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/**
 * The earlier tab screen and its four lists, over the phone's media provider.
 */
@RunWith(RobolectricTestRunner.class)
public class TabScreenTest {

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
        // External storage is reported as mounted before any activity queries the provider.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The music files differ in extension; only apple.wav and zebra.mp3 appear in the music
        // list, and mango.ogg is left out.
        Screens.media.addAudio("/music/zebra.mp3", "Zebra", "Band", MediaStore.Audio.Media.IS_MUSIC);
        Screens.media.addAudio("/music/apple.wav", "apple", "Band", MediaStore.Audio.Media.IS_MUSIC);
        Screens.media.addAudio("/music/mango.ogg", "Mango", "Band", MediaStore.Audio.Media.IS_MUSIC);
        Screens.media.addAudio("/tones/bell.mp3", "Bell", "Me", MediaStore.Audio.Media.IS_RINGTONE);
        Screens.media.addAudio("/tones/wake.mp3", "Wake", "Me", MediaStore.Audio.Media.IS_ALARM);
        Screens.media.addAudio("/tones/ding.mp3", "Ding", "Me", MediaStore.Audio.Media.IS_NOTIFICATION);
    }

    @After
    public void tearDown() {
        // mp1 is static and outlives the activity, so a player left over from one test is released
        // here.
        if (PlayMusic.mp1 != null) {
            PlayMusic.mp1.release();
            PlayMusic.mp1 = null;
        }
        Globalclass.playingMusicRow = -1;
        Globalclass.playingRingtoneRow = -1;
    }

    @Test
    public void tabScreenStartsItsFourLists() {
        AndroidTabLayoutActivity tabs = Robolectric.buildActivity(AndroidTabLayoutActivity.class).setup().get();
        TabHost host = tabs.getTabHost();
        // Each tab tag is paired with the activity class its intent must launch; the tags do not
        // match the lists' contents, and the check pins them as they are.
        String[][] expected = {{"Photos", CreateByMusic.class.getName()}, {"Songs", CreateByRingTones.class.getName()},
                {"Videos", CreateByAlarms.class.getName()}, {"Notification", CreateByNotifications.class.getName()}};
        for (String[] tab : expected) {
            TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tab[0]);
            assertEquals(tab[1], shadowOf(spec).getContentAsIntent().getComponent().getClassName());
        }
    }

    /**
     * Joins titles with a trailing ';', so one entry "Bell" gives "Bell;" and an empty list gives
     * "".
     */
    private static String titles(List<Entry> entries) {
        StringBuilder text = new StringBuilder();
        for (Entry entry : entries) {
            text.append(entry.getTITLE()).append(';');
        }
        return text.toString();
    }

    @Test
    public void eachToneListShowsOnlyItsKind() {
        Robolectric.buildActivity(CreateByRingTones.class).setup();
        Robolectric.buildActivity(CreateByAlarms.class).setup();
        Robolectric.buildActivity(CreateByNotifications.class).setup();
        assertEquals("Bell;", titles(CreateByRingTones.arrayList));
        assertEquals("Wake;", titles(CreateByAlarms.arrayList));
        assertEquals("Ding;", titles(CreateByNotifications.arrayList));
        assertEquals("/tones/bell.mp3", CreateByRingTones.arrayList.get(0).getFILENAME());
        assertNotNull(CreateByRingTones.arrayList.get(0).getIcon());
    }

    private static View child(ListView list, int position) {
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible position after layout.
        Screens.layout(list);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void playTapStartsThatFileAndBackReleasesThePlayer() {
        // Registering 3000 ms of media for this path lets the shadow player accept it as a data
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/tones/bell.mp3"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        CreateByRingTones ringtones = Robolectric.buildActivity(CreateByRingTones.class).setup().get();
        child(ringtones.getListView(), 0).findViewById(R.id.but_play).performClick();
        assertTrue(PlayMusic.mp1.isPlaying());
        assertEquals(DataSource.toDataSource("/tones/bell.mp3"), shadowOf(PlayMusic.mp1).getDataSource());

        // Going back releases the player and clears mp1.
        ringtones.onBackPressed();
        assertNull(PlayMusic.mp1);
    }

    @Test
    public void removedTonesStayOutWhenTheFilterRuns() {
        // Each list holds one tone. Removing it and then running filter("") shows the filter
        // rebuilds from a list without that tone, so all three counts are 0.
        ListAdapter[] adapters = {Robolectric.buildActivity(CreateByRingTones.class).setup().get().getListAdapter(),
                Robolectric.buildActivity(CreateByAlarms.class).setup().get().getListAdapter(),
                Robolectric.buildActivity(CreateByNotifications.class).setup().get().getListAdapter()};
        ((MusicAdapter1) adapters[0]).remove(CreateByRingTones.arrayList.get(0));
        ((MusicAdapter1) adapters[0]).filter("");
        ((MusicAdapter2) adapters[1]).remove(CreateByAlarms.arrayList.get(0));
        ((MusicAdapter2) adapters[1]).filter("");
        ((MusicAdapter3) adapters[2]).remove(CreateByNotifications.arrayList.get(0));
        ((MusicAdapter3) adapters[2]).filter("");
        for (ListAdapter adapter : adapters) {
            assertEquals(0, adapter.getCount());
        }
    }

    private CreateByMusic startMusic() {
        // The music list reaches the adapter only after queued work runs, so idle is needed before
        // reading it.
        CreateByMusic music = Robolectric.buildActivity(CreateByMusic.class).setup().get();
        idle();
        return music;
    }

    @Test
    public void musicListsSupportedSongsByTitleAndFilters() {
        CreateByMusic music = startMusic();
        // The order ignores case: "apple" comes before "Zebra", although 'Z' sorts before 'a' by
        // character code.
        assertEquals("apple;Zebra;", titles(CreateByMusic.arrayList));
        assertEquals(2, music.getListAdapter().getCount());

        ((EditText) music.findViewById(R.id.search_filter)).setText("zeb");
        assertEquals(1, music.getListAdapter().getCount());
        assertEquals("Zebra", ((Entry) music.getListAdapter().getItem(0)).getTITLE());
    }

    /**
     * A tap on the row opens its context menu (edit, delete, help); then the item is chosen.
     */
    private static void choose(CreateByMusic music, int position, int index) {
        ListView list = music.getListView();
        // The position doubles as the item id; the tap opens the row's menu, whose item at index
        // is then clicked.
        list.performItemClick(child(list, position), position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    @Test
    public void playingAnotherSongReleasesTheFirstPlayer() {
        CreateByMusic music = startMusic();
        // Row 0 is apple and row 1 Zebra; the second tap releases the first player, which ends in
        // END, and starts Zebra on a new one.
        child(music.getListView(), 0).findViewById(R.id.but_play).performClick();
        MediaPlayer first = PlayMusic.mp1;
        child(music.getListView(), 1).findViewById(R.id.but_play).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(DataSource.toDataSource("/music/zebra.mp3"), shadowOf(PlayMusic.mp1).getDataSource());
        assertTrue(PlayMusic.mp1.isPlaying());
    }

    @Test
    public void contextMenuEditOpensTheEditorOnTheFile() {
        CreateByMusic music = startMusic();
        // Index 0 is edit: the intent names com.fenletia.mp3cutter.EditMp3 with the file path as
        // data, and the package manager resolves that name to com.fenletia.editor.EditMp3 as its
        // target activity.
        choose(music, 1, 0);
        Intent edit = shadowOf(music).getNextStartedActivity();
        assertEquals("com.fenletia.mp3cutter.EditMp3", edit.getComponent().getClassName());
        assertEquals("/music/zebra.mp3", edit.getDataString());
        assertEquals("com.fenletia.editor.EditMp3", app().getPackageManager().resolveActivity(edit, 0).activityInfo.targetActivity);
    }

    @Test
    public void contextMenuDeleteRemovesTheSong() {
        CreateByMusic music = startMusic();
        // Index 1 is delete on apple; it takes effect only after the confirmation's positive
        // button.
        choose(music, 0, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, Screens.media.rows("audio", "title = 'apple'").getCount());
        assertEquals(1, music.getListAdapter().getCount());
        assertEquals("Successfully deleted .apple", ShadowToast.getTextOfLatestToast());

        ((EditText) music.findViewById(R.id.search_filter)).setText("app");
        assertEquals(0, music.getListAdapter().getCount());
    }

    @Test
    public void menuOffersHelpRateFeedbackAndRefresh() {
        CreateByMusic music = startMusic();
        // The menu has four items: 0 help, 1 rate, 3 refresh. Help starts an ACTION_VIEW intent
        // only while an active network exists; with none, nothing starts.
        Menu menu = new RoboMenu(music);
        music.onCreateOptionsMenu(menu);
        assertEquals(4, menu.size());
        assertEquals("Help", menu.getItem(0).getTitle().toString());
        assertEquals("Refresh list", menu.getItem(3).getTitle().toString());

        music.onOptionsItemSelected(menu.getItem(1));
        assertEquals("market://details?id=com.fenletia.mp3cutter", shadowOf(music).getNextStartedActivity().getDataString());
        music.onOptionsItemSelected(menu.getItem(0));
        assertEquals(Intent.ACTION_VIEW, shadowOf(music).getNextStartedActivity().getAction());
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        music.onOptionsItemSelected(menu.getItem(0));
        assertNull(shadowOf(music).getNextStartedActivity());

        // Refresh reloads in the background, so the adapter still shows 2 songs until idle hands
        // over the new list: apple, Kiwi, Zebra.
        Screens.media.addAudio("/music/kiwi.mp3", "Kiwi", "Band", MediaStore.Audio.Media.IS_MUSIC);
        music.onOptionsItemSelected(menu.getItem(3));
        // the shown list stays as it is until the new one is handed over
        assertEquals(2, music.getListAdapter().getCount());
        idle();
        assertEquals("apple;Kiwi;Zebra;", titles(CreateByMusic.arrayList));
    }

    @Test
    public void pushedMessageReachesTheReceiverWhichTakesAndReleasesAWakeLock() {
        startMusic();
        // The broadcast reaches the receiver, which takes a wake lock and has released it by the
        // time idle returns.
        CommonUtilities.displayMessage(app(), "hello");
        idle();
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
