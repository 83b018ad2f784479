// Stand-in for Umeng's analytics SDK (not served by any registry): it keeps, in memory, what the
// app tells it, and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {

	/**
	 * Each call, as "resume:Screen", "pause:Screen" or "event:id".
	 */
	public static final List<String> RECORDED = new CopyOnWriteArrayList<String>();

	public static void onResume(Context context) {
		RECORDED.add("resume:" + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		RECORDED.add("pause:" + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		RECORDED.add("event:" + eventId);
	}
}
