/*
 * Holds one audio item's metadata as public string fields with getters and setters, plus a bitmap
 * icon, an album-art Uri and an int index. The adapters read these to fill list rows.
 */
package com.fenletia.mp3cutter.Adapter;

import android.graphics.Bitmap;
import android.net.Uri;

public class Entry {

	public String ID;
	/**
	 * CheckBoxAdapter compares this as text to find an item in its checked list.
	 */
	public String ITEM_URI;
	public String TITLE;
	public String ARTIST;
	/**
	 * The adapters' click handlers build a File from this value on the entry at the row's
	 * position, so it is used as a file path.
	 */
	public String FILENAME;

	public String DATA;
	public String FILESIZE;
	public String DURATION;

	public  String getITEM_URI() {
		return ITEM_URI;
	}
	public Bitmap icon;
	public Bitmap getIcon() {
		return icon;
	}
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	
	/**
	 * Album-art Uri. MusicAdapter calls toString on it and passes the text to the image loader.
	 */
	public Uri u;
	public void setAlbumArt(Uri u)
	{
		this.u = u;
	}
	public Uri getAlbumArt()
	{
		return u;
	}
	
	public String getDATA() {
		return DATA;
	}
	public void setDATA(String dATA) {
		DATA = dATA;
	}
	public String getFILESIZE() {
		return FILESIZE;
	}
	public void setFILESIZE(String fILESIZE) {
		FILESIZE = fILESIZE;
	}
	public String getDURATION() {
		return DURATION;
	}
	public void setDURATION(String dURATION) {
		DURATION = dURATION;
	}
	public void setITEM_URI(String iTEM_URI) {
		ITEM_URI = iTEM_URI;
	}
	public int getURI_INDEX() {
		return URI_INDEX;
	}
	public void setURI_INDEX(int uRI_INDEX) {
		URI_INDEX = uRI_INDEX;
	}
	public int URI_INDEX;
	public String getARTIST() {
		return ARTIST;
	}
	public void setARTIST(String aRTIST) {
		ARTIST = aRTIST;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getFILENAME() {
		return FILENAME;
	}
	public void setFILENAME(String fILENAME) {
		FILENAME = fILENAME;
	}
}
