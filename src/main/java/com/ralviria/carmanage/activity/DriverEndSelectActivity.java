/*
 * Lists the car trips for one business page by page and lets the user tick several of them to link
 * to it. BizId and CarId come from the launching Intent and go into every request. requestData
 * loads QueryCarApplyTrace pages into driverTripList, which the adapter displays and whose
 * isChecked flags the confirm button reads. Pulling down reloads page 1, and pulling up appends
 * the next page. On confirm, the checked trips are totalled and their SysTime values are sent in a
 * SaveBizCarTrace request. A result code of "100" finishes the activity with result code 1, the
 * mileage sum and the time range.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.carmanage.adapter.DriverTripAdapter;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.DriverTrip;
import com.ralviria.carmanage.domain.response.DriverTripResponse;
import com.ralviria.carmanage.domain.response.ResponseMoudle;
import com.ralviria.carmanage.utils.CommonUtils;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DriverEndSelectActivity extends BaseActivity {

	private ImageView toPre;
	private TextView topTitle;
	private Button rightButton;
	private PullToRefreshListView lv_list;
	/**
	 * The next page to request. It starts at 1 and goes up by one after each successful load.
	 */
	private int PageNum = 1;
	private ProgressBar progressBar;
	private DriverTripAdapter adapter;
	/**
	 * The direction of the last pull. It is null on the first load, so that load replaces the list
	 * instead of appending to it.
	 */
	protected PullToRefreshBase.Mode currentMode;
	protected List<DriverTrip> driverTripList = new ArrayList<DriverTrip>();
	protected String startTime;
	protected String endTime;
	/**
	 * milsSum, sysTimes, startTime and endTime are recomputed on every confirm press and read by
	 * submitTrip's success handler.
	 */
	private String milsSum = "0";
	private String sysTimes = "";
	private String BizId;
	private String CarId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_end_select_activity);
		BizId = getIntent().getStringExtra("BizId");
		CarId = getIntent().getStringExtra("CarId");
		initView();
		requestData(false);
	}

	private void initView() {
		toPre = (ImageView) findViewById(R.id.toPre);
		toPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText("行驶轨迹选择");
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setText("确定");
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset first so that a second press does not add onto the totals of the first.
				milsSum = "0";
				sysTimes = "";
				startTime = "";
				endTime = "";
				if (driverTripList != null) {
					int j = 0;
					// Walks the trips in list order. startTime takes the begin time of the first
					// checked trip, and endTime is overwritten by each checked trip, so it ends as
					// the last one's end time. For example, if trips 2 and 5 are checked, the
					// range runs from trip 2's begin time to trip 5's end time. Mileage strings
					// are added with CommonUtils.add.
					for (DriverTrip driverTrip : driverTripList) {
						if (driverTrip.isChecked) {
							milsSum = CommonUtils.add(milsSum,driverTrip.getTripMileage());
							sysTimes = sysTimes + driverTrip.getSysTime() + ",";
							endTime = driverTrip.getEndTime();
							if (j == 0) {
								startTime = driverTrip.getBeginTime();
							}
							j++;
						}
					}
					// Drops the trailing comma, so "a,b," becomes "a,b". If nothing is checked,
					// sysTimes stays empty and is still sent.
					if (!StringUtils.isNullString(sysTimes)) {
						sysTimes = sysTimes.substring(0, sysTimes.length() - 1);
					}
					submitTrip();
				}
			}
		});
		initPullToRefreshListView();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	protected void submitTrip() {
		IHashMap map = new IHashMap();
		map.setReqData("{\"Info\":[{\"MethodName\":\"SaveBizCarTrace\",\"BizId\":\""+BizId+"\",\"CarId\":\""+CarId+"\",\"SysTime\":\""+sysTimes+"\"}]}");
		IHashMapRequest request = new IHashMapRequest(1, "http://app.carmanage.example:8091/Service.asmx/GetInformation", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResponseMoudle fromJson = applica.getGson().fromJson(response, ResponseMoudle.class);
				// "100" is the only result code treated as success; any other code leaves the
				// activity open and shows a toast.
				if ("100".equals(fromJson.getResultCode())) {
					Intent intent = new Intent();
					intent.putExtra("milsSum", milsSum);
					intent.putExtra("realUseTime", startTime);
					intent.putExtra("useEndTime", endTime);
					setResult(1, intent);
					finish();
				}else {
					Toast.makeText(DriverEndSelectActivity.this, "关联失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(DriverEndSelectActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
			}
		});
		request.setShouldCache(false);
		applica.getQueue().add(request);
	}

	private void initPullToRefreshListView() {
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		lv_list.setMode(PullToRefreshBase.Mode.BOTH);// 允许上拉和下拉
		adapter = new DriverTripAdapter(DriverEndSelectActivity.this,rightButton);
		lv_list.setAdapter(adapter);
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// 更新显示刷新时间
						String refreshTime = DateUtils.formatDateTime(DriverEndSelectActivity.this,System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(refreshTime);
						// A pull from the start resets PageNum to 1 so that the response replaces
						// the list. A pull from the end keeps the counter and appends.
						currentMode = refreshView.getCurrentMode();
						if (currentMode == PullToRefreshBase.Mode.PULL_FROM_START) {
							PageNum = 1;
						}
						// Passing true keeps the progress bar hidden, because the pull header
						// already shows the refresh in progress.
						requestData(true);
						refreshView.getLoadingLayoutProxy().setPullLabel("刷新完毕");
					}
		});
		lv_list.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
					@Override
					public void onPullEvent(PullToRefreshBase<ListView> refreshView,PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
						if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
							lv_list.getLoadingLayoutProxy().setPullLabel("下拉刷新");
							lv_list.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
							lv_list.getLoadingLayoutProxy().setReleaseLabel("放开以刷新");
						}
					}
		});
	}

	private void requestData(boolean b) {
		if (!b) { //不是下拉刷新，才显示加载动画
			progressBar.setVisibility(View.VISIBLE);
		}
		IHashMap map = new IHashMap();
		map.setReqData("{\"Info\": [{\"MethodName\":\"QueryCarApplyTrace\",\"BizId\":\""+ BizId + "\",\"CarId\":\"" + CarId + "\",\"PageNum\":\"" + PageNum + "\",\"PageSize\":\"" + PAGE_SIZE + "\"}]}");
		IHashMapRequest request = new IHashMapRequest("http://app.carmanage.example:8091/Service.asmx/GetInformation", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressBar.setVisibility(View.GONE);
				lv_list.onRefreshComplete();
				DriverTripResponse driverTripResponse = applica.getGson().fromJson(response, DriverTripResponse.class);
				if ("100".equals(driverTripResponse.getResultCode())) {
					// The page is appended only when the last pull came from the end. Any other
					// mode, including null on the first load, replaces the list with this page.
					if (currentMode == PullToRefreshBase.Mode.PULL_FROM_END) {
						List<DriverTrip> dataList = driverTripResponse.getCarTrace();
						driverTripList.addAll(dataList);
						
					} else {
						driverTripList = driverTripResponse.getCarTrace();
					}
					PageNum ++;
					// After the increment, PageNum - 1 is the number of pages loaded. For example,
					// with a PAGE_SIZE of 10, after page 3 total_count is 30; if ResultCount is
					// 25, pulling up is turned off and only pull-to-refresh remains.
					int total_count = (PageNum - 1) * PAGE_SIZE;
					if (total_count >= Integer.valueOf(driverTripResponse.getResultCount())) {
						lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						lv_list.setMode(PullToRefreshBase.Mode.BOTH);
					}
					adapter.setData(driverTripList);
					// An empty page still reaches the adapter before the prompt is shown.
					if (driverTripList == null || driverTripList.size() == 0) {
						ToastUtil.showPrompt(getApplicationContext(), "当前日期没有行程记录");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure, PageNum is not incremented and the list is left as it was, so the
				// next pull up asks for the same page again.
				lv_list.onRefreshComplete();
				progressBar.setVisibility(View.GONE);
			}
		});
		request.setShouldCache(false);
		applica.getQueue().add(request);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1 && data != null) {
			setResult(1, data);
			finish();
		}
	}

}
