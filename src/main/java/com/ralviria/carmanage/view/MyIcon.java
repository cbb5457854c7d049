/*
 * A square, translucent frame view with two roles. Built in code, it is a blue overlay of the
 * given side that leaves touches to the default handling; inflated from XML, it is a dark 160dp
 * square that passes one-finger gestures, mirrored through its centre, to the MapView set by
 * setmMapView, and resizes itself with a two-finger pinch. mode carries the gesture state from
 * ACTION_DOWN or ACTION_POINTER_DOWN to the moves that follow.
 */
package com.ralviria.carmanage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.ralviria.carmanage.utils.CommonUtils;

public class MyIcon extends View {

	public int h; 
	public int w; 
	private PointF startPoint = new PointF();
	private PointF startPoint2 = new PointF();
	private PointF centerPoint = new PointF();
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private double startDis;
	private int startW; 
	private Paint mPaint;
	private boolean isMapOverlay = false;
	private MapView mMapView;
	private Context mContext;
	private int minW;
	private int maxW;
	private int mode = 0;

	/** 代码中调用 */
	public MyIcon(Context context, int h) {
		 super(context);
		 mContext = context;
		 mPaint = new Paint();
		 minW = CommonUtils.dip2px(mContext, 80);
		 maxW = CommonUtils.dip2px(mContext, 320);
		 this.h = h;
		 w = h;
		 centerPoint.x = w/2;
		 centerPoint.y = this.h/2;
		 isMapOverlay = true;
	}

	public MyIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mPaint = new Paint();
		minW = CommonUtils.dip2px(mContext, 80);
		maxW= CommonUtils.dip2px(mContext, 300);
		w = h = CommonUtils.dip2px(mContext, 160);
		centerPoint.x = w/2;
		centerPoint.y = h/2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 // Measure specs are ignored: the view always reports the w by h set by the constructors
		 // or the pinch.
		 setMeasuredDimension(w, h);
	}
	 
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isMapOverlay) {
			mPaint.setColor(Color.parseColor("#a016AAE8"));
		} else {
			mPaint.setColor(Color.parseColor("#a0000000"));
		}
		canvas.drawRect(new Rect(0, 0, w, h), mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 if (isMapOverlay) {
			 return super.onTouchEvent(event);
		 }
		 
		 switch (event.getAction() & MotionEvent.ACTION_MASK) {
		 case MotionEvent.ACTION_DOWN:
			 mode = DRAG;
			 startPoint.set(event.getX(), event.getY());
			 // Mirroring through the centre maps x to w - x and y to h - y: on a 320 square, (40,
			 // 100) becomes (280, 220). mMapView must be set before any touch reaches here.
			 event.setLocation(centerPoint.x * 2 - event.getX(), centerPoint.y*2 - event.getY());
			 mMapView.onTouchEvent(event);
			 break;
		 
		 case MotionEvent.ACTION_UP:
		 case MotionEvent.ACTION_CANCEL:
			 mode = 0;
			 event.setLocation(centerPoint.x * 2 - event.getX(), centerPoint.y*2 - event.getY());
			 mMapView.onTouchEvent(event);
			 break;
			 
		 case MotionEvent.ACTION_POINTER_UP:
			 // Lifting one of two fingers ends the gesture, so the remaining finger does not drag
			 // the map until a new ACTION_DOWN.
			 mode = 0 ;
			 break;
			 
		 case MotionEvent.ACTION_POINTER_DOWN:
			 mode = ZOOM;
			 startPoint2.set(event.getX(), event.getY());
			 startW = w;
			 startDis = distance(event);
			 break;
			 
		 case MotionEvent.ACTION_MOVE:
			 if (mode==DRAG) {
				 event.setLocation(centerPoint.x * 2 - event.getX(), centerPoint.y*2 - event.getY());
				 mMapView.onTouchEvent(event);
			 } else if (mode == ZOOM) {
				double endDis = distance(event);
				// The side scales with finger spread: startW 320, startDis 100 and endDis 150 give
				// 480, which is then clamped to maxW or minW; h follows so the view stays square,
				// and requestLayout makes onMeasure pick up the new size.
				w = (int) (startW * endDis / startDis);
				if (w<minW) {
				  w = minW;
				} else if (w>maxW) {
					w = maxW;
				}
				h = w;
			    centerPoint.x = w/2;
			    centerPoint.y = h/2;
				requestLayout();
			}
			break;
			
		 default:
			 break;
		 }
		 
		 return true;
	}

	public static double distance(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return Math.sqrt(x * x + y * y);
	}

	public MapView getmMapView() {
		return mMapView;
	}

	public void setmMapView(MapView mMapView) {
		this.mMapView = mMapView;
	}

}
