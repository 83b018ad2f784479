package com.dalvinor.android.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class GB_BitmapUtils {

	/**
	 * 按比例缩放图片
	 */
	public static Bitmap getScaleBitmap(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
