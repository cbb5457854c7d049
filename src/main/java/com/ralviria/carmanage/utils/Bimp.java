package com.ralviria.carmanage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择的图片：drr 存放图片路径，bmp 存放解码后的图片，max 为已解码的路径数（bmp 与 drr 按下标对应）。
 */
public class Bimp {
	// 图片的最大边长，超过则按 2 的倍数缩小
	private static final int MAX_SIZE = 1000;

	public static int max = 0;

	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	public static List<String> drr = new ArrayList<String>();

	/**
	 * Decodes the image at path, halving it (inSampleSize 1, 2, 4, ...) until neither side is
	 * larger than MAX_SIZE. Throws if the file cannot be read or is not an image.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("not an image: " + path);
		}
		int sampleSize = 1;
		while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		in = new BufferedInputStream(new FileInputStream(path));
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		if (bitmap == null) {
			throw new IOException("cannot decode: " + path);
		}
		return bitmap;
	}
}
