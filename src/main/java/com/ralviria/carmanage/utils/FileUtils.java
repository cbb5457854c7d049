/*
 * Manages the photo folder under carManage on external storage. It creates the folder when storage
 * is mounted, writes bitmaps into it as JPEG files and deletes it recursively. saveBitmap creates
 * the folder itself, so callers need no setup call first.
 */
package com.ralviria.carmanage.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照及选图的临时目录 SDPATH：照片拍到这里，缩小后的副本也存这里，提交完成后整个目录删除。
 */
public class FileUtils {

	/**
	 * Public and not final, so every save and delete follows whatever value it holds at call time.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory()
			+ File.separator + "carManage" + File.separator + "photo" + File.separator;

	/**
	 * 外部存储已挂载时创建 SDPATH，目录存在时返回 true
	 */
	public static boolean createSDCardDir() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Checked after mkdirs instead of trusting its return value: a folder that already exists
		// still counts, and a plain file at this path gives false.
		return dir.isDirectory();
	}

	/**
	 * 以 JPEG 保存为 SDPATH/picName.jpg，已有同名文件则覆盖
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		if (!createSDCardDir()) {
			return;
		}
		File f = new File(SDPATH, picName + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// JPEG at quality 90 of 100.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 删除 SDPATH 下的所有文件及目录本身
	 */
	public static void deleteDirFile() {
		deleteFile(new File(SDPATH));
	}

	private static void deleteFile(File file) {
		// Children go first because File.delete removes only empty directories; the last delete
		// then removes the folder itself.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}
}
