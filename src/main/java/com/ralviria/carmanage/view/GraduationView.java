/*
 * Draws a round gauge: the meter bitmap stretched over the view, a green wedge from 138 degrees
 * sweeping level degrees, then a light disc of radius three-eighths of the width that hides the
 * wedge's middle so only a ring shows, then three horizontally centred texts: a value, the unit
 * and a caption. setLevel and setUnit redraw at once; setText1 and setText2 only store, so new
 * texts appear on the next redraw.
 */
package com.ralviria.carmanage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.utils.CommonUtils;

public class GraduationView extends View {

	private int mWidth;
	private int mHeight;
	private Paint mPaint;
	private String text1;
	private String text2;
	private String unit = "Km/h";
	private Rect text1Bounds;
	private Rect text2Bounds;
	private Rect text3Bounds;
	private int level = 0;
	private Context mContext;
	private Bitmap bitmap;

	public GraduationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.other_meter_bg);
		mPaint = new Paint();
		text1Bounds = new Rect();
		text2Bounds = new Rect();
		text3Bounds = new Rect();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mWidth = getWidth();
		mHeight = getHeight();
		Rect rect = new Rect(0, 0, mWidth, mHeight);
		canvas.drawBitmap(bitmap, null, rect, mPaint);
		mPaint.setColor(Color.GREEN);
		// The extra 0.01 keeps the sweep above zero even at level 0.
		canvas.drawArc(new RectF(0, 0, mWidth, mHeight), 138, level + 0.01f,
				true, mPaint);
		mPaint.setColor(Color.parseColor("#E5E9EB"));
		// With width 400 the disc radius is 150, leaving a 50 px band of the wedge visible at the
		// edge of a square view.
		canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth * 3 / 8, mPaint);
		if (!TextUtils.isEmpty(text1)) {
			mPaint.setColor(Color.BLACK);
			mPaint.setTextSize(CommonUtils.sp2px(mContext, 16));
			mPaint.getTextBounds(text1, 0, text1.length(), text1Bounds);
			// Centring example: width 400 and text 100 wide give x 150; the integer division runs
			// before the float conversion.
			float textX = (mWidth - text1Bounds.width()) / 2;
			float textY = (mHeight - text1Bounds.height()) / 2;
			canvas.drawText(text1, textX, textY, mPaint);
		}
		if (!TextUtils.isEmpty(unit)) {
			mPaint.setColor(Color.parseColor("#B9B9B6"));
			mPaint.setTextSize(CommonUtils.sp2px(mContext, 13));
			mPaint.getTextBounds(unit, 0, unit.length(), text3Bounds);
			float textX = (mWidth - text3Bounds.width()) / 2;
			float textY = mHeight * 3 / 4;
			canvas.drawText(unit, textX, textY, mPaint);
		}
		if (!TextUtils.isEmpty(text2)) {
			mPaint.setColor(Color.parseColor("#B9B9B6"));
			mPaint.setTextSize(CommonUtils.sp2px(mContext, 14));
			mPaint.getTextBounds(text2, 0, text2.length(), text2Bounds);
			float textX = (mWidth - text2Bounds.width()) / 2;
			float textY = mHeight * 11 / 12;
			canvas.drawText(text2, textX, textY, mPaint);
		}
	}

	public void setText1(String text1) {
		// "0.0" is shown as "0"; every other value, null included, is stored unchanged.
		if ("0.0".equals(text1)) {
			this.text1 = "0";
		} else {
			this.text1 = text1;
		}
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}

	public void setUnit(String unit) {
		this.unit = unit;
		invalidate();
	}

	public void setLevel(int level) {
		this.level = level;
		invalidate();
	}

}
