/*
 * TextView that every constructor sets up the same way, so XML and code instances behave alike.
 */
package com.ralviria.carmanage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/*
 * 单行跑马灯文字：总是当作有焦点，放不下的文字会一直滚动
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
		init();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats the scroll without end.
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * A TextView runs its marquee only when focused or selected. Reporting focus here starts it
	 * without real focus, so several can scroll at once.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
