/*
 * Builds a screen of four tabs (music, ringtones, alarms, notifications), each showing its own
 * activity started through an Intent. onCreate loads the layout, gives each TabSpec a label from
 * string resources and an icon, then adds them to the tab host. setTabColor is a static helper
 * that paints every tab indicator one fixed color.
 */
package com.fenletia.mp3cutter;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TabHost;

public class AndroidTabLayoutActivity extends TabActivity implements
		TabHost.OnTabChangeListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before getTabHost so the tab host comes from R.layout.main.
		setContentView(R.layout.main);

		TabHost tabHost = getTabHost();

		// Tab for Music
		String Musics = getResources().getString(R.string.Musics);
		// The tag passed to newTabSpec is the tab's id, the string tab change listeners receive as
		// tabId.
		TabHost.TabSpec musicspec = tabHost.newTabSpec("Photos");
		// setting Title and Icon for the Tab
		musicspec
				.setIndicator(Musics, getResources()
						.getDrawable(R.drawable.type_music_tab));
		Intent musicIntent = new Intent(this, CreateByMusic.class);
		musicspec.setContent(musicIntent);

		// Tab for Ringtones
		String ringtone = getResources().getString(R.string.RingTones);
		TabHost.TabSpec ringtonespec = tabHost.newTabSpec("Songs");
		ringtonespec.setIndicator(ringtone, getResources().getDrawable(
				R.drawable.ringtone_icon_now));
		Intent ringtoneIntent = new Intent(this,
				CreateByRingTones.class);
		ringtonespec.setContent(ringtoneIntent);

		// Tab for Alarms
		String Alarms = getResources().getString(R.string.Alarms);
		TabHost.TabSpec alarmspec = tabHost.newTabSpec("Videos");
		alarmspec.setIndicator(Alarms, getResources().getDrawable(
				R.drawable.alarms_now));
		Intent alarmIntent = new Intent(this, CreateByAlarms.class);
		alarmspec.setContent(alarmIntent);

		// Tab for Notification
		String Notifications = getResources().getString(
				R.string.Notifications);
		TabHost.TabSpec notificationspec = tabHost.newTabSpec("Notification");
		notificationspec.setIndicator(Notifications, getResources()
				.getDrawable(R.drawable.type_notification));
		Intent notificationIntent = new Intent(this,
				CreateByNotifications.class);
		notificationspec.setContent(notificationIntent);

		// Adding all TabSpec to TabHost

		tabHost.addTab(musicspec); // Adding music tab
		// The order of the addTab calls sets the order of the tabs on screen.
		tabHost.addTab(ringtonespec); // Adding ringtones tab
		tabHost.addTab(alarmspec); // Adding alarms tab
		tabHost.addTab(notificationspec); // Adding notification tab
	}

	@Override
	public void onTabChanged(String tabId) {
	}

	public static void setTabColor(TabHost tabhost) {
		// The tab widget holds one child view per added tab.
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
			tabhost.getTabWidget().getChildAt(i)
			.setBackgroundColor(Color.parseColor("#ff222233"));
		}
	}
}
