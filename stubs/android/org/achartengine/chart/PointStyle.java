/*
 * Replacement for AChartEngine (not available here): the mark drawn at each point of a line.
 */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
