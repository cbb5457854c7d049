/*
 * Shows a returned overtime request, lets the user change its type, start and end times and
 * approver, and resubmits it through a chain of background posts. onCreate reads the request ids
 * from the intent, then loadData fetches the record on a worker thread. Its handler message fills
 * the fields and starts the work-type setup and the approver fetch, whose own message builds both
 * pick-lists as popup windows. Commit posts the update, and only an accepted update leads to the
 * task-completion post, which on success returns result code 20 and closes the screen.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralviria.carmanage.R;
import com.ralviria.carmanage.data.InitData;
import com.ralviria.carmanage.utils.NetCheck;
import com.ralviria.carmanage.utils.TimeUtil;
import com.ralviria.carmanage.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarUseOvertimeApplyRetrunActivity extends BaseActivity implements View.OnTouchListener
{

	/**
	 * Request id from the launching intent, sent with both the detail query and the update.
	 */
	private String bizid;
	/**
	 * Workflow task id from the intent, sent only in the CompleteTask post.
	 */
	private String taskid;
	/**
	 * Approver id sent as Processor when completing the task; set from the first returned approver
	 * or from a pick in the approver popup, and null until one of those happens.
	 */
	private String agreeid;
	/**
	 * Process id from the intent, used both for the flow screen and for completing the task.
	 */
	private String processid;
	private Button ComitBtn;
	private TextView workTimeLongTxt;
	private EditText beginTimeEditText;
	private EditText	endTimeEditText;
	/**
	 * Detail values written by the loadData worker and put on screen by the 50000 branch of the
	 * handler.
	 */
	private String drivername;
	private String worktime;
	private String worktimelong;
	/**
	 * Work type code, "0", "1" or "2" in worktypelist; loaded from the record, replaced by a pick
	 * in the work-type popup, and sent as OverType in the update.
	 */
	private String overtype;
	private EditText DriverTxt;
	private TextView WorkTypeTxt;
	private TextView AgreePeopleTxt;
	private String endDateTimeStr;
	/**
	 * One builder shared by both time fields; each touch sets its view, title and positive button
	 * again, so a dialog always carries the latest touch's setup.
	 */
	private AlertDialog.Builder builder;
	/**
	 * Filled with the three fixed work types by getWorktypelist; backs the work-type popup.
	 */
	private List<Map<String, String>> worktypelist = new ArrayList<Map<String, String>>();
    /**
     * Filled by the approver fetch thread; backs the approver popup, and list positions map
     * straight to adapter rows.
     */
    private List<Map<String, String>> approverlist = new ArrayList<Map<String, String>>();
	/**
	 * Work-type popup, built by initControls2; stays null until the approver list has loaded.
	 */
	private PopupWindow popupWindow;
	/**
	 * Approver popup, built by initControls; also null until the approver list has loaded.
	 */
	private PopupWindow popupWindow2;

	/**
	 * This handler is created with the activity on the UI thread, so every message runs there.
	 * Worker threads only set fields and post codes. The codes form a chain: 50000 means details
	 * loaded, 50001 approvers loaded, 50002 update accepted, and 50003 task completed. Code 1 tells
	 * of a failed details load, and code 2 ends a failed submit.
	 */
	private Handler loadDataHandler = new	 Handler
			() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 50000) {
				DriverTxt.setText(drivername);
				beginTimeEditText.setText(worktime);
				endTimeEditText.setText(endDateTimeStr);
				workTimeLongTxt.setText(worktimelong);
				// getWorktypelist appends to worktypelist on each call, so it relies on this
				// branch running once per screen.
				getWorktypelist();
				getApproverlist();
			}else if (msg.what == 50001){
				// The first approver returned, if any, becomes the default processor until another
				// one is picked from the list.
				if (!approverlist.isEmpty()) {
					String agreename = approverlist.get(0).get("AgreeName");
					agreeid = approverlist.get(0).get("AgreeId");
					AgreePeopleTxt.setText(agreename);
				}
				initControls();
				initControls2();
			}else  if (msg.what == 1) {
				ToastUtil.showPrompt(mContext, "加载数据失败");
			}else  if (msg.what == 2) {
				getLoadingProgressDialog().dismiss();
				ToastUtil.showPrompt(mContext, "提交失败");
			}else  if (msg.what == 50002) {
				// The loading dialog shown by loading() stays up across this step until 50003 or
				// code 2 dismisses it.
				CompleteTaskThread();
			}else  if (msg.what == 50003) {
				getLoadingProgressDialog().dismiss();
				Intent rusultIntent = new Intent();
				// Finishing without setResult leaves RESULT_CANCELED, so code 20 lets the caller
				// tell a completed resubmit from the back arrow.
				setResult(20, rusultIntent);
				finish();
			}
			super.handleMessage(msg);
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extra_work_return);
		Bundle extras = getIntent().getExtras();
		// Expects the launching intent to carry BizId, TaskId and ProcessId extras.
		bizid = extras.getString("BizId");
		taskid = extras.getString("TaskId");
		processid = extras.getString("ProcessId");
		builder =  new AlertDialog.Builder(this);
		initView();

		ImageView backImg = (ImageView) findViewById(R.id.toPre);
		backImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleTextView = (TextView) findViewById(R.id.topTitle);
		titleTextView.setText("被退回加班申请");
		Button rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setText("流 水");
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent orderFlowIntent = new Intent(mContext,
						CarOrderFlowActivity.class);
				orderFlowIntent.putExtra("ProcessId", processid);
				startActivity(orderFlowIntent);
			}
		});

		// Runs after initView because the handler writes into the views that initView looks up.
		loadData();
	}

	private void initView()
	{
		ComitBtn = (Button)findViewById(R.id.commit);
		// Users whose role code is "leader" get no commit button and can only view the request.
		if("leader".equals(applica.getLoginUser().getRoleCode())){
			ComitBtn.setVisibility(View.GONE);
		} 
		workTimeLongTxt = (TextView)findViewById(R.id.worktimelongedit);
		beginTimeEditText = (EditText)findViewById(R.id.beginTimeEditText);
		endTimeEditText = (EditText)findViewById(R.id.endTimeEditText);
		DriverTxt = (EditText)findViewById(R.id.driveredit);
		WorkTypeTxt = (TextView)findViewById(R.id.worktypeedit);
		AgreePeopleTxt = (TextView)findViewById(R.id.agree_people);
		beginTimeEditText.setOnTouchListener(this);
		endTimeEditText.setOnTouchListener(this);
		ComitBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
loading();
			}
		});

		WorkTypeTxt.setOnClickListener(new OnClickListener()
		{

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)
			{

				// A null check covers taps made before the approver message arrives; if the
				// approver fetch fails, the popups are never built and these taps do nothing.
				if(popupWindow != null && !popupWindow.isShowing()){
					View rootview = findViewById(R.id.parent);
					popupWindow.showAtLocation(rootview, Gravity.CENTER_VERTICAL, 0, 0);
				}
			}
		});
		AgreePeopleTxt.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(popupWindow2 != null && !popupWindow2.isShowing()){
					View rootview = findViewById(R.id.parent);
					popupWindow2.showAtLocation(rootview, Gravity.CENTER_VERTICAL, 0, 0);
				}
			}
		});
	}

	/**
	 * Fetches the request details on a worker thread. Without a network nothing is posted and the
	 * fields stay empty.
	 */
	public void loadData()
	{
		if(NetCheck.checkNetWorkStatus(this))
		{
			new Thread()
			{
				public void run()
				{
					try
					{
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("username", ""));
						params.add(new BasicNameValuePair("password", ""));
						// For example, buildReqData("MethodName", "QueryOverTime", "BizId", "7")
						// gives {"Info":[{"MethodName":"QueryOverTime","BizId":"7"}]}.
						params.add(new BasicNameValuePair("reqData", buildReqData("MethodName", "QueryOverTime", "BizId", bizid)));
                        String result = InitData.postData2("http://app.example:8091/Service.asmx/GetInformation", params);
                        JSONObject json = new JSONObject(result);
                        String resultCode = json.optString("resultCode");
                        // Any other result code still posts 50000, leaving the detail fields as
                        // they were before the call.
                        if(resultCode.equals("100"))
                        {
							drivername =  json.optString("DriverName");
							overtype =  json.optString("OverType");
							worktime =  json.optString("OverDate");
							endDateTimeStr = json.optString("OverEndDate");
							worktimelong =  json.optString("OverTime");
                        }
						Message msg = new Message();
						msg.what = 50000;
						loadDataHandler.sendMessage(msg);
					}
					catch (Exception e)
					{
						// Any exception, such as a reply that is not JSON, shows the load-failure
						// toast, and the approver fetch never starts.
						loadDataHandler.sendEmptyMessage(1);
					}
				}
			}.start();
		}
	}
	
	/**
	 * Adds the three fixed work types, with ids "0" to "2", and shows the label of the loaded
	 * code.
	 */
	private void getWorktypelist(){
		Map<String, String> map0 =  new HashMap<String, String>();
		map0.put("TypeName", "工作日");
		map0.put("TypeId", "0");
		worktypelist.add(map0);
		Map<String, String> map =  new HashMap<String, String>();
		map.put("TypeName", "周末");
		map.put("TypeId", "1");
		worktypelist.add(map);
		Map<String, String> map1 =  new HashMap<String, String>();
		map1.put("TypeName", "节假日");
		map1.put("TypeId", "2");
		worktypelist.add(map1);
		// Matches the loaded OverType code ("0", "1" or "2") to its label. An unmatched or
		// missing code leaves the field text unchanged.
		for(Map<String, String> m : worktypelist){
			// A null overtype never matches, because equals(null) is false.
			if(m.get("TypeId").equals(overtype)){
				WorkTypeTxt.setText(m.get("TypeName"));
			}
		}
	}
	
	
	/**
	 * Fetches the approvers for the logged-in user's id with SelectType "admin", then posts 50001.
	 */
	private void getApproverlist(){
		if(NetCheck.checkNetWorkStatus(this)){
			new Thread(){

				@Override
				public void run() {
					try {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("username", ""));
						params.add(new BasicNameValuePair("password", ""));
						params.add(new BasicNameValuePair("reqData", buildReqData("MethodName", "SelectApprover", "UserId", String.valueOf(applica.getLoginUser().getUserId()), "SelectType", "admin")));
						String result = InitData.postData2("http://app.example:8091/Service.asmx/GetInformation", params);
						JSONObject json = new JSONObject(result);
					    // A missing Approvers array throws, the exception is only printed and no
					    // 50001 is posted, so neither popup is built and no default approver is
					    // set.
					    JSONArray arr = json.getJSONArray("Approvers");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = (JSONObject) arr.opt(i);
							// A row without UserId or UserName throws the same way; rows added
							// before it stay in approverlist.
							String agreeid = obj.getString("UserId");
							String agreename = obj.getString("UserName");
							Map<String, String> map = new HashMap<String, String>();
							map.put("AgreeName", agreename);
							map.put("AgreeId", agreeid);
							approverlist.add(map);
						}
						Message msg = new Message();
						msg.what = 50001;
						loadDataHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}.start();
		}
	}

	/**
	 * Builds the approver popup over approverlist. Picking a row sets agreeid and the shown name,
	 * then closes the popup.
	 */
	private void initControls() {


		View view = LayoutInflater.from(this).inflate(R.layout.listview_demo,
				null);//获取自定义布局listview_demo
		// 菜单项
		SimpleAdapter listItemAdapter = new SimpleAdapter(this,
				approverlist,// 数据源
				R.layout.item,// 显示布局
				new String[] { "AgreeName" },
				new int[] {R.id.item});


		// 添加并且显示
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(listItemAdapter);
		// The adapter shows approverlist in order, so position indexes it directly.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
									long id)
			{
				String agreename = approverlist.get(position).get("AgreeName");
				agreeid = approverlist.get(position).get("AgreeId");
				AgreePeopleTxt.setText(agreename);
				popupWindow2.dismiss();

			}
		});
		// 实例化popWindow
		popupWindow2 = new PopupWindow(view,WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow2.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuanjiaowinodow));
		// 控制popupwindow点击屏幕其他地方消失
		popupWindow2.setOutsideTouchable(true);//设置能被其他点击消失
		// 控制popupwindow弹出和消失的动画
		popupWindow2.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow2.update();
		popupWindow2.setTouchable(true);
		popupWindow2.setFocusable(true);
	}


	/**
	 * Builds the work-type popup over worktypelist. Picking a row replaces overtype with that
	 * row's TypeId, which the next update sends.
	 */
	private void initControls2() {


		View view = LayoutInflater.from(this).inflate(R.layout.listview_demo,
				null);//获取自定义布局listview_demo
		// 菜单项
		SimpleAdapter listItemAdapter = new SimpleAdapter(this,
				worktypelist,// 数据源
				R.layout.item,// 显示布局
				new String[] { "TypeName" },
				new int[] {R.id.item});


		// 添加并且显示
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(listItemAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()  
		{   
			@Override  
			public void onItemClick(AdapterView<?> parent, View itemView, int position,  
					long id)  
			{
				String overName =  worktypelist.get(position).get("TypeName");
				overtype = worktypelist.get(position).get("TypeId");
				WorkTypeTxt.setText(overName);
				popupWindow.dismiss();

			}  
		});  
		// 实例化popWindow
		popupWindow =  new PopupWindow(view,WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuanjiaowinodow));
		// 控制popupwindow点击屏幕其他地方消失
		popupWindow.setOutsideTouchable(true);//设置能被其他点击消失
		// 控制popupwindow弹出和消失的动画
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
	}


	/**
	 * Shows the loading dialog and posts UpdateOverTime with the current work type code and the
	 * start, end and length texts. "100" continues the chain through 50002, and any other outcome
	 * ends with code 2.
	 */
	private void loading(){
		if(NetCheck.checkNetWorkStatus(this))
		{
			getLoadingProgressDialog().setLoadingText("提交加班申请...");
			getLoadingProgressDialog().show();
			new Thread()
			{
				public void run()
				{
					try
					{
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("username", ""));
						params.add(new BasicNameValuePair("password", ""));
						params.add(new BasicNameValuePair("reqData", buildReqData("MethodName", "UpdateOverTime", "BizId", bizid, "OverType", overtype, "OverDate", beginTimeEditText.getText().toString(), "OverEndDate", endTimeEditText.getText().toString(), "OverTime", workTimeLongTxt.getText().toString())));
						String result = InitData.postData2("http://app.example:8091/Service.asmx/GetInformation", params);
						JSONObject json = new JSONObject(result);
						String  resultCode = json.optString("resultCode");
						// Only a "100" reply moves on to completing the task; any other ends the
						// submit with code 2.
						if(resultCode.equals("100"))
						{
							Message msg = new Message();
							msg.what = 50002;
							loadDataHandler.sendMessage(msg) ;
						}
						else
						{
							loadDataHandler.sendEmptyMessage(2);
						}
					}
					catch (Exception e){
						loadDataHandler.sendEmptyMessage(2);
					}
				}
			}.start();
		}
	}
	
	/**
	 * Completes the workflow task as "pass" with the chosen approver as Processor and empty
	 * comments. A "100" reply posts 50003, which closes the screen; any other ends with code 2.
	 */
	private void CompleteTaskThread(){
		if(NetCheck.checkNetWorkStatus(this))
		{
			new Thread()
			{
				public void run()
				{
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("username", ""));
					params.add(new BasicNameValuePair("password", ""));
					// If no approver was ever set, agreeid is null and buildReqData sends the text
					// "null" as Processor.
					params.add(new BasicNameValuePair("reqData", buildReqData("MethodName", "CompleteTask", "CompleteType", "pass", "ProcessId", processid, "TaskId", taskid, "Processor", agreeid, "Comments", "")));
					String result = InitData.postData2("http://app.example:8091/Service.asmx/GetInformation", params);
					JSONObject json;
					try {
						json = new JSONObject(result);
						String  resultCode = json.optString("resultCode");
						if(resultCode.equals("100"))
						{
							Message msg = new Message();
							msg.what = 50003;
							loadDataHandler.sendMessage(msg) ;
						}
						else
						{
							loadDataHandler.sendEmptyMessage(2);
						}

					} catch (Exception e) {
						loadDataHandler.sendEmptyMessage(2);
					}
				}
			}.start();
		}
	}

	/**
	 * Takes alternating key and value arguments and wraps them as the single element of an "Info"
	 * array. A trailing key with no value is skipped by the i + 1 bound, and a null value becomes
	 * the string "null" through String.valueOf.
	 */
	private static String buildReqData(String... fields) {
		try {
			JSONObject info = new JSONObject();
			for (int i = 0; i + 1 < fields.length; i += 2) {
				info.put(fields[i], String.valueOf(fields[i + 1]));
			}
			JSONObject req = new JSONObject();
			req.put("Info", new JSONArray().put(info));
			return req.toString();
		} catch (JSONException e) {
			// JSONObject.put throws on a null key; that is rethrown unchecked so callers need no
			// try block of their own.
			throw new IllegalArgumentException(e);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{

		// Only the down touch opens a dialog; the pickers start at the current moment, not at the
		// field's current text.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{

			final View timepickerview = View.inflate(this, R.layout.date_time_dialog, null);
			builder.setView(timepickerview);
			final DatePicker datePicker = (DatePicker) timepickerview.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) timepickerview.findViewById(R.id.time_picker);
			datePicker.setCalendarViewShown(false);
			timePicker.setIs24HourView(true);
			// 初始化时间日期
			Calendar c = Calendar.getInstance();
			datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH), null);
			timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
			if(v.getId() == R.id.beginTimeEditText)
			{
				// The event is passed on so the field still takes focus and its cursor, and
				// TYPE_NULL keeps the soft keyboard from opening.
				beginTimeEditText.onTouchEvent(event);
				beginTimeEditText.setInputType(InputType.TYPE_NULL);
				beginTimeEditText.setInputType(beginTimeEditText.getInputType());
				beginTimeEditText.setSelection(beginTimeEditText.getText().length());
				builder.setTitle("选取用车时间");
				builder.setPositiveButton("确  定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// DatePicker months are zero-based like Calendar's; seconds stay at the
						// current time but are dropped by the minute-level format.
						Calendar calendar = Calendar.getInstance();
						calendar.set(datePicker.getYear(),
								datePicker.getMonth(),
								datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(),
								timePicker.getCurrentMinute());
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm", Locale.CHINA);
						beginTimeEditText.setText(sdf.format(calendar.getTime()));
						// The length follows the chosen times, as on the apply screen.
						workTimeLongTxt.setText(TimeUtil.dtime(TimeUtil.getIntervalMinutes(beginTimeEditText.getText()
								.toString(), endTimeEditText.getText().toString(), "yyyy-MM-dd HH:mm")));
						// Moves focus to the end field so that the end time is the next one
						// picked.
						endTimeEditText.requestFocus();
						dialog.cancel();
					}
				});

			}
			else   if(v.getId() == R.id.endTimeEditText)
			{
				// Same focus and keyboard handling as the start field, for the end field.
				endTimeEditText.onTouchEvent(event);
				endTimeEditText.setInputType(InputType.TYPE_NULL);
				endTimeEditText.setInputType(endTimeEditText.getInputType());
				endTimeEditText.setSelection(endTimeEditText.getText().length());
				builder.setTitle("选取返回时间");
				builder.setPositiveButton("确  定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Calendar calendar = Calendar.getInstance();
						calendar.set(datePicker.getYear(),
								datePicker.getMonth(),
								datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(),
								timePicker.getCurrentMinute());
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm", Locale.CHINA);
						endTimeEditText.setText(sdf.format(calendar.getTime()));
						// The length follows the chosen times, as on the apply screen.
						workTimeLongTxt.setText(TimeUtil.dtime(TimeUtil.getIntervalMinutes(beginTimeEditText.getText()
								.toString(), endTimeEditText.getText().toString(), "yyyy-MM-dd HH:mm")));
						dialog.cancel();
					}
				});
			}
			// A new dialog is built from the shared builder on each down touch.
			builder.create().show();
		}
		// Returning true consumes every touch on both time fields, so typing into them is not
		// possible.
		return true;
	}

}
