/*
 * Replacement for AChartEngine (not available here): a bar chart. Each point is a bar centred
 * on its x value, rising from the axis minimum (or 0) to its y value; several series stand
 * side by side. Values are written above the bars if asked.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart extends XYChart {

	public enum Type {
		/** Series side by side. */
		DEFAULT
	}

	private final Type type;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer);
		this.type = type;
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, XYSeries series,
			SimpleSeriesRenderer seriesRenderer, int seriesIndex, int seriesCount, int scale) {
		int n = series.getItemCount();
		if (n == 0) {
			return;
		}
		float barWidth = renderer.getBarWidth();
		if (barWidth <= 0) {
			// One x unit holds a group of bars and the spacing after it.
			float unit = (float) (getPlot().width() / getXRange(scale));
			barWidth = (float) (unit / (seriesCount * (1 + renderer.getBarSpacing())));
		}
		float base = toY(Math.max(0, getYMin(scale)), scale);
		float[] xs = new float[n];
		float[] ys = new float[n];
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(seriesRenderer.getColor());
		for (int i = 0; i < n; i++) {
			float center = toX(series.getX(i), scale) - seriesCount * barWidth / 2 + (seriesIndex + 0.5f) * barWidth;
			float top = toY(series.getY(i), scale);
			canvas.drawRect(center - barWidth / 2, Math.min(top, base), center + barWidth / 2, Math.max(top, base), paint);
			xs[i] = center;
			ys[i] = Math.min(top, base) - 4;
		}
		drawValues(canvas, paint, seriesRenderer, series, xs, ys);
	}
}
