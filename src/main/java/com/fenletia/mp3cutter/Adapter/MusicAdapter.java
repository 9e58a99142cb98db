/*
 * Binds audio entries to list rows that show title and artist text, album art loaded by Universal
 * Image Loader, and a play button. A tap on the button reads the file path at the row's position
 * from CreateByMusic.arrayList, drives the shared PlayMusic.mp1 player, and records the row in
 * Globalclass.playingMusicRow. playIcons keeps each position's play or pause icon, and
 * notifyDataSetChanged redraws the rows from it. filter narrows entries by title using the full
 * copy in entries_new, and remove keeps both lists in step.
 */
package com.fenletia.mp3cutter.Adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.fenletia.mp3cutter.CreateByMusic;
import com.fenletia.mp3cutter.PlayMusic;
import com.fenletia.mp3cutter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends ArrayAdapter<Entry> implements Filterable {

	Context context;
	int textViewResourceId;
	Entry entry = new Entry();
	List<Entry> entries = new ArrayList<Entry>();
	/**
	 * Full list copied at construction. filter rebuilds entries from it, so an item must leave
	 * both lists to stay gone.
	 */
	List<Entry> entries_new = new ArrayList<Entry>();
	/**
	 * Drawable id for each row position. getView reads it, and clicks overwrite it with play or
	 * pause.
	 */
	public List<Integer> playIcons = new ArrayList<Integer> ();
	/**
	 * Points at the button of the row bound last. Click handlers set its background, then
	 * notifyDataSetChanged rebinds every visible row from playIcons.
	 */
	public Button playButton = null;
	View row;
	ImageLoader imageloader;
	com.nostra13.universalimageloader.core.ImageLoader loader;
	DisplayImageOptions options;
	ImageLoaderConfiguration config;
	
	public int pos;
	 boolean b =true;
	 
	public MusicAdapter(Context context, int textViewResourceId,
			List<Entry> items,com.nostra13.universalimageloader.core.ImageLoader loader) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.textViewResourceId = textViewResourceId;
		// This is the same list object the ArrayAdapter displays, so filter's clear and add change
		// what is shown.
		this.entries = items;
		entries_new.addAll(items);
		this.loader = loader;
		
		 // Shows the music drawable until the art loads, caches in memory and on disk, and decodes
		 // with power-of-two downsampling.
		 options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.type_music)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new SimpleBitmapDisplayer())
		.handler(new Handler())
		.build();
		 
		 // Built once here. getView and the task pass it to loader.init before each display call.
		 config = new ImageLoaderConfiguration.Builder(context)
 	    .defaultDisplayImageOptions(options)
 	    .build();
			
	}

	
	@Override
	public void remove(Entry object) {
	    // super.remove updates the displayed list. entries_new must drop the item too, or a later
	    // filter would bring it back.
	    super.remove(object);
	    entries_new.remove(object);
	    notifyDataSetChanged();
	}
	
	
	

	public class EntryHolder {
		Button playButton;
		TextView title;
		TextView artist;
		ImageView imageView;
		TextView dotted;
	}
	
	/**
	 * doInBackground only stores the view and position. The display work runs in onPostExecute on
	 * the main thread, where the loader is handed the album-art path.
	 */
	public  class ImageLoader extends AsyncTask<Object, String, String>
	{

		ImageView iv;
		int pos;
		Bitmap bm;
		
		@Override
		protected String doInBackground(Object... params) {
			
			// params[0] must be the ImageView and params[1] an Integer position, or these casts
			// throw.
			iv = (ImageView) params[0];
			pos = (Integer) params[1];
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			loader.init(config);
			
			Uri myUri = entries.get(pos).getAlbumArt();
			
			String imagePath = myUri.toString();
			
			System.out.println("Album Art Path in Adapter : "+imagePath);
			loader.displayImage(imagePath, iv, options);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}
	
	/**
	 * Masks out the screen-size bits and compares them with SCREENLAYOUT_SIZE_XLARGE. A large
	 * layout (3) gives false, and xlarge (4) gives true.
	 */
	public static boolean isTablet(Context context) {
	    return (context.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final EntryHolder holder;
		row = convertView;
		
		if (row == null)
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.media_select_row1, null);
			
			holder = new EntryHolder();
			holder.playButton = row.findViewById(R.id.but_play);
			holder.title = row.findViewById(R.id.row_title);
			holder.artist = row.findViewById(R.id.row_artist);
			holder.dotted = row.findViewById(R.id.textView1);
			holder.imageView = row.findViewById(R.id.row_icon);
			row.setTag(holder);
		}
		else
		{
			holder = (EntryHolder)row.getTag();
		}
		
		
		// Every bind appends one play icon for each item in CreateByMusic.arrayList. Existing
		// indexes, including pause icons set by clicks, keep their values. playIcons must be longer
		// than position before get(position) runs.
		for (int i = 0; i < CreateByMusic.arrayList.size(); i++) {
			playIcons.add(R.drawable.play);
		}
		playButton = holder.playButton;
		playButton.setBackgroundResource(playIcons.get(position));
	
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Globalclass.music1 = false;

				Globalclass.mt = true;
				Globalclass.rt = false;
				Globalclass.at = false;
				Globalclass.nt = false;

				// pos is a field shared by all rows, so it holds the position of the last tapped
				// row.
				pos = position;
				String path = CreateByMusic.arrayList.get(pos).getFILENAME();
				File file = new File(path);

				// Globalclass.playingMusicRow is the row that is playing now or was last started.
				if (position == Globalclass.playingMusicRow) {

					// Same row tapped again: pause, and restart on every second tap
					tapCount++;

					// With a player present, pause it and put the play icon back at the playing
					// row. With no player yet, the icons are left as they are.
					if (PlayMusic.mp1 != null) {
						PlayMusic.mp1.pause();

						playButton.setBackgroundResource(playIcons.set(Globalclass.playingMusicRow,
								R.drawable.play));
						notifyDataSetChanged();

					}

					// A new row sets tapCount to 2, so repeat taps give 3 (paused), 4 (restarted
					// from the start), 5 (paused), and so on.
					if (tapCount % 2 == 0) {
						// Restarting the same file: reset clears the paused player before
						// startPlaying runs again.
						PlayMusic.mp1.reset();

						PlayMusic.startPlaying(file);
						Globalclass.playingMusicRow = pos;

						playButton.setBackgroundResource(playIcons.set(Globalclass.playingMusicRow,
								R.drawable.pause));
						notifyDataSetChanged();
					}
				} else {

					if (position != Globalclass.playingMusicRow) {
						try {
							if (PlayMusic.mp1 != null) {
								PlayMusic.mp1.pause();

								// -1 means nothing has played yet, so there is no earlier icon to
								// turn back to play, and set(-1) would throw.
								if (Globalclass.playingMusicRow != -1) {
									playButton.setBackgroundResource(playIcons.set(
											Globalclass.playingMusicRow, R.drawable.play));
									notifyDataSetChanged();
								}

							}

							PlayMusic.startPlaying(file);
							Globalclass.playingMusicRow = pos;

							// Starts the pause and restart cycle again for the new row, so its
							// next tap makes 3 and pauses.
							tapCount = 2;

							playButton.setBackgroundResource(playIcons.set(
									Globalclass.playingMusicRow, R.drawable.pause));
							notifyDataSetChanged();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		});
		
		// If the entry has no album-art Uri, toString throws and is caught here after both text
		// views are set, so the image view keeps what it showed before.
		try
		{
			if(entries != null)
			{
				String name = entries.get(position).getTITLE();
			}
			
			boolean isTablet = isTablet(context);
			
			System.out.println("Device is Tablet or not : "+isTablet);
			
			
			
			holder.artist.setText(""+entries.get(position).getTITLE());
			holder.title.setText(""+entries.get(position).getARTIST());
			
			loader.init(config);
			Uri myUri = entries.get(position).getAlbumArt();
			
			String imagePath = myUri.toString();
			System.out.println("Album Art Path in Adapter : "+imagePath);
			
			loader.displayImage(imagePath, holder.imageView, options);
		 }
		 catch(Exception ex)
		 {
			 ex.printStackTrace();
		 }
		
		return row;
	}
	



	// Filter Class
	public void filter(String charText) {
		// Both the query and the titles are lowercased, so "ROCK" keeps "Rock Song".
		charText = charText.toLowerCase();
		
		entries.clear();
        if (charText.length() == 0 || charText == null) {
            entries.addAll(entries_new);
                } 
        else
        {
            // Plain substring match in entries_new order, so "ock" also keeps "Rock Song".
            for (Entry pic : entries_new)
	        {
	            if (pic.getTITLE().toLowerCase().contains(charText))
	            {
	            	entries.add(pic);
	            }
	        }
        }
        notifyDataSetChanged();
	}
	public void deleteMusic(int pos)
	{
		for (Entry entry : entries_new) {
			
		}
		notifyDataSetChanged();
	}
	/**
	 * Counts taps on the playing row. It starts at 2 and goes back to 2 whenever another row
	 * starts.
	 */
	public int tapCount = 2;

	ArrayList<String> arrayList;

	

}
