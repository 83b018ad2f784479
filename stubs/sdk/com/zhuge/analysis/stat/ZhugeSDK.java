// Stand-in for Zhuge's analytics SDK (not served by any registry): it keeps, in memory, each
// event the app tells it with its properties, and sends nothing.
package com.zhuge.analysis.stat;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class ZhugeSDK {

	private static final ZhugeSDK INSTANCE = new ZhugeSDK();

	/**
	 * Each event as "name" followed by its properties, e.g. "点击注销{}".
	 */
	public final List<String> recorded = new CopyOnWriteArrayList<String>();

	public static ZhugeSDK getInstance() {
		return INSTANCE;
	}

	public void onEvent(Context context, String eventName, JSONObject properties) {
		recorded.add(eventName + properties);
	}
}
