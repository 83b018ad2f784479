package com.dalvinor.android.utils;

import com.dalvinor.android.options.GB_Alignment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class GB_SecurityUtils {

	private static final Random RANDOM = new Random();

	/**
	 * 32 位小写 MD5
	 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 0 到 max - 1 之间的随机数
	 */
	public static int getRandomNumber(int max) {
		return RANDOM.nextInt(max);
	}

	/**
	 * 用 * 遮住 count 个字符，位置由 alignment 决定；例如 13812345678 遮住中间 6 个是 13******678。
	 * 字符串不比 count 长时全部遮住，null 返回空串。
	 */
	public static String getMaskString(String str, int count, GB_Alignment alignment) {
		if (str == null) {
			return "";
		}
		int masked = Math.min(count, str.length());
		int start = (str.length() - masked) / 2;
		StringBuilder sb = new StringBuilder(str.substring(0, start));
		for (int i = 0; i < masked; i++) {
			sb.append('*');
		}
		return sb.append(str.substring(start + masked)).toString();
	}
}
