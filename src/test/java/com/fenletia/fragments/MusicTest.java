/*
 * Checks the Music tab, fragment 0 of MainActivity. With storage permission it lists only the rows
 * marked as music, sorted by title. Each row's play button sends play and then pause intents to
 * RingtonePlayerService, and tapping a row opens EditMp3 on that file. The last test starts
 * without permission, denies the request, and checks that the retry button loads the list once
 * permission is granted.
 */
package com.fenletia.fragments;

import static com.fenletia.testing.Screens.app;
import static com.fenletia.testing.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenletia.editor.EditMp3;
import com.fenletia.mp3cutter.R;
import com.fenletia.player.RingtonePlayerService;
import com.fenletia.ringtonemaker.MainActivity;
import com.fenletia.testing.Screens;
import com.fenletia.utilities.RingtoneConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
        // Two songs and one ringtone, so the list must leave the ringtone out.
        Screens.media.addAudio("/music/b.mp3", "Blue", "Band", MediaStore.Audio.Media.IS_MUSIC);
        Screens.media.addAudio("/music/a.mp3", "Amber", "Band", MediaStore.Audio.Media.IS_MUSIC);
        Screens.media.addAudio("/tones/bell.mp3", "Bell", "Me", MediaStore.Audio.Media.IS_RINGTONE);
        // Cleared so the play test can see the click set it.
        RingtoneConstant.needToRefreshRingtoneAdapter = false;
    }

    private View row(int position) {
        // RecyclerView creates view holders only during layout; without it,
        // findViewHolderForAdapterPosition would return null.
        Screens.layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private MainActivity startWithStorage() {
        Screens.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Screens.startMain();
        list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerview);
        return activity;
    }

    @Test
    public void listsOnlyTheSongsByTitle() {
        startWithStorage();
        // Bell is a ringtone, not music, so two of the three rows remain.
        assertEquals(2, list.getAdapter().getItemCount());
        // Amber was added after Blue but comes first, so the list is sorted by title.
        assertEquals("Amber", ((TextView) row(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Band", ((TextView) row(0).findViewById(R.id.artist)).getText().toString());
    }

    @Test
    public void playButtonPlaysThenPauses() {
        startWithStorage();
        // Row 1 is Blue, whose path is b.mp3.
        row(1).findViewById(R.id.play_pause).performClick();
        Intent play = shadowOf(app()).getNextStartedService();
        assertEquals(RingtonePlayerService.ACTION_PLAY, play.getAction());
        assertEquals("/music/b.mp3", play.getStringExtra(RingtonePlayerService.KEY_SONG_PATH));
        // Starting playback marks the ringtone list for refresh.
        assertTrue(RingtoneConstant.needToRefreshRingtoneAdapter);

        // A second click on the same row, which is now playing, asks for a pause.
        row(1).findViewById(R.id.play_pause).performClick();
        assertEquals(RingtonePlayerService.ACTION_PAUSE, shadowOf(app()).getNextStartedService().getAction());
    }

    @Test
    public void rowTapOpensTheEditor() {
        MainActivity activity = startWithStorage();
        row(0).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditMp3.class.getName(), edit.getComponent().getClassName());
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The data is the plain file path, not a content URI.
        assertEquals("/music/a.mp3", edit.getDataString());
    }

    @Test
    public void retryAfterADenialLoadsTheSongs() {
        // Storage isn't granted yet, so startup requests it with the music request code.
        MainActivity activity = Screens.startMain();
        assertEquals(MainActivity.WRITE_EXTERNAL_STORAGE_MUSIC, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The denial is delivered by calling the permission callback directly.
        activity.onRequestPermissionsResult(MainActivity.WRITE_EXTERNAL_STORAGE_MUSIC, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        View music = activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(View.VISIBLE, music.findViewById(R.id.permissionNotGrantedView).getVisibility());

        Screens.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permission is granted before the tap, so the retry finds it and loads the songs.
        music.findViewById(R.id.no_permission_button).performClick();
        idle();
        // The notice becomes INVISIBLE, not GONE, once the list has loaded.
        assertEquals(View.INVISIBLE, music.findViewById(R.id.permissionNotGrantedView).getVisibility());
        assertEquals(2, ((RecyclerView) music.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
