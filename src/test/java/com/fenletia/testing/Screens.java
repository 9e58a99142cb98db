package com.fenletia.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.fenletia.ringtonemaker.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Shared set-up of the screen tests: the phone's providers, a fresh external storage, AsyncTasks
 * run in place, and MainActivity started as the launcher starts it.
 */
public final class Screens {
    public static FakeProvider media, contacts;

    public static void setUp() throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // every sound is a 30 s tone, so MediaPlayer and Ringtone open whatever they are given
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        FakeProvider[] providers = FakeProvider.install();
        media = providers[0];
        contacts = providers[1];
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("storage"));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs past the 3 to 7 s delay before the Ringtones tab loads its tones.
     */
    public static void idleForTones() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
    }

    /**
     * Lays a list out on a 480 x 4000 screen, so its rows exist as views.
     */
    public static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * A file of the given bytes in a public folder of the external storage.
     */
    public static File file(String folder, String name, byte[] content) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }
}
