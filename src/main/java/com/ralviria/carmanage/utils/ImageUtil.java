package com.ralviria.carmanage.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Bitmap helpers: one cuts a round avatar from the centre square, the other rotates an icon to a
 * heading.
 */
public class ImageUtil {

	/**
	 * 裁出图片中间的正方形并切成圆形，圆外透明
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The square's side is the shorter edge, centred on the longer one: a 200x100 image gives
		// side 100, left 50, top 0.
		int side = Math.min(width, height);
		int left = (width - side) / 2;
		int top = (height - side) / 2;

		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The opaque circle is drawn first as a mask; SRC_IN then keeps source pixels only where
		// it is opaque, so the corners stay transparent.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect(left, top, left + side, top + side);
		Rect dst = new Rect(0, 0, side, side);
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * 按车辆方向角旋转图标：direction 为度数（顺时针，0 为正北），如 "90" 表示朝东。
	 * 非数字会抛出 NumberFormatException。
	 */
	public static Bitmap rotationBitmap(Bitmap bitmap, String direction) {
		Matrix matrix = new Matrix();
		matrix.postRotate(Float.parseFloat(direction));
		// createBitmap sizes the output to the rotated bounds, so a non-square icon at 90 degrees
		// comes back with width and height swapped.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
