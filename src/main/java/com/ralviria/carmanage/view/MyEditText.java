/*
 * EditText that adds one TextWatcher in every constructor. After each change it passes the full
 * text to an optional listener that is set later. Only afterTextChanged does work; the other two
 * callbacks are empty.
 */
package com.ralviria.carmanage.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/*
 * 搜索输入框：内容每次改变都把完整文字交给 TextChangedListener
 */
public class MyEditText extends EditText {
	private TextChangedListener textChangedListener;

	public MyEditText(Context context) {
		super(context);
		init();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Changes made before a listener is set (e.g. XML text) are not reported.
				if (textChangedListener != null) {
					// toString copies the whole current text, not just the changed span.
					textChangedListener.onTextChanged(s.toString());
				}
			}
		});
	}

	public void setTextChangedListener(TextChangedListener textChangedListener) {
		// Only one listener is kept. Setting a new one replaces the old, and null stops the
		// reports.
		this.textChangedListener = textChangedListener;
	}

	public interface TextChangedListener {
		void onTextChanged(String text);
	}
}
