package com.fenletia.mp3cutter;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

public class PlayMusic extends MediaPlayer {
	public static MediaPlayer mp1;

	public static void startPlaying(File filename1) {
		// The player of the previous song is released before the next one takes its place.
		if (mp1 != null) {
			mp1.release();
		}
		mp1 = new MediaPlayer();
		try {
			mp1.setDataSource(filename1.getAbsolutePath());
			mp1.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepare blocks until the file is ready; on IOException mp1 stays assigned but never
			// starts.
			mp1.prepare();
			mp1.start();

		} catch (IOException e) {
			e.printStackTrace();
			System.out.println(" Error in playing songs ");
		}
	}

}
