/*
 * Static string checks that each return false for blank input before testing: a mobile-number
 * regex, an email regex and an "http" prefix test.
 */
package com.dalvinor.android.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GB_VerificationUtils {

	/**
	 * 验证电话号码
	 * @return
	 */
	public static boolean isMobilePhoneNumber(String targetCheck){
		boolean isMobilePhoneNumber = false;
		if(GB_StringUtils.isNotBlank(targetCheck)){
			// matches() needs the whole string to be 11 digits starting 1 then 3–8: "13812345678"
			// passes, "12812345678" fails.
			Pattern p = Pattern.compile("[1][3-8]\\d{9}"); 
			Matcher m = p.matcher(targetCheck); 
			isMobilePhoneNumber = m.matches(); 
		}
		return isMobilePhoneNumber;
	}
	
	/**
	 * 验证email
	 * @return
	 */
	public static boolean isEmailAddress(String targetCheck){
		boolean isEmailAddress = false;
		if(GB_StringUtils.isNotBlank(targetCheck)){
			Pattern p = Pattern.compile("[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+");  
			Matcher m = p.matcher(targetCheck); 
			isEmailAddress = m.matches(); 
		}
		return isEmailAddress;
	}
	/**
	 * 是否是网络连接
	 * @param url
	 * @return
	 */
	public static boolean isUrl(String url){
	    boolean flag = false;
	    if(GB_StringUtils.isNotBlank(url)){
	        flag = url.startsWith("http");
	    }
	    return flag;
	}
}
