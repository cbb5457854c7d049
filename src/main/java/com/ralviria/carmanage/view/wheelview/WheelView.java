package com.ralviria.carmanage.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

//滚轮控件：中间一行是当前项，上下各显示两项，可拖动或快速滑动选择
/**
 * Wheel view. Shows the current item in the middle row with two neighbours above and below;
 * drag or fling vertically to change it. When the drag or fling ends the wheel snaps to the
 * nearest item. A label (e.g. "年") is drawn to the right of the current item.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int ITEMS_TEXT_COLOR = 0xFF888888;
	private static final int VALUE_TEXT_COLOR = 0xFF000000;
	private static final int LINE_COLOR = 0xFFCCCCCC;
	// 吸附到最近一项的动画时长
	private static final int JUSTIFY_DURATION = 300;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;

	private Paint itemsPaint;
	private Paint valuePaint;
	private Paint linePaint;
	private int itemHeight;
	// gap between the items column and the label, and padding on each side
	private int spacing;

	// Pixel offset of the rows from their rest position; positive moves them down.
	private int scrollingOffset = 0;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				getResources().getDisplayMetrics());
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextSize(textSize);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setFakeBoldText(true);
		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		itemHeight = (int) (textSize * 2);
		spacing = (int) (textSize / 3);

		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A shorter list (e.g. 31 days to 30) keeps the wheel on its last item.
		int count = adapter != null ? adapter.getItemsCount() : 0;
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects item index and tells the changing listeners if it differs from the current one.
	 * On a cyclic wheel an index out of range wraps around; otherwise it is ignored.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsWidth() {
		int maxLength = adapter != null ? adapter.getMaximumLength() : 0;
		return (int) Math.ceil(itemsPaint.measureText("0") * Math.max(maxLength, 1));
	}

	private int getLabelWidth() {
		return label != null && label.length() > 0 ? (int) Math.ceil(valuePaint.measureText(label)) : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int labelWidth = getLabelWidth();
		int width = getItemsWidth() + (labelWidth > 0 ? spacing + labelWidth : 0) + spacing * 2
				+ getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemsWidth = getItemsWidth();
		int labelWidth = getLabelWidth();
		int contentWidth = itemsWidth + (labelWidth > 0 ? spacing + labelWidth : 0);
		float left = (getWidth() - contentWidth) / 2f;
		float itemsCenterX = left + itemsWidth / 2f;
		float centerY = getHeight() / 2f;
		// baseline shift that centres text on a row's middle
		float textOffset = -(itemsPaint.descent() + itemsPaint.ascent()) / 2;

		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			// The row nearest the middle is drawn in the value colour.
			boolean isCurrent = Math.abs(y - centerY) < itemHeight / 2f;
			itemsPaint.setColor(isCurrent ? VALUE_TEXT_COLOR : ITEMS_TEXT_COLOR);
			itemsPaint.setFakeBoldText(isCurrent);
			canvas.drawText(text, itemsCenterX, y + textOffset, itemsPaint);
		}
		if (labelWidth > 0) {
			canvas.drawText(label, left + itemsWidth + spacing, centerY + textOffset, valuePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			postInvalidateOnAnimation();
			return true;
		}
	};

	/**
	 * Moves the rows by delta pixels; each whole row passed changes the current item.
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int count = scrollingOffset / itemHeight;
		if (count != 0) {
			scrollingOffset -= count * itemHeight;
			int pos = currentItem - count;
			if (!isCyclic) {
				pos = Math.max(0, Math.min(pos, adapter.getItemsCount() - 1));
			}
			setCurrentItem(pos);
		}
		// A non-cyclic wheel does not move past its first or last item.
		if (!isCyclic) {
			if ((currentItem == 0 && scrollingOffset > 0)
					|| (currentItem == adapter.getItemsCount() - 1 && scrollingOffset < 0)) {
				scrollingOffset = 0;
			}
		}
		invalidate();
	}

	/**
	 * Animates the rows to the nearest rest position.
	 */
	private void justify() {
		if (scrollingOffset == 0) {
			return;
		}
		int delta;
		if (scrollingOffset > itemHeight / 2) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			delta = -itemHeight - scrollingOffset;
		} else {
			delta = -scrollingOffset;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished()) {
				justify();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}
}
