/*
 * Vertical A to Z index bar. onDraw splits the height into 26 equal slots and centres each letter
 * in its slot, drawing the chosen one in blue. onTouchEvent maps the finger's y to a slot and
 * shows a background while touched. It reports each newly entered letter to the listener once,
 * then clears the choice on up or cancel. The letter size comes from the letterSize attribute and
 * defaults to 12sp.
 */
package com.ralviria.carmanage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.ralviria.carmanage.activity.R;

/*
 * 右侧字母索引条：A-Z 竖排，手指按下或滑到某个字母时通知监听者
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	// 当前按住的字母下标，-1 表示没有
	private int choose = -1;
	private Paint paint = new Paint();
	/**
	 * Already in pixels, either from the attribute's dimension or converted from 12sp.
	 */
	private float letterSize;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 12sp in pixels, which grows with the user's font size setting.
		float defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());
		if (attrs != null) {
			// Styled attributes are read only when attrs are given, and the array is recycled
			// right after the read.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SideBar);
			letterSize = a.getDimension(R.styleable.SideBar_letterSize, defaultSize);
			a.recycle();
		} else {
			letterSize = defaultSize;
		}
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Float division keeps the slots even: a 520px bar gives 20px per letter.
		float singleHeight = (float) getHeight() / LETTERS.length;
		paint.setTextSize(letterSize);
		// Each letter is centred vertically in its own slot.
		float baseline = singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
			canvas.drawText(LETTERS[i], width / 2f, singleHeight * i + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// y over height times 26 picks the slot: y 130 on a 520px bar gives 6.5, truncated to 6,
		// which is G. Below the bar this gives 26 or more, which the range check ignores.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			break;
		default:
			setBackgroundResource(R.drawable.sidebar_background);
			// c != choose stops a finger resting on one letter from reporting it again on every
			// move.
			if (c != choose && c >= 0 && c < LETTERS.length) {
				choose = c;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
				invalidate();
			}
			break;
		}
		// Always true, so the bar keeps receiving the whole gesture, including moves and the final
		// up.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
