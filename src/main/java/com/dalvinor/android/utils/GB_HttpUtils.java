package com.dalvinor.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvinor.android.GB_DalviNorStatic;

public class GB_HttpUtils {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean hasNetwork() {
		ConnectivityManager manager = (ConnectivityManager) GB_DalviNorStatic.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
