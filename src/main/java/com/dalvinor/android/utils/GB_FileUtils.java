package com.dalvinor.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GB_FileUtils {

	/**
	 * 库的临时目录（在外部存储上，相机和裁剪也能写入），不存在时创建
	 */
	public static String getDalviNorTempPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "DalviNor/temp");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static Bitmap getBitmapFromPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 以 PNG 写入文件，成功返回 true
	 */
	public static boolean writeBitmapToPath(Bitmap bitmap, String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
