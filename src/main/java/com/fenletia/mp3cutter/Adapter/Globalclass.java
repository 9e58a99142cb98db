package com.fenletia.mp3cutter.Adapter;

/**
 * Shared static state for the list adapters. first, first1 and first2 hold the playing row of
 * MusicAdapter, MusicAdapter1 and MusicAdapter2. A value of -1 means no row has played.
 */
public class Globalclass {
	
	
	public static int first=-1;
	public static int first1=-1;
	public static int first2=-1;
	public static int first3=-1;
	public static boolean music1=true;
	public static boolean ringtone1=true;
	public static boolean alarm1=true;
	public static boolean notification1=true;
	
	/**
	 * A play-button click sets its own list's flag true and the others false.
	 */
	public static boolean mt=false;
	public static boolean rt=false;
	public static boolean at=false;
	public static boolean nt=false;
}
