/*
 * Runs RingtonePlayerService through a Robolectric ServiceController, sends it play, pause, replay
 * and stop intents, and reads the state of the most recently created media player. Two paths get
 * 30 s of shadow media info so the player can load them; any other path cannot be loaded.
 * isServiceStarted is static, so tearDown clears it after each test.
 */
package com.fenletia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RingtonePlayerServiceTest {
    private static final String TONE = "/sdcard/Ringtones/bell.mp3";
    private static final String OTHER = "/sdcard/Ringtones/chime.mp3";
    private ServiceController<RingtonePlayerService> controller;
    /**
     * Set by the create listener on every new MediaPlayer, so after a switch it points at the new
     * player; earlier players stay reachable only through saved references.
     */
    private ShadowMediaPlayer lastPlayer;

    @Before
    public void setUp() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TONE), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(OTHER), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = shadow);
        controller = Robolectric.buildService(RingtonePlayerService.class).create();
    }

    @After
    public void tearDown() {
        RingtonePlayerService.isServiceStarted = false;
    }

    private void send(String action, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingtonePlayerService.class).setAction(action);
        // Path and title extras go only on intents given a path. The title "Bell" is what the
        // foreground notification shows.
        if (path != null) {
            intent.putExtra(RingtonePlayerService.KEY_SONG_PATH, path).putExtra(RingtonePlayerService.KEY_SONG_TITLE, "Bell");
        }
        // Delivers the intent as a start command with flags 0 and start id 1.
        controller.withIntent(intent).startCommand(0, 1);
    }

    private ShadowMediaPlayer player() {
        return lastPlayer;
    }

    @Test
    public void playPauseReplayAndStop() {
        send(RingtonePlayerService.ACTION_PLAY, TONE);
        assertTrue(RingtonePlayerService.isServiceStarted);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals(DataSource.toDataSource(TONE), player().getDataSource());
        assertEquals("Bell", shadowOf(shadowOf(controller.get()).getLastForegroundNotification()).getContentText());

        send(RingtonePlayerService.ACTION_PAUSE, null);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        send(RingtonePlayerService.ACTION_REPLAY, TONE);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

        // Keeping the first player shows that playing another path releases it (END) and loads the
        // new path on a fresh player.
        ShadowMediaPlayer first = player();
        send(RingtonePlayerService.ACTION_PLAY, OTHER);
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertEquals(DataSource.toDataSource(OTHER), player().getDataSource());

        ShadowMediaPlayer last = player();
        // Stopping releases the player, stops the service and its foreground state; only destroy
        // clears isServiceStarted.
        send(RingtonePlayerService.STOP_SERVICE, null);
        assertEquals(ShadowMediaPlayer.State.END, last.getState());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        controller.destroy();
        assertFalse(RingtonePlayerService.isServiceStarted);
    }

    @Test
    public void replayWithNothingLoadedPlaysThePath() {
        // Replay with no earlier play still loads the given path and starts it.
        send(RingtonePlayerService.ACTION_REPLAY, TONE);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
    }

    @Test
    public void aFileThatCannotBePlayedLeavesTheServiceIdle() {
        // broken.mp3 has no media info, so loading fails. The service stays started and in the
        // foreground without stopping itself, and the failed player is released.
        send(RingtonePlayerService.ACTION_PLAY, "/sdcard/Ringtones/broken.mp3");
        assertTrue(RingtonePlayerService.isServiceStarted);
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        assertEquals(ShadowMediaPlayer.State.END, player().getState());
    }
}
