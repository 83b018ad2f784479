/*
 * Builds each server endpoint URL by appending a fixed path to a base URL. The base comes from the
 * system property coach.base.url, with a built-in default, and is read again on every call, so
 * changing the property affects every later URL. Besides the getters, getArr supplies a fresh
 * parameter list for a request and getDesStr encrypts a value with DESUtils.
 */
package com.zaldevia.coach.global;

import com.zaldevia.coach.utils.DESUtils;

import java.util.ArrayList;
import java.util.List;

public class Url {

	public static String getBaseUrl(){
		// Paths below start with "/", so an overriding base should have no trailing slash, or the
		// URLs end up with "//".
		return System.getProperty("coach.base.url", "http://api.coach-service.example/service");
	}
	
	
	public static String getReg(){
		return getBaseUrl() + "/c/account/reg";
	}
	
	public static String getLogin(){
		return getBaseUrl() + "/c/account/login";
	}
	
	public static String getEdit(){
		return getBaseUrl() + "/c/account/updatePasswd";
	}
	
	public static String getPhoneSendCode(){
		return getBaseUrl() + "/activeCode/phone";
	}
	
	public static String getForget(){
		return getBaseUrl() + "/comm/updatePasswd";
	}
	
	public static String getOrderDetail(){
		return getBaseUrl() + "/c/order/detail";
	}
	
	public static String getOrderList(){
		return getBaseUrl() + "/c/orders";
	}
	
	public static String getCoachComment(){
		return getBaseUrl() + "/c/comments";
	}
	
	public static String getIncome(){
		return getBaseUrl() + "/c/income";
	}
	
	public static String getCourseList(){
		return getBaseUrl() + "/c/course/list";
	}
	
	public static String getCoachTypeList(){
		return getBaseUrl() + "/comm/coach/type/list";
	}
	
	public static String getCommUpload(){
		return getBaseUrl() + "/comm/upload";
	}
	
	public static String getInfoUpdate(){
		return getBaseUrl() + "/c/myInfo/update";
	}
	
	public static String getCourseAdd(){
		return getBaseUrl() + "/c/course/add";
	}
	
	public static String getCourseUpdate(){
		return getBaseUrl() + "/c/course/update";
	}
	
	public static String getCourseDetail(){
		return getBaseUrl() + "/c/course/detail";
	}
	
	/**
	 * eventId is appended unencoded: "42" gives base + "/c/qr/42", and a value containing "/" or a
	 * space passes through as is.
	 */
	public static String getQr(String eventId){
		return getBaseUrl() + "/c/qr/" + eventId;
	}
	
	public static String getMessageList(){
		return getBaseUrl() + "/c/messages";
	}
	
	public static String getLogout(){
		return getBaseUrl() + "/c/account/logout";
	}
	public static String getAbout(){
		return getBaseUrl() + "/h5/aboutus";
	}
	
	public static String getFeedback(){
		return getBaseUrl() + "/c/feedback";
	}
	
	/**
	 * 版本更新
	 */
	public static String getVersion(){
		return getBaseUrl() + "/c/android/version";
	}
	
	public static String getCourseDelete(){
		return getBaseUrl() + "/c/course/delete";
	}
	
	public static String getOrderConfirm(){
		return getBaseUrl() + "/c/order/confirm";
	}

	/**
	 * A new list on each call, so separate requests never share parameters.
	 */
	public static List<GB_NameObjectPair> getArr(){
		return new ArrayList<GB_NameObjectPair>();
	}
	
	/**
	 * A new DESUtils is made per call; any failure is printed and null is returned, so callers
	 * must handle null.
	 */
	public static String getDesStr(String src){
		
		String result = null;
		try {
			DESUtils d = new DESUtils();
			result = d.encrypt(src);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		return result;
	}

}
