/*
 * Replacement for AChartEngine (not available here): the common part of the XY charts. It
 * works out each scale's ranges (the renderer's, else the data's), paints the background and
 * margins, the axes, numeric or text labels, grid, chart and axis titles and the legend, and
 * leaves the series themselves to LineChart and BarChart. It also moves the ranges when the
 * chart is panned, within the renderer's pan limits.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.text.DecimalFormat;
import java.util.Map;

public abstract class XYChart {

	protected final XYMultipleSeriesDataset dataset;
	protected final XYMultipleSeriesRenderer renderer;

	/** Per scale: xMin, xMax, yMin, yMax as last drawn. */
	private double[][] ranges;
	/** The plot area as last drawn. */
	private final Rect plot = new Rect();

	private final DecimalFormat valueFormat = new DecimalFormat("0.##");

	protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/**
	 * Draws the whole chart into the rectangle (x, y, width, height).
	 */
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		paint.setAntiAlias(true);
		int[] margins = renderer.getMargins();
		// The legend strip is fixed at 1.8 times the legend text size, unlike AChartEngine, which
		// uses the renderer's legend height, or a fifth of the chart height when that is 0.
		int legendHeight = renderer.isShowLegend() ? (int) (renderer.getLegendTextSize() * 1.8f) : 0;
		int left = x + margins[1];
		int top = y + margins[0];
		int right = x + width - margins[3];
		int bottom = y + height - margins[2] - legendHeight;
		if (right <= left || bottom <= top) {
			return;
		}
		plot.set(left, top, right, bottom);
		ranges = computeRanges();

		paint.setStyle(Paint.Style.FILL);
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		if (renderer.getMarginsColor() != 0) {
			paint.setColor(renderer.getMarginsColor());
			canvas.drawRect(x, y, x + width, top, paint);
			canvas.drawRect(x, bottom, x + width, y + height, paint);
			canvas.drawRect(x, top, left, bottom, paint);
			canvas.drawRect(right, top, x + width, bottom, paint);
		}

		drawXAxis(canvas, paint, y + height - legendHeight);
		for (int scale = 0; scale < ranges.length; scale++) {
			if (scale == 0 || hasSeries(scale)) {
				drawYAxis(canvas, paint, scale, x, width);
			}
		}
		drawChartTitle(canvas, paint, x, y, width);

		// The series may write their values above the plot area, but not beside it.
		canvas.save();
		canvas.clipRect(left, y, right + 1, bottom + 1);
		int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		for (int i = 0; i < count; i++) {
			XYSeries series = dataset.getSeriesAt(i);
			int scale = Math.min(series.getScaleNumber(), ranges.length - 1);
			drawSeries(canvas, paint, series, renderer.getSeriesRendererAt(i), i, count, scale);
		}
		canvas.restore();

		if (legendHeight > 0) {
			drawLegend(canvas, paint, left, y + height - legendHeight, count);
		}
	}

	/**
	 * Draws one series; toX/toY turn its values into pixels on its scale.
	 */
	protected abstract void drawSeries(Canvas canvas, Paint paint, XYSeries series,
			SimpleSeriesRenderer seriesRenderer, int seriesIndex, int seriesCount, int scale);

	protected float toX(double value, int scale) {
		double[] r = ranges[scale];
		return (float) (plot.left + (value - r[0]) / (r[1] - r[0]) * plot.width());
	}

	protected float toY(double value, int scale) {
		double[] r = ranges[scale];
		return (float) (plot.bottom - (value - r[2]) / (r[3] - r[2]) * plot.height());
	}

	protected double getYMin(int scale) {
		return ranges[scale][2];
	}

	protected double getXRange(int scale) {
		return ranges[scale][1] - ranges[scale][0];
	}

	protected Rect getPlot() {
		return plot;
	}

	protected String formatValue(double value) {
		return valueFormat.format(value);
	}

	/**
	 * Writes the series' values at the given pixel positions, skipping a value closer than the
	 * renderer's distance to the last one written.
	 */
	protected void drawValues(Canvas canvas, Paint paint, SimpleSeriesRenderer seriesRenderer,
			XYSeries series, float[] xs, float[] ys) {
		if (!seriesRenderer.isDisplayChartValues()) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(seriesRenderer.getColor());
		paint.setTextSize(seriesRenderer.getChartValuesTextSize());
		paint.setTextAlign(seriesRenderer.getChartValuesTextAlign());
		float lastX = Float.NaN;
		for (int i = 0; i < xs.length; i++) {
			if (!Float.isNaN(lastX) && Math.abs(xs[i] - lastX) < seriesRenderer.getDisplayChartValuesDistance()) {
				continue;
			}
			canvas.drawText(formatValue(series.getY(i)), xs[i], ys[i], paint);
			lastX = xs[i];
		}
	}

	private boolean hasSeries(int scale) {
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			if (dataset.getSeriesAt(i).getScaleNumber() == scale) {
				return true;
			}
		}
		return false;
	}

	private double[][] computeRanges() {
		int scales = renderer.getScalesCount();
		double[][] result = new double[scales][];
		for (int scale = 0; scale < scales; scale++) {
			double minX = Double.NaN, maxX = Double.NaN, minY = Double.NaN, maxY = Double.NaN;
			for (int i = 0; i < dataset.getSeriesCount(); i++) {
				XYSeries series = dataset.getSeriesAt(i);
				if (series.getScaleNumber() != scale) {
					continue;
				}
				for (int k = 0; k < series.getItemCount(); k++) {
					minX = Double.isNaN(minX) ? series.getX(k) : Math.min(minX, series.getX(k));
					maxX = Double.isNaN(maxX) ? series.getX(k) : Math.max(maxX, series.getX(k));
					minY = Double.isNaN(minY) ? series.getY(k) : Math.min(minY, series.getY(k));
					maxY = Double.isNaN(maxY) ? series.getY(k) : Math.max(maxY, series.getY(k));
				}
			}
			double[] r = new double[] { pick(renderer.getXAxisMin(scale), minX, 0),
					pick(renderer.getXAxisMax(scale), maxX, 1), pick(renderer.getYAxisMin(scale), minY, 0),
					pick(renderer.getYAxisMax(scale), maxY, 1) };
			if (r[1] <= r[0]) {
				r[1] = r[0] + 1;
			}
			if (r[3] <= r[2]) {
				r[3] = r[2] + 1;
			}
			result[scale] = r;
		}
		return result;
	}

	private static double pick(double set, double fromData, double fallback) {
		if (!Double.isNaN(set)) {
			return set;
		}
		return Double.isNaN(fromData) ? fallback : fromData;
	}

	/** A round step (1, 2 or 5 times a power of ten) giving about count labels over range. */
	private static double step(double range, int count) {
		double raw = range / Math.max(1, count);
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double[] factors = new double[] { 1, 2, 5, 10 };
		for (double f : factors) {
			if (f * magnitude >= raw) {
				return f * magnitude;
			}
		}
		return 10 * magnitude;
	}

	private void drawXAxis(Canvas canvas, Paint paint, int areaBottom) {
		double[] r = ranges[0];
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);

		float labelsSize = renderer.getLabelsTextSize();
		float labelY = plot.bottom + labelsSize + 4;
		if (renderer.isShowLabels()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(labelsSize);
			paint.setTextAlign(renderer.getXLabelsAlign());
			Map<Double, String> textLabels = renderer.getXTextLabels();
			// Text labels replace the numeric x labels here, unlike AChartEngine, which draws them
			// alongside the numeric labels unless the x label count is 0.
			if (!textLabels.isEmpty()) {
				for (Map.Entry<Double, String> label : textLabels.entrySet()) {
					if (label.getKey() >= r[0] && label.getKey() <= r[1]) {
						drawXLabel(canvas, paint, toX(label.getKey(), 0), labelY, label.getValue());
					}
				}
			} else if (renderer.getXLabels() > 0) {
				double step = step(r[1] - r[0], renderer.getXLabels());
				for (double v = Math.ceil(r[0] / step) * step; v <= r[1] + step / 1000; v += step) {
					drawXLabel(canvas, paint, toX(v, 0), labelY, formatValue(v));
				}
			}
		}
		String title = renderer.getXTitle();
		if (title != null && title.length() > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getLabelsColor());
			float titleSize = renderer.getAxisTitleTextSize();
			paint.setTextSize(titleSize);
			float titleY = labelY + paint.descent() + titleSize;
			if (titleY <= areaBottom) {
				// Centred under the labels.
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(title, plot.centerX(), titleY, paint);
			} else {
				// No room under the labels: at the right end, above the plot.
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(title, plot.right, plot.top - 4, paint);
			}
		}
	}

	private void drawXLabel(Canvas canvas, Paint paint, float px, float py, String text) {
		if (renderer.isShowGrid()) {
			paint.setColor(renderer.getGridColor());
			canvas.drawLine(px, plot.top, px, plot.bottom, paint);
		}
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(px, plot.bottom, px, plot.bottom + 4, paint);
		paint.setColor(renderer.getLabelsColor());
		canvas.drawText(text, px, py, paint);
	}

	private void drawYAxis(Canvas canvas, Paint paint, int scale, int x, int width) {
		double[] r = ranges[scale];
		boolean onRight = renderer.getYAxisAlign(scale) == Paint.Align.RIGHT;
		float axisX = onRight ? plot.right : plot.left;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(axisX, plot.top, axisX, plot.bottom, paint);

		float labelsSize = renderer.getLabelsTextSize();
		if (renderer.isShowLabels() && renderer.getYLabels() > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(labelsSize);
			paint.setTextAlign(renderer.getYLabelsAlign(scale));
			float labelX = onRight ? axisX + 6 : axisX - 6;
			double step = step(r[3] - r[2], renderer.getYLabels());
			for (double v = Math.ceil(r[2] / step) * step; v <= r[3] + step / 1000; v += step) {
				float py = toY(v, scale);
				if (renderer.isShowGrid() && scale == 0) {
					paint.setColor(renderer.getGridColor());
					canvas.drawLine(plot.left, py, plot.right, py, paint);
				}
				paint.setColor(renderer.getAxesColor());
				canvas.drawLine(onRight ? axisX : axisX - 4, py, onRight ? axisX + 4 : axisX, py, paint);
				paint.setColor(renderer.getYLabelsColor(scale));
				canvas.drawText(formatValue(v), labelX, py + labelsSize / 3, paint);
			}
		}
		String title = renderer.getYTitle(scale);
		if (title != null && title.length() > 0) {
			float titleSize = renderer.getAxisTitleTextSize();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getYLabelsColor(scale));
			paint.setTextSize(titleSize);
			float titleX = onRight ? x + width - titleSize / 3 : x + titleSize;
			float titleY = plot.centerY();
			canvas.save();
			canvas.rotate(onRight ? 90 : -90, titleX, titleY);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(title, titleX, titleY, paint);
			canvas.restore();
		}
	}

	private void drawChartTitle(Canvas canvas, Paint paint, int x, int y, int width) {
		String title = renderer.getChartTitle();
		if (title == null || title.length() == 0) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(renderer.getChartTitleTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(title, x + width / 2f, y + renderer.getChartTitleTextSize(), paint);
	}

	private void drawLegend(Canvas canvas, Paint paint, int left, int legendTop, int count) {
		float size = renderer.getLegendTextSize();
		float baseline = legendTop + size * 1.3f;
		float px = left;
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.LEFT);
		// Entries run in one row with a square colour mark each and never wrap, unlike
		// AChartEngine, which moves entries to a new row when they pass the width and draws each
		// series' own line and point mark.
		for (int i = 0; i < count; i++) {
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawRect(px, baseline - size * 0.7f, px + size * 0.7f, baseline, paint);
			px += size;
			String title = dataset.getSeriesAt(i).getTitle();
			paint.setColor(renderer.getLabelsColor());
			canvas.drawText(title, px, baseline, paint);
			px += paint.measureText(title) + size;
		}
	}

	/**
	 * Moves the visible ranges by a drag of (dx, dy) pixels, where the pan is enabled, keeping
	 * them within the pan limits. Returns whether anything moved.
	 */
	public boolean pan(float dx, float dy) {
		if (ranges == null || plot.width() <= 0 || plot.height() <= 0) {
			return false;
		}
		double[] limits = renderer.getPanLimits();
		boolean moved = false;
		for (int scale = 0; scale < ranges.length; scale++) {
			double[] r = ranges[scale];
			if (renderer.isPanXEnabled() && dx != 0) {
				double shift = -dx / plot.width() * (r[1] - r[0]);
				double[] next = limit(r[0] + shift, r[1] + shift, limits, 0);
				renderer.setXAxisMin(next[0], scale);
				renderer.setXAxisMax(next[1], scale);
				moved |= next[0] != r[0];
				r[0] = next[0];
				r[1] = next[1];
			}
			if (renderer.isPanYEnabled() && dy != 0) {
				double shift = dy / plot.height() * (r[3] - r[2]);
				double[] next = limit(r[2] + shift, r[3] + shift, limits, 2);
				renderer.setYAxisMin(next[0], scale);
				renderer.setYAxisMax(next[1], scale);
				moved |= next[0] != r[2];
				r[2] = next[0];
				r[3] = next[1];
			}
		}
		return moved;
	}

	private static double[] limit(double min, double max, double[] limits, int at) {
		if (limits == null || limits.length < at + 2) {
			return new double[] { min, max };
		}
		double span = max - min;
		if (max > limits[at + 1]) {
			max = limits[at + 1];
			min = max - span;
		}
		if (min < limits[at]) {
			min = limits[at];
			max = min + span;
		}
		return new double[] { min, max };
	}
}
