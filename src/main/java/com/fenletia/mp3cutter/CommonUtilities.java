package com.fenletia.mp3cutter;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {
	
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	static final String DISPLAY_MESSAGE_ACTION =
		"com.futerox.pushnotifications.DISPLAY_MESSAGE";
	
	static final String EXTRA_MESSAGE = "message";
	
	static final String TAG = "Sample Author GCM";
	
	//your push notification server url where you have registered devices 
	static final String SERVER_URL = "http://push.example/android/gcmtest/gcmregister/register.php";	
	
	//method to show push notifications
	static void displayMessage(Context context, String message)
	{
		// Only receivers registered for DISPLAY_MESSAGE_ACTION get this, reading the text under
		// EXTRA_MESSAGE.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
