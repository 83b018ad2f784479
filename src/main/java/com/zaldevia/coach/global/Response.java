/*
 * Interprets the server's JSON envelope, which carries a "code", a "result" and a "msg". A code of
 * 0 means success and 100097 means the token has expired. checkStr combines these checks: on
 * expiry it clears the login and opens the login screen from PublicDao.activity; on other failures
 * it shows the server message. The remaining helpers turn blank display values into fixed
 * defaults.
 */
package com.zaldevia.coach.global;

import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.zaldevia.coach.dao.PublicDao;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {
	/**
	 * Returns the "result" field as text, or null when that field is absent.
	 */
	public static String getData(String str){
		String result = null;
		try {
			JSONObject json = GB_JsonUtils.getJSONObjectByJSONString(str);
			result = json.getString("result");
		} catch (JSONException e) {
		
		}
		
		
		return result;
	}
	
	/**
	 * Reads result.list as text: {"result":{"list":[1,2]}} yields "[1,2]", which the caller parses
	 * again.
	 */
	public static String getDataList(String str){
		String result = null;
		try {
			JSONObject json = GB_JsonUtils.getJSONObjectByJSONString(str);
			result = json.getJSONObject("result").getString("list");
		} catch (JSONException e) {
		
		}
		
		
		return result;
	}

	/**
	 * Any exception, including a missing or non-numeric code, yields false.
	 */
	public static boolean isSuccessStr(String resultStr) {
		boolean result = false;
		
		try {
			JSONObject json = GB_JsonUtils.getJSONObjectByJSONString(resultStr);
			int code = json.getInt("code");
			if (code == 0) {
				result = true;
			}
		} catch (Exception e) {
			// A body that is no JSON gives a null json here.
			
		}
		
		return result;
	}
	
	public static boolean isTokenIdExpired(String resultStr){
		boolean result = false;
		
		try {
			JSONObject json = GB_JsonUtils.getJSONObjectByJSONString(resultStr);
			int code = json.getInt("code");
			if (code == 100097) {
				result = true;
			}
		} catch (Exception e) {
			
		}
		
		return result;
	}
	
	/**
	 * Success is tested first, so expiry handling runs only for failing bodies. Both failure paths
	 * return false, and the expiry path shows no message.
	 */
	public static boolean checkStr(String resultStr){
		boolean result = false;
		if (isSuccessStr(resultStr)) {
			result = true;
		}
		else{
			if (isTokenIdExpired(resultStr)) {
				User.logout();
				// Opens the login screen only when no login is stored, which logout has just
				// guaranteed.
				User.checkLogin(PublicDao.activity);
			}
			else{
				String errMsg = null;
				try {
					JSONObject json = GB_JsonUtils.getJSONObjectByJSONString(resultStr);
					errMsg = json.getString("msg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// A missing or blank msg means no alert at all.
				if (GB_StringUtils.isNotBlank(errMsg)) {
					GB_AlertUtils.alertMsgInContext(errMsg);
				}
			}
			
		}
		
		return result;
	}
	
	public static int getCurrentCount(Integer count){
		return GB_ToolUtils.isBlank(count) ? 0 : count;
	}
	
	public static long getCurrentCount(Long count){
		return GB_ToolUtils.isBlank(count) ? 0 : count;
	}
	
	/**
	 * Blank text is replaced by a fixed placeholder string.
	 */
	public static String getCurrentStr(String str){
		return GB_StringUtils.isBlank(str) ? "未填写" : str;
	}
	
	/**
	 * The two paths format differently: blank gives "0.00", but 12.5 gives "12.5" and 12.0 gives
	 * "12.0".
	 */
	public static String getCurrentPrice(Double price){
		return GB_ToolUtils.isBlank(price) ?"0.00" : "" + price;
	}
	
	/**
	 * Maps rating codes 0, 1 and 2 to three fixed labels; any other code gives an empty string.
	 */
	public static String getCurrentComment(int type){
		String result = "";
		if (type == 0) {
			result = "差评";
		}
		else if(type == 1){
			result = "中评";
		}
		else if (type == 2) {
			result = "好评";
		}
		return result;
	}
}
