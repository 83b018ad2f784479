/*
 * Shared constants: five distinct request codes (1 to 5) for activity results, a channel id and a
 * page size, plus a lookup of the installed version code.
 */
package com.zaldevia.coach.global;

import android.content.Context;
import android.content.pm.PackageManager;

public class Config {

	public static final int REQUEST_LOGIN_CODE = 1;
	public static final int REQUEST_UPDATE_CODE = 2;
	public static final int REQUEST_TAKE_PHOTO_CODE = 3;
	public static final int REQUEST_GALLERY_CODE = 4;
	public static final int REQUEST_CUT_CODE = 5;

	/**
	 * 渠道号，注册和版本检测时发送
	 */
	public static final String CHANNEL_ID = "android";

	public static final int PAGE_SIZE = 20;

	/**
	 * 本地版本号（manifest 的 versionCode）
	 */
	public static int getVersionCode(Context context) {
		// Returns 0 rather than throwing when the package manager cannot find this app's own
		// package.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
