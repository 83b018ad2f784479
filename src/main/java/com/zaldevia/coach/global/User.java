/*
 * Keeps the login state as one JSON string in shared preferences under a single key. isLogin only
 * checks that the key exists; getTokenId reads the stored "tokenId" field and getInfo maps the
 * stored "user" object to a UserBean. logout removes the key, after which checkLogin starts
 * LoginActivity for a result.
 */
package com.zaldevia.coach.global;

import android.app.Activity;
import android.content.Intent;

import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_SharedPreferenceUtils;
import com.zaldevia.coach.LoginActivity;
import com.zaldevia.coach.entity.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	private static String K_LOGIN = "k_login_coach";
	
	public static boolean isMale(int gender){
		// Only 1 counts as male; 0, 2 and any other value do not.
		return gender == 1;
	}
	
	public static boolean isLogin(){
		return GB_SharedPreferenceUtils.hasString(K_LOGIN);
	}
	
	public static void login(String msg){
		GB_SharedPreferenceUtils.setString(K_LOGIN, msg);
	}
	
	public static void logout(){
		GB_SharedPreferenceUtils.removeStringForKey(K_LOGIN);
	}
	
	/**
	 * Returns null both when logged out and when the stored JSON cannot be read.
	 */
	public static String getTokenId(){
		if (!isLogin()) {
			return null;
		}
		try {
			JSONObject json = GB_JsonUtils.getJSONObjectByJSONString(GB_SharedPreferenceUtils.getStringForKey(K_LOGIN));
			return (String) json.get("tokenId");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static UserBean getInfo(){
		if (!isLogin()) {
			// Gives an empty bean rather than null, so callers can read fields directly, though
			// each field may still be null.
			return new UserBean();
		}
		return GB_JsonUtils.getBean(GB_SharedPreferenceUtils.getStringForKey(K_LOGIN), "user", UserBean.class);
	}

	public static boolean checkLogin(Activity activity) {
		boolean result;
		if (!isLogin()) {
			Intent intent = new Intent(activity, LoginActivity.class);
			// The caller's onActivityResult receives Config.REQUEST_LOGIN_CODE when the login
			// screen returns.
			activity.startActivityForResult(intent, Config.REQUEST_LOGIN_CODE);
			result = false;
		}
		else{
			result = true;
		}
		
		return result;
	}
}
