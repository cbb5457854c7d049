/*
 * SlidingDrawer that narrows touch interception on each ACTION_DOWN. Touches inside any listed
 * child view are left to that view. When a handle id is set, touches outside that view are not
 * intercepted either. Every other action, and any down that passes both checks, goes to the normal
 * SlidingDrawer logic.
 */
package com.ralviria.carmanage.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

/*
 * 抽屉控件：
 * setHandleId 指定抽屉把手里真正能拖动/点开抽屉的子控件（0 表示整个把手都可以）；
 * setTouchableIds 指定的子控件自己接收触摸，抽屉不拦截。
 */
@SuppressWarnings("deprecation")
public class MySlidingDrawer extends SlidingDrawer {
	private int mHandleId = 0;
	private Integer[] mTouchableIds = null;

	public MySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHandleId(int handleId) {
		mHandleId = handleId;
	}

	public void setTouchableIds(Integer[] touchableIds) {
		mTouchableIds = touchableIds;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Raw coordinates are screen-based, which matches getLocationOnScreen in isTouchIn.
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			if (mTouchableIds != null) {
				for (Integer id : mTouchableIds) {
					// findViewById searches only this drawer's subtree; an id that isn't found
					// counts as not touched.
					if (isTouchIn(findViewById(id), x, y)) {
						return false;
					}
				}
			}
			// With a handle id of 0 this check is skipped, so the whole handle can drag.
			if (mHandleId != 0 && !isTouchIn(findViewById(mHandleId), x, y)) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	// x, y are screen coordinates
	private boolean isTouchIn(View view, int x, int y) {
		// A missing or hidden view never matches, so it neither blocks nor allows a drag.
		if (view == null || !view.isShown()) {
			return false;
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(),
				location[1] + view.getHeight());
		return rect.contains(x, y);
	}
}
