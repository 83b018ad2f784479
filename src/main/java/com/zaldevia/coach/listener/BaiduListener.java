/*
 * Callback contract reporting a bind, with channel and user IDs, and an unbind.
 */
package com.zaldevia.coach.listener;

public interface BaiduListener {

	public void onBind(String channelID, String userID);

	public void onUnBind();

}
