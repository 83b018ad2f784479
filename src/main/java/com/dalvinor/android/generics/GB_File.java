package com.dalvinor.android.generics;

import java.io.File;

/**
 * 上传的文件
 */
public class GB_File {

	private File file;

	public GB_File(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
