// Stand-in for the Baidu push SDK's PushManager (the real SDK is not served by any registry).
// startWork "binds" this device: it makes a user id and a channel id once, keeps them in the
// app's preferences, and answers the app's manifest receiver (a PushMessageReceiver) through a
// broadcast, as the push service would. Nothing leaves the device.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName());
		if (apiKey == null || apiKey.length() == 0) {
			intent.putExtra(PushMessageReceiver.EXTRA_ERROR, 1);
		} else {
			SharedPreferences prefs = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
			if (!prefs.contains("user_id")) {
				prefs.edit().putString("user_id", UUID.randomUUID().toString().replace("-", ""))
						.putString("channel_id", String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits())))
						.commit();
			}
			intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, prefs.getString("user_id", null));
			intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, prefs.getString("channel_id", null));
		}
		context.sendBroadcast(intent);
	}
}
