/*
 * Draws a filled circle sized to twice its radius, and either acts as a plain overlay or forwards
 * touches to a MapView, depending on the constructor. The one-argument constructor marks it as a
 * map overlay, which uses its own fill color and passes touches to default View handling. The
 * AttributeSet constructor keeps it interactive: single-finger events are mirrored through the
 * circle's center and sent to the MapView given by setmMapView, which must be set before touches
 * arrive. A two-finger pinch resizes the circle between 40 and 160 dp.
 */
package com.ralviria.carmanage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.ralviria.carmanage.utils.CommonUtils;

public class CircleIcon extends View{
	private Paint mPaint;
    private Context mContext;
    private int radius = 0;
    private PointF startPoint=new PointF();
    private PointF startPoint2=new PointF();
    private PointF centerPoint=new PointF();
	private int mode;
	private int maxW,minW;
	private double startDis;
	private int startW;
	private static final int DRAG = 1;    //拖动
    private static final int ZOOM = 2;    //缩放
    private boolean isMapOverlay = false;
	public CircleIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPaint = new Paint();
        radius = CommonUtils.dip2px(mContext, 80);
        minW = CommonUtils.dip2px(mContext,40);
        maxW = CommonUtils.dip2px(mContext,160);
        centerPoint.x = radius;
        centerPoint.y = radius;
    }
	public CircleIcon(Context context) {
        super(context);
        mContext = context;
        mPaint = new Paint();
        isMapOverlay = true;
        radius = CommonUtils.dip2px(mContext, 80);
        minW = CommonUtils.dip2px(mContext,40);
        maxW = CommonUtils.dip2px(mContext,160);
        centerPoint.x = radius;
        centerPoint.y = radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       // The parent's measure specs are ignored and the size follows radius, so requestLayout
       // after a pinch resizes the view.
       setMeasuredDimension(radius*2, radius*2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isMapOverlay){
        	mPaint.setColor(Color.parseColor("#a016AAE8"));
        }else{
        	  mPaint.setColor(Color.parseColor("#a0000000"));
        }
        canvas.drawCircle(radius, radius, radius, mPaint);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isMapOverlay){
			return super.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			startPoint.set(event.getX(), event.getY());
			// Reflects the point through the center: with a radius of 100 px, a touch at (30, 50)
			// becomes (170, 150), so the map receives movement opposite to the finger.
			event.setLocation(centerPoint.x*2 - event.getX(), centerPoint.y*2-event.getY());
			mMapView.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			event.setLocation(centerPoint.x*2 - event.getX(), centerPoint.y*2-event.getY());
			mMapView.onTouchEvent(event);
			mode = 0;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of two fingers ends the gesture; later moves of the remaining finger are
			// neither forwarded nor used to resize.
			mode = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mode = ZOOM;
			startPoint2.set(event.getX(), event.getY());
			startW = radius;
			startDis = distance(event);
			break;
		case MotionEvent.ACTION_MOVE:
			//滑动
			if (mode == DRAG) {
				event.setLocation(centerPoint.x*2 - event.getX(), centerPoint.y*2-event.getY());
				mMapView.onTouchEvent(event);
			} else if (mode == ZOOM) {
				//缩放
				double endDis = distance(event);// 结束距离
				// Scales the radius captured at the second finger-down by the change in finger
				// spacing: startW 200, startDis 100 and endDis 150 give 300, which is then clamped
				// to minW..maxW. If both fingers started at one spot, startDis is 0, and a nonzero
				// endDis gives Infinity, which the cast and clamp turn into maxW.
				radius = (int) (startW * endDis / startDis);
				if(radius < minW){
					radius = minW;
				}else if(radius >maxW){
					radius = maxW;
				}
				centerPoint.x = radius;
				centerPoint.y = radius;
				requestLayout();
			}
			break;
		}
		// Returning true claims the gesture, so the view keeps receiving its later events.
		return true;
	}
	
	private MapView mMapView;
	
	public static double distance(MotionEvent event) {
		// Reads pointers 0 and 1, so it is called only after a second finger is down.
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return Math.sqrt(x*x + y*y);
	}
	public MapView getmMapView() {
		return mMapView;
	}
	public void setmMapView(MapView mMapView) {
		this.mMapView = mMapView;
	}
}
