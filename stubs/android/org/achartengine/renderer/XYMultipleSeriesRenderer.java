/*
 * Replacement for AChartEngine (not available here): the settings of one XY chart (axis
 * ranges per scale, titles, label counts and colors, margins, pan limits, background) and its
 * series renderers, one per series in order. A range left unset is taken from the data.
 * Zoom settings are kept only: the app turns zooming off and the replacement does not zoom.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

	private final int scales;
	private final double[] xAxisMin;
	private final double[] xAxisMax;
	private final double[] yAxisMin;
	private final double[] yAxisMax;
	private final String[] yTitle;
	private final Paint.Align[] yAxisAlign;
	private final Paint.Align[] yLabelsAlign;
	private final int[] yLabelsColor;
	private final boolean[] yLabelsColorSet;

	private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
	private final SortedMap<Double, String> xTextLabels = new TreeMap<Double, String>();

	private String chartTitle = "";
	private String xTitle = "";
	private float axisTitleTextSize = 12;
	private float chartTitleTextSize = 15;
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	private float pointSize = 3;
	/** top, left, bottom, right, in pixels. */
	private int[] margins = new int[] { 20, 30, 10, 20 };
	/** 0 leaves the margins unpainted. */
	private int marginsColor = 0;
	private int axesColor = Color.LTGRAY;
	private int labelsColor = Color.LTGRAY;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER;
	private int xLabels = 5;
	private int yLabels = 5;
	/** xMin, xMax, yMin, yMax the chart may be panned within; null for no limit. */
	private double[] panLimits;
	private boolean panXEnabled = true;
	private boolean panYEnabled = true;
	private boolean zoomXEnabled = true;
	private boolean zoomYEnabled = true;
	private float zoomRate = 1.5f;
	private boolean zoomButtonsVisible;
	private boolean showLegend = true;
	private boolean showLabels = true;
	private boolean showGrid;
	private int gridColor = Color.argb(75, 200, 200, 200);
	private int backgroundColor = Color.BLACK;
	private boolean applyBackgroundColor;
	/** Bar width in pixels; 0 or less means it is worked out from the space and the spacing. */
	private float barWidth = -1;
	/** Space between bars as a part of a bar's width. */
	private double barSpacing;

	public XYMultipleSeriesRenderer() {
		this(1);
	}

	public XYMultipleSeriesRenderer(int scaleNumber) {
		scales = scaleNumber;
		xAxisMin = new double[scaleNumber];
		xAxisMax = new double[scaleNumber];
		yAxisMin = new double[scaleNumber];
		yAxisMax = new double[scaleNumber];
		yTitle = new String[scaleNumber];
		yAxisAlign = new Paint.Align[scaleNumber];
		yLabelsAlign = new Paint.Align[scaleNumber];
		yLabelsColor = new int[scaleNumber];
		yLabelsColorSet = new boolean[scaleNumber];
		for (int i = 0; i < scaleNumber; i++) {
			xAxisMin[i] = Double.NaN;
			xAxisMax[i] = Double.NaN;
			yAxisMin[i] = Double.NaN;
			yAxisMax[i] = Double.NaN;
			yTitle[i] = "";
			yAxisAlign[i] = Paint.Align.LEFT;
		}
	}

	public int getScalesCount() {
		return scales;
	}

	/* series renderers */

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	/* titles */

	public void setChartTitle(String title) {
		this.chartTitle = title;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setXTitle(String title) {
		this.xTitle = title;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setYTitle(String title) {
		setYTitle(title, 0);
	}

	public void setYTitle(String title, int scale) {
		yTitle[scale] = title;
	}

	public String getYTitle(int scale) {
		return yTitle[scale];
	}

	/* ranges */

	public void setXAxisMin(double min) {
		setXAxisMin(min, 0);
	}

	public void setXAxisMin(double min, int scale) {
		xAxisMin[scale] = min;
	}

	public double getXAxisMin(int scale) {
		return xAxisMin[scale];
	}

	public void setXAxisMax(double max) {
		setXAxisMax(max, 0);
	}

	public void setXAxisMax(double max, int scale) {
		xAxisMax[scale] = max;
	}

	public double getXAxisMax(int scale) {
		return xAxisMax[scale];
	}

	public void setYAxisMin(double min) {
		setYAxisMin(min, 0);
	}

	public void setYAxisMin(double min, int scale) {
		yAxisMin[scale] = min;
	}

	public double getYAxisMin(int scale) {
		return yAxisMin[scale];
	}

	public void setYAxisMax(double max) {
		setYAxisMax(max, 0);
	}

	public void setYAxisMax(double max, int scale) {
		yAxisMax[scale] = max;
	}

	public double getYAxisMax(int scale) {
		return yAxisMax[scale];
	}

	/* text sizes */

	public void setAxisTitleTextSize(float textSize) {
		this.axisTitleTextSize = textSize;
	}

	public float getAxisTitleTextSize() {
		return axisTitleTextSize;
	}

	public void setChartTitleTextSize(float textSize) {
		this.chartTitleTextSize = textSize;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setLabelsTextSize(float textSize) {
		this.labelsTextSize = textSize;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLegendTextSize(float textSize) {
		this.legendTextSize = textSize;
	}

	public float getLegendTextSize() {
		return legendTextSize;
	}

	public void setPointSize(float size) {
		this.pointSize = size;
	}

	public float getPointSize() {
		return pointSize;
	}

	/* margins and colors */

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setMarginsColor(int color) {
		this.marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setAxesColor(int color) {
		this.axesColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setLabelsColor(int color) {
		this.labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setYLabelsColor(int scale, int color) {
		yLabelsColor[scale] = color;
		yLabelsColorSet[scale] = true;
	}

	public int getYLabelsColor(int scale) {
		return yLabelsColorSet[scale] ? yLabelsColor[scale] : labelsColor;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	public void setGridColor(int color) {
		this.gridColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		this.applyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	/* labels and axes */

	public void setShowLabels(boolean showLabels) {
		this.showLabels = showLabels;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	/** About how many numeric labels the x axis gets. */
	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public int getXLabels() {
		return xLabels;
	}

	/** About how many numeric labels each y axis gets. */
	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void setXLabelsAlign(Paint.Align align) {
		this.xLabelsAlign = align;
	}

	public Paint.Align getXLabelsAlign() {
		return xLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		setYLabelsAlign(align, 0);
	}

	public void setYLabelsAlign(Paint.Align align, int scale) {
		yLabelsAlign[scale] = align;
	}

	/** The text alignment of a y axis' labels; by default they face away from the chart. */
	public Paint.Align getYLabelsAlign(int scale) {
		if (yLabelsAlign[scale] != null) {
			return yLabelsAlign[scale];
		}
		return yAxisAlign[scale] == Paint.Align.RIGHT ? Paint.Align.LEFT : Paint.Align.RIGHT;
	}

	/** Which side of the chart the scale's y axis is drawn on (LEFT or RIGHT). */
	public void setYAxisAlign(Paint.Align align, int scale) {
		yAxisAlign[scale] = align;
	}

	public Paint.Align getYAxisAlign(int scale) {
		return yAxisAlign[scale];
	}

	/** A text label shown on the x axis at x instead of the numeric labels. */
	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public SortedMap<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	/* bars */

	public void setBarWidth(float width) {
		this.barWidth = width;
	}

	public float getBarWidth() {
		return barWidth;
	}

	public void setBarSpacing(double spacing) {
		this.barSpacing = spacing;
	}

	public double getBarSpacing() {
		return barSpacing;
	}

	/* pan and zoom */

	public void setPanLimits(double[] panLimits) {
		this.panLimits = panLimits;
	}

	public double[] getPanLimits() {
		return panLimits;
	}

	public void setPanEnabled(boolean enabledX, boolean enabledY) {
		this.panXEnabled = enabledX;
		this.panYEnabled = enabledY;
	}

	public boolean isPanXEnabled() {
		return panXEnabled;
	}

	public boolean isPanYEnabled() {
		return panYEnabled;
	}

	public void setZoomEnabled(boolean enabledX, boolean enabledY) {
		this.zoomXEnabled = enabledX;
		this.zoomYEnabled = enabledY;
	}

	public void setZoomRate(float rate) {
		this.zoomRate = rate;
	}

	public void setZoomButtonsVisible(boolean visible) {
		this.zoomButtonsVisible = visible;
	}
}
