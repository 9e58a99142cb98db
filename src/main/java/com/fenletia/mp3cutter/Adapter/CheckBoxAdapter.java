package com.fenletia.mp3cutter.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenletia.mp3cutter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for Entry rows that each carry a check box. checkedList holds the item URI of each row
 * whose box is checked, once.
 */
public class CheckBoxAdapter extends ArrayAdapter<Entry> implements Filterable {

	Context context;
	int textViewResourceId;
	Entry entry = new Entry();
	List<Entry> entries = new ArrayList<Entry>();
	List<Entry> checkedList = new ArrayList<Entry>();
	
	public CheckBoxAdapter(Context context, int textViewResourceId,
			List<Entry> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.textViewResourceId = textViewResourceId;
		this.entries = items;
	}

	public static class EntryHolder {
		TextView title;
		TextView artist;
		ImageView imageView;
		TextView album;
		CheckBox checkBox;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final View row;
		EntryHolder entryholder;
		// Views are inflated and looked up only for a new row. A recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.media_select_row2, parent, false);
			
			entryholder = new EntryHolder();
			entryholder.album = row.findViewById(R.id.row_album);
			entryholder.title = row.findViewById(R.id.row_title);
			entryholder.artist = row.findViewById(R.id.row_artist);
			entryholder.imageView = row.findViewById(R.id.row_icon);
			entryholder.checkBox = row.findViewById(R.id.checkBox1);
			row.setTag(entryholder);
		}
		else {
			row = convertView;
			entryholder = (EntryHolder)row.getTag();
		}
		
		
		// The "" + prefix turns a null title or artist into the text "null" instead of passing
		// null to setText.
		entryholder.title.setText(""+entries.get(position).getTITLE());
		entryholder.artist.setText(""+entries.get(position).getARTIST());
		entryholder.imageView.setImageBitmap(entries.get(position).getIcon());

		// The listener is replaced on every bind, so a recycled row records the position it now
		// shows. A click drops the row's URI from checkedList and, if the box is now checked, adds
		// it back as a new Entry that holds only the URI.
		entryholder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
	        public void onClick(View v) {
				Entry entry = new Entry();
				entry.setITEM_URI(entries.get(position).getITEM_URI());
				for (int i = checkedList.size() - 1; i >= 0; i--) {
					if (TextUtils.equals(checkedList.get(i).getITEM_URI(), entry.getITEM_URI()))
						checkedList.remove(i);
				}
				if (entryholder.checkBox.isChecked())
					checkedList.add(entry);
            }
		});
		
		return row;
	}

	
}
