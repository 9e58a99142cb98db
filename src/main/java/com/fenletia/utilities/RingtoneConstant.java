/*
 * Static flags, false at start, for refreshing the music and ringtone adapters.
 */
package com.fenletia.utilities;

public class RingtoneConstant {


    public static boolean needToRefreshMusicAdapter = false;
    public static boolean needToRefreshRingtoneAdapter = false;

}
