/*
 * Backs a list of music entries, each row showing two texts, an icon and a play button. The button
 * plays, pauses or restarts the file found at the same position in CreateByNotifications.arrayList
 * through PlayMusic. The playing row is kept in Globalclass.playingNotificationRow, and each row's
 * icon is kept in playIcons. filter narrows the shown rows by a title substring, rebuilding them
 * from entries_new, which is a full copy taken at construction.
 */
package com.fenletia.mp3cutter.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenletia.mp3cutter.CreateByNotifications;
import com.fenletia.mp3cutter.PlayMusic;
import com.fenletia.mp3cutter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicAdapter3 extends ArrayAdapter<Entry> implements Filterable {
    public int pos;
    Context context;
    Entry entry = new Entry();
    int textViewResourceId;
    /**
     * The same list object is handed to the superclass, so clearing and refilling it in filter
     * changes what the adapter displays.
     */
    List<Entry> entries = new ArrayList<Entry>();
    List<Entry> entries_new = new ArrayList<Entry>();
    String seconds;
    String minute;
    /**
     * Holds one drawable resource id per row, either play or pause, and is read back whenever a
     * row is bound.
     */
    public List<Integer> playIcons = new ArrayList<Integer>();
    public Button playButton = null;
    View row;
    boolean b = true;
    /**
     * Reset to 2 whenever a different row starts playing, and incremented on each further click of
     * the playing row.
     */
    public int tapCount = 2;

    public MusicAdapter3(Context context, int textViewResourceId, List<Entry> entries) {
        super(context, textViewResourceId, entries);
        this.context = context;
        this.textViewResourceId = textViewResourceId;
        this.entries = entries;
        // Copies the elements rather than the reference, so filter can clear entries without
        // losing any items.
        entries_new.addAll(entries);
    }

    @Override
    public View getView(final int position, android.view.View v, ViewGroup parent) {
        final EntryHolder entryholder;
        row = v;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.media_select_row2, parent, false);
            entryholder = new EntryHolder();
            entryholder.playButton = row.findViewById(R.id.but_play);
            entryholder.title = row.findViewById(R.id.row_title);
            entryholder.artist = row.findViewById(R.id.row_artist);
            entryholder.dotted = row.findViewById(R.id.textView1);
            entryholder.imageView = row.findViewById(R.id.row_icon);

            // Storing the holder on the row lets recycled rows skip the findViewById lookups.
            row.setTag(entryholder);

        } else {
            entryholder = (EntryHolder) row.getTag();
        }


        // one play/pause icon per track
        for (int i = playIcons.size(); i < CreateByNotifications.arrayList.size(); i++) {
            playIcons.add(R.drawable.play);
        }
        // Overwritten on every bind, so this field refers to the button of whichever row was bound
        // most recently.
        playButton = entryholder.playButton;
        // playIcons is indexed by adapter position, so position must stay below
        // CreateByNotifications.arrayList.size(); the list only grows.
        playButton.setBackgroundResource(playIcons.get(position));
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Globalclass.notification1 = false;
                Globalclass.nt = true;
                Globalclass.rt = false;
                Globalclass.at = false;
                Globalclass.mt = false;
                pos = position;


                // The file comes from CreateByNotifications.arrayList at this position, not from
                // entries, so both lists are read by the same index.
                final String fname = CreateByNotifications.arrayList.get(pos).getFILENAME();


                final File f = new File(fname);
                if (position == Globalclass.playingNotificationRow) {
                    // same track clicked again: toggle between pause and restart
                    tapCount++;
                    if (PlayMusic.mp1 != null) {
                        PlayMusic.mp1.pause();
                        // playIcons.set returns the replaced id, so the new icon only appears once
                        // notifyDataSetChanged rebinds the rows from playIcons.
                        playButton.setBackgroundResource(playIcons.set(Globalclass.playingNotificationRow, R.drawable.play));
                        notifyDataSetChanged();
                    }

                    // tapCount starts at 2, so the first repeat click makes it 3 and only
                    // pauses; the next makes it 4, which is even, and restarts the track from the
                    // beginning.
                    if (tapCount % 2 == 0) {
                        PlayMusic.mp1.reset();
                        PlayMusic.startPlaying(f);
                        Globalclass.playingNotificationRow = pos;
                        playButton.setBackgroundResource(playIcons.set(Globalclass.playingNotificationRow, R.drawable.pause));
                        notifyDataSetChanged();
                    }

                } else if (position != Globalclass.playingNotificationRow) {
                    if (PlayMusic.mp1 != null) {
                        // Switching tracks pauses the current one first, then puts its row back to
                        // the play icon.
                        PlayMusic.mp1.pause();
                        // A playingNotificationRow of -1 means no track is selected yet, so there
                        // is no icon to reset.
                        if (Globalclass.playingNotificationRow != -1) {
                            playButton.setBackgroundResource(playIcons.set(Globalclass.playingNotificationRow, R.drawable.play));
                            notifyDataSetChanged();
                        }
                    }
                    PlayMusic.startPlaying(f);
                    Globalclass.playingNotificationRow = pos;
                    // Returns the count to 2, so the next click on this row only pauses it.
                    tapCount = 2;
                    playButton.setBackgroundResource(playIcons.set(Globalclass.playingNotificationRow, R.drawable.pause));
                    notifyDataSetChanged();
                }

            }
        });

        entryholder.artist.setText("" + entries.get(position).getTITLE());
        entryholder.title.setText("" + entries.get(position).getARTIST());
        entryholder.imageView.setImageBitmap(entries.get(position).getIcon());
        entries.get(position).getDURATION();


        return row;
    }

    /**
     * Caches a row's child views so that binding the row needs no lookups.
     */
    public class EntryHolder {
        TextView title;
        TextView artist, dotted;
        ImageView imageView;
        Button playButton;

    }

    @SuppressLint("DefaultLocale")
    public void filter(String charText) {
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
        // Also drops the item from the full copy, so a later filter cannot bring it back.
        entries_new.remove(object);
        notifyDataSetChanged();

    }


}
