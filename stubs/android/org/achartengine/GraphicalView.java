/*
 * Replacement for AChartEngine (not available here): the view that shows a chart. It draws
 * the chart over its whole area (less padding) and, where the renderer allows panning, moves
 * the chart with a finger drag within the pan limits. It does not zoom.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.XYChart;

public class GraphicalView extends View {

	private final XYChart chart;
	private final Paint paint = new Paint();
	private float lastX;
	private float lastY;

	public GraphicalView(Context context, XYChart chart) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.draw(canvas, getPaddingLeft(), getPaddingTop(),
				getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastX;
			float dy = event.getY() - lastY;
			if (chart.pan(dx, dy)) {
				if (Math.abs(dx) > Math.abs(dy) && getParent() != null) {
					// A sideways drag that pans the chart is not taken by what holds it.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				invalidate();
			}
			lastX = event.getX();
			lastY = event.getY();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
