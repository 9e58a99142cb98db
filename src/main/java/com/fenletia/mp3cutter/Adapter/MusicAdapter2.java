/*
 * Shows alarm entries with title and artist text, a bitmap icon and a play button, and plays them
 * through the shared PlayMusic.mp1 player. Each tap flags alarms as the active list in Globalclass
 * and reads the row's file path from CreateByAlarms.arrayList. Tapping the playing row pauses it,
 * and every second tap restarts it. Tapping another row pauses the old one and starts the new
 * file. playIcons holds each position's play or pause icon, and notifyDataSetChanged redraws the
 * rows from it.
 */
package com.fenletia.mp3cutter.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenletia.mp3cutter.CreateByAlarms;
import com.fenletia.mp3cutter.PlayMusic;
import com.fenletia.mp3cutter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Alarm list adapter. It mirrors MusicAdapter1, but uses Globalclass.playingAlarmRow and
 * CreateByAlarms.arrayList.
 */
public class MusicAdapter2 extends ArrayAdapter<Entry> implements Filterable {

	Context context;
	int textViewResourceId;
	Entry entry = new Entry();
	List<Entry> entries = new ArrayList<Entry>();
	List<Entry> entries_new = new ArrayList<Entry>();
	/**
	 * Drawable for each position. getView reads it, and clicks overwrite it with play or pause.
	 */
	public List<Integer> playIcons = new ArrayList<Integer>();
	public Button playButton = null;
	View row;
	public int pos;
	String minute,seconds;
	
	public MusicAdapter2(Context context, int textViewResourceId,
			List<Entry> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.textViewResourceId = textViewResourceId;
		// Shared with the ArrayAdapter, so filter's changes show directly in the list.
		this.entries = items;
		entries_new.addAll(items);
		
	}

	public class EntryHolder {
		Button playButton;
		TextView title;
		TextView artist;
		ImageView imageView;
		TextView dotted;

	}

	boolean b = true;

	public View getView(final int position, View convertView, ViewGroup parent) {

		final EntryHolder holder;
		row = convertView;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.media_select_row2, parent, false);

			holder = new EntryHolder();
			holder.playButton = row.findViewById(R.id.but_play);
			holder.title = row.findViewById(R.id.row_title);
			holder.artist = row.findViewById(R.id.row_artist);
			holder.dotted = row.findViewById(R.id.textView1);
			holder.imageView = row.findViewById(R.id.row_icon);
			row.setTag(holder);
		} else {
			holder = (EntryHolder) row.getTag();
		}

		// Adds one play icon per alarm on every bind and keeps existing values, so playIcons must
		// already be longer than position before get(position).
		for (int i = 0; i < CreateByAlarms.arrayList.size(); i++) {
			playIcons.add(R.drawable.play);
		}
		playButton = holder.playButton;
		playButton.setBackgroundResource(playIcons.get(position));

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Marks alarms as the list last played from and clears the other lists' flags.
				Globalclass.alarm1 = false;

				Globalclass.at = true;
				Globalclass.rt = false;
				Globalclass.mt = false;
				Globalclass.nt = false;
				pos = position;
				String path = CreateByAlarms.arrayList.get(pos).getFILENAME();
				File file = new File(path);

				// playingAlarmRow is the alarm row that is playing or was last started.
				if (position == Globalclass.playingAlarmRow) {

					// Same row tapped again: pause, and restart on every second tap
					tapCount++;

					// With a player present, pause it and put the play icon back at the playing
					// row.
					if (PlayMusic.mp1 != null) {
						PlayMusic.mp1.pause();

						playButton.setBackgroundResource(playIcons.set(
								Globalclass.playingAlarmRow, R.drawable.play));
						notifyDataSetChanged();

					}

					// tapCount starts at 2 for a new row. Taps then give 3 (paused), 4 (restarted),
					// and so on.
					if (tapCount % 2 == 0) {
						// Reset comes before startPlaying so the file begins again from the start.
						PlayMusic.mp1.reset();

						PlayMusic.startPlaying(file);
						Globalclass.playingAlarmRow = pos;

						playButton.setBackgroundResource(playIcons.set(
								Globalclass.playingAlarmRow, R.drawable.pause));
						notifyDataSetChanged();
					}
				} else {

					if (position != Globalclass.playingAlarmRow) {
						if (PlayMusic.mp1 != null) {
							PlayMusic.mp1.pause();

							// Skips the icon reset when no alarm has played, which is when
							// playingAlarmRow is -1.
							if (Globalclass.playingAlarmRow != -1) {
								playButton.setBackgroundResource(playIcons.set(
										Globalclass.playingAlarmRow, R.drawable.play));
								notifyDataSetChanged();
							}

						}

						PlayMusic.startPlaying(file);
						Globalclass.playingAlarmRow = pos;

						// New row: the counter returns to 2, so the next tap pauses.
						tapCount = 2;

						playButton.setBackgroundResource(playIcons.set(
								Globalclass.playingAlarmRow, R.drawable.pause));
						notifyDataSetChanged();
					}
				}
			}
		});

		holder.artist.setText("" + entries.get(position).getTITLE());
		holder.title.setText("" + entries.get(position).getARTIST());
		holder.imageView.setImageBitmap(entries.get(position).getIcon());
		entries.get(position).getDURATION();

		return row;
	}

	public void filter(String charText) {
		// Case-insensitive substring match on titles, so "wake" keeps "Wake Up". An empty query
		// restores all of entries_new.
		charText = charText.toLowerCase();
		entries.clear();
		if (charText.length() == 0) {
			entries.addAll(entries_new);
		} else {
			for (Entry pic : entries_new) {
				if (pic.getTITLE().toLowerCase().contains(charText)) {
					entries.add(pic);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public void remove(Entry object) {
	    super.remove(object);
	    // Removing the item from the full copy as well keeps it out of later filter results.
	    entries_new.remove(object);
	    notifyDataSetChanged();
	}

	/**
	 * For the current row, even values follow a start or restart and odd values follow a pause.
	 */
	public int tapCount = 2;

}
