/*
 * Drives the Ringtones page of MainActivity under Robolectric, with storage granted and tones in
 * the fake media provider. setUp makes three audio files and registers them as two ringtones and
 * one alarm. It then starts the activity, selects the second tab and keeps the fragment and its
 * RecyclerView. Each test waits for the tones with idleForTones and reaches rows through row and
 * text, which lay the list out first. It picks context-menu entries through choose, then checks
 * one side effect: a started service intent, a system setting, a contact column, a share intent,
 * or a deleted file and the shorter list.
 */
package com.fenletia.fragments;

import static com.fenletia.testing.Screens.app;
import static com.fenletia.testing.Screens.idle;
import static com.fenletia.testing.Screens.idleForTones;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenletia.mp3cutter.R;
import com.fenletia.player.RingtonePlayerService;
import com.fenletia.ringtonemaker.MainActivity;
import com.fenletia.testing.Screens;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The Ringtones tab as the user reaches it: MainActivity's pager, storage granted, tones in the
 * phone's media provider.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtonesTest {
    /**
     * ring1Uri and alarmUri are the provider rows the expected setting values are built from in
     * itemUri; the Chime row's Uri is never checked, so it is not kept.
     */
    private File ring1, ring2, alarm;
    private Uri ring1Uri, alarmUri;
    private MainActivity activity;
    private Ringtones ringtones;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
        Screens.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS);
        // Each file holds one different byte.
        ring1 = Screens.file("Ringtones", "bell.mp3", new byte[]{1});
        ring2 = Screens.file("Ringtones", "chime.mp3", new byte[]{2});
        alarm = Screens.file("Alarms", "wake.mp3", new byte[]{3});
        // Only ringtone and alarm rows exist at first, so the Notifications section has nothing to
        // load and ends in its failed view.
        ring1Uri = Screens.media.addAudio(ring1.getPath(), "Bell", "Me", MediaStore.Audio.Media.IS_RINGTONE);
        Screens.media.addAudio(ring2.getPath(), "Chime", "Me", MediaStore.Audio.Media.IS_RINGTONE);
        alarmUri = Screens.media.addAudio(alarm.getPath(), "Wake", "Me", MediaStore.Audio.Media.IS_ALARM);
        activity = Screens.startMain();
        ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        idle();
        ringtones = (Ringtones) activity.getSupportFragmentManager().getFragments().get(1);
        list = ringtones.getView().findViewById(R.id.recyclerview);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for positions not laid out, so the list is
        // laid out before every lookup.
        Screens.layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /**
     * A tap on the row opens its context menu; then the item at that index of the menu is chosen.
     */
    private void choose(int position, int index) {
        row(position).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    /**
     * The Uri MediaStore gives the file's row: its collection for the path, and the row's id.
     */
    private static String itemUri(File file, Uri row) {
        return Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(file.getPath()), row.getLastPathSegment()).toString();
    }

    @Test
    public void sectionsLoadThenShowTonesOrTheirFailedView() {
        // three headers, each with its loading row
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Ringtones", text(0, R.id.tvTitle));
        assertEquals("Alarms", text(2, R.id.tvTitle));
        assertEquals("Notifications", text(4, R.id.tvTitle));

        idleForTones();
        // ringtones: header + 2 rows, alarms: header + 1 row, notifications: header + failed view
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(1, ringtones.sectionAdapter.getSectionPosition(2));
        assertEquals("Chime", text(2, R.id.title));
        assertEquals("Wake", text(4, R.id.title));
        assertEquals(-1, ringtones.sectionAdapter.getSectionPosition(6));

        // Only a provider row is added for the note; tapping the failed view reloads the section,
        // whose one tone replaces the failed row, so the count stays 7.
        File note = new File(alarm.getParentFile(), "ding.mp3");
        Screens.media.addAudio(note.getPath(), "Ding", "Me", MediaStore.Audio.Media.IS_NOTIFICATION);
        row(6).findViewById(R.id.rootView).performClick();
        idleForTones();
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Ding", text(6, R.id.title));
    }

    @Test
    public void playButtonPlaysPausesResumesAndSwitches() {
        idleForTones();
        // Row 1 is Bell. The first tap plays its path, the second pauses, and the third resumes
        // with ACTION_REPLAY. A tap on row 4 starts a new ACTION_PLAY with the alarm's path.
        // getNextStartedService hands back the intents in the order they were started.
        row(1).findViewById(R.id.play_pause).performClick();
        Intent play = shadowOf(app()).getNextStartedService();
        assertEquals(RingtonePlayerService.ACTION_PLAY, play.getAction());
        assertEquals(ring1.getPath(), play.getStringExtra(RingtonePlayerService.KEY_SONG_PATH));

        row(1).findViewById(R.id.play_pause).performClick();
        assertEquals(RingtonePlayerService.ACTION_PAUSE, shadowOf(app()).getNextStartedService().getAction());
        row(1).findViewById(R.id.play_pause).performClick();
        assertEquals(RingtonePlayerService.ACTION_REPLAY, shadowOf(app()).getNextStartedService().getAction());

        row(4).findViewById(R.id.play_pause).performClick();
        play = shadowOf(app()).getNextStartedService();
        assertEquals(RingtonePlayerService.ACTION_PLAY, play.getAction());
        assertEquals(alarm.getPath(), play.getStringExtra(RingtonePlayerService.KEY_SONG_PATH));
    }

    @Test
    public void setAsDefaultWritesTheSystemDefaults() {
        idleForTones();
        // Menu index 0 writes the default for the row's kind: RINGTONE for Bell and ALARM_ALERT
        // for Wake.
        choose(1, 0);
        choose(4, 0);
        assertEquals(itemUri(ring1, ring1Uri), Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        assertEquals(itemUri(alarm, alarmUri), Settings.System.getString(activity.getContentResolver(), Settings.System.ALARM_ALERT));
    }

    @Test
    public void setAsDefaultWithoutWriteSettingsAsksForIt() {
        idleForTones();
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // With the WRITE_SETTINGS app op errored, choosing set-as-default shows the settings
        // request dialog, and RINGTONE stays unset.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ERRORED);
        choose(1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Allow changing system settings", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(null, Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
    }

    @Test
    public void assignToContactWritesThePickedContactsRingtone() {
        // Contact id 7 is the one whose Uri is handed back as the pick result below.
        Screens.contacts.addContact(7, "Ann", "555", null);
        idleForTones();
        choose(1, 1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Answering the pick with RESULT_OK and contact 7's Uri makes the fragment store Bell's
        // media Uri in that contact's custom_ringtone column.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        Cursor contact = Screens.contacts.rows("contacts", "_id = 7");
        contact.moveToFirst();
        assertEquals(itemUri(ring1, ring1Uri), contact.getString(contact.getColumnIndexOrThrow("custom_ringtone")));
    }

    @Test
    public void shareSendsAContentUri() {
        idleForTones();
        // Menu index 3 shares the tone as a content Uri from the app's own provider authority, not
        // as a file path.
        choose(1, 3);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.fenletia.mp3cutter.provider", stream.getAuthority());
    }

    @Test
    public void deleteRemovesFileAndRowAfterConfirmation() {
        idleForTones();
        // Menu index 4 only asks for confirmation, so the file is still there until the positive
        // button is pressed.
        choose(1, 4);
        assertTrue(ring1.exists());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(ring1.exists());
        assertEquals(0, Screens.media.rows("audio", "title = 'Bell'").getCount());
        // Afterwards the file and its provider row are gone. The list drops from 7 to 6, and Chime
        // moves up to position 1.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Chime", text(1, R.id.title));
    }
}
