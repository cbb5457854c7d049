/*
 * Replacement for the SlidingMenu library (not available here): a small working sliding menu
 * with only the members the app calls. It is a FrameLayout holding the menu ("behind") view
 * under the content ("above") view; showing the menu slides the content aside, by the menu's
 * width, to uncover the menu, and showContent slides it back. The menu is as wide as this view
 * less the behind offset. The shadow drawable is drawn along the content's edge and the menu
 * is dimmed by the fade degree while it is covered. Swiping is not implemented: the app sets
 * TOUCHMODE_NONE, so the menu opens only through toggle/showMenu; while it is open, a tap on
 * the uncovered strip of content closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private static final int LEFT = 0;
	/** The menu is on the right; the content slides to the left to show it. */
	public static final int RIGHT = 1;

	/** Swiping on the content does not open the menu. */
	public static final int TOUCHMODE_NONE = 2;

	private static final long SLIDE_DURATION = 250;

	private final FrameLayout behindFrame;
	private final FrameLayout aboveFrame;

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_NONE;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private int behindOffset;
	private float fadeDegree;
	private float behindScrollScale;

	private boolean menuShowing;
	/** 0 = content fully covers the menu, 1 = menu fully shown. */
	private float openFraction;
	private ValueAnimator animator;

	public SlidingMenu(Context context) {
		super(context);
		behindFrame = new FrameLayout(context);
		aboveFrame = new FrameLayout(context);
		addView(behindFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(aboveFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		behindFrame.setVisibility(View.INVISIBLE);
		setWillNotDraw(false);
	}

	/** Puts the content (above) view; used by the sliding activity's setContentView. */
	public void setContent(View view, ViewGroup.LayoutParams params) {
		aboveFrame.removeAllViews();
		aboveFrame.addView(view, params);
	}

	/** Puts the menu (behind) view; used by the sliding activity's setBehindContentView. */
	public void setMenu(View view, ViewGroup.LayoutParams params) {
		behindFrame.removeAllViews();
		behindFrame.addView(view, params);
	}

	public void setMode(int mode) {
		this.mode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getContext().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		this.fadeDegree = degree;
		invalidate();
	}

	public void setBehindScrollScale(float scale) {
		this.behindScrollScale = scale;
		applyOffsets();
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		menuShowing = true;
		behindFrame.setVisibility(View.VISIBLE);
		slideTo(1f);
	}

	public void showContent() {
		menuShowing = false;
		slideTo(0f);
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void slideTo(float target) {
		if (animator != null) {
			animator.cancel();
		}
		if (getWidth() == 0) {
			// Not laid out yet: take the end position at once.
			setOpenFraction(target);
			return;
		}
		animator = ValueAnimator.ofFloat(openFraction, target);
		animator.setDuration(SLIDE_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOpenFraction((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setOpenFraction(float fraction) {
		openFraction = fraction;
		if (fraction == 0f && !menuShowing) {
			behindFrame.setVisibility(View.INVISIBLE);
		}
		applyOffsets();
	}

	private void applyOffsets() {
		int width = menuWidth();
		// RIGHT: the content moves left; LEFT: it moves right.
		int sign = mode == RIGHT ? -1 : 1;
		aboveFrame.setTranslationX(sign * openFraction * width);
		// The menu trails the content by the scroll scale (0 = the menu does not move).
		behindFrame.setTranslationX(-sign * (1f - openFraction) * width * behindScrollScale);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) behindFrame.getLayoutParams();
		lp.width = Math.max(0, width - behindOffset);
		lp.gravity = (mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyOffsets();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (openFraction <= 0f) {
			return;
		}
		int height = getHeight();
		int width = menuWidth();
		int menuLeft = mode == RIGHT ? getWidth() - width : 0;
		// Dim the part of the menu that the content still covers less as it opens.
		if (fadeDegree > 0f) {
			int alpha = (int) (fadeDegree * (1f - openFraction) * 255);
			if (alpha > 0) {
				canvas.save();
				canvas.clipRect(menuLeft, 0, menuLeft + width, height);
				canvas.drawColor(Color.argb(alpha, 0, 0, 0));
				canvas.restore();
			}
		}
		// The shadow lies along the content's edge next to the menu.
		if (shadowDrawable != null && shadowWidth > 0) {
			int edge = (int) (aboveFrame.getTranslationX() + (mode == RIGHT ? getWidth() : 0));
			if (mode == RIGHT) {
				shadowDrawable.setBounds(edge, 0, edge + shadowWidth, height);
			} else {
				shadowDrawable.setBounds(edge - shadowWidth, 0, edge, height);
			}
			shadowDrawable.draw(canvas);
		}
	}

	private boolean onUncoveredContent(float x) {
		int width = menuWidth();
		return mode == RIGHT ? x < getWidth() - width : x >= width;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the menu is open, touches on the strip of content left in view are taken here.
		return menuShowing && onUncoveredContent(ev.getX());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (menuShowing && onUncoveredContent(event.getX())) {
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				showContent();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
