package com.zaldevia.coach;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.zaldevia.coach.dao.PublicDao;
import com.zaldevia.coach.listener.BaiduListener;

/**
 * Keeps the push ids in PublicDao and hands the bind to the screen that is waiting for it.
 */
public class PushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String userId, String channelId) {
		if (errorCode != 0) {
			return;
		}
		BaiduListener listener;
		synchronized (PublicDao.baiduSynObj) {
			PublicDao.baiduUserId = userId;
			PublicDao.baiduChannelId = channelId;
			listener = PublicDao.baiduListener;
		}
		if (listener != null) {
			listener.onBind(channelId, userId);
		}
	}
}
