/*
 * Lets the logged-in user fill in and submit an overtime request with start and end times, a work
 * type from three fixed entries and an approver fetched from the server. onCreate fills defaults
 * and starts the approver request on a background thread, and the request and submit threads
 * report back only through loginHandler message codes. On the main thread these dismiss the
 * loading dialog, set the approver default, build both selection popups, or close with result code
 * 3. Until the approver request ends, both popups are null and tapping their fields does nothing.
 */
package com.ralviria.carmanage.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralviria.carmanage.data.InitData;
import com.ralviria.carmanage.utils.NetCheck;
import com.ralviria.carmanage.utils.TimeUtil;
import com.ralviria.carmanage.utils.ToastHandler;
import com.ralviria.carmanage.utils.ToastUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加班申请
 * 
 */
public class CarUseExtraWorkActivity extends BaseActivity implements
		OnTouchListener {

	/**
	 * The begin and end fields open a date-time dialog through onTouch, and overtimeLength is
	 * recomputed from their text after each pick.
	 */
	private TextView beginDateTime, endDateTime, WorkTypeTxt, overtimeLength,
			AgreePeopleTxt;

	private ToastHandler toastHandler;
	private Button ComitBtn;

	/**
	 * Set only when submit is pressed, from the current field text; saveOverTime reads these
	 * copies rather than the views.
	 */
	private String beginDateTimeStr, endDateTimeStr, overtimeLengthStr;

	private AlertDialog.Builder builder;

	/**
	 * An empty string means nothing is chosen yet, and submit refuses to send while either one is
	 * empty.
	 */
	private String typeid = "", agreeid = "";

	// 申请类型列表
	private List<Map<String, String>> worktypelist = new ArrayList<Map<String, String>>();

	// 审核人列表
	private List<Map<String, String>> approverlist = new ArrayList<Map<String, String>>();

	/**
	 * popupWindow lists work types and popupWindow2 lists approvers; both stay null until
	 * loginHandler gets 50000 or 50001.
	 */
	private PopupWindow popupWindow, popupWindow2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before getWorktypelist, because the latter writes into WorkTypeTxt,
		// which initView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extra_work_add);
		builder = new AlertDialog.Builder(this);

		ImageView buttonPre = (ImageView) findViewById(R.id.toPre);

		buttonPre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Back returns result code 3, the same code a successful submit sets.
				setResult(3, intent);
				finish();
			}
		});

		TextView textTitle = (TextView) findViewById(R.id.topTitle);
		textTitle.setText("加班申请");

		initView();

		getWorktypelist();
		getApproverlist();
	}

	private void initView() {
		toastHandler = new ToastHandler(this);
		ComitBtn = (Button) findViewById(R.id.commit);
		overtimeLength = (TextView) findViewById(R.id.overtimeLength);
		beginDateTime = (TextView) findViewById(R.id.beginDateTime);
		endDateTime = (TextView) findViewById(R.id.endDateTime);
		WorkTypeTxt = (TextView) findViewById(R.id.worktypeedit);
		AgreePeopleTxt = (TextView) findViewById(R.id.agree_people);

		beginDateTime.setOnTouchListener(this);
		endDateTime.setOnTouchListener(this);

		ComitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Snapshots the field text for the background thread. The times are checked only
				// after trim, while typeid and agreeid must simply be non-empty.
				beginDateTimeStr = beginDateTime.getText().toString();
				endDateTimeStr = endDateTime.getText().toString();
				overtimeLengthStr = overtimeLength.getText().toString();
				if ("".equals(typeid)||"".equals(beginDateTimeStr.trim())||"".equals(endDateTimeStr.trim())||"".equals(overtimeLengthStr.trim())||"".equals(agreeid)) {

					// Any missing value shows the message for code 273 and nothing is sent.
					toastHandler.toastShow(273);
				} else {
					saveOverTime();
				}
			}
		});

		WorkTypeTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 弹出框在数据加载完成后才创建
				if (popupWindow != null && !popupWindow.isShowing()) {
					View rootview = findViewById(R.id.parent);
					popupWindow.showAtLocation(rootview, Gravity.CENTER_VERTICAL, 0, 0);
				}
			}
		});

		AgreePeopleTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow2 != null && !popupWindow2.isShowing()) {

					View rootview = findViewById(R.id.parent);
					popupWindow2.showAtLocation(rootview, Gravity.CENTER_VERTICAL, 0, 0);
				}
			}
		});
		Date date = new Date();
		// The begin time is cut to the start of the current hour by formatting only up to "HH:"
		// and appending "00". At 14:37 the begin field shows today's date with 14:00 and the end
		// field 14:37, so the default length is built from a 37-minute interval.
		DateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:", Locale.CHINA);
		// These locals have the same names as the fields, so the fields stay unset here and are
		// filled only when submit is pressed.
		String beginDateTimeStr = sdf1.format(date);
		DateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		String endDateTimeStr = sdf2.format(date);
		beginDateTimeStr = beginDateTimeStr + "00";
		beginDateTime.setText(beginDateTimeStr);
		endDateTime.setText(endDateTimeStr);
		overtimeLength.setText(TimeUtil.dtime(TimeUtil.getIntervalMinutes(
				beginDateTimeStr, endDateTimeStr, "yyyy-MM-dd HH:mm")));
	}

	private void getWorktypelist() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("TypeName", "工作日");
		map.put("TypeId", "0");
		worktypelist.add(map);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("TypeName", "周末");
		map2.put("TypeId", "1");
		worktypelist.add(map2);
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("TypeName", "节假日");
		map3.put("TypeId", "2");
		worktypelist.add(map3);
		// The first entry, with TypeId "0", is preselected, so typeid is never empty after
		// onCreate.
		typeid = worktypelist.get(0).get("TypeId");
		WorkTypeTxt.setText(worktypelist.get(0).get("TypeName"));

	}

	private void getApproverlist() {
		if (NetCheck.checkNetWorkStatus(this)) {
			getLoadingProgressDialog().setLoadingText("数据加载中...");
			// The dialog is dismissed in loginHandler whatever code arrives.
			progressDialog.show();
			new Thread() {
				public void run() {
					try {

						List<NameValuePair> postparams = new ArrayList<NameValuePair>();
						// Credentials are sent empty; the user is identified only by the UserId
						// placed inside reqData.
						postparams.add(new BasicNameValuePair("username", ""));
						postparams.add(new BasicNameValuePair("password", ""));
						// The JSON is built by string concatenation, so the user id is inserted
						// without escaping.
						postparams.add(new BasicNameValuePair("reqData",
								"{\"Info\": [{\"MethodName\":\"SelectApprover\",\"UserId\":\""
										+ applica.getLoginUser().getUserId()
										+ "\",\"SelectType\":\"admin\"}]}"));
						String result = InitData
								.postData2("http://api.example:8091/Service.asmx/GetInformation",
										postparams);
						JSONObject loginjson = new JSONObject(result);
						String rsq = loginjson.optString("resultCode");
						// Only resultCode "100" counts as success. A missing key gives an empty
						// string through optString and lands in the failure branch.
						if ("100".equals(rsq)) {
							JSONArray jsonarray = loginjson
									.optJSONArray("Approvers");
							// If "Approvers" is absent, jsonarray is null and the call throws into
							// the catch, which sends 50001. Entries added before a failing
							// getString stay in approverlist.
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject templist2 = jsonarray.optJSONObject(i);
								String AgreeId = templist2.getString("UserId");
								String AgreeName = templist2.getString("UserName");
								Map<String, String> map = new HashMap<String, String>();
								map.put("AgreeName", AgreeName);
								map.put("AgreeId", AgreeId);
								approverlist.add(map);
							}
							// 50000 is sent only after the whole array has been copied, so the
							// handler sees the complete list.
							Message message = new Message();
							message.what = 50000;
							loginHandler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = 50001;
							loginHandler.sendMessage(message);
						}
					} catch (Exception e) {

						Message message = new Message();
						message.what = 50001;
						loginHandler.sendMessage(message);
					}

				};
			}.start();
		} else {
			// Without network no thread starts; 50002 shows a network prompt and leaves both
			// popups null.
			Message message = new Message();
			message.what = 50002;
			loginHandler.sendMessage(message);

		}
	}

	private void saveOverTime() {

		if (NetCheck.checkNetWorkStatus(this)) {
			getLoadingProgressDialog().setLoadingText("加班申请提交中...");
			progressDialog.show();
			new Thread() {
				public void run() {
					try {

						List<NameValuePair> postparams = new ArrayList<NameValuePair>();
						postparams.add(new BasicNameValuePair("username", ""));
						postparams.add(new BasicNameValuePair("password", ""));
						// OverType, OverTime, OverDate and OverEndDate come from the values
						// captured at submit. BizType "2" and TemplateId "3" are fixed, and
						// Processor carries the chosen approver id.
						postparams
								.add(new BasicNameValuePair(
										"reqData",
										"{\"Info\":[{\"MethodName\":\"SaveOverTime\",\"DriverId\":\""
												+ applica.getLoginUser()
														.getUserId()
												+ "\",\"OverType\":\""
												+ typeid
												+ "\",\"OverTime\":\""
												+ overtimeLengthStr
												+ "\",\"OverDate\":\""
												+ beginDateTimeStr
												+ "\",\"OverEndDate\":\""
												+ endDateTimeStr
												+ "\",\"BizType\":\"2\",\"TemplateId\":\"3\",\"Processor\":\""
												+ agreeid + "\"}]}"));
						String result = InitData
								.postData2("http://api.example:8091/Service.asmx/GetInformation",
										postparams);
						JSONObject loginjson = new JSONObject(result);
						String rsq = loginjson.optString("resultCode");
						// "100" closes the form through 262, and any other code or any exception shows 263.
						if (rsq.equals("100")) {
							Message message = new Message();
							message.what = 262;
							loginHandler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = 263;
							loginHandler.sendMessage(message);
						}
					} catch (Exception e) {
						Message message = new Message();
						message.what = 263;
						loginHandler.sendMessage(message);
					}

				};
			}.start();
		} else {
			Message message = new Message();
			message.what = 50002;
			loginHandler.sendMessage(message);
		}
	}

	/**
	 * Created as a field, so the handler is tied to the main thread's looper and its UI work runs
	 * there, even when the message comes from a worker thread.
	 */
	private Handler loginHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Called for every code, including 50002, where no dialog was shown.
			getLoadingProgressDialog().dismiss();
			if (msg.what == 262) {
				toastHandler.toastShow(msg.what);
				Intent intent = new Intent();
				setResult(3, intent);
				finish();
			} else if (msg.what == 263) {
				toastHandler.toastShow(msg.what);
			} else if (msg.what == 50000) {
				// An empty approver list leaves agreeid empty, so submit stays blocked until an
				// approver is picked.
				if (!approverlist.isEmpty()) {
					agreeid = approverlist.get(0).get("AgreeId");
					AgreePeopleTxt.setText(approverlist.get(0).get("AgreeName"));
				}
				// Both popups are built after success or failure alike, so the work-type picker
				// works even when the approver request fails.
				initControls();
				initControls2();
			} else if (msg.what == 50001) {
				initControls();
				initControls2();
			} else if (msg.what == 50002) {
				ToastUtil.showPrompt(mContext, "请检查您的网络设置");
			} else {
				toastHandler.toastShow(msg.what);
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Builds the approver popup, popupWindow2, from approverlist; initControls2 builds the
	 * work-type popup, popupWindow.
	 */
	private void initControls() {
		// 加载弹出框的布局
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.listview_demo, null);

		// The adapter holds approverlist itself, and each row shows only the "AgreeName" value.
		SimpleAdapter adapter = new SimpleAdapter(this, approverlist,
				R.layout.item, new String[] { "AgreeName" },
				new int[] { R.id.item });
		ListView lv = (ListView) contentView.findViewById(R.id.listview);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes approverlist directly, so row order matches list order.
				agreeid = approverlist.get(position).get("AgreeId");
				AgreePeopleTxt.setText(approverlist.get(position).get(
						"AgreeName"));
				popupWindow2.dismiss();

			}
		});

		popupWindow2 = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 需要设置一下此参数，点击外边可消失
		popupWindow2
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuanjiaowinodow));
		// 设置点击窗口外边窗口消失
		popupWindow2.setOutsideTouchable(true);

		popupWindow2.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow2.update();
		popupWindow2.setTouchable(true);
		popupWindow2.setFocusable(true);
	}

	private void initControls2() {
		// 加载弹出框的布局
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.listview_demo, null);

		SimpleAdapter adapter = new SimpleAdapter(this, worktypelist,
				R.layout.item, new String[] { "TypeName" },
				new int[] { R.id.item });
		ListView lv = (ListView) contentView.findViewById(R.id.listview);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A choice updates both the id that is sent and the visible name.
				typeid = worktypelist.get(position).get("TypeId");
				WorkTypeTxt.setText(worktypelist.get(position).get("TypeName"));
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 需要设置一下此参数，点击外边可消失
		popupWindow
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuanjiaowinodow));
		// 设置点击窗口外边窗口消失
		popupWindow.setOutsideTouchable(true);

		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN opens a dialog, but every touch event is consumed by the return at the
		// end.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View dialogView = View.inflate(this, R.layout.date_time_dialog,
					null);
			// The same builder is reused for each dialog; setView, title and positive button are
			// replaced every time, so the last touched field decides what the button writes.
			builder.setView(dialogView);

			final DatePicker datePicker = (DatePicker) dialogView
					.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) dialogView
					.findViewById(R.id.time_picker);

			datePicker.setCalendarViewShown(false);
			timePicker.setIs24HourView(true);
			Calendar cal = Calendar.getInstance();

			// The pickers always start at the current time, not at the value already in the field.
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), null);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

			if (v.getId() == R.id.beginDateTime) {
				beginDateTime.onTouchEvent(event);
				// Setting TYPE_NULL keeps the soft keyboard from opening on the field.
				beginDateTime.setInputType(InputType.TYPE_NULL);
				beginDateTime.setInputType(beginDateTime.getInputType());
				builder.setTitle("选取用车时间");
				builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar calendar = Calendar.getInstance();
						calendar.set(datePicker.getYear(),
								datePicker.getMonth(),
								datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(),
								timePicker.getCurrentMinute());
						DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
								Locale.CHINA);
						// Seconds from Calendar.getInstance are kept in the Calendar, but the
						// "yyyy-MM-dd HH:mm" format drops them.
						beginDateTime.setText(sdf.format(calendar.getTime()));
						// The length is recomputed from both field texts, so picking either end
						// updates it.
						overtimeLength.setText(TimeUtil.dtime(TimeUtil
								.getIntervalMinutes(beginDateTime.getText()
										.toString(), endDateTime.getText()
										.toString(), "yyyy-MM-dd HH:mm")));
						dialog.cancel();
					}
				});
			} else if (v.getId() == R.id.endDateTime) {
				endDateTime.onTouchEvent(event);
				endDateTime.setInputType(InputType.TYPE_NULL);
				endDateTime.setInputType(endDateTime.getInputType());
				builder.setTitle("选取返回时间");
				builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar calendar = Calendar.getInstance();
						calendar.set(datePicker.getYear(),
								datePicker.getMonth(),
								datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(),
								timePicker.getCurrentMinute());
						DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
								Locale.CHINA);
						endDateTime.setText(sdf.format(calendar.getTime()));
						overtimeLength.setText(TimeUtil.dtime(TimeUtil
								.getIntervalMinutes(beginDateTime.getText()
										.toString(), endDateTime.getText()
										.toString(), "yyyy-MM-dd HH:mm")));
						dialog.cancel();
					}
				});
			}
			// A new dialog is created on each press-down, and the positive button closes it with
			// cancel.
			builder.create().show();
		}
		// Returning true marks every touch as handled, so the text fields never get focus or a
		// cursor from touches.
		return true;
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
