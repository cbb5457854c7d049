/*
 * Shows a vehicle condition summary for one car, identified by the plate number, OBD flag and car
 * id in the intent extras. onCreate reads the extras before initView, which needs carNo for the
 * title and ObdSupport for the notice, and then calls initData. initData resets the panels to
 * loading and calls queryCarTotalInfo, which posts a JSON request through the app's Volley queue.
 * The response either fills the metric text views or switches to the no-data panel, whose refresh
 * icon reruns initData.
 */
package com.ralviria.carmanage.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.QueryCarTotalInfo;
import com.ralviria.carmanage.domain.response.QueryCarTotalInfoResponse;
import com.ralviria.carmanage.utils.ToastUtil;

/**
 * 车况总览
 */
public class CarConditionActivity extends BaseActivity {
	private LinearLayout dataLayout,cf_nomessage_layout; // 数据布局
	private ProgressBar progressBar; // 加载进度条
	private ImageView cf_error_refresh;
	/**
	 * Set once from the intent in onCreate; ObdSupport "1" means CAN-adapted data, and any other
	 * value, including null, means positioning only.
	 */
	private String carNo,ObdSupport,carId; // 车牌号码，是否支持OBD，车辆ID
	// 数据段
	private TextView totlemiles, totleoils, averageOils, averageSpeed,totleRunTime,totleSharpTurn,
			totleSharpUp,totleSharpDown;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_condition_activity);
		carNo = getIntent().getStringExtra("carNo");
		ObdSupport = getIntent().getStringExtra("ObdSupport");
		carId = getIntent().getStringExtra("carId");
		initView();
		initData();
	}

	private void initView() {//初始化
		// 控制栏
		TextView tv_title = (TextView) findViewById(R.id.topTitle);
		ImageView iv_finish = (ImageView) findViewById(R.id.toPre);
		tv_title.setText("车况总览"+"("+carNo+")");
		iv_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView isObdSupport_tv = (TextView) findViewById(R.id.isObdSupport_tv);
		isObdSupport_tv.setText("以下信息仅供参考" + ("1".equals(ObdSupport) ? "（CAN适配）" : "（纯定位）"));
		// 中间内容
		dataLayout = (LinearLayout) findViewById(R.id.dataLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		cf_nomessage_layout = (LinearLayout) findViewById(R.id.cf_nomessage_layout);
		cf_error_refresh = (ImageView) findViewById(R.id.cf_error_refresh);
		// Retry reruns initData, which restores the data panel and spinner before querying again.
		cf_error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		
		// 里程和能耗数据
		totlemiles = (TextView) findViewById(R.id.totlemiles);
		totleoils = (TextView) findViewById(R.id.totleoils);
		averageOils = (TextView) findViewById(R.id.averageOils);
		averageSpeed = (TextView) findViewById(R.id.averageSpeed);
		//车身数据
		totleRunTime = (TextView) findViewById(R.id.totleRunTime);;
		totleSharpTurn = (TextView) findViewById(R.id.totleSharpTurn);
		totleSharpUp=(TextView) findViewById(R.id.totleSharpUp);
		totleSharpDown=(TextView) findViewById(R.id.totleSharpDown);
	}

	private void initData() {// 初始化数据
		// Resets the views to the loading state on every call, since a failed earlier attempt
		// leaves the data panel hidden and the no-data panel shown.
		dataLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		cf_nomessage_layout.setVisibility(View.GONE);
		queryCarTotalInfo();
	}

	/**
	 * 根据车辆ID(carId)获取车况总览数据
	 */
	private void queryCarTotalInfo() {
		// IHashMap参数
		IHashMap hashMap = new IHashMap();
		// The request body is assembled by hand; for carId "42" it becomes
		// {"Info":[{"CarId":"42","MethodName":"QueryVehicleCondition"}]}. carId is inserted as is,
		// and a null carId becomes the text null.
		StringBuilder builder = new StringBuilder();
		builder.append("{\"Info\":[");
		builder.append("{\"CarId\":\"").append(carId).append("\",");
		builder.append("\"MethodName\":\"").append("QueryVehicleCondition").append("\"}");
		builder.append("]}");
		hashMap.setReqData(builder.toString());
		Log.e("setReqData", "" + hashMap.get("reqData"));
		// IHashMap请求对象
		IHashMapRequest mRequest = new IHashMapRequest("http://app.service.example:8091/Service.asmx/GetInformation", hashMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Success needs a non-null parse, result code "100" and a non-empty list;
						// only the first entry is shown, and every other case falls to the same
						// no-data panel and prompt.
						QueryCarTotalInfoResponse resp = applica.getGson().fromJson(response,
								QueryCarTotalInfoResponse.class);
						if (resp != null) {
							String code = resp.getResultCode();
							if ("100".equals(code)) {
								if (resp.getQueryCarTotalInfo() != null && !resp.getQueryCarTotalInfo().isEmpty()) {
									QueryCarTotalInfo info = (QueryCarTotalInfo) resp.getQueryCarTotalInfo().get(0);
									// 里程和能耗数据
									if("1".equals(ObdSupport)) {
										totlemiles.setText(info.getTotalMile() + " km");
										totleoils.setText(info.getTotalOil() + " L");
										averageOils.setText(info.getTotalOilAvg() + " L/100km");
										averageSpeed.setText(info.getAvgSpeed() + " km/h");
										//车身数据
										totleRunTime.setText(info.getTotalTime()+ "小时");
										totleSharpUp.setText(info.getQuickStart() + " 次");
										totleSharpDown.setText(info.getQuickStop() + " 次");
										totleSharpTurn.setText(info.getSharpTurn() + " 次");
									}else {
										totlemiles.setText(info.getTotalMile() + " km");
										totleoils.setText(info.getTotalOil() + " L");
										averageOils.setText(info.getTotalOilAvg() + " L/100km");
									}
									
									// 界面显示
									progressBar.setVisibility(View.GONE);
								} else {
									dataLayout.setVisibility(View.GONE);
									cf_nomessage_layout.setVisibility(View.VISIBLE);
									progressBar.setVisibility(View.GONE);
									ToastUtil.showPrompt(mContext, "获取车况总览数据失败!");
								}
							} else {
								dataLayout.setVisibility(View.GONE);
								cf_nomessage_layout.setVisibility(View.VISIBLE);
								progressBar.setVisibility(View.GONE);
								ToastUtil.showPrompt(mContext, "获取车况总览数据失败!");
							}
						} else {
							dataLayout.setVisibility(View.GONE);
							cf_nomessage_layout.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
							ToastUtil.showPrompt(mContext, "获取车况总览数据失败!");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP errors show the same no-data panel, with Volley's
						// message appended to the prompt.
						dataLayout.setVisibility(View.GONE);
						cf_nomessage_layout.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						ToastUtil.showPrompt(mContext, "数据加载失败：" + error.getMessage());
					}
				});
		// Caching is off so each retry goes to the server instead of reusing a stored response.
		mRequest.setShouldCache(false);
		applica.getQueue().add(mRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
