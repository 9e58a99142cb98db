/*
 * Plays a single audio file with a MediaPlayer, driven only by intents. Each onStartCommand reads
 * the action, the path and an optional title, puts the service in the foreground with a
 * notification showing the last title it was given, then plays, pauses, resumes or stops. The
 * player field is the only playback state, and play and STOP_SERVICE release it first, so at most
 * one player exists at a time. isServiceStarted is a static flag that other code can read to tell
 * whether an instance is alive.
 */
package com.fenletia.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fenletia.mp3cutter.R;

/**
 * Plays one tone at a time for the lists. Every start puts it in the foreground with a
 * notification that names the tone; the action of the intent says what to do.
 */
public class RingtonePlayerService extends Service {
    /**
     * Values the intent's action is matched against; the path and title travel as extras under
     * KEY_SONG_PATH and KEY_SONG_TITLE.
     */
    public static final String ACTION_PLAY = "com.fenletia.player.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.fenletia.player.ACTION_PAUSE";
    public static final String ACTION_REPLAY = "com.fenletia.player.ACTION_REPLAY";
    public static final String STOP_SERVICE = "com.fenletia.player.STOP_SERVICE";
    public static final String KEY_SONG_PATH = "song_path";
    public static final String KEY_SONG_TITLE = "song_title";

    /**
     * True from the service's creation to its destruction.
     */
    public static boolean isServiceStarted = false;

    private static final String TAG = "RingtonePlayerService";
    private static final String CHANNEL_ID = "ringtone_player";
    private static final int NOTIFICATION_ID = 1;

    private MediaPlayer player;
    private String songTitle;

    @Override
    public void onCreate() {
        super.onCreate();
        isServiceStarted = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent leaves both action and path null, so no branch below matches and only the
        // notification is posted.
        String action = intent == null ? null : intent.getAction();
        String path = intent == null ? null : intent.getStringExtra(KEY_SONG_PATH);
        // The title is replaced only when the extra is present, so a pause or stop intent without
        // it keeps showing the current tone's name.
        if (intent != null && intent.hasExtra(KEY_SONG_TITLE)) {
            songTitle = intent.getStringExtra(KEY_SONG_TITLE);
        }
        // Posted on every start before the action is handled, including STOP_SERVICE, which takes
        // it down again just below.
        startForeground(NOTIFICATION_ID, buildNotification());

        if (ACTION_PLAY.equals(action)) {
            play(path);
        } else if (ACTION_PAUSE.equals(action)) {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        } else if (ACTION_REPLAY.equals(action)) {
            // Resumes a paused player where it stopped; with no player (never started, or released
            // after an error) it plays the path extra from the start.
            if (player != null) {
                player.start();
            } else {
                play(path);
            }
        } else if (STOP_SERVICE.equals(action)) {
            releasePlayer();
            stopForeground(true);
            stopSelf();
        }
        // Not sticky: if the process is killed, the system doesn't recreate the service to resume
        // playback.
        return START_NOT_STICKY;
    }

    /**
     * Stops what played before and plays the file from its start. A file that can't be played is
     * logged and leaves the service idle.
     */
    private void play(String path) {
        // Releasing first means a new play never overlaps the old one.
        releasePlayer();
        player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(path);
            // prepare is synchronous, so the file is opened and decoded on the main thread before
            // start.
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e(TAG, "Cannot play " + path, e);
            // A failed setDataSource or prepare (a null or unreadable path, for example) leaves
            // player null, so a later REPLAY goes through play again.
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists is allowed, so this can run on
            // every start.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.play)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(songTitle)
                .build();
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        isServiceStarted = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding; clients reach the service only through start intents.
        return null;
    }
}
