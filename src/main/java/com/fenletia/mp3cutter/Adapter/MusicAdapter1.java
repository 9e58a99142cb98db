/*
 * Binds ringtone entries to rows with title and artist text, a stored bitmap icon and a play
 * button, and drives the shared PlayMusic.mp1 player from button taps. A tap marks ringtones as
 * the active list in Globalclass and takes the file path at the row's position from
 * CreateByRingTones.arrayList. It then either toggles the playing row between paused and restarted
 * or moves playback to the new row. filter shows the entries whose title contains the query,
 * rebuilt from entries_new.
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

import com.fenletia.mp3cutter.CreateByRingTones;
import com.fenletia.mp3cutter.PlayMusic;
import com.fenletia.mp3cutter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Ringtone list adapter. The play state lives in Globalclass.playingRingtoneRow and playIcons,
 * and the file paths come from CreateByRingTones.arrayList.
 */
public class MusicAdapter1 extends ArrayAdapter<Entry> implements Filterable {

	Context context;
	int textViewResourceId;
	Entry entry = new Entry();
	List<Entry> entries = new ArrayList<Entry>();
	/**
	 * Unfiltered copy taken at construction. filter and remove keep entries and this copy
	 * consistent.
	 */
	List<Entry> entries_new = new ArrayList<Entry>();
	public List<Integer> playIcons = new ArrayList<Integer>();
	public Button playButton = null;
	View row;
	public int pos;
	String minute,seconds;
	
	public MusicAdapter1(Context context, int textViewResourceId,
			List<Entry> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.textViewResourceId = textViewResourceId;
		// This is the same list object the ArrayAdapter displays, so filter edits the shown rows
		// directly.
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
			// Inflated against parent without attaching it, so the layout's params apply. The
			// holder goes into the tag for recycled rows.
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

		// On each bind, adds one play icon per ringtone. playIcons must have more than position
		// items before get(position).
		for (int i = 0; i < CreateByRingTones.arrayList.size(); i++) {
			playIcons.add(R.drawable.play);
		}
		playButton = holder.playButton;
		playButton.setBackgroundResource(playIcons.get(position));

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flags ringtones as the last list tapped and clears the other three lists' flags.
				Globalclass.ringtone1 = false;

				Globalclass.rt = true;
				Globalclass.mt = false;
				Globalclass.at = false;
				Globalclass.nt = false;

				pos = position;
				String path = CreateByRingTones.arrayList.get(pos)
						.getFILENAME();
				File file = new File(path);

				// playingRingtoneRow is the ringtone row that is playing or was last started.
				if (position == Globalclass.playingRingtoneRow) {

					// Same row tapped again: pause, and restart on every second tap
					tapCount++;

					if (PlayMusic.mp1 != null) {
						PlayMusic.mp1.pause();

						// set returns the icon it replaced. notifyDataSetChanged rebinds the rows
						// from playIcons.
						playButton.setBackgroundResource(playIcons
								.set(Globalclass.playingRingtoneRow, R.drawable.play));
						notifyDataSetChanged();

					}

					// An even count means restart. From a fresh row, taps give 3 (pause), 4
					// (restart), 5 (pause).
					if (tapCount % 2 == 0) {
						// Clears the paused player so the same file starts again from its
						// beginning.
						PlayMusic.mp1.reset();

						PlayMusic.startPlaying(file);
						Globalclass.playingRingtoneRow = pos;

						playButton.setBackgroundResource(playIcons.set(
								Globalclass.playingRingtoneRow, R.drawable.pause));
						notifyDataSetChanged();
					}
				} else {

					if (position != Globalclass.playingRingtoneRow) {
						if (PlayMusic.mp1 != null) {
							PlayMusic.mp1.pause();

							// -1 means no ringtone has played, so no earlier icon is reset.
							if (Globalclass.playingRingtoneRow != -1) {
								playButton.setBackgroundResource(playIcons.set(
										Globalclass.playingRingtoneRow, R.drawable.play));
								notifyDataSetChanged();
							}

						}

						PlayMusic.startPlaying(file);
						Globalclass.playingRingtoneRow = pos;

						// A new row starts the cycle again at 2.
						tapCount = 2;

						playButton.setBackgroundResource(playIcons.set(
								Globalclass.playingRingtoneRow, R.drawable.pause));
						notifyDataSetChanged();
					}
				}
			}
		});

		holder.artist.setText("" + entries.get(position).getTITLE());
		holder.title.setText("" + entries.get(position).getARTIST());
		// The icon comes from the entry's stored bitmap, not from an image loader. A null bitmap
		// clears the image view.
		holder.imageView.setImageBitmap(entries.get(position).getIcon());
		
		entries.get(position).getDURATION();

		return row;
	}

	public void filter(String charText) {
		// Lowercases the query and each title, so matching ignores case. An empty query shows all
		// of entries_new.
		charText = charText.toLowerCase();
		
		entries.clear();
        if (charText.length() == 0) {
        	entries.addAll(entries_new);
                } 
        else
        {
            for (Entry pic : entries_new)
	        {
	            // Substring match: "bell" keeps "Door Bell" because its lowercase form contains
	            // "bell".
	            if (pic.getTITLE().toLowerCase().contains(charText))
	            {
	            	entries.add(pic);
	            }
	        }
        }
        notifyDataSetChanged();
	}
	
	@Override
	public void remove(Entry object) {
	    super.remove(object);
	    // Dropping the item from entries_new too stops a later filter from restoring it.
	    entries_new.remove(object);
	    notifyDataSetChanged();
	}

	/**
	 * Tap counter for the playing row. It is odd after a pause and even after a restart.
	 */
	public int tapCount = 2;

}
