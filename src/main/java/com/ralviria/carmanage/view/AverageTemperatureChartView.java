/*
 * Builds a two-line achartengine line chart: the first series is plotted against a left Y axis
 * (scale 0) and the second against a right Y axis (scale 1). The constructor fixes margins and
 * text size from the Context. initData stores the x positions, both value arrays and the rounded
 * axis maxima, and getView then assembles the renderer and dataset and returns the chart View.
 * getView reads x and yMax, so initData must run first. Both series share one x array, and zero
 * values are left out of each series.
 */
package com.ralviria.carmanage.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.ralviria.carmanage.utils.CommonUtils;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 自定义图表
 */
public class AverageTemperatureChartView {
    private double[] x;
    private double[] value;
    private double[] value2;
    private double xMax = 0;
    private int[] margins;//留白边距
    private int textSize;
    private int[] yMax = new int[2];
    private String[] titles1;//第一条曲线的說明文字集合
    private String[] titles2;
    private String[] yUnit;//左右Y轴刻度
    private Context context;

    public AverageTemperatureChartView(Context context, String[] titles1, String[] titles2, String[] yUnit) {
        this.context = context;
        this.titles1 = titles1;
        this.titles2 = titles2;
        this.yUnit = yUnit;
        int v = CommonUtils.dip2px(context, 30);
        // The order is top, left, bottom, right; left and right share the 30 dp value because both
        // sides carry a Y axis.
        margins = new int[]{CommonUtils.dip2px(context, 20), v, CommonUtils.dip2px(context, 20), v};
        textSize = CommonUtils.sp2px(context, 12);
    }

    public void initData(double xMax, double[] x, double[] value, double[] value2, double[] yMax, boolean isStartCarWithFuel) {
        this.xMax = xMax;
        this.x = x;
        this.value = value;
        this.value2 = value2;
        // Y轴最大值向上取整到刻度步长的倍数
        if (isStartCarWithFuel) {
            // Example: a raw yMax[0] of 130 gives 130 / 80 = 1.625, ceil 2, so 160; 160 stays 160
            // and 0 stays 0. The steps are 80 and 200 in this branch and 15 and 150 in the other.
            this.yMax[0] = (int) (Math.ceil(yMax[0] / 80) * 80);
            this.yMax[1] = (int) (Math.ceil(yMax[1] / 200) * 200);
        } else {
            this.yMax[0] = (int) (Math.ceil(yMax[0] / 15) * 15);
            this.yMax[1] = (int) (Math.ceil(yMax[1] / 150) * 150);
        }
    }

    public View getView() {
        int[] colors = new int[]{Color.parseColor("#00A5FF"), Color.parseColor("#00BE2C")};
        // Each series takes its line color from the same index in colors, and setChartSettings
        // uses those colors for the labels of the matching Y axis.
        XYMultipleSeriesRenderer renderer = buildRenderer(colors, new PointStyle[]{PointStyle.CIRCLE, PointStyle.CIRCLE});
        setChartSettings(renderer, "", "日期(日)", yUnit, 0, yMax, colors);

        renderer.setXLabels(7);
        renderer.setYLabels(5);
        renderer.setShowGrid(false);
        renderer.setGridColor(Color.GRAY);
        renderer.setXLabelsAlign(Paint.Align.RIGHT);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setZoomButtonsVisible(false);
        // Panning is bounded to x from 0 to one past the point count, and y from 0 to the
        // left-axis maximum only.
        renderer.setPanLimits(new double[]{0, x.length + 1, 0, yMax[0]});

        // Scale 1 moves to the right edge with left-aligned labels, so its labels sit outside the
        // plot while scale 0 keeps the left edge.
        renderer.setYAxisAlign(Paint.Align.RIGHT, 1);
        renderer.setYLabelsAlign(Paint.Align.LEFT, 1);

        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.parseColor("#ffffff"));
        // Series for titles1 go on scale 0 and series for titles2 on scale 1, matching the two
        // axis maxima.
        XYMultipleSeriesDataset dataset = buildDataset(titles1, x, value);
        addXYSeries(dataset, titles2, x, value2, 1);
        View v = ChartFactory.getLineChartView(context, dataset, renderer);
        v.setBackgroundColor(0x00FFFFFF);
        return v;
    }

    protected void setChartSettings(XYMultipleSeriesRenderer renderer,
                                    String title, String xTitle, String[] yTitle, double xMin,
                                    int[] yMax, int[] colors) {
        renderer.setChartTitle(title);
        renderer.setShowLabels(true);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle[0]);
        renderer.setYTitle(yTitle[1], 1);
        // Shows a seven-unit x window: when xMax is below 6 it is fixed at 0..6, otherwise it ends
        // at xMax, e.g. xMax 20 gives 14..20. Both scales get the same window so the two lines
        // stay aligned.
        if ((xMax - 6) < 0) {
            renderer.setXAxisMin(0);
            renderer.setXAxisMax(6);
            renderer.setXAxisMin(0, 1);
            renderer.setXAxisMax(6, 1);
        } else {
            renderer.setXAxisMin(xMax - 6);
            renderer.setXAxisMax(xMax);
            renderer.setXAxisMin(xMax - 6, 1);
            renderer.setXAxisMax(xMax, 1);
        }
        // xMin is the lower bound of both Y axes; getView passes 0.
        renderer.setYAxisMin(xMin);
        renderer.setYAxisMax(yMax[0]);
        renderer.setYAxisMin(xMin, 1);
        renderer.setYAxisMax(yMax[1], 1);

        renderer.setAxesColor(Color.GRAY);
        renderer.setYLabelsColor(0, colors[0]);
        renderer.setYLabelsColor(1, colors[1]);
        renderer.setLabelsColor(Color.GRAY);
        renderer.setLabelsTextSize(textSize);
        renderer.setAxisTitleTextSize(textSize);
    }


    protected XYMultipleSeriesRenderer buildRenderer(int[] colors,
                                                     PointStyle[] styles) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(2);
        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(textSize);
        renderer.setLegendTextSize(textSize);
        renderer.setPointSize(5f);
        renderer.setMargins(margins);
        renderer.setMarginsColor(Color.parseColor("#ffffff"));
        int length = colors.length;
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            r.setPointStyle(styles[i]);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    protected XYMultipleSeriesDataset buildDataset(String[] titles,
                                                   double[] x, double[] values) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        addXYSeries(dataset, titles, x, values, 0);
        return dataset;
    }

    public void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles,
                            double[] x, double[] values, int scaleNumber) {
        int length = titles.length;
        boolean isAdd = false;
        for (int i = 0; i < length; i++) {
            XYSeries series = new XYSeries(titles[i], scaleNumber);
            int len = x.length;
            for (int j = 0; j < len; j++) {
                // Zero readings are skipped, so the line joins only nonzero points: values {0, 5,
                // 0} at x {1, 2, 3} give just (2, 5). If the last index is reached with nothing
                // added, that final point is kept, so {0, 0, 0} yields (3, 0) rather than an empty
                // series. isAdd is declared outside the title loop, so once any series gets a
                // point, later series get no fallback point.
                if (values[j] != 0) {
                    series.add(x[j], values[j]);
                    isAdd = true;
                } else {
                    if (j == len - 1 && isAdd == false) {
                        series.add(x[j], values[j]);
                        isAdd = true;
                    }
                }
            }
            dataset.addSeries(series);
        }
    }

}
