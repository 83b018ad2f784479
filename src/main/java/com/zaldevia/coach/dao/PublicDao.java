/*
 * Holds app-wide static state read and written across screens. Every field starts null except the
 * map and the lock object. Response.checkStr passes activity to User.checkLogin when a token
 * expires.
 */
package com.zaldevia.coach.dao;

import android.location.Location;

import com.zaldevia.coach.MainActivity;
import com.zaldevia.coach.listener.BaiduListener;

import java.util.HashMap;
import java.util.Map;

public class PublicDao {
	
	public static Map<String, Long> codeTimeData = new HashMap<String, Long>();

	public static Object baiduSynObj = new Object();
	public static BaiduListener baiduListener = null;
	public static String baiduUserId = null;
	public static String baiduChannelId = null;
	
	public static MainActivity activity = null;
	
	public static Location location = null;
}
