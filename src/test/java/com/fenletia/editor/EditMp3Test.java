/*
 * Drives the EditMp3 screen under Robolectric on a 2-second WAV. The main test saves a 1.5 s cut
 * as an alarm and checks the file's size, its MediaStore row and the activity result. The other
 * tests check that an inverted range, a blank name or a file that can't be read writes nothing.
 * tearDown resets EditMp3's static flags, because they persist from one test to the next in the
 * same process.
 */
package com.fenletia.editor;

import static com.fenletia.testing.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.fenletia.mp3cutter.R;
import com.fenletia.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditMp3Test {
    private File song;

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
        // 2 s of 16-bit mono PCM at 8000 Hz
        song = Screens.file("Music", "song.wav", com.fenletia.mp3cutter.soundfile.CheapSoundFileTest.wav(16000));
    }

    @After
    public void tearDown() {
        // Without this reset, a later test would start with the previous test's save still
        // recorded.
        EditMp3.successfully_edited = false;
        EditMp3.SAVING_TYPE_EDIT_VIEW = 0;
    }

    /**
     * was_get_content_intent set to true makes the editor return the saved row as its activity
     * result, as the first test checks.
     */
    private static EditMp3 open(String path, boolean forResult) {
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(path)).putExtra("was_get_content_intent", forResult);
        return Robolectric.buildActivity(EditMp3.class, intent).setup().get();
    }

    @Test
    public void savingWritesThePartAndAddsItToMediaStore() {
        EditMp3 editor = open(song.getPath(), true);
        // Opening fills the range with the whole file: 16000 bytes at 8000 samples/s × 2 bytes =
        // 16000 bytes/s gives 2.00 s.
        assertEquals("0.00", ((EditText) editor.findViewById(R.id.start_time)).getText().toString());
        assertEquals("2.00", ((EditText) editor.findViewById(R.id.end_time)).getText().toString());
        ((EditText) editor.findViewById(R.id.end_time)).setText("1.5");
        editor.findViewById(R.id.save).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name is prefilled with the file name without its extension.
        assertEquals("song", ((EditText) dialog.findViewById(R.id.save_name)).getText().toString());
        ((EditText) dialog.findViewById(R.id.save_name)).setText("Wake up");
        ((Spinner) dialog.findViewById(R.id.save_type)).setSelection(1);
        // Spinner position 1 saves as an alarm, as the DIRECTORY_ALARMS path and is_alarm = 1
        // below show.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS), "Wake up.wav");
        // 0 to 1.5 s is 1.5 × 8000 = 12000 samples × 2-byte blocks = 24000 bytes, plus the 44-byte
        // WAV header.
        assertEquals(44 + 24000, saved.length());
        Cursor row = Screens.media.rows("audio", "_data = '" + saved.getAbsolutePath() + "'");
        assertTrue(row.moveToFirst());
        assertEquals("Wake up", row.getString(row.getColumnIndexOrThrow("title")));
        assertEquals(1, row.getInt(row.getColumnIndexOrThrow("is_alarm")));
        assertEquals(0, row.getInt(row.getColumnIndexOrThrow("is_ringtone")));
        // Duration is stored in milliseconds, so 1.5 s is 1500.
        assertEquals(1500, row.getInt(row.getColumnIndexOrThrow("duration")));
        assertTrue(EditMp3.successfully_edited);
        assertEquals(1, EditMp3.SAVING_TYPE_EDIT_VIEW);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // For a MediaStore URI of the form external/audio/media/<id>, path segment 1 is audio.
        assertEquals("audio", shadowOf(editor).getResultIntent().getData().getPathSegments().get(1));
    }

    @Test
    public void endBeforeStartWritesNothing() {
        EditMp3 editor = open(song.getPath(), false);
        ((EditText) editor.findViewById(R.id.start_time)).setText("1.5");
        ((EditText) editor.findViewById(R.id.end_time)).setText("1.0");
        editor.findViewById(R.id.save).performClick();
        // An end of 1.0 before a start of 1.5 is refused before the name dialog would open, so
        // there is no dialog and the screen stays.
        assertEquals("The end must come after the start and within the length.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void emptyNameWritesNothing() {
        EditMp3 editor = open(song.getPath(), false);
        editor.findViewById(R.id.save).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.save_name)).setText(" ");
        // A name that is only a space counts as empty.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Please enter a name.", ShadowToast.getTextOfLatestToast());
        // No row in the audio table means nothing was registered.
        assertEquals(0, Screens.media.rows("audio", null).getCount());
        assertFalse(EditMp3.successfully_edited);
    }

    @Test
    public void aFileItCannotOpenClosesTheScreen() {
        // The extension is supported but the file doesn't exist, so this covers a failed read
        // rather than a refused type.
        EditMp3 editor = open(new File(song.getParentFile(), "missing.mp3").getPath(), false);
        assertEquals("This file can't be opened. Only mp3 and wav files can be edited.", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }
}
