/*
 * Static helpers that read device facts: manufacturer and model, OS release, package name, screen
 * size in pixels, and dp/px conversion by display density. getDeviceId tries its sources in a
 * fixed order: telephony device id, then Settings ANDROID_ID, then a random UUID, then time plus a
 * random number. It MD5-hashes the first non-blank value through GB_SecurityUtils.
 */
package com.dalvinor.android.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class GB_DeviceUtils {
	/**
	 * 是否是小米
	 * @return {Boolean}
	 */
	public static boolean isXiaoMi(){
		// startsWith is case-sensitive and tests only the manufacturer, which getModel puts before
		// the space.
		return getModel().startsWith("Xiaomi");
	}
	/**
	 * 获取设备厂商
	 * @return {String} eg. Samsung (厂商名 + 型号)
	 */
	public static String getModel(){
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
	/**
	 * 获取设备操作系统
	 * @return {String} eg. Android 2.2 
	 */
	public static String getOperatingSystem(){
		return "Android " + Build.VERSION.RELEASE;
	}
	/**
	 * 获取包名
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getPackageName(Context context){
		return context.getPackageName();
	}
	/**
	 * 获取屏幕的宽
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context _Context){
		return _Context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
	}
	/**
	 * 获取屏幕的高
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Context _Context){
		return _Context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
	}
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context _Context,float dpValue){
		final float scale = _Context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds non-negative results to nearest; e.g. 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dp(Context _Context,float pxValue){
		final float scale = _Context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 5px at density 2.0 gives 2.5 + 0.5 = 3.0, so 3.
		return (int) (pxValue / scale + 0.5f);
	}
	/**
	 * 获取设备ID,尽可能保证获取到唯一实例,由于没有android.permission.READ_PHONE_STATE权限导致获取不到的情况下
	 * 尽可能找到一种替代方案.注意MD5加密. 
	 * @param thisContext 上下文
	 * @return
	 */
	public static String getDeviceId(Context thisContext){
		String returnString;
		// The buffer holds the first non-blank source found; each later stage runs only while it
		// is still empty.
		StringBuffer m_StringBuffer = new StringBuffer();
		// Any exception here is swallowed, including one from a null TelephonyManager, so the
		// buffer stays empty and the ANDROID_ID stage runs.
		try {
			TelephonyManager TelephonyMgr = (TelephonyManager)thisContext.getSystemService(Context.TELEPHONY_SERVICE);
			String m_szImei = TelephonyMgr.getDeviceId();
			if (GB_StringUtils.isNotBlank(m_szImei)){
				m_StringBuffer.append(m_szImei);
			}
		} catch (Exception e) {
		}
		if (m_StringBuffer.length()>0){
			returnString = GB_SecurityUtils.MD5(m_StringBuffer.toString());
		}else {
			try {
				/*获取Android SDK在运行第一次启动时产生的一个64bit的数字,
				 * 结果不一定是唯一的,因为设备之间可能会出现重复,
				 * 并且在设备恢复出厂后这个值可能会改变
				 */
				String m_szAndroidID = Settings.Secure.getString(thisContext.getContentResolver(), Settings.Secure.ANDROID_ID); 
				if (GB_StringUtils.isNotBlank(m_szAndroidID)){
					m_StringBuffer.append(m_szAndroidID);
				}
			} catch (Exception e) {
			}
			if (m_StringBuffer.length()>0){
				returnString = GB_SecurityUtils.MD5(m_StringBuffer.toString());
			}else {
				try {
					
					// A fresh random UUID differs on every call, so from this stage on the
					// returned id is not stable between calls.
					String m_szUUID = UUID.randomUUID().toString();
					if (GB_StringUtils.isNotBlank(m_szUUID)){
						m_StringBuffer.append(m_szUUID);
					}
				} catch (Exception e) {
				}
				if (m_StringBuffer.length()>0){
					returnString = GB_SecurityUtils.MD5(m_StringBuffer.toString());
				}else {
					if (GB_StringUtils.isBlank(m_StringBuffer.toString())){
						m_StringBuffer.append(String.valueOf(System.currentTimeMillis())+GB_SecurityUtils.getRandomNumber(50));
					}
					returnString = GB_SecurityUtils.MD5(m_StringBuffer.toString());
				}
			}
		}
		// Every branch passes its value through GB_SecurityUtils.MD5, so callers get a hash, never
		// the raw device id or ANDROID_ID.
		return returnString;
	}
}
