/*
 * Lets the user cut a time span from an audio file and save it as a ringtone, alarm, notification
 * or music file. onCreate treats the intent data as a file path, opens it with CheapSoundFile, and
 * fills the start and end fields with 0 and the full length. Save checks both times, then asks for
 * a name and a type. save writes the span into that type's public folder, registers it with
 * MediaStore, raises the static flags the tabs poll, returns the new Uri when the caller asked for
 * content, and finishes.
 */
package com.fenletia.editor;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fenletia.mp3cutter.R;
import com.fenletia.mp3cutter.soundfile.CheapSoundFile;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Cuts a part of an mp3 or wav file and saves it as a ringtone, alarm, notification or music.
 * The file's path is the intent's data.
 */
public class EditMp3 extends AppCompatActivity {

    /**
     * Set after a save; the Ringtones tab reloads the section of SAVING_TYPE_EDIT_VIEW (ringtone
     * 3, alarm 1, notification 2, music 0) and clears it.
     */
    public static boolean successfully_edited = false;
    /**
     * Raised only together with successfully_edited, in save.
     */
    public static int SAVING_TYPE_EDIT_VIEW = 0;
    /**
     * Raised when a default or contact ringtone changes; the Contacts tab reloads on it.
     */
    public static boolean defaultRingtoneChanged = false;

    // By the order of R.array.save_types: ringtone, alarm, notification, music
    private static final int[] SAVING_TYPES = {3, 1, 2, 0};
    /**
     * Indexed by the save-type spinner position, so it must stay in the same order as SAVING_TYPES
     * and FLAGS.
     */
    private static final String[] FOLDERS = {Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_ALARMS, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_MUSIC};
    /**
     * Same order as FOLDERS; save sets the chosen type's column to 1 and the other three to 0.
     */
    private static final String[] FLAGS = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_MUSIC};

    /**
     * Opened once in onCreate; save and the time checks read its duration and extension.
     */
    private CheapSoundFile soundFile;
    /**
     * The file name without its extension; it pre-fills the name field of the save dialog.
     */
    private String title;
    /**
     * When true, save hands the new MediaStore Uri back to the caller with setResult.
     */
    private boolean wasGetContentIntent;
    private EditText startField, endField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        wasGetContentIntent = intent.getBooleanExtra("was_get_content_intent", false);
        // A missing data Uri becomes an empty path, which fails the isFile check below, so the
        // activity shows an error and closes.
        String path = intent.getData() == null ? "" : intent.getData().toString();
        File file = new File(path);
        try {
            if (!file.isFile()) {
                throw new IOException("No file at " + path);
            }
            soundFile = CheapSoundFile.create(path);
        } catch (IOException e) {
            Toast.makeText(this, R.string.cannot_open, Toast.LENGTH_LONG).show();
            // Closing here means no later method runs with a null soundFile.
            finish();
            return;
        }
        String name = file.getName();
        title = name.substring(0, name.lastIndexOf('.'));

        setContentView(R.layout.edit_mp3);
        ((TextView) findViewById(R.id.file_name)).setText(name);
        ((TextView) findViewById(R.id.file_length)).setText(getString(R.string.length_label, soundFile.getDuration()));
        startField = findViewById(R.id.start_time);
        endField = findViewById(R.id.end_time);
        startField.setText(formatSeconds(0));
        // Written with formatSeconds so that parseSeconds can read it back unchanged.
        endField.setText(formatSeconds(soundFile.getDuration()));
        ((Button) findViewById(R.id.save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
    }

    private static String formatSeconds(double seconds) {
        // Locale.US forces '.' as the decimal separator, which Double.parseDouble requires; for
        // example 12.3456 becomes "12.35".
        return String.format(Locale.US, "%.2f", seconds);
    }

    /**
     * Surrounding spaces are trimmed; text that is empty or not a number gives NaN instead of
     * throwing.
     */
    private static double parseSeconds(EditText field) {
        try {
            return Double.parseDouble(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * Checks the times, then asks for the name and type to save under.
     */
    private void onSave() {
        final double start = parseSeconds(startField);
        final double end = parseSeconds(endField);
        // NaN fails every comparison, so an unreadable time is refused too.
        if (!(start >= 0 && end > start && end <= soundFile.getDuration() + 0.005)) {
            Toast.makeText(this, R.string.bad_times, Toast.LENGTH_LONG).show();
            return;
        }
        final View view = getLayoutInflater().inflate(R.layout.save_dialog, null);
        final EditText nameField = view.findViewById(R.id.save_name);
        final Spinner typeField = view.findViewById(R.id.save_type);
        // The name is pre-filled with the source title, so a save the user doesn't rename goes
        // into the target folder under the source file's base name.
        nameField.setText(title);
        new AlertDialog.Builder(this)
                .setTitle(R.string.save)
                .setView(view)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameField.getText().toString().trim();
                        if (name.isEmpty()) {
                            Toast.makeText(EditMp3.this, R.string.empty_name, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Clamping undoes the rounding margin allowed above, so the span passed to
                        // save never ends past the real length.
                        save(name, typeField.getSelectedItemPosition(), start, Math.min(end, soundFile.getDuration()));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Writes the part into the type's public folder, adds it to MediaStore and closes.
     */
    private void save(String name, int type, double start, double end) {
        // type is the spinner position, for example 1 selects the alarms folder, IS_ALARM and
        // SAVING_TYPES value 1.
        File folder = Environment.getExternalStoragePublicDirectory(FOLDERS[type]);
        // The source file's extension is kept, so the MIME type chosen below matches the data that
        // writeFile produces.
        File outFile = new File(folder, name + "." + soundFile.getExtension());
        Uri uri;
        try {
            // Creates the folder when it is missing; its return value is not checked.
            folder.mkdirs();
            soundFile.writeFile(outFile, start, end);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, outFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, name);
            values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
            values.put(MediaStore.MediaColumns.MIME_TYPE, soundFile.getExtension().equals("mp3") ? "audio/mpeg" : "audio/x-wav");
            // Milliseconds, rounded; cutting from 2.5 s to 10 s stores 7500.
            values.put(MediaStore.Audio.Media.DURATION, (int) Math.round((end - start) * 1000));
            for (int i = 0; i < FLAGS.length; i++) {
                values.put(FLAGS[i], i == type ? 1 : 0);
            }
            uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(outFile.getAbsolutePath()), values);
        } catch (Exception e) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_LONG).show();
            return;
        }
        // Set only after the insert succeeds, so the tabs reload only for a real save.
        successfully_edited = true;
        SAVING_TYPE_EDIT_VIEW = SAVING_TYPES[type];
        Toast.makeText(this, getString(R.string.saved_to, outFile.getAbsolutePath()), Toast.LENGTH_LONG).show();
        // A caller that opened the editor for content receives the new Uri; otherwise no result is
        // set.
        if (wasGetContentIntent) {
            setResult(RESULT_OK, new Intent().setData(uri));
        }
        finish();
    }
}
