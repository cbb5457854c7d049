/*
 * Builds a one-line achartengine line chart with a single left Y axis, values printed beside each
 * point, and no legend or zoom. The constructor fixes margins and text size. initData stores the x
 * positions, values, Y maximum, titles, axis titles and the showCurrentDay flag, and getView
 * combines them into the returned View. getView reads x, yMax and yUnit, so initData must be
 * called before it. yMax is used exactly as passed, with no rounding to a step.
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
public class AverageTemperatureChartView2 {
    private double[] x;
    private double[] value;
    private double xMax = 0;
    private String[] titles1;//第一条曲线的說明文字集合
    private String[] yUnit;//左右Y轴刻度
    private boolean showCurrentDay;
    private double yMax;
    private Context context;
    private int[] margins;
    private int textSize;

    public AverageTemperatureChartView2(Context context) {
        this.context = context;
        int v = CommonUtils.dip2px(context, 30);
        // The right margin is 0; only the left side carries a Y axis here.
        margins = new int[]{CommonUtils.dip2px(context, 20), v, CommonUtils.dip2px(context, 20), 0};
        textSize = CommonUtils.sp2px(context, 12);
    }

    public void initData(double xMax, double[] x, double[] value, double yMax, String[] titles1, String[] yUnit, boolean showCurrentDay) {
        this.xMax = xMax;
        this.x = x;
        this.value = value;
        this.yMax = yMax;
        this.titles1 = titles1;
        this.yUnit = yUnit;
        this.showCurrentDay = showCurrentDay;
    }

    public View getView() {
        int[] colors = new int[]{Color.parseColor("#00A5FF")};
        // Only one series renderer is created because colors has one entry, so the loop in
        // buildRenderer reads only the first point style.
        XYMultipleSeriesRenderer renderer = buildRenderer(colors, new PointStyle[]{PointStyle.CIRCLE, PointStyle.CIRCLE});
        setChartSettings(renderer, "", "日期(日)", yUnit, 0, yMax, colors);

        renderer.setXLabels(7);
        renderer.setYLabels(5);
        renderer.setShowGrid(false);
        renderer.setGridColor(Color.GRAY);
        renderer.setXLabelsAlign(Paint.Align.RIGHT);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setZoomButtonsVisible(false);
        // Panning is bounded to x from 0 to one past the point count, and y from 0 to yMax.
        renderer.setPanLimits(new double[]{0, x.length + 1, 0, yMax});
        renderer.setZoomEnabled(false, false);
        renderer.setShowLegend(false);
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.parseColor("#ffffff"));
        XYMultipleSeriesDataset dataset = buildDataset(titles1, x, value);
        // Runs after buildRenderer, so the series renderers already exist. Each one gets filled
        // markers and its value drawn at a display distance of 10, with the label size converted
        // from 10 sp.
        int count = renderer.getSeriesRendererCount();
        for (int i = 0; i < count; i++) {
            XYSeriesRenderer renderer2 = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
            renderer2.setFillPoints(true);
            renderer2.setDisplayChartValues(true);
            renderer2.setDisplayChartValuesDistance(10);
            renderer2.setChartValuesTextSize(CommonUtils.sp2px(context, 10));
        }
        View v = ChartFactory.getLineChartView(context, dataset, renderer);
        v.setBackgroundColor(0x00FFFFFF);
        return v;
    }

    protected void setChartSettings(XYMultipleSeriesRenderer renderer,
                                    String title, String xTitle, String[] yTitle, double xMin,
                                    double yMax, int[] colors) {

        renderer.setZoomEnabled(false, false);

        renderer.setChartTitle(title);
        renderer.setShowLabels(true);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle[0]);
        // With xMax below 6 the window is 0..6. Otherwise showCurrentDay chooses between the seven
        // units ending at xMax (xMax 20 gives 14..20) and the first seven, 0..6. Only scale 0 is
        // set because this chart draws one axis.
        if ((xMax - 6) < 0) {
            renderer.setXAxisMin(0);
            renderer.setXAxisMax(6);
        } else {
            if (showCurrentDay) {
                renderer.setXAxisMin(xMax - 6);
                renderer.setXAxisMax(xMax);
            } else {
                renderer.setXAxisMin(0);
                renderer.setXAxisMax(6);
            }
        }
        // xMin serves as the Y axis minimum; getView passes 0.
        renderer.setYAxisMin(xMin);
        renderer.setYAxisMax(yMax);
        renderer.setAxesColor(Color.GRAY);
        renderer.setYLabelsColor(0, colors[0]);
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
                // Zero values are dropped: {3, 0, 4} at x {1, 2, 3} gives (1, 3) and (3, 4). Only
                // an array with no nonzero value keeps one point, its last, so the series is never
                // empty. isAdd is shared across titles, so the fallback applies only while no
                // earlier series has added a point.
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
