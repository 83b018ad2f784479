package com.zaldevia.coach.listener;

/**
 * Callbacks for binding and unbinding; onBind receives both IDs.
 */
public interface BaiduListener {

	public void onBind(String userID, String channelID);

	public void onUnBind();

}
