/*
 * Creates the carManage folder under the external storage root, but only while storage is mounted.
 */
package com.ralviria.carmanage.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {
	// 应用在外部存储上的根目录
	private static final String ROOT_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + "carManage" + File.separator;

	/**
	 * 外部存储已挂载时创建应用根目录（已存在则不做任何事）
	 */
	public static void createExternalRootDirectory() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = new File(ROOT_PATH);
			if (!dir.exists()) {
				// mkdirs also makes missing parents, and its result is not checked.
				dir.mkdirs();
			}
		}
	}
}
