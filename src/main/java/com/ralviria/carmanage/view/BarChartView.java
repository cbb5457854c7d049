/*
 * Builds a single-series achartengine bar chart. Bars sit at positions 1..n and are each labelled
 * below with the matching x value; values are printed on the bars, and panning is horizontal only
 * over a ten-bar window. initData replaces the stored values with one array and records the x
 * labels, axis limits, titles and showCurrentDay flag. getBarChartView builds the renderer,
 * applies settings and labels, builds the dataset and returns the View, or null when x is null. It
 * reads yUnit[0] before that check, so yUnit must already be set.
 */
package com.ralviria.carmanage.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.ralviria.carmanage.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChartView {
    private double[] x;
    private List<double[]> values = new ArrayList<double[]>();
    private double xMax;
    private double yMax;
    private String[] titles;
    private String[] yUnit;
    /**
     * colors has one entry, so buildBarRenderer creates exactly one series renderer.
     */
    private static int[] colors = new int[]{Color.parseColor("#00A5FF")};
    /**
     * margins is static, so each constructor call rewrites it for every instance.
     */
    private static int[] margins;
    private int textSize;
    private Context mContext;
    private boolean showCurrentDay;
    private int yDataTextSize;

    public BarChartView(Context mContext) {
        this.mContext = mContext;
        int v = CommonUtils.dip2px(this.mContext, 30);
        margins = new int[]{CommonUtils.dip2px(mContext, 20), v, CommonUtils.dip2px(this.mContext, 20), 0};
        textSize = CommonUtils.sp2px(mContext, 12);
        yDataTextSize = CommonUtils.sp2px(mContext, 10);
    }

    /**
     * @param values       y 数据数组
     * @param xValues      x 数据
     * @param xMax         x 显示最大值
     * @param yMax         y 显示最大值
     * @param yUnitNames   y 轴名称
     * @param namesPara    数据系列名称
     * @param showNowXsite 显示当前X 轴位置
     */
    public void initData(double[] values, double[] xValues, double xMax, double yMax, String[] yUnitNames, String[] namesPara, boolean showNowXsite) {
        this.values.clear();
        // The list is cleared first, so it holds exactly this one array. buildBarDataset calls
        // values.get(i) once per title, so namesPara can have at most one entry.
        this.values.add(values);
        this.xMax = xMax;
        this.x = xValues;
        this.yMax = yMax;
        this.yUnit = yUnitNames;
        this.titles = namesPara;
        this.showCurrentDay = showNowXsite;
    }

    /**
     * 获取柱状图
     *
     * @return 柱状图视图，x 数据为空时返回 null
     */
    public View getBarChartView() {
        XYMultipleSeriesRenderer renderer = buildBarRenderer();
        // Only yUnit[0] becomes the Y title; the x range passed here is 0..xMax and the y range is
        // 0..yMax.
        setChartSettings(renderer, "", "日期(日)", yUnit[0], 0, xMax, 0, yMax, Color.GRAY, Color.GRAY);
        SimpleSeriesRenderer r = renderer.getSeriesRendererAt(0);
        r.setDisplayChartValues(true);
        if (x == null)
            return null;
        int length = x.length;
        for (int i = 0; i < length; i++) {
            // buildBarDataset places bar i at position i + 1, so the label at that position is the
            // x value truncated to an int: x {3.7, 4.0} gives "3" at 1 and "4" at 2.
            renderer.addXTextLabel(i + 1, (int) x[i] + "");
        }
        int count = renderer.getSeriesRendererCount();
        for (int i = 0; i < count; i++) {
            // This value text size replaces the 15 set in buildBarRenderer with the size converted
            // from 10 sp.
            SimpleSeriesRenderer renderer2 = renderer.getSeriesRendererAt(i);
            renderer2.setDisplayChartValues(true);
            renderer2.setDisplayChartValuesDistance(10);
            renderer2.setChartValuesTextSize(yDataTextSize);
        }
        // Panning is limited to x 0..n+1, which reaches past bar n, and y 0..yMax;
        // setPanEnabled(true, false) below allows only horizontal panning.
        renderer.setPanLimits(new double[]{0, x.length + 1, 0, yMax});
        renderer.setXLabels(10);
        renderer.setYLabels(5);
        renderer.setMargins(margins);
        renderer.setZoomEnabled(false, false);
        renderer.setZoomRate(1);
        renderer.setShowLegend(false);
        renderer.setPanEnabled(true, false);
        renderer.setBackgroundColor(0x00FFFFFF);
        renderer.setApplyBackgroundColor(false);
        XYMultipleSeriesDataset dd = buildBarDataset(titles, values, renderer);
        View v = ChartFactory.getBarChartView(mContext, dd, renderer, BarChart.Type.DEFAULT);
        v.setBackgroundColor(0x00FFFFFF);
        return v;
    }

    private XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values, XYMultipleSeriesRenderer renderer) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        int length = titles.length;
        boolean isAdd = false;
        for (int i = 0; i < length; i++) {
            XYSeries series = new XYSeries(titles[i]);
            double[] vs = values.get(i);
            int length2 = vs.length;
            for (int k = 0; k < length2; k++) {

                // Only positive values become bars; zero and negative ones are skipped. Bars use
                // index k + 1, not x, which is why x is applied as text labels. If the last index
                // is reached with nothing added, that value is added anyway, so {0, 0, 0} yields
                // one bar at position 3 with height 0, and value display is switched on again for
                // the series renderers.
                if (vs[k] > 0) {
                    series.add(k + 1, vs[k]);
                    isAdd = true;
                } else {
                    if (k == length2 - 1 && isAdd == false) {
                        series.add(k + 1, vs[k]);
                        // Touches one series renderer per title, which requires at least as many
                        // renderers as titles; with one title and one color only index 0 is
                        // touched.
                        int clw = length;
                        for (int j = 0; j < clw; j++) {
                            SimpleSeriesRenderer r = renderer.getSeriesRendererAt(j);
                            r.setDisplayChartValues(true);
                            r.setDisplayChartValuesDistance(10);
                            r.setChartValuesTextSize(yDataTextSize);
                        }
                        isAdd = true;
                    }
                }
            }
            dataset.addSeries(series);
        }
        return dataset;
    }

    protected void setChartSettings(XYMultipleSeriesRenderer renderer,
                                    String title, String xTitle, String yTitle, double xMin,
                                    double xMax, double yMin, double yMax, int axesColor,
                                    int labelsColor) {
        renderer.setChartTitle(title);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        // This is a ten-bar window. With showCurrentDay and xMax of at least 10 it ends half a
        // bar step past xMax, so the last bar is shown whole: 25 gives 15.5..25.5; otherwise it is
        // fixed at 0..10. xMax is a bar position, not an x value.
        if ((xMax - 10) < 0) {
            renderer.setXAxisMin(0);
            renderer.setXAxisMax(10);
        } else {
            if (showCurrentDay) {
                renderer.setXAxisMin(xMax - 9.5);
                renderer.setXAxisMax(xMax + 0.5);
            } else {
                renderer.setXAxisMin(0);
                renderer.setXAxisMax(10);
            }
        }
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(labelsColor);
        renderer.setLabelsTextSize(textSize);
        // Y labels are right-aligned and X labels centered under their bars; the Y labels use the
        // bar color.
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsColor(0, colors[0]);
    }

    protected XYMultipleSeriesRenderer buildBarRenderer() {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        // The bar width and spacing are fixed literals, not converted by density the way the text
        // sizes are.
        renderer.setBarWidth(23);
        renderer.setBarSpacing(20);
        renderer.setAxisTitleTextSize(textSize);
        renderer.setChartTitleTextSize(textSize);
        renderer.setLabelsTextSize(textSize);
        renderer.setLegendTextSize(textSize);
        renderer.setPointSize(5f);
        renderer.setMargins(margins);
        renderer.setMarginsColor(Color.parseColor("#ffffff"));
        int length = colors.length;
        for (int i = 0; i < length; i++) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setChartValuesTextAlign(Paint.Align.RIGHT);
            r.setChartValuesTextSize(15);
            r.setDisplayChartValues(true);
            r.setColor(colors[i]);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }
}
