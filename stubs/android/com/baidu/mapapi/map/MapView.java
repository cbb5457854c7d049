/*
 * Stand-in for the Baidu map SDK: the map view. A FrameLayout that draws no map and hands out one
 * BaiduMap. One finger drags the map (moves its target); a tap goes to BaiduMap (marker or map
 * click). The shown info window and children added with MapView.LayoutParams that carry a point
 * are placed at that point on the map. After its first layout it calls the map-loaded callback.
 * The first MapView records the application context for BitmapDescriptorFactory.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final BaiduMap mBaiduMap = new BaiduMap(this);
	private final int mTouchSlop;
	private boolean mZoomControlsShown = true;
	private View mInfoView;
	private boolean mLoaded;
	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mDragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (BitmapDescriptorFactory.sContext == null) {
			BitmapDescriptorFactory.sContext = context.getApplicationContext();
		}
	}

	public final BaiduMap getMap() {
		return mBaiduMap;
	}

	public final void showZoomControls(boolean show) {
		mZoomControlsShown = show;
	}

	public final void onResume() {
	}

	public final void onPause() {
	}

	public final void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
				mDragging = true;
				mBaiduMap.onDragStart();
			}
			if (mDragging) {
				mBaiduMap.onDrag(x - mLastX, y - mLastY);
			}
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				mBaiduMap.onDragEnd();
			} else {
				mBaiduMap.onTap(x, y);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (child.getVisibility() != GONE && params instanceof LayoutParams
					&& ((LayoutParams) params).mPosition != null) {
				placeAtPoint(child, (LayoutParams) params);
			}
		}
		if (!mLoaded) {
			mLoaded = true;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mBaiduMap.onLoaded();
				}
			});
		}
	}

	private void placeAtPoint(View child, LayoutParams params) {
		Point point = mBaiduMap.getProjection().toScreenLocation(params.mPosition);
		int width = child.getMeasuredWidth();
		int height = child.getMeasuredHeight();
		int x = point.x + params.mX;
		int y = point.y + params.mY;
		int horizontal = params.mAlignment & Gravity.HORIZONTAL_GRAVITY_MASK;
		int vertical = params.mAlignment & Gravity.VERTICAL_GRAVITY_MASK;
		if (horizontal == Gravity.CENTER_HORIZONTAL) {
			x -= width / 2;
		} else if (horizontal == Gravity.RIGHT) {
			x -= width;
		}
		if (vertical == Gravity.BOTTOM) {
			y -= height;
		} else if (vertical == Gravity.CENTER_VERTICAL) {
			y -= height / 2;
		}
		child.layout(x, y, x + width, y + height);
	}

	void showInfoView(final InfoWindow infoWindow) {
		hideInfoView();
		View view = infoWindow.mView;
		if (view == null) {
			ImageView image = new ImageView(getContext());
			image.setImageBitmap(infoWindow.mBitmap.getBitmap());
			if (infoWindow.mListener != null) {
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						infoWindow.mListener.onInfoWindowClick();
					}
				});
			}
			view = image;
		}
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mInfoView = view;
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				infoWindow.mPosition, 0, infoWindow.mYOffset, LayoutParams.BOTTOM_CENTER));
	}

	void hideInfoView() {
		if (mInfoView != null) {
			removeView(mInfoView);
			mInfoView = null;
		}
	}

	/**
	 * Layout parameters for a child placed on the map. With a point, the child is
	 * aligned to that point, moved by (x, y) pixels; without one, alignment is its gravity in
	 * the view.
	 */
	static class LayoutParams extends FrameLayout.LayoutParams {
		public static final int CENTER_HORIZONTAL = Gravity.CENTER_HORIZONTAL;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		final LatLng mPosition;
		final int mX;
		final int mY;
		final int mAlignment;

		LayoutParams(int width, int height, LatLng position, int x, int y, int alignment) {
			super(width, height, alignment);
			mPosition = position;
			mX = x;
			mY = y;
			mAlignment = alignment;
		}
	}
}
