/*
 * Replacement for AChartEngine (not available here): how one series is drawn (its color and
 * whether, how big and how far apart its values are written next to the points or bars).
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

public class SimpleSeriesRenderer {

	private int color = Color.BLUE;
	private boolean displayChartValues;
	private int displayChartValuesDistance = 100;
	private float chartValuesTextSize = 10;
	private Paint.Align chartValuesTextAlign = Paint.Align.CENTER;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setDisplayChartValues(boolean display) {
		this.displayChartValues = display;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	/** The least distance in pixels between two values written on the chart. */
	public void setDisplayChartValuesDistance(int distance) {
		this.displayChartValuesDistance = distance;
	}

	public int getDisplayChartValuesDistance() {
		return displayChartValuesDistance;
	}

	public void setChartValuesTextSize(float textSize) {
		this.chartValuesTextSize = textSize;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}

	public void setChartValuesTextAlign(Paint.Align align) {
		this.chartValuesTextAlign = align;
	}

	public Paint.Align getChartValuesTextAlign() {
		return chartValuesTextAlign;
	}
}
