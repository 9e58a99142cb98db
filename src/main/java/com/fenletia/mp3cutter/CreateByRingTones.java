package com.fenletia.mp3cutter;

import android.app.Activity;
import android.app.ListActivity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.fenletia.mp3cutter.Adapter.Entry;
import com.fenletia.mp3cutter.Adapter.MusicAdapter1;

import java.util.ArrayList;
import java.util.List;

/**
 * Ringtones tab of AndroidTabLayoutActivity; MusicAdapter1 plays its rows from arrayList.
 */
public class CreateByRingTones extends ListActivity {
	public static List<Entry> arrayList = new ArrayList<Entry>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadTones(this, MediaStore.Audio.Media.IS_RINGTONE, R.drawable.type_rington, arrayList);
		setListAdapter(new MusicAdapter1(this, R.layout.media_select_row2, arrayList));
	}

	@Override
	public void onBackPressed() {
		releasePlayer();
		super.onBackPressed();
	}

	/**
	 * Fills list with the external audio files whose kind column is set, by title: title, artist,
	 * path and the kind's icon.
	 */
	static void loadTones(Activity activity, String kindColumn, int iconId, List<Entry> list) {
		list.clear();
		Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), iconId);
		String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA};
		Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, kindColumn + " != 0", null, MediaStore.Audio.Media.TITLE + " ASC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			Entry entry = new Entry();
			entry.setID(cursor.getString(0));
			entry.setTITLE(cursor.getString(1));
			entry.setARTIST(cursor.getString(2));
			entry.setFILENAME(cursor.getString(3));
			entry.setIcon(icon);
			list.add(entry);
		}
		cursor.close();
	}

	/**
	 * Releases the player the tab lists share, as CreateByMusic does on back.
	 */
	static void releasePlayer() {
		if (PlayMusic.mp1 != null) {
			PlayMusic.mp1.release();
			PlayMusic.mp1 = null;
		}
	}
}
