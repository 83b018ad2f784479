// Stand-in for the Baidu push SDK's PushMessageReceiver: the app subclasses it and registers the
// subclass in its manifest; the bind answer that PushManager.startWork broadcasts arrives in onBind.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	static final String EXTRA_ERROR = "error";
	static final String EXTRA_USER_ID = "user_id";
	static final String EXTRA_CHANNEL_ID = "channel_id";

	/**
	 * errorCode 0 is a successful bind.
	 */
	public abstract void onBind(Context context, int errorCode, String userId, String channelId);

	@Override
	public void onReceive(Context context, Intent intent) {
		onBind(context, intent.getIntExtra(EXTRA_ERROR, 0), intent.getStringExtra(EXTRA_USER_ID),
				intent.getStringExtra(EXTRA_CHANNEL_ID));
	}
}
