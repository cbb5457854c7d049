/*
 * Requests one month of per-day trip figures for the selected id, turns them into four day-indexed
 * series (fuel, distance, driving time, average fuel) and fills four containers, each holding a
 * line chart and a bar chart. initView creates the two chart objects and the toggle; notifyData
 * from the base class triggers requestData, whose reply fills reportList and calls updateViewData.
 * Each chart object is re-initialized once per metric, and the view it gives is added before the
 * next metric is loaded. viewFlag is shared by the toggle and setContainerChildDisplay and decides
 * which of the two children in every container is visible.
 */
package com.ralviria.carmanage.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.ProjectApplication;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.OilStatiticsReoport;
import com.ralviria.carmanage.domain.response.OilStatiticsResponse;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.utils.ToastUtil;
import com.ralviria.carmanage.view.AverageTemperatureChartView2;
import com.ralviria.carmanage.view.BarChartView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 油耗统计
 * 
 */
public class OilStatisticsFragment extends BaseStatisticsFragment {
	
	
	/** 折线图 */
	private AverageTemperatureChartView2 averageTemperatureChartView;
	/**
	 * One bar chart object is reused for all four metrics, like the line chart above.
	 */
	private BarChartView barChartView;
	
	/** 行驶油耗 */
	private LinearLayout trip_oil_container;
	/** 行驶里程 */
	private LinearLayout trip_miles_container;
	/** 行驶时间 */
	private LinearLayout trip_hour_container;
	/** 行驶平均油耗 */
	private LinearLayout trip_oilavg_container;
	
	/** 全局表格的切换 */
	private ImageView swtich_iv;
	/**
	 * Holds the rows of the last reply; updateViewData reads it and is called only when it is
	 * non-null.
	 */
	protected List<OilStatiticsReoport> reportList;
	
	/** 显示方式（0：折线图，1：柱状图） */
	private int viewFlag = 0;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.oil_statistics_fragment, container, false);
		initView(rootView);
		return rootView;
	}
	
	/**
	 * Besides finding the four containers, this creates the chart objects that updateViewData
	 * needs, so it must run before any data arrives.
	 */
	@Override    
	protected void initView(View parent) {
		super.initView(parent);
		trip_oil_container = (LinearLayout) parent.findViewById(R.id.trip_oil_container);
		trip_miles_container = (LinearLayout) parent.findViewById(R.id.trip_miles_container);
		trip_hour_container = (LinearLayout) parent.findViewById(R.id.trip_hour_container);
		trip_oilavg_container = (LinearLayout) parent.findViewById(R.id.trip_oilavg_container);
		
		swtich_iv = (ImageView) parent.findViewById(R.id.swtich_iv);
		
		// 图表的切换
		swtich_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 切换显示方式
				viewFlag = (viewFlag + 1) % 2;
				
				// Child index 0 in each container is the line chart and index 1 the bar chart,
				// matching viewFlag.
				Drawable drawable;
				switch (viewFlag) {
				case 0:
					drawable = getResources().getDrawable(R.drawable.zhexian_icon);
					swtich_iv.setImageDrawable(drawable);
					break;
				case 1:
					drawable = getResources().getDrawable(R.drawable.zhu_icon);
					swtich_iv.setImageDrawable(drawable);
					break;

				default:
					break;
				}
				
				// Reapplies visibility at once; containers still waiting for data are skipped
				// there.
				setContainerChildDisplay();
			}
		});
		
		averageTemperatureChartView = new AverageTemperatureChartView2(activity);
		barChartView = new BarChartView(activity);
	}

	/**
	 * 请求数据，并更新视图
	 */
	private void requestData() {
		// Every path of the request hides the progress bar again: success, success with no data,
		// and error.
		progressBar.setVisibility(View.VISIBLE);
		IHashMap iParam = new IHashMap();
		// The body carries the user id plus the inherited id, idType and currentMonth, so those
		// must be set before notifyData runs.
		String data = "{\"Info\": [{\"MethodName\":\"ReportAnalysisGroupAll\","
				+ "\"UserId\":\""+ activity.applica.getLoginUser().getUserId() +"\","
				+ "\"ReportId\":\""+ id +"\","
				+ "\"SearchType\":\""+ idType +"\","
				+ "\"Month\":\""+ currentMonth +"\"}]}";
		iParam.setReqData(data);
		Log.i("OilStatisticsFragment", "" + iParam);
		IHashMapRequest req = new IHashMapRequest("http://service.example:8091/Service.asmx/GetInformation", iParam, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("OilStatisticsFragment", response);
				OilStatiticsResponse oilStatiticsResponse  = ProjectApplication.getInstance().getGson().fromJson(response, OilStatiticsResponse.class);
				reportList = oilStatiticsResponse.getData();
				// A reply with no data list leaves the charts as they were.
				if(reportList != null) {
					updateViewData();
				}
				progressBar.setVisibility(View.GONE);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(activity,"出现错误：" + error.getMessage(),Toast.LENGTH_SHORT).show();
			}
		});
		req.setShouldCache(false);
		ProjectApplication.getInstance().getQueue().add(req);
	}

	/**
	 * 更新视图
	 */
	protected void updateViewData() {
		// Any bad number or date in the reply lands in the catch below, which shows a prompt;
		// containers already rebuilt stay as they are.
		try {
			SparseArray<Double> tripOilData = new SparseArray<Double>();//行驶油耗
			SparseArray<Double> tripMilesData = new SparseArray<Double>();//行驶里程
			SparseArray<Double> tripHourData = new SparseArray<Double>();//行驶时间
			SparseArray<Double> tripOilAvgData = new SparseArray<Double>();//行驶平均油耗
			
			int key;
			double tripOil;
			double tripMile;
			double tripTime;
			double tripOilAvg;
			
			for (OilStatiticsReoport oilStatiticsReoport : reportList) {
				// Rows are keyed by day of month, 1 to 31; a later row for the same day replaces
				// the earlier value in each array.
				key = formatTimeToKey(oilStatiticsReoport.getReportDate());
				// Empty strings count as 0, while text that does not parse throws into the catch.
				tripOil = StringUtils.isNullString(oilStatiticsReoport.getTripOil())
						? 0 : Double.valueOf(oilStatiticsReoport.getTripOil()); // 行驶油耗
				tripMile = StringUtils.isNullString(oilStatiticsReoport.getTripMile())
						? 0 : Double.valueOf(oilStatiticsReoport.getTripMile()); // 行驶里程
				tripTime = StringUtils.isNullString(oilStatiticsReoport.getTripTime())
						? 0 : formatTimeToHours(oilStatiticsReoport.getTripTime()); // 行驶时间
				tripOilAvg = StringUtils.isNullString(oilStatiticsReoport.getTripOilAvg())
						? 0 : Double.valueOf(oilStatiticsReoport.getTripOilAvg()); // 行驶平均油耗
				
				tripOilData.append(key, tripOil);
				tripMilesData.append(key, tripMile);
				tripHourData.append(key, tripTime);
				tripOilAvgData.append(key, tripOilAvg);
			}
			
			// A past month gets one column per day of that month; for the current yyyyMM the
			// columns stop at the calendar's day, e.g. 12 columns on the 12th.
			int columnLength = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			boolean containsNowDay = false;
			String currentDateStr = DateFormat.format("yyyyMM", Calendar.getInstance()).toString();
			if(currentMonth.equals(currentDateStr)) {
				columnLength = calendar.get(Calendar.DAY_OF_MONTH);
				containsNowDay = true;
			}
			double[] xAxisDatas = new double[columnLength];
			double[] yOilDatas = new double[columnLength];
			double[] yMilesDatas = new double[columnLength];
			double[] yHoursDatas = new double[columnLength];
			double[] yAvgOilDatas = new double[columnLength];
			double[] maxValueArray = new double[]{0,0,0,0}; //按顺序存放：行驶油耗，行驶里程，行驶时间，行驶平均油耗最大值数据
			double sectionTopValue;
			
			// Column m shows day m+1, and days with no row become 0.
			for (int m = 0 ; m < columnLength; m++) {
				
				xAxisDatas[m] = m+1;
				yOilDatas[m] = tripOilData.get(m + 1, 0d);
				yMilesDatas[m] = tripMilesData.get(m + 1, 0d);
				yHoursDatas[m] = tripHourData.get(m + 1, 0d);
				yAvgOilDatas[m] = tripOilAvgData.get(m + 1, 0d);

				//求出各个数据的最大值
				if(maxValueArray[0] < yOilDatas[m]) {
					maxValueArray[0] = yOilDatas[m];
				}
				if(maxValueArray[1] < yMilesDatas[m]) {
					maxValueArray[1] = yMilesDatas[m];
				}
				if(maxValueArray[2] < yHoursDatas[m]) {
					maxValueArray[2] = yHoursDatas[m];
				}
				if(maxValueArray[3] < yAvgOilDatas[m]) {
					maxValueArray[3] = yAvgOilDatas[m];
				}
			}
			//重置最大值
			if(maxValueArray[0] == 0) {
				maxValueArray[0] = 40;
			} else {
				maxValueArray[0] = (int)(Math.ceil(maxValueArray[0] / 40.0) * 40.0);
			}
			if(maxValueArray[1] == 0) {
				maxValueArray[1] = 200;
			} else {
				maxValueArray[1] = (int)(Math.ceil(maxValueArray[1] / 200.0) * 200.0);
			}
			if(maxValueArray[2] == 0) {
				maxValueArray[2] = 40;
			} else {
				maxValueArray[2] = (int)(Math.ceil(maxValueArray[2] / 40.0) * 40.0);
			}
			if(maxValueArray[3] == 0) {
				maxValueArray[3] = 40;
			} else {
				maxValueArray[3] = (int)(Math.ceil(maxValueArray[3] / 40.0) * 40.0);
			}
			/* -----------------------折线图表设定数据---------------------------- */
			sectionTopValue = maxValueArray[0]; //行驶油耗的最大值
			// The same axis top goes to the line chart and the bar chart, so both views of one
			// metric share a scale.
			averageTemperatureChartView.initData(columnLength,
					xAxisDatas, yOilDatas, sectionTopValue, new String[]{"耗油量"},
					new String[]{"油耗（升）"}, containsNowDay);
			// The view is taken right after initData and before the chart is set up for the next
			// metric.
			View tripOilView = averageTemperatureChartView.getView();
			/* ---------------------------------------------------------- */
			/* -----------------------柱状图表设定数据---------------------------- */
			barChartView.initData(yOilDatas, xAxisDatas, columnLength,
					sectionTopValue, new String[]{"油耗（升）"}, new String[]{"耗油量"}, containsNowDay);
			/* ---------------------------------------------------------- */
			//两个视图都已经设定完数据，添加到父容器中
			trip_oil_container.removeAllViews();
			trip_oil_container.addView(tripOilView);
			trip_oil_container.addView(barChartView.getBarChartView());
			
			//行驶里程
			sectionTopValue = maxValueArray[1]; //行驶里程的最大值
			/* -----------------------折线图表设定数据---------------------------- */
			averageTemperatureChartView.initData(columnLength,
					xAxisDatas, yMilesDatas, sectionTopValue, new String[]{"行驶里程"},
					new String[]{"里程（Km）"}, containsNowDay);
			View tripMilesView = averageTemperatureChartView.getView();
			/* ---------------------------------------------------------- */
			/* -----------------------柱状图表设定数据---------------------------- */
			barChartView.initData(yMilesDatas, xAxisDatas, columnLength,
					sectionTopValue, new String[]{"里程（Km）"}, new String[]{"行驶里程"}, containsNowDay);
			/* ---------------------------------------------------------- */
			//两个视图都已经设定完数据，添加到父容器中
			trip_miles_container.removeAllViews();
			trip_miles_container.addView(tripMilesView);
			trip_miles_container.addView(barChartView.getBarChartView());
			
			//行驶时间
			sectionTopValue = maxValueArray[2]; //行驶时间的最大值
			/* -----------------------折线图表设定数据---------------------------- */
			averageTemperatureChartView.initData(columnLength,
					xAxisDatas, yHoursDatas, sectionTopValue, new String[]{"行驶时间"},
					new String[]{"时间（小时）"}, containsNowDay);
			View tripHourView = averageTemperatureChartView.getView();
			/* ---------------------------------------------------------- */
			/* -----------------------柱状图表设定数据---------------------------- */
			barChartView.initData(yHoursDatas, xAxisDatas, columnLength,
					sectionTopValue, new String[]{"时间（小时）"}, new String[]{"行驶时间"}, containsNowDay);
			/* ---------------------------------------------------------- */
			//两个视图都已经设定完数据，添加到父容器中
			trip_hour_container.removeAllViews();
			trip_hour_container.addView(tripHourView);
			trip_hour_container.addView(barChartView.getBarChartView());
			
			//行驶平均油耗
			sectionTopValue = maxValueArray[3]; //行驶平均油耗的最大值
			/* -----------------------折线图表设定数据---------------------------- */
			averageTemperatureChartView.initData(columnLength,
					xAxisDatas, yAvgOilDatas, sectionTopValue, new String[]{"百公里油耗"},
					new String[]{"油耗（升）"}, containsNowDay);
			View tripOilAvgView = averageTemperatureChartView.getView();
			/* ---------------------------------------------------------- */
			/* -----------------------柱状图表设定数据---------------------------- */
			barChartView.initData(yAvgOilDatas, xAxisDatas, columnLength,
					sectionTopValue, new String[]{"油耗（升）"}, new String[]{"百公里油耗"}, containsNowDay);
			/* ---------------------------------------------------------- */
			//两个视图都已经设定完数据，添加到父容器中
			trip_oilavg_container.removeAllViews();
			trip_oilavg_container.addView(tripOilAvgView);
			trip_oilavg_container.addView(barChartView.getBarChartView());
			
			// Applies the current toggle to the new views, so a refresh keeps the chart type the
			// user last chose.
			setContainerChildDisplay();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showPrompt(activity, "返回数据中有非法数据");
		}
	}

	/**
	 * 设置容器内两个视图显示隐藏
	 */
	private void setContainerChildDisplay() {
		// Before data arrives the container has fewer than two children and is left alone.
		if(trip_oil_container.getChildCount() == 2) { //里面只有柱状图和折线图才执行以下代码
			trip_oil_container.getChildAt(viewFlag).setVisibility(View.VISIBLE);
			// With two children, (viewFlag + 1) % 2 is always the other index, so exactly one
			// chart shows.
			trip_oil_container.getChildAt((viewFlag + 1) % 2).setVisibility(View.GONE);
		}
		if(trip_miles_container.getChildCount() == 2) { //里面只有柱状图和折线图才执行以下代码
			trip_miles_container.getChildAt(viewFlag).setVisibility(View.VISIBLE);;
			trip_miles_container.getChildAt((viewFlag + 1) % 2).setVisibility(View.GONE);
		}
		
		if(trip_hour_container.getChildCount() == 2) { //里面只有柱状图和折线图才执行以下代码
			trip_hour_container.getChildAt(viewFlag).setVisibility(View.VISIBLE);;
			trip_hour_container.getChildAt((viewFlag + 1) % 2).setVisibility(View.GONE);
		}
		
		if(trip_oilavg_container.getChildCount() == 2) { //里面只有柱状图和折线图才执行以下代码
			trip_oilavg_container.getChildAt(viewFlag).setVisibility(View.VISIBLE);;
			trip_oilavg_container.getChildAt((viewFlag + 1) % 2).setVisibility(View.GONE);
		}
	}
	
	/**
	 * 把服务器返回的日期转为以当月日期为标识的key值
	 */
	private int formatTimeToKey(String Time) {
		// Dashes become slashes before Date parses the text; only the day of month is kept, so the
		// month and year in the reply do not affect the key.
		Date oildate = new Date(Time.replace('-', '/'));
		Calendar oilcal = Calendar.getInstance();
		oilcal.setTime(oildate);
		return oilcal.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 把接口返回的行程时间（格式为：h小时min分钟s秒）转为小时数
	 */
	private double formatTimeToHours(String time) {
		double hours = 0;
		// Each number followed by an hour, minute or second unit is added in hours, e.g.
		// "1小时30分钟36秒" gives 1 + 0.5 + 0.01 = 1.51; text with no such pair gives 0.
		Matcher matcher = Pattern.compile("([\\d.]+)(小时|分钟|秒)").matcher(time);
		while (matcher.find()) {
			double value = Double.valueOf(matcher.group(1));
			hours += "小时".equals(matcher.group(2)) ? value : "分钟".equals(matcher.group(2)) ? value / 60 : value / 3600;
		}
		return hours;
	}

	/**
	 * The base class calls this when the selection changes, and each call sends a new request.
	 */
	@Override
	protected void notifyData() {
		//重新请求数据
		requestData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 显示右侧按钮
		Button rightBtn = (Button) activity.findViewById(R.id.rightButton);
		// The right button belongs to the activity's layout, and this fragment makes it visible
		// each time it resumes.
		rightBtn.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
