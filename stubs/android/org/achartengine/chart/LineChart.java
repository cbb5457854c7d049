/*
 * Replacement for AChartEngine (not available here): a line chart. Each series is a polyline
 * through its points in the order added, with a mark at each point and, if asked, its values
 * written above the points.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends XYChart {

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, XYSeries series,
			SimpleSeriesRenderer seriesRenderer, int seriesIndex, int seriesCount, int scale) {
		int n = series.getItemCount();
		if (n == 0) {
			return;
		}
		float[] xs = new float[n];
		float[] ys = new float[n];
		Path path = new Path();
		for (int i = 0; i < n; i++) {
			xs[i] = toX(series.getX(i), scale);
			ys[i] = toY(series.getY(i), scale);
			if (i == 0) {
				path.moveTo(xs[i], ys[i]);
			} else {
				path.lineTo(xs[i], ys[i]);
			}
		}
		float pointSize = renderer.getPointSize();
		paint.setColor(seriesRenderer.getColor());
		paint.setStyle(Paint.Style.STROKE);
		// Line width comes from the point size, unlike AChartEngine, which takes each series
		// renderer's line width.
		paint.setStrokeWidth(Math.max(1f, pointSize / 2));
		canvas.drawPath(path, paint);

		if (seriesRenderer instanceof XYSeriesRenderer) {
			XYSeriesRenderer xyRenderer = (XYSeriesRenderer) seriesRenderer;
			if (xyRenderer.getPointStyle() == PointStyle.CIRCLE) {
				paint.setStyle(xyRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				for (int i = 0; i < n; i++) {
					canvas.drawCircle(xs[i], ys[i], pointSize, paint);
				}
			}
		}
		paint.setStrokeWidth(1);

		float[] valueYs = new float[n];
		for (int i = 0; i < n; i++) {
			valueYs[i] = ys[i] - pointSize - 4;
		}
		drawValues(canvas, paint, seriesRenderer, series, xs, valueYs);
	}
}
