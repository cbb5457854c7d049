/*
 * Shows one vehicle's trips for a single chosen day. onCreate reads the vehicle values from the
 * launching intent, and initView wires the date controls, the list and the summary fields. The
 * previous and next arrows, the date picker dialog and the initial set to today all change the
 * date text view, and a TextWatcher on it calls getHistoryList whenever the text really changes.
 * getHistoryList posts a hand-built JSON request through the app's Volley queue and fills the
 * adapter and daily totals from the reply. A bottom popup with a range bar picks an hour window
 * and opens VehicleRouteDetailActivity for that part of the day.
 */
package com.ralviria.carmanage.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.edmodo.rangebar.RangeBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.carmanage.R;
import com.ralviria.carmanage.adapter.HistoryRouteAdapter;
import com.ralviria.carmanage.domain.QueryCarTracePerDay;
import com.ralviria.carmanage.domain.QueryCarTracePerDayData;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.utils.TimeUtil;
import com.ralviria.carmanage.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 运输历史轨迹Activity
 */
public class VehicleRouteHisActivity extends BaseActivity {

	/**
	 * Sent as KeyId in each request and passed on to the adapter and the detail screen.
	 */
	private String keyid;
	private String carNo;
	/**
	 * Only compared with "1", to choose the empty-list message.
	 */
	private String ObdSupport;
	/**
	 * This and lastLongitude are only forwarded to the adapter and the detail screen.
	 */
	private String lastLatitude;
	private String lastLongitude;
	private TextView descTxt;

	/**
	 * Selected day as yyyy-MM-dd, read by the arrows and the picker. The request reads the text
	 * view instead, so every change sets both together.
	 */
	private String showDateStr;
	private ImageView preMonth;
	private TextView monthTextView;
	private ImageView nextMonth;

	private TextView dayoil;
	private TextView avoil;
	private TextView daymil;

	private PullToRefreshListView historyRouteListView;
	private HistoryRouteAdapter historyRouteAdapter;

	protected PullToRefreshBase.Mode currentMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.vehicle_route_his);
		// The extras must be read before initView, because the title, the adapter and the
		// watcher-triggered load use carNo and keyid.
		keyid = getIntent().getStringExtra("keyid");
		carNo = getIntent().getStringExtra("carNo");
		ObdSupport = getIntent().getStringExtra("ObdSupport");
		lastLatitude = getIntent().getStringExtra("lastLatitude");
		lastLongitude = getIntent().getStringExtra("lastLongitude");
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		preMonth = (ImageView) this.findViewById(R.id.preMonth);
		monthTextView = (TextView) this.findViewById(R.id.month);
		nextMonth = (ImageView) this.findViewById(R.id.nextMonth);

		dayoil = (TextView) this.findViewById(R.id.dayoil);
		avoil = (TextView) this.findViewById(R.id.avoil);
		daymil = (TextView) this.findViewById(R.id.daymil);

		historyRouteListView = (PullToRefreshListView) this.findViewById(R.id.lv_carlist);

		descTxt = (TextView) this.findViewById(R.id.descTxt);

		ImageView back = (ImageView) this.findViewById(R.id.toPre);
		TextView titleTxt = (TextView) this.findViewById(R.id.topTitle);
		Button rightButton = (Button) this.findViewById(R.id.rightButton);

		// descTxt is shown while the adapter is empty, and getHistoryList sets its text for each
		// outcome.
		historyRouteListView.setEmptyView(descTxt);

		// 返回按钮
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VehicleRouteHisActivity.this.finish();
			}
		});

		// 标题
		titleTxt.setText("行程记录(" + carNo + ")");

		// 操作按钮
		rightButton.setText("轨迹查询");
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatetimePopWindow();
			}

		});

		// 月份
		preMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shifts showDateStr by -1 through TimeUtil.getLastMonth with no lower bound; the
				// new text triggers a reload through the watcher.
				showDateStr = TimeUtil.getLastMonth(showDateStr, "yyyy-MM-dd", -1);
				monthTextView.setText(showDateStr);
			}
		});

		nextMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nowDate = TimeUtil.getStringByDate(new Date(), "yyyy-MM-dd");
				String nextDate = TimeUtil.getLastMonth(showDateStr, "yyyy-MM-dd", 1);
				// The +1 step is refused with a prompt when whoEarly returns 1 for today against
				// the candidate, leaving showDateStr unchanged.
				int result = TimeUtil.whoEarly(nowDate, nextDate, "yyyy-MM-dd");
				if (result == 1) {
					ToastUtil.showPrompt(mContext, "当前已是最后一天");
					return;
				}
				showDateStr = nextDate;
				monthTextView.setText(showDateStr);
			}
		});

		monthTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tempTime = showDateStr;
				// Assumes showDateStr has three dash-separated parts. The month is reduced by one
				// because DatePicker months are zero-based, so a month part "03" becomes index 2.
				String[] timeArr = tempTime.split("-");
				int year = Integer.parseInt(timeArr[0]);
				int monthOfYear = Integer.parseInt(timeArr[1]) - 1;
				int dayOfMonth = Integer.parseInt(timeArr[2]);

				// No date-set listener is given; the chosen date is read from the picker in the
				// positive button instead.
				final DatePickerDialog insuranceDateDialog = new DatePickerDialog(mContext, null, year,
						monthOfYear, dayOfMonth);
				insuranceDateDialog.setTitle("选择查询日期");
				// The cancel handler is empty; pressing it only closes the dialog.
				insuranceDateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {

					}
				});
				insuranceDateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int i) {
						DatePicker datePicker = insuranceDateDialog.getDatePicker();
						// Builds an unpadded year-month-day string: picker month index 2 becomes
						// "3" and day 5 stays "5". nowTime uses the same unpadded pattern so the
						// two are comparable.
						String result = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-"
								+ datePicker.getDayOfMonth();
						String nowTime = TimeUtil.getStringByDate(new Date(), "yyyy-M-d");
						// A whoEarly result of 2 rejects the choice with a prompt and keeps the
						// current day.
						if (TimeUtil.whoEarly(result, nowTime, "yyyy-MM-dd") == 2) {
							ToastUtil.showPrompt(mContext, "不能晚于当前日期");
						} else {
							// Re-padding to yyyy-MM-dd keeps showDateStr in the form the split
							// above and the request conversion expect.
							showDateStr = TimeUtil.getStringByString(result, "yyyy-M-d", "yyyy-MM-dd");
							monthTextView.setText(showDateStr);
						}
					}
				});

				insuranceDateDialog.show();
			}
		});

		monthTextView.addTextChangedListener(new TextWatcher() {

			// Holds the old text so onTextChanged reloads only on a real change. Choosing the day
			// already shown sends no request.
			private String beforeMonthStr = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!beforeMonthStr.equals(s.toString())) {
					getHistoryList();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeMonthStr = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		// 获取运输行程数据
		showDateStr = TimeUtil.getStringByDate(new Date(), "yyyy-MM-dd");
		// The watcher is already registered, so this set starts the first load. The response
		// callbacks use historyRouteAdapter, which is assigned just below. That is fine because
		// the Volley reply arrives after onCreate has finished.
		monthTextView.setText(showDateStr);

		historyRouteAdapter = new HistoryRouteAdapter(mContext, keyid, lastLatitude, lastLongitude);

		historyRouteListView.getRefreshableView().setAdapter(historyRouteAdapter);

		initListView();

	}

	/**
	 * rangebar
	 */
	private PopupWindow datetimePopWindow;
	private TextView leftIndexValue;
	private TextView rightIndexValue;

	/**
	 * The popup is built once, on first use. Later calls toggle it: dismiss if showing, otherwise
	 * show at the bottom of the window.
	 */
	protected void showDatetimePopWindow() {
		if (datetimePopWindow == null) {
			initDatetimePopWindow();
		}

		if (datetimePopWindow.isShowing()) {
			datetimePopWindow.dismiss();
		} else {
			datetimePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	private void initDatetimePopWindow() {
		View vPopWindow = LayoutInflater.from(this).inflate(R.layout.navigation_pop_layout, null);

		RangeBar rangeBar = (RangeBar) vPopWindow.findViewById(R.id.rangebar1);
		leftIndexValue = (TextView) vPopWindow.findViewById(R.id.leftIndexValue);
		rightIndexValue = (TextView) vPopWindow.findViewById(R.id.rightIndexValue);

		rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex) {
				// Pins are read as hours. Pins 8 and 17 show "8:00" and "17:59", and these labels
				// are reused as the time parts sent to the detail screen.
				leftIndexValue.setText(leftPinIndex + ":00");
				rightIndexValue.setText(rightPinIndex + ":59");
			}
		});

		Button naviData = (Button) vPopWindow.findViewById(R.id.navi);
		naviData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到详细轨迹
				Intent intent = new Intent(mContext, VehicleRouteDetailActivity.class);
				Bundle bundle = new Bundle();
				// Joins the shown day with each label plus seconds. With pins 8 and 17 this gives
				// "<day> 8:00:00" and "<day> 17:59:59", with unpadded hours.
				bundle.putString("begintime", monthTextView.getText().toString() + " " + leftIndexValue.getText().toString() + ":00");
				bundle.putString("endtime", monthTextView.getText().toString() + " " + rightIndexValue.getText().toString() + ":59");
				bundle.putString("keyid", keyid);
				bundle.putString("lastLatitude", lastLatitude);
				bundle.putString("lastLongitude", lastLongitude);
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
				startActivityForResult(intent, 100);

			}

		});

		// The popup is focusable and touchable outside. Together with the background drawable
		// below, this lets a tap outside dismiss it.
		datetimePopWindow = new PopupWindow(vPopWindow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		datetimePopWindow.setAnimationStyle(R.style.Animation_navigation_Popup);
		datetimePopWindow.setTouchable(true);
		datetimePopWindow.setOutsideTouchable(true);
		datetimePopWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	private void getHistoryList() {
		// Resets the totals to placeholders before each request, so an empty or failed day never
		// shows another day's figures.
		dayoil.setText("--升");
		daymil.setText("--公里");
		avoil.setText("--升/百公里");

		getLoadingProgressDialog().setLoadingText("加载中...");
		// progressDialog is shown after getLoadingProgressDialog sets its text; both the success
		// and the error callback dismiss it.
		progressDialog.show();

		IHashMap iMap = new IHashMap();
		StringBuilder data = new StringBuilder();
		// One Info entry with the method name, vehicle key, the login user's company and the day.
		// The day goes from the shown yyyy-MM-dd to compact yyyyMMdd.
		data.append("{\"Info\":[");
		data.append("{");
		data.append("\"MethodName\":\"QueryCarTracePerDay\",");
		data.append("\"KeyId\":\"").append(keyid).append("\",");
		data.append("\"CompanyId\":\"").append(applica.getLoginUser().getCompanyId()).append("\",");
		data.append("\"PerDate\":\"")
				.append(TimeUtil.getStringByString(monthTextView.getText().toString(), "yyyy-MM-dd", "yyyyMMdd"))
				.append("\"");
		data.append("}");
		data.append("]}");

		iMap.setReqData(data.toString());
		Log.i("data", "data:" + iMap.toString());

		// 表单提交
		IHashMapRequest historyRouteRequest = new IHashMapRequest("http://service.example:8091/Service.asmx/GetInformation", iMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// The reply is parsed with the application's Gson. Only result code "100"
						// is treated as success; any other code clears the list and reports
						// failure.
						QueryCarTracePerDay qctpd = applica.getGson().fromJson(response, QueryCarTracePerDay.class);
						progressDialog.dismiss();
						if ("100".equals(qctpd.getResultCode())) {

							List<QueryCarTracePerDayData> routelist = qctpd.getData();
							// On an empty day the message depends on ObdSupport. setData still
							// runs, to clear the previous day's rows, and the totals stay as
							// placeholders.
							if (routelist.isEmpty()) {

								if ("1".equals(ObdSupport)) {
									descTxt.setText("没有行程数据");
								} else {
									descTxt.setText("请使用\"轨迹查询\"功能查看");
								}
								historyRouteAdapter.setData(routelist);
								historyRouteListView.onRefreshComplete();

							} else {
								dayoil.setText(qctpd.getDayTripOil() + "升");
								daymil.setText(qctpd.getDayTripMileage() + "公里");
								avoil.setText(qctpd.getDayOilAverage() + "升/百公里");

								historyRouteAdapter.setData(routelist);
								historyRouteListView.onRefreshComplete();

							}

						} else {
							// Emptying the adapter makes the empty view, now holding the failure
							// text, visible in place of stale rows.
							historyRouteAdapter.setData(new ArrayList<QueryCarTracePerDayData>());
							historyRouteListView.onRefreshComplete();
							descTxt.setText("加载失败");
							ToastUtil.showPrompt(mContext, "加载失败");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();

						historyRouteAdapter.setData(new ArrayList<QueryCarTracePerDayData>());
						historyRouteListView.onRefreshComplete();
						descTxt.setText("加载失败");
						ToastUtil.showPrompt(mContext, "加载失败：" + error.getMessage());
						return;
					}

				});

		// Caching is turned off so every reload or pull goes to the server.
		historyRouteRequest.setShouldCache(false);
		applica.getQueue().add(historyRouteRequest);

	}

	private void initListView() {
		// 设置上拉下拉
		historyRouteListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		historyRouteListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// The label starts at the time the listener is created and is moved on to each
					// refresh's time after it is shown.
					String label = DateUtils.formatDateTime( getApplicationContext(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						label = DateUtils.formatDateTime( getApplicationContext(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
						getHistoryList();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						label = DateUtils.formatDateTime( getApplicationContext(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
						getHistoryList();
					}
				});
	}

	/**
	 * Neither onResume nor onPause adds anything to BaseActivity, and no pending request is
	 * cancelled here.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
