/*
 * Turns each row of an audio media cursor into an Entry holding its artist, ID and title, and
 * appends them all to one list that is kept between calls.
 */
package com.fenletia.mp3cutter.Adapter;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

public class DataSource {

	
	/**
	 * Never cleared, so a second changeToEntry call appends after the first call's rows and
	 * returns the same list object.
	 */
	ArrayList<Entry> arrayList = new ArrayList<Entry>();
	
	public ArrayList<Entry> changeToEntry(Cursor c) {
		// An empty cursor skips the loop and returns the list as it already is.
		if (c.moveToFirst()) {
            do {

            	Entry entry = new Entry();
            	
                
                entry.setARTIST(c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
                entry.setID(c.getString(c.getColumnIndex(MediaStore.Audio.Media._ID)));
                entry.setTITLE(c.getString(c.getColumnIndexOrThrow( MediaStore.Audio.Media.TITLE)));
                
                
                arrayList.add(entry);
                               
            } while (c.moveToNext());
        }
		
		  
		return arrayList;
		
	}
	
}
