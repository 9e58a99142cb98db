package com.fenletia.mp3cutter.Adapter;

/**
 * Shared static state for the list adapters. playingMusicRow, playingRingtoneRow and
 * playingAlarmRow hold the playing row of MusicAdapter, MusicAdapter1 and MusicAdapter2. A value
 * of -1 means no row has played.
 */
public class Globalclass {
	
	
	public static int playingMusicRow=-1;
	public static int playingRingtoneRow=-1;
	public static int playingAlarmRow=-1;
	public static int playingNotificationRow=-1;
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
