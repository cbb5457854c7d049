/*
 * LinearLayout that passes every size change to one optional listener.
 */
package com.ralviria.carmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/*
 * 尺寸改变时通知监听者的 LinearLayout，用来判断软键盘弹出（高度变小）
 */
public class ResizeLayout extends LinearLayout {
	private OnResizeListener mListener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// super runs first, so the view's own size state is updated before the listener sees it.
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			// Also called on the first layout, when oldw and oldh are 0.
			mListener.OnResize(w, h, oldw, oldh);
		}
	}

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}
}
