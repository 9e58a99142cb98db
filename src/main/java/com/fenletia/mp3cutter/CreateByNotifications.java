/*
 * Lists the external audio files marked as notifications, sorted by title, through
 * CreateByRingTones.loadTones, and shows them with MusicAdapter3; going back releases the player
 * the tab lists share.
 */
package com.fenletia.mp3cutter;

import android.app.ListActivity;
import android.os.Bundle;
import android.provider.MediaStore;

import com.fenletia.mp3cutter.Adapter.Entry;
import com.fenletia.mp3cutter.Adapter.MusicAdapter3;

import java.util.ArrayList;
import java.util.List;

/**
 * Notifications tab of AndroidTabLayoutActivity; MusicAdapter3 plays its rows from arrayList.
 */
public class CreateByNotifications extends ListActivity {
	/**
	 * Static, so it outlives the activity; loadTones clears it before refilling, so re-creating
	 * the screen doesn't duplicate rows.
	 */
	public static List<Entry> arrayList = new ArrayList<Entry>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CreateByRingTones.loadTones(this, MediaStore.Audio.Media.IS_NOTIFICATION, R.drawable.type_notification, arrayList);
		setListAdapter(new MusicAdapter3(this, R.layout.media_select_row2, arrayList));
	}

	@Override
	public void onBackPressed() {
		CreateByRingTones.releasePlayer();
		super.onBackPressed();
	}
}
