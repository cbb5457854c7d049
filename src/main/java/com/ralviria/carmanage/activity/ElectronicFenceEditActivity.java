/*
 * Lets the user create or edit a vehicle geofence and then posts it to the server. A fence has a
 * name, a monitored area (rectangle, circle or administrative division), an alarm trigger type, a
 * set of cars and a daily hour window. When the screen is started with a non-empty FenceId extra
 * it works in edit mode and first loads the existing fence to prefill every field. Each field is
 * filled by starting a picker activity for a result. onActivityResult routes each reply by request
 * code into shared fields: FenceType, zuobiaoString, distance, FenceCars, the province/city/area
 * codes and the trigger view's tag. save() validates those fields and concatenates them into a
 * JSON request string.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.edmodo.rangebar.RangeBar;
import com.edmodo.rangebar.RangeBar.OnRangeBarChangeListener;
import com.ralviria.carmanage.data.Constants;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.CarFenceDetailResponse;
import com.ralviria.carmanage.domain.response.ResponseMoudle;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElectronicFenceEditActivity extends BaseActivity {
	private ImageView toPre;
	private TextView trigger;
	private TextView car_tv;
	private TextView fenceName_tv;
	private TextView fence;
	/**
	 * Area coordinates sent as FenceArea. For a circle this is the centre built in
	 * onActivityResult as "lat,lon". For a rectangle it is whatever string the map screen returns,
	 * and in edit mode it is copied from the server.
	 */
	private String zuobiaoString;
	private PopupWindow popupWindow2;
	private double centerPointLat;
	private double centerPointLon;
	// 半径距离
	private double distance;
	/**
	 * Comma-separated car list. The "selected N cars" label counts its comma-separated parts, and
	 * the list is handed back to the car picker on each open.
	 */
	private String FenceCars;
	/**
	 * An empty value means a new fence. It is sent as FenceId in save() either way.
	 */
	private String FenceId = "";
	// 围栏类型 1为矩形，2为圆形 3为行政区划
	private String FenceType;
	// 时间选择
	private TextView leftIndexValue, rightIndexValue;
	// 选择时间
	private LinearLayout timeSetLayout;
	private TextView timeTV;
	private ProgressBar progressBar;
	/**
	 * Last detail response parsed by loadFenceData; null until a load succeeds or if parsing
	 * yields nothing.
	 */
	protected CarFenceDetailResponse carFenceDetail;
	/**
	 * Stays null until showDatetimePopWindow first needs it.
	 */
	private PopupWindow datetimePopWindow;
	private LinearLayout provinceLayout, cityLayout, areaLayout;
	private TextView provinceTV, cityTV, areaTV;
	private ImageView line11, line12, line13;
	/**
	 * Division codes taken from the part before the '|' in server data or from the picker's
	 * "value" extra; the TextViews hold the display names. An empty string means that level is not
	 * chosen. The city picker is given provinceValue and the area picker cityValue, so each level
	 * is looked up under its parent.
	 */
	private String provinceValue = "", cityValue = "", areaValue = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electronic_fence_edit);

		line11 = (ImageView) findViewById(R.id.xian11);
		line12 = (ImageView) findViewById(R.id.xian12);
		line13 = (ImageView) findViewById(R.id.xian13);
		provinceLayout = (LinearLayout) findViewById(R.id.shengLayout);
		cityLayout = (LinearLayout) findViewById(R.id.cityLayout);
		areaLayout = (LinearLayout) findViewById(R.id.quLayout);
		provinceTV = (TextView) findViewById(R.id.sheng);
		cityTV = (TextView) findViewById(R.id.city);
		areaTV = (TextView) findViewById(R.id.qu);
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText("新增围栏");
		// Only a non-empty FenceId extra switches to edit mode. The title changes here, and the
		// fence is loaded at the end of onCreate once progressBar is bound.
		if (!StringUtils.isNullString(getIntent().getStringExtra("FenceId"))) {
			FenceId = getIntent().getStringExtra("FenceId");
			topTitle.setText("编辑围栏");
		}
		toPre = (ImageView) findViewById(R.id.toPre);
		toPre.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button rightBtn = (Button) findViewById(R.id.rightButton);
		rightBtn.setText("保存");
		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});

		trigger = (TextView) findViewById(R.id.trigger);
		fenceName_tv = (TextView) findViewById(R.id.fenceName_tv);
		fence = (TextView) findViewById(R.id.fence);
		LinearLayout triggerLayout = (LinearLayout) findViewById(R.id.triggerLayout);    
		triggerLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ElectronicFenceEditActivity.this, ElectronicFenceTypeActivity.class);
				// The trigger view's tag holds the chosen trigger type id and is passed as
				// checkId, or an empty string when none is chosen yet. The reply comes back under
				// request code 500, which sets the text and the tag.
				intent.putExtra("checkId", trigger.getTag()!=null?(String)trigger.getTag():"");
				startActivityForResult(intent, 500);
			}
		});
		// 围栏类型选择popupWindow
		initPopupView();

		// 围栏点击事件
		LinearLayout fenceAreaLayout = (LinearLayout) findViewById(R.id.areaLayout);
		// popupWindow2 is built by initPopupView above, so it exists before any click. The
		// isShowing check keeps a second tap from showing it twice.
		fenceAreaLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示popupWindow
				if (!popupWindow2.isShowing()) {
					View rootView = findViewById(R.id.parent);
					popupWindow2.showAtLocation(rootView, Gravity.CENTER_VERTICAL, 0, 0);
				}
			}
		});

		carLayout = (LinearLayout) findViewById(R.id.carLayout);
		car_tv = (TextView) findViewById(R.id.car_tv);
		carLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ElectronicFenceEditActivity.this, CarListActivity.class);
				// The same code, 2002, is used as the "from" extra and as the request code; the
				// reply carries the new FenceCars list.
				intent.putExtra("from", 2002);
				intent.putExtra("FenceCars", FenceCars);
				startActivityForResult(intent, 2002);
			}
		});
		timeSetLayout = (LinearLayout) findViewById(R.id.timeSetLayout);
		timeTV = (TextView) findViewById(R.id.timeTV);
		// The default window spans the whole day, so save() can split the text on "-" even if the
		// picker is never opened.
		timeTV.setText("00:00 - 23:59");
		timeSetLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatetimePopWindow();
			}
		});
		provinceLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ProvinceCityAreaActivity.class);
				intent.putExtra("from", Constants.FROM_PROVINCE);
				// The current display name is sent as defaultName; the chosen code and name come
				// back under Constants.FROM_PROVINCE.
				intent.putExtra("defaultName", provinceTV.getText().toString());
				startActivityForResult(intent, Constants.FROM_PROVINCE);
			}
		});
		cityLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ProvinceCityAreaActivity.class);
				intent.putExtra("from", Constants.FROM_CITY);
				intent.putExtra("defaultName", cityTV.getText().toString());
				// The picker gets the province code as its parent. If no province is chosen, this
				// is the empty string.
				intent.putExtra("value", provinceValue);
				startActivityForResult(intent, Constants.FROM_CITY);
			}
		});
		areaLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ProvinceCityAreaActivity.class);
				intent.putExtra("from", Constants.FROM_AREA);
				intent.putExtra("defaultName", areaTV.getText().toString());
				intent.putExtra("value", cityValue);
				startActivityForResult(intent, Constants.FROM_AREA);
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Runs only in edit mode, after progressBar is assigned, because loadFenceData shows it
		// right away.
		if (!StringUtils.isNullString(FenceId)) {
			loadFenceData();
		}
	}

	private LinearLayout carLayout;

	/**
	 * Toggles the hour-range popup. It is built on the first call, dismissed if already showing,
	 * and otherwise anchored at the bottom of the window's decor view.
	 */
	protected void showDatetimePopWindow() {
		if (datetimePopWindow == null) {
			initDatetimePopWindow();
		}
		if (datetimePopWindow.isShowing()) {
			datetimePopWindow.dismiss();
		}
		else {
			datetimePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	private void initDatetimePopWindow() {
		View root = LayoutInflater.from(this).inflate(R.layout.navigation_pop_layout, null);
		RangeBar rangebar = (RangeBar) root.findViewById(R.id.rangebar1);
		leftIndexValue = (TextView) root.findViewById(R.id.leftIndexValue);
		rightIndexValue = (TextView) root.findViewById(R.id.rightIndexValue);
		rangebar.setOnRangeBarChangeListener(new OnRangeBarChangeListener() {

			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
				// Thumb indices are whole hours. For example, thumbs at 8 and 17 give "8:00" and
				// "17:59", so the end label covers the last minute of that hour.
				leftIndexValue.setText(leftThumbIndex + ":00");
				rightIndexValue.setText(rightThumbIndex + ":59");
			}
		});
		Button navi = (Button) root.findViewById(R.id.navi);
		navi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result keeps a single " - " separator, which is the only '-' save() expects
				// when it splits begin and end.
				timeTV.setText(leftIndexValue.getText().toString() + " - " + rightIndexValue.getText().toString());
				datetimePopWindow.dismiss();
			}
		});
		// The popup is created focusable, and a background drawable is set so touches outside it
		// can dismiss it.
		datetimePopWindow = new PopupWindow(root, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		datetimePopWindow.setAnimationStyle(R.style.Animation_navigation_Popup);
		datetimePopWindow.setTouchable(true);
		datetimePopWindow.setOutsideTouchable(true);
		datetimePopWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Queries one fence by FenceId with MethodName QueryCarFenceDetail. Caching is turned off so
	 * each edit sees current server data. Both the success and error callbacks hide the progress
	 * bar and the loading dialog before doing anything else.
	 */
	private void loadFenceData() {
		progressBar.setVisibility(View.VISIBLE);
		getLoadingProgressDialog().setLoadingText("正在加载围栏信息...");
		progressDialog.show();
		IHashMap req = new IHashMap();
		req.setReqData("{\"Info\": [{" + "\"MethodName\":\"QueryCarFenceDetail\"," + "\"FenceId\":\"" + FenceId + "\"" + "}]}");
		IHashMapRequest hashMapRequest = new IHashMapRequest("http://fleet-service.example:8091/Service.asmx/GetInformation", req, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				progressBar.setVisibility(View.GONE);
				getLoadingProgressDialog().dismiss();

				carFenceDetail = applica.getGson().fromJson(response, CarFenceDetailResponse.class);
				// Only a result code of "100" counts as success; anything else, or an unparsable
				// response, leads to a failure toast.
				if (carFenceDetail != null && "100".equals(carFenceDetail.getResultCode())) {
					fenceName_tv.setText(carFenceDetail.getFenceNm());
					// The server fence type decides which shape fields are filled. The circle case
					// also parses the radius text into distance, which save() later requires to be
					// non-zero.
					if ("1".equals(carFenceDetail.getFenceType())) {
						FenceType = "1";
						zuobiaoString = carFenceDetail.getFenceArea();
						fence.setText("已经选择矩形围栏");
					}
					else if ("2".equals(carFenceDetail.getFenceType())) {
						FenceType = "2";
						zuobiaoString = carFenceDetail.getFenceArea();
						fence.setText("已经选择圆形围栏");
						distance = Double.valueOf(carFenceDetail.getFenceRadius());
					}
					else if ("3".equals(carFenceDetail.getFenceType())) {
						FenceType = "3";
						zuobiaoString = carFenceDetail.getFenceArea();
						fence.setText("已经选择行政区划");
						// Division rows and their separator lines are hidden unless the type is 3,
						// so they are revealed here to show the loaded codes.
						provinceLayout.setVisibility(View.VISIBLE);
						cityLayout.setVisibility(View.VISIBLE);
						areaLayout.setVisibility(View.VISIBLE);
						line11.setVisibility(View.VISIBLE);
						line12.setVisibility(View.VISIBLE);
						line13.setVisibility(View.VISIBLE);

						String eProvinceStr = carFenceDetail.getEProvince();
						String eCityStr = carFenceDetail.getECity();
						String eAreaStr = carFenceDetail.getEArea();

						// Each division field is expected as "code|name". The part before the pipe
						// becomes the code, and the part after it is shown. An empty string leaves
						// that level unset.
						if (!"".equals(eProvinceStr)) {
							provinceValue = eProvinceStr.split("\\|")[0];
							provinceTV.setText(eProvinceStr.split("\\|")[1]);
						}
						if (!"".equals(eCityStr)) {
							cityValue = eCityStr.split("\\|")[0];
							cityTV.setText(eCityStr.split("\\|")[1]);
						}
						if (!"".equals(eAreaStr)) {
							areaValue = eAreaStr.split("\\|")[0];
							areaTV.setText(eAreaStr.split("\\|")[1]);
						}
					}
					trigger.setText(carFenceDetail.getAlarmTypeNm());
					trigger.setTag(carFenceDetail.getAlarmType());
					if (!StringUtils.isNullString(carFenceDetail.getFenceCars())) {
						FenceCars = carFenceDetail.getFenceCars();
						// The car count is the number of comma-separated entries, so "a,b,c" shows
						// 3 cars.
						int number = FenceCars.split(",").length;
						car_tv.setText("已选择" + number + "辆车");
					}
					// Written as "Begin - End", the same format the hour picker produces, so
					// save() can split it back.
					timeTV.setText(carFenceDetail.getBeginTime() + " - " + carFenceDetail.getEndTime());
				}
				else {
					ToastUtil.showPrompt(mContext, "获取围栏信息失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressBar.setVisibility(View.GONE);
				getLoadingProgressDialog().dismiss();
				ToastUtil.showPrompt(mContext, "获取围栏失败：" + error.getMessage());
			}
		});
		hashMapRequest.setShouldCache(false);
		applica.getQueue().add(hashMapRequest);
	}

	protected void save() {
		// Visitor accounts are refused before any validation or network call.
		if (Constants.VISITOR_ACCOUNT.equals(dpf.getLoginAccount())) {
			ToastUtil.showPrompt(mContext, "游客帐号,暂无操作权限!");
			return;
			
		}
		String fenceNameValue = fenceName_tv.getText().toString();
		if (StringUtils.isNullString(fenceNameValue)) {
			ToastUtil.showPrompt(mContext, "请输入围栏名称");
			return;
		}
		if (StringUtils.isNullString(FenceType)) {
			ToastUtil.showPrompt(mContext, "请选择监控区域");
			return;
		}
		// zuobiao is only filled for a rectangle with coordinates or a circle with a non-zero
		// radius. The division type is rejected only when all three codes are empty, so choosing
		// any one level is enough.
		String zuobiao = "";
		if ("1".equals(FenceType) && !StringUtils.isNullString(zuobiaoString)) {
			zuobiao = zuobiaoString;
		}
		else if ("2".equals(FenceType) && 0 != distance) {
			zuobiao = zuobiaoString;
		}
		else if ("3".equals(FenceType) && "".equals(provinceValue) && "".equals(cityValue) && "".equals(areaValue)) {
			ToastUtil.showPrompt(mContext, "请选择行政区划");
			return;
		}
		String trigger_tag = "";
		// The trigger id lives in the view's tag, not its text, so a missing tag counts as not
		// chosen.
		if (trigger.getTag() != null) {
			trigger_tag = (String) trigger.getTag();
		}
		if (StringUtils.isNullString(trigger_tag)) {
			ToastUtil.showPrompt(mContext, "请选择触发方式");
			return;
		}
		if (StringUtils.isNullString(FenceCars)) {
			ToastUtil.showPrompt(mContext, "请选择监控车辆");
			return;
		}
		// 名称写入JSON前转义反斜杠和引号
		fenceNameValue = fenceNameValue.replace("\\", "\\\\").replace("\"", "\\\"");
		String timeString = timeTV.getText().toString();
		// "00:00 - 23:59" splits into "00:00 " and " 23:59"; trim removes the spaces around each
		// part.
		String beginTime = timeString.split("-")[0].trim();
		String endTime = timeString.split("-")[1].trim();
		IHashMap req = new IHashMap();
		// The three bodies differ only in their extra keys. Type 1 omits FenceRadius, type 2 adds
		// FenceRadius, and any other type adds FenceRadius plus the EProvince, ECity and EArea
		// codes. Each body also carries the logged-in user's CompanyId.
		if ("1".equals(FenceType)) {
			req.setReqData("{\"Info\": [{" + "\"MethodName\":\"SaveCarFence\"," + "\"FenceNm\":\"" + fenceNameValue + "\"," + "\"FenceId\":\"" + FenceId
					+ "\"," + "\"FenceType\":\"" + FenceType + "\" ," + "\"FenceArea\":\"" + zuobiao + "\" ,"
					+ "\"AlarmType\":\"" + trigger_tag + "\"," + "\"FenceCars\":\"" + FenceCars + "\"," + "\"BeginTime\":\"" + beginTime + "\","
					+ "\"EndTime\":\"" + endTime + "\"," + "\"CompanyId\":\"" + applica.getLoginUser().getCompanyId() + "\"" + "}]}");
		}
		else if ("2".equals(FenceType)) {
			req.setReqData("{\"Info\": [{" + "\"MethodName\":\"SaveCarFence\"," + "\"FenceNm\":\"" + fenceNameValue + "\"," + "\"FenceId\":\"" + FenceId
					+ "\"," + "\"FenceType\":\"" + FenceType + "\" ," + "\"FenceArea\":\"" + zuobiao + "\" ," + "\"FenceRadius\":\"" + distance + "\","
					+ "\"AlarmType\":\"" + trigger_tag + "\"," + "\"FenceCars\":\"" + FenceCars + "\"," + "\"BeginTime\":\"" + beginTime + "\","
					+ "\"EndTime\":\"" + endTime + "\"," + "\"CompanyId\":\"" + applica.getLoginUser().getCompanyId() + "\"" + "}]}");
		}
		else {
			req.setReqData("{\"Info\": [{" + "\"MethodName\":\"SaveCarFence\"," + "\"FenceNm\":\"" + fenceNameValue + "\"," + "\"FenceId\":\"" + FenceId
					+ "\"," + "\"FenceType\":\"" + FenceType + "\" ," + "\"FenceArea\":\"" + zuobiao + "\" ," + "\"FenceRadius\":\"" + distance + "\","
					+ "\"AlarmType\":\"" + trigger_tag + "\"," + "\"FenceCars\":\"" + FenceCars + "\"," + "\"BeginTime\":\"" + beginTime + "\","
					+ "\"EndTime\":\"" + endTime + "\"," + "\"EProvince\":\"" + provinceValue + "\"," + "\"ECity\":\"" + cityValue + "\"," + "\"EArea\":\""
					+ areaValue + "\"," + "\"CompanyId\":\"" + applica.getLoginUser().getCompanyId() + "\"" + "}]}");
		}
		getLoadingProgressDialog().setLoadingText("正在保存围栏信息...");
		progressDialog.show();
		// Posted to the same endpoint as the query. On result code "100" the activity returns
		// RESULT_OK to its caller and finishes; otherwise it stays open so the user can retry.
		IHashMapRequest hashMapRequest = new IHashMapRequest(Method.POST, "http://fleet-service.example:8091/Service.asmx/GetInformation", req, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				progressDialog.dismiss();
				ResponseMoudle responseMoudle = applica.getGson().fromJson(response, ResponseMoudle.class);
				if (responseMoudle != null && "100".equals(responseMoudle.getResultCode())) {
					setResult(RESULT_OK);
					finish();
				}
				else {
					ToastUtil.showPrompt(mContext, "保存失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				ToastUtil.showPrompt(mContext, "请检查您的网络");
			}
		});
		hashMapRequest.setShouldCache(false);
		applica.getQueue().add(hashMapRequest);
	}

	/**
	 * Builds the fence-type list. Rows 0, 1 and 2 stand for types "1", "2" and "3", i.e. position
	 * + 1.
	 */
	private void initPopupView() {
		View view2 = LayoutInflater.from(this).inflate(R.layout.listview_demo, null);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("AgreeName", "矩形围栏");
		Map<String, Object> item2 = new HashMap<String, Object>();
		item2.put("AgreeName", "圆形围栏");
		Map<String, Object> item3 = new HashMap<String, Object>();
		item3.put("AgreeName", "行政区划");
		data.add(item);
		data.add(item2);
		data.add(item3);
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.item, new String[] { "AgreeName" }, new int[] { R.id.item });
		ListView listView = (ListView) view2.findViewById(R.id.listview);
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a division sets type 3 at once without opening another screen. The
				// fence label reflects whether a province name is already shown.
				if (position==2) {// 行政区划
					FenceType = "3";
					if("".equals(provinceTV.getText().toString())){
						fence.setText("未设置");
					}else{
						fence.setText("已设置");
					}
					
					// 设置行政区划可见
					provinceLayout.setVisibility(View.VISIBLE);
					cityLayout.setVisibility(View.VISIBLE);
					areaLayout.setVisibility(View.VISIBLE);
					line11.setVisibility(View.VISIBLE);
					line12.setVisibility(View.VISIBLE);
					line13.setVisibility(View.VISIBLE);
					popupWindow2.dismiss();
				}
				else {// 矩形或圆形
						// 设置行政区划不可见
					provinceLayout.setVisibility(View.GONE);
					cityLayout.setVisibility(View.GONE);
					areaLayout.setVisibility(View.GONE);
					line11.setVisibility(View.GONE);
					line12.setVisibility(View.GONE);
					line13.setVisibility(View.GONE);
					// If the user picks the same shape that already has coordinates, the map opens
					// to edit it. Request code 9000 is used for a rectangle and 1000 for a circle
					// (with the radius too), and the map's reply names the resulting FenceType.
					// FenceType itself is not changed until a result comes back.
					if (!StringUtils.isNullString(zuobiaoString) && FenceType.equals(String.valueOf(position + 1))) {
						Intent intent = new Intent(mContext, ElectronicFenceMapActivity.class);
						int requestCode = 9000;
						if ("2".equals(FenceType)) {
							requestCode = 1000;
							intent.putExtra("zuobiaoString", zuobiaoString);
							intent.putExtra("distance", distance);
						}
						else if ("1".equals(FenceType)) {
							intent.putExtra("zuobiaoString", zuobiaoString);
						}
						intent.putExtra("requestCode", requestCode);

						startActivityForResult(intent, requestCode);
					}
					else {
						Intent intent = new Intent(mContext, ElectronicFenceMapActivity.class);
						// For a new shape, position 0 gives 600 (rectangle) and position 1 gives
						// 800 (circle), matching the branches in onActivityResult.
						int requestCode = 600 + 200 * position;
						intent.putExtra("requestCode", requestCode);

						startActivityForResult(intent, requestCode);
					}
					popupWindow2.dismiss();

				}
			}
		});

		// Focus and touch settings are applied after construction, and the rounded background lets
		// outside touches close it.
		popupWindow2 = new PopupWindow(view2, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		popupWindow2.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuanjiaowinodow));
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow2.update();
		popupWindow2.setTouchable(true);
		popupWindow2.setFocusable(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed replies are ignored, so every field keeps its previous value.
		if (RESULT_OK == resultCode) {// 返回结果正确
			if (requestCode == 500) {// 选择触发类型
				String typeId = data.getStringExtra("typeId");
				String typeName = data.getStringExtra("typeName");
				trigger.setText(typeName);
				trigger.setTag(typeId);
			}
			else if (requestCode == 600) {
				FenceType = "1";
				// 矩形
				zuobiaoString = data.getStringExtra("zuobiaoString");
				fence.setText("已选择矩形围栏");
			}
			else if (requestCode == 800) {
				fence.setText("已选择圆形围栏");
				FenceType = "2";
				// Missing extras default to 0. For example, lat 30.5 and lon 114.3 become
				// "30.5,114.3", and a missing radius leaves distance at 0, which save() treats as
				// no circle.
				centerPointLat = data.getDoubleExtra("lat", 0f);
				centerPointLon = data.getDoubleExtra("lon", 0f);
				// 坐标转换成字符串 (纬度,经度)
				zuobiaoString = centerPointLat + "," + centerPointLon;
				// 半径
				distance = data.getDoubleExtra("distance", 0f);
			}
			else if (requestCode == 2002) {
				FenceCars = data.getStringExtra("FenceCars");
				// The same comma count as in loadFenceData; the extra must be present here.
				int number = FenceCars.split(",").length;
				car_tv.setText("已选择" + number + "辆车");
			}
			else if (requestCode == 9000 || requestCode == 1000) {
				// The type comes from the map's reply, so an edit session can switch between
				// rectangle and circle.
				FenceType = data.getStringExtra("FenceType");
				if ("1".equals(FenceType)) {// 矩形
					zuobiaoString = data.getStringExtra("zuobiaoString");
					fence.setText("已选择矩形围栏");
				}
				else if ("2".equals(FenceType)) {
					fence.setText("已选择圆形围栏");
					centerPointLat = data.getDoubleExtra("lat", 0f);
					centerPointLon = data.getDoubleExtra("lon", 0f);
					// 坐标转换成字符串 (纬度,经度)
					zuobiaoString = centerPointLat + "," + centerPointLon;
					// 半径
					distance = data.getDoubleExtra("distance", 0f);
				}
			}
			else if (requestCode == Constants.FROM_PROVINCE) {
				String value = data.getStringExtra("value");// areaid
				String name = data.getStringExtra("name");// 区域名称
				// City and area are cleared unless the returned value equals the province code
				// already chosen.
				if (!value.equals(provinceValue)) {
					cityValue = "";
					cityTV.setText("");
					areaValue = "";
					areaTV.setText("");
				}
				// Picking a province marks the division area as set on the summary label; city and
				// area replies leave the label unchanged.
				fence.setText("已设置");
				provinceValue = value;
				provinceTV.setText(name);
			}
			else if (requestCode == Constants.FROM_CITY) {
				// 市
				String value = data.getStringExtra("value");// areaid
				String name = data.getStringExtra("name");// 区域名称
				// The area is cleared unless the returned value equals the city code already
				// chosen.
				if (!value.equals(cityValue)) {
					areaValue = "";
					areaTV.setText("");
				}

				cityValue = value;
				cityTV.setText(name);
			}
			else if (requestCode == Constants.FROM_AREA) {
				String value = data.getStringExtra("value");// areaid
				String name = data.getStringExtra("name");// 区域名称
				// Area is the lowest level, so nothing below it needs clearing.
				areaValue = value;
				areaTV.setText(name);
			}
		}
		// The superclass is called for every reply, whether handled here or not.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
