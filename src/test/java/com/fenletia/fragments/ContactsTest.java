/*
 * Opens the third tab of MainActivity with contacts permission and checks which contacts it lists,
 * how search filters them, and how the ringtone picker dialog writes custom_ringtone. setUp seeds
 * one ringtone, Bell, in the media store and three contacts: Bob already uses Bell and Cid has no
 * phone number. Tests that tap a contact grant storage permission themselves, and the last one
 * checks the refusal without it.
 */
package com.fenletia.fragments;

import static com.fenletia.testing.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.fenletia.mp3cutter.R;
import com.fenletia.ringtonemaker.MainActivity;
import com.fenletia.testing.Screens;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The Contacts tab, reached through MainActivity's pager with contacts permission.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private MainActivity activity;
    private ListView list;
    private File bell;
    private Uri bellRow;

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
        Screens.grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // One byte is enough, because the tests need only its path and media row, not playable
        // audio.
        bell = Screens.file("Ringtones", "bell.mp3", new byte[]{1});
        bellRow = Screens.media.addAudio(bell.getPath(), "Bell", "Me", MediaStore.Audio.Media.IS_RINGTONE);
        Screens.contacts.addContact(1, "Ann", "555-1", null);
        // Bob's custom ringtone is Bell's row URI, so his row reads Custom: Bell.
        Screens.contacts.addContact(2, "Bob", "555-2", bellRow.toString());
        // Cid has no phone number and is left out, so the list has two rows, not three.
        Screens.contacts.addContact(3, "Cid", null, null);
    }

    private void openTab() {
        activity = Screens.startMain();
        ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabAt(2).select();
        idle();
        // Fragment index 2 is the Contacts tab; selecting the tab and idling first lets the pager
        // create it.
        list = activity.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.contactList);
    }

    private String line(int position, int id) {
        // Builds the row straight from the adapter, so no layout pass is needed.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsContactsWithAPhoneAndTheirRingtones() {
        openTab();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ann", line(0, R.id.contactName));
        assertEquals("Bob", line(1, R.id.contactName));
        assertEquals("Custom: Bell", line(1, R.id.defaultRingtone));
    }

    @Test
    public void searchFiltersAndClearingBringsAllBack() {
        openTab();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Matching ignores case: bo finds Bob.
        search.setQuery("bo", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bob", line(0, R.id.contactName));
        // An empty query brings back the full two-row list.
        search.setQuery("", false);
        assertEquals(2, list.getAdapter().getCount());
    }

    private AlertDialog tapContact(int position) {
        // Only the position and id matter to the click listener here, so the view can be null.
        list.performItemClick(null, position, position);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickingARingtoneWritesItToTheContact() {
        Screens.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openTab();
        AlertDialog picker = tapContact(0);
        ListView tones = picker.getListView();
        // Bell is the only ringtone in the media store, so it is item 0.
        assertEquals("Bell", tones.getAdapter().getItem(0).toString());
        // Checks Bell in the picker's list; OK then writes it.
        tones.performItemClick(tones.getAdapter().getView(0, null, tones), 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Cursor ann = Screens.contacts.rows("contacts", "_id = 1");
        ann.moveToFirst();
        // The expected value is built from the content URI for bell's path with Bell's row id
        // appended.
        String expected = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(bell.getPath()), bellRow.getLastPathSegment()).toString();
        assertEquals(expected, ann.getString(ann.getColumnIndexOrThrow("custom_ringtone")));
        // A freshly built row now shows Bell as Ann's custom ringtone.
        assertEquals("Custom: Bell", line(0, R.id.defaultRingtone));
    }

    @Test
    public void pickerOpensForAnUnclosedBracketAndWithNoTones() {
        Screens.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Chime's title holds an unclosed bracket; the picker must still open and preselect it.
        Uri chime = Screens.media.addAudio("/storage/chime.mp3", "Chime (live", "Me", MediaStore.Audio.Media.IS_RINGTONE);
        Screens.contacts.addContact(4, "Dee", "555-4", chime.toString());
        openTab();
        // Dee comes third after Ann and Bob (Cid is left out), so position 2.
        AlertDialog picker = tapContact(2);
        // Dee's current tone, Chime, is preselected at position 1, after Bell.
        assertEquals(1, picker.getListView().getCheckedItemPosition());

        // With both tone rows deleted, the picker still opens, only empty.
        Screens.app().getContentResolver().delete(bellRow, null, null);
        Screens.app().getContentResolver().delete(chime, null, null);
        assertEquals(0, tapContact(0).getListView().getAdapter().getCount());
    }

    @Test
    public void okWithoutAPickAsksForOne() {
        Screens.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openTab();
        // Presses OK without checking any tone.
        tapContact(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Please select a ringtone.", ShadowToast.getTextOfLatestToast());
        Cursor ann = Screens.contacts.rows("contacts", "_id = 1");
        ann.moveToFirst();
        // Ann's custom_ringtone stays null when no tone is chosen.
        assertNull(ann.getString(ann.getColumnIndexOrThrow("custom_ringtone")));
    }

    @Test
    public void tapWithoutStoragePermissionShowsItsToast() {
        openTab();
        // Only contacts permission is granted here, so the tap is refused with a toast.
        list.performItemClick(null, 0, 0);
        assertEquals("Storage permission is needed for this.", ShadowToast.getTextOfLatestToast());
    }
}
