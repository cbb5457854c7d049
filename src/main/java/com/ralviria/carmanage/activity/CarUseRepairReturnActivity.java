/*
 * Lets a user resubmit a returned vehicle maintenance request and pass its workflow task on to an
 * approver. Start-up runs a chain of background requests. The saved request is loaded first, then
 * the approver list, then the cars the user may use. Each worker thread posts a code to
 * loadDataHandler, which fills the views and starts the next request. The car and approver pickers
 * are built only at the end of that chain. Submitting runs a second chain: the record is updated,
 * then the task is completed, and the activity finishes with result code 20.
 */
package com.ralviria.carmanage.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.carmanage.data.InitData;
import com.ralviria.carmanage.utils.NetCheck;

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

public class CarUseRepairReturnActivity extends BaseActivity {
	
	private Button ComitBtn;
	private TextView carChoiceTextView;
	private TextView maintenanceDate;
	private EditText maintenanceDesc;
	
	/**
	 * carId and carNo start from the saved record and change when a car is picked in the popup;
	 * carId is what the update request sends.
	 */
	private String carId,carNo;
	private String bizid;
	private String taskid;
	private String processid;
	/**
	 * Id of the chosen approver, sent as Processor when the task is completed. It is set by the
	 * first approver at code 50001 or by a pick in the approver popup.
	 */
	private String agreeid;
	
	/**
	 * These first hold the saved values used to fill the form. The commit click then overwrites
	 * them with the form text before updateData reads them.
	 */
	private String mcontent,mtime;
	
	/**
	 * popupWindow is the car picker and popupWindow2 the approver picker. Both stay null until
	 * code 50002 builds them, so a tap on either field before then does nothing.
	 */
	private PopupWindow popupWindow;
	private PopupWindow popupWindow2;
	
	private TextView approvalTextView;
	
	/**
	 * Id passed to showDialog; onCreateDialog builds the date picker only for this value.
	 */
	private final int DATE_DIALOG = 1;
	
	/**
	 * Rows are maps keyed "CarId"/"CarNo" and "AgreeId"/"AgreeName", and the SimpleAdapters
	 * display them by those keys. Worker threads append to the lists, and the handler reads them
	 * only after the matching code arrives.
	 */
	private List<Map<String,String>> carList = new ArrayList<Map<String,String>>();
	private List<Map<String,String>> approverList = new ArrayList<Map<String,String>>();
	
	/**
	 * Created as a field with no Looper argument, so it is bound to the main thread that builds
	 * the activity. Worker threads report here, and views are touched only in handleMessage. Codes
	 * 1 and 2 are failures; 50000 to 50004 are the steps, in order.
	 */
	private Handler loadDataHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Code 1 comes from a missing network or a failed submit request; it hides the loading
			// dialog and shows a toast.
			if(msg.what == 1){
				getLoadingProgressDialog().dismiss();
				Toast.makeText(CarUseRepairReturnActivity.this, "请检查网络设置", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 2){
				getLoadingProgressDialog().dismiss();
				Toast.makeText(CarUseRepairReturnActivity.this, "加载失败，请稍候再试", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 50000){
				maintenanceDesc.setText(mcontent);
				maintenanceDate.setText(mtime);
				carChoiceTextView.setText(carNo);
				approvalTextView.setText(applica.getLoginUser().getUserName());
				getData();
			}else if(msg.what == 50001){
				// When there is at least one approver, the first one replaces the login user name
				// set at 50000 and becomes the default Processor.
				if (!approverList.isEmpty()) {
					agreeid = approverList.get(0).get("AgreeId");
					approvalTextView.setText(approverList.get(0).get("AgreeName"));
				}
				getData2();
			}else if(msg.what == 50002){
				// The first car is the default only when the saved record named none; the car
				// loaded at 50000 stays selected otherwise.
				if ((carId == null || "".equals(carId)) && !carList.isEmpty()) {
					carId = carList.get(0).get("CarId");
					carChoiceTextView.setText(carList.get(0).get("CarNo"));
				}

				initControls();
				initControls2();
				getLoadingProgressDialog().dismiss();
			}else if(msg.what == 50003){
				CompleteTaskThread();
            }else if(msg.what == 50004){
				getLoadingProgressDialog().dismiss();
				Intent intent = new Intent();
				setResult(20, intent);
				finish();
			}
			super.handleMessage(msg);
		}
		
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_return);
		
		// The extras must carry BizId, TaskId and ProcessId, which the requests below send as
		// request fields.
		Bundle bundle = getIntent().getExtras();
		bizid = bundle.getString("BizId");
		taskid = bundle.getString("TaskId");
		processid = bundle.getString("ProcessId");

		ImageView toPre = (ImageView)this.findViewById(R.id.toPre);
		toPre.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView topTitle = (TextView)this.findViewById(R.id.topTitle);
		topTitle.setText("被退回车辆维修申请");
		
		Button rightButton = (Button)this.findViewById(R.id.rightButton);
		rightButton.setText("流 水");
		// Opens the workflow history for this process.
		rightButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,CarOrderFlowActivity.class);
                intent.putExtra("ProcessId", processid);
                startActivity(intent);
            }
        });
		// initView must run before loadData, because the handler writes into the views that
		// initView looks up.
		initView();
		loadData();
	}
	
	private void initView(){
		ComitBtn = (Button)this.findViewById(R.id.commit);
		// Users whose role code is "leader" get no commit button, so for them this screen is
		// read-only.
		if("leader".equals(applica.getLoginUser().getRoleCode())){
			ComitBtn.setVisibility(View.GONE);
		}
		maintenanceDesc = (EditText)findViewById(R.id.maintenanceDesc);
		maintenanceDate = (TextView)findViewById(R.id.maintenanceDate);
		carChoiceTextView = (TextView) findViewById(R.id.carChoiceTextView);
		approvalTextView = (TextView)findViewById(R.id.approvalTextView);
		
		carChoiceTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popupWindow != null && !popupWindow.isShowing()) {
					// 设置PopupWindow显示在控件的什坐标
					View rootview = findViewById(R.id.parent);
					popupWindow.showAtLocation(rootview, Gravity.CENTER_VERTICAL, 0, 0);
				}
				
			}
		});
		approvalTextView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (popupWindow2 != null && !popupWindow2.isShowing()) {
					// 设置PopupWindow显示在控件的什坐标
					View rootview = findViewById(R.id.parent);
					popupWindow2.showAtLocation(rootview, Gravity.CENTER_VERTICAL, 0, 0);
				}
			}
		});
		ComitBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mtime = maintenanceDate.getText().toString();
				mcontent = maintenanceDesc.getText().toString();
				// Submits only when the date and description are non-blank after trimming, an
				// approver id is set, and carId is not the empty string. For example, a
				// description of three spaces trims to "", so the toast shows and no request is
				// sent.
				if("".equals(mtime.trim()) 
						|| "".equals(mcontent.trim()) 
						|| agreeid == null || "".equals(agreeid) 
						|| "".equals(carId)){
					Toast.makeText(CarUseRepairReturnActivity.this, "请填写完整", Toast.LENGTH_SHORT).show();
				}else{
					updateData();
				}
			}
		});
		BtnOnClickListener listener = new BtnOnClickListener(DATE_DIALOG);
		Calendar c = Calendar.getInstance();
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	    
	    // The field starts at today's date with two-digit month and day, so month 3 is shown as
	    // "03".
	    String date = sdf.format(c.getTime());  
	    maintenanceDate.setText(date);
		maintenanceDate.setOnClickListener(listener);  
		
		
	}
	/**
	 * Holds a dialog id given at construction and opens that dialog on click.
	 */
	private class BtnOnClickListener implements View.OnClickListener{
		private int dialogId = 0;
		public BtnOnClickListener(int dialogid){
			dialogId = dialogid;
		}
		@Override
		public void onClick(View v) {
			showDialog(dialogId);
		}
		
	}
	
	/**
	 * showDialog builds each id's dialog once and reuses it afterwards, so the picker starts at
	 * the day it was first opened. Ids other than DATE_DIALOG return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		Calendar c = Calendar.getInstance();
		switch (id) {
		case DATE_DIALOG:
			DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener(){ 
				public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) { 
					// DatePicker months are zero-based, hence the +1. No zero padding is done
					// here: month index 2 and day 5 give "year-3-5", while the default text uses
					// "03-05".
					maintenanceDate.setText(year+"-"+(month+1)+"-"+dayOfMonth);
				}
			};
			dialog = new DatePickerDialog(this, dateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			 break;
		default:
				break;
		}
		return dialog;
	}
	
	/**
	 * With no network, sends code 1 at once. Otherwise it shows the loading dialog and posts
	 * UpdateCarMaintain with bizid, carId and the date and text read at commit. Any exception in
	 * the thread, network or JSON, also sends code 1.
	 */
	private void updateData(){
		if(!NetCheck.checkNetWorkStatus(this)){
			Message msg = new Message();
			msg.what = 1;
			loadDataHandler.sendMessage(msg);
		}else{
			getLoadingProgressDialog().setLoadingText("提交维修申请...");
			getLoadingProgressDialog().show();
			new Thread(){
				@Override
				public void run() {
					try{
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("username",""));
						params.add(new BasicNameValuePair("password",""));
						// JSONObject.quote wraps each value in quotes and escapes it, so
						// description text containing quotes or backslashes still yields valid
						// JSON.
						params.add(new BasicNameValuePair("reqData", "{\"Info\":[{\"MethodName\":\"UpdateCarMaintain\",\"BizId\":"+JSONObject.quote(String.valueOf(bizid))+",\"CarId\":"+JSONObject.quote(String.valueOf(carId))+",\"MTime\":"+JSONObject.quote(String.valueOf(mtime))+",\"MContent\":"+JSONObject.quote(mcontent)+"}]}"));
				        
						String returnstring = InitData.postData2("http://carservice.example:8091/Service.asmx/GetInformation",params);
						JSONObject jsonObject = new JSONObject(returnstring);
				        String resultCode = jsonObject.optString("resultCode");
				        // Only result code 100 moves on to completing the task. Any other code
				        // ends the step with code 2.
				        if(resultCode.equals("100")){
				        	Message msg = new Message();
							msg.what = 50003;
							loadDataHandler.sendMessage(msg);
				         }else{
				        	Message msg = new Message();
							msg.what = 2;
							loadDataHandler.sendMessage(msg);
				         }
					}catch(Exception e){
						Message msg = new Message();
						msg.what = 1;
						loadDataHandler.sendMessage(msg);
					}	
				}
			}.start();
		}
	}
	
	/**
	 * Fetches the saved request by bizid with QueryCarMaintain. Code 50000 is sent whatever
	 * resultCode is; only code 100 copies the fields, otherwise they keep their current values. An
	 * exception sends code 2.
	 */
	public void loadData(){
		if(!NetCheck.checkNetWorkStatus(this)){
			Message msg = new Message();
			msg.what = 1;
			loadDataHandler.sendMessage(msg);
		}else{
			getLoadingProgressDialog().setLoadingText("数据加载中...");
			getLoadingProgressDialog().show();
			new Thread(){
				@Override
				public void run() {
					try{
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("username",""));
						params.add(new BasicNameValuePair("password",""));
						params.add(new BasicNameValuePair("reqData", "{\"Info\": [{\"MethodName\":\"QueryCarMaintain\",\"BizId\":"+JSONObject.quote(String.valueOf(bizid))+"}]}"));
				        
						String returnstring = InitData.postData2("http://carservice.example:8091/Service.asmx/GetInformation",params);
						JSONObject jsonObject = new JSONObject(returnstring);
						
				        String resultCode = jsonObject.optString("resultCode");
				        // optString returns "" for a missing key. So a 100 response without CarId
				        // leaves carId as "", and code 50002 then picks the first car.
				        if(resultCode.equals("100")){
				        	carId = jsonObject.optString("CarId");
				        	carNo = jsonObject.optString("CarNo");
				        	mtime = jsonObject.optString("MTime");
				        	mcontent= jsonObject.optString("MContent");
				         }
				         Message msg = new Message();
				         msg.what = 50000;
				         loadDataHandler.sendMessage(msg);
					}catch(Exception e){
						Message msg = new Message();
						msg.what = 2;
						loadDataHandler.sendMessage(msg);
					}	
				}
			}.start();
		}
	}
	
	
	/**
	 * Completes the workflow task with type pass, agreeid as Processor and empty Comments. It
	 * shows no dialog of its own, because updateData's dialog is still up; codes 50004 and 2
	 * dismiss it.
	 */
	private void CompleteTaskThread(){
		if(!NetCheck.checkNetWorkStatus(this)){
			Message msg = new Message();
			msg.what = 1;
			loadDataHandler.sendMessage(msg);
		}else{
			new Thread(){
				@Override
				public void run() {
					try{
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("username",""));
						params.add(new BasicNameValuePair("password",""));
						params.add(new BasicNameValuePair("reqData", "{\"Info\":[{\"MethodName\":\"CompleteTask\",\"CompleteType\":\"pass\",\"ProcessId\":"+JSONObject.quote(String.valueOf(processid))+",\"TaskId\":"+JSONObject.quote(String.valueOf(taskid))+",\"Processor\":"+JSONObject.quote(String.valueOf(agreeid))+",\"Comments\":\"\"}]}"));
				        
						String returnstring = InitData.postData2("http://carservice.example:8091/Service.asmx/GetInformation",params);
						
						JSONObject jsonObject = new JSONObject(returnstring);
						String resultCode = jsonObject.optString("resultCode");
				        if(resultCode.equals("100")){
				        	Message msg = new Message();
							msg.what = 50004;
							loadDataHandler.sendMessage(msg);
				         }else{
				        	Message msg = new Message();
							msg.what = 2;
							loadDataHandler.sendMessage(msg);
				         }
					} catch (Exception e) {
						Message msg = new Message();
						msg.what = 2;
						loadDataHandler.sendMessage(msg);
					}
					
				}
			}.start();
		}
	}
	
	/**
	 * 创建PopupWindow
	 */
	private void initControls() {
		// Builds the approver popup over approverList. Picking a row sets agreeid and the label,
		// then closes the popup. It runs at code 50002, after approverList has been filled.
		LayoutInflater inflater = LayoutInflater.from(this);
		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.listview_demo, null);
		
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, approverList, R.layout.item,new String[]{"AgreeName"},new int[]{R.id.item});
		ListView listView=(ListView) view.findViewById(R.id.listview);
		listView.setAdapter(simpleAdapter);			
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position indexes approverList directly, because the adapter shows that list in
				// order.
				agreeid = approverList.get(position).get("AgreeId");
				approvalTextView.setText(approverList.get(position).get("AgreeName"));
				popupWindow2.dismiss();
			}
		});
		// 创建PopupWindow对象
		popupWindow2 = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 需要设置一下此参数，点击外边可消失
		// 设置点击窗口外边窗口消失
		popupWindow2.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuanjiaowinodow));
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow2.update();
		popupWindow2.setTouchable(true);
		popupWindow2.setFocusable(true);
	}
	
	/**
	 * Builds the car popup the same way over carList: each row shows CarNo, and picking one sets
	 * carId and the label.
	 */
	private void initControls2() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.listview_demo, null);
		
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, carList, R.layout.item,new String[]{"CarNo"},new int[]{R.id.item});
		ListView listView=(ListView) view.findViewById(R.id.listview);
		listView.setAdapter(simpleAdapter);			
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				carChoiceTextView.setText(carList.get(position).get("CarNo"));
				carId = carList.get(position).get("CarId");
				popupWindow.dismiss();
			}
		});
		// 创建PopupWindow对象
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 需要设置一下此参数，点击外边可消失
		// 设置点击窗口外边窗口消失
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuanjiaowinodow));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
	}
	
	/**
	 * Requests approvers for the login user with SelectType admin. The "Approvers" array is parsed
	 * without checking resultCode, so a response lacking it throws and sends code 2. Each entry's
	 * UserId and UserName are appended to approverList as AgreeId and AgreeName, then code 50001
	 * follows.
	 */
	public void getData(){
		if(!NetCheck.checkNetWorkStatus(this)){
			Message msg = new Message();
			msg.what = 1;
			loadDataHandler.sendMessage(msg);
		}else{

			new Thread(){
				@Override
				public void run() {
					try{
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("username",""));
						params.add(new BasicNameValuePair("password",""));
						params.add(new BasicNameValuePair("reqData", "{\"Info\": [{\"MethodName\":\"SelectApprover\",\"UserId\":"+JSONObject.quote(String.valueOf(applica.getLoginUser().getUserId()))+",\"SelectType\":\"admin\"}]}"));
						String returnstring = InitData.postData2("http://carservice.example:8091/Service.asmx/GetInformation",params);
						JSONObject jsonObject = new JSONObject(returnstring);
						String resultCode = (String)jsonObject.opt("resultCode");
						
						JSONArray jsonArray = new JSONObject(returnstring).getJSONArray("Approvers");
						for(int i = 0; i < jsonArray.length(); i++){
							JSONObject entity = jsonArray.optJSONObject(i);
							// getString throws on a missing key, so one incomplete entry fails the
							// whole load with code 2.
							String id         = entity.getString("UserId");
							String name       = entity.getString("UserName");
							
							Map<String,String> item = new HashMap<String, String>();
							item.put("AgreeName", name);
							item.put("AgreeId", id);
							approverList.add(item);

						}		
			            Message msg = new Message();
						msg.what = 50001;
						loadDataHandler.sendMessage(msg);
					}catch(Exception e){
						Message msg = new Message();
						msg.what = 2;
						loadDataHandler.sendMessage(msg);
					}	
				}
			}.start();
		}
	}
	/**
	 * Requests the cars allowed for the user's company and user id with QueryPrivilegeCarList.
	 * Each "Cars" entry is appended to carList, then code 50002 follows; a parse error sends code
	 * 2.
	 */
	private void getData2(){
		if(!NetCheck.checkNetWorkStatus(this)){
			Message msg = new Message();
			msg.what = 1;
			loadDataHandler.sendMessage(msg);
		}else{
			new Thread(){
				@Override
				public void run() {
					try{
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("username",""));
						params.add(new BasicNameValuePair("password",""));
						params.add(new BasicNameValuePair("reqData", "{\"Info\":[{\"MethodName\":\"QueryPrivilegeCarList\",\"CompanyId\":"+JSONObject.quote(String.valueOf(applica.getLoginUser().getCompanyId()))+",\"UserId\":"+JSONObject.quote(String.valueOf(applica.getLoginUser().getUserId()))+"}]}"));

						String returnstring = InitData.postData2("http://carservice.example:8091/Service.asmx/GetInformation",params);
						JSONObject jsonObject = new JSONObject(returnstring);
						String resultCode = (String)jsonObject.opt("resultCode");
						
						JSONArray jsonArray = new JSONObject(returnstring).getJSONArray("Cars");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = (JSONObject) jsonArray.opt(i);
							// These locals shadow the fields of the same names, so the selected
							// car is not changed here; the default is chosen at code 50002.
							String carId = object.getString("CarId");
							String carNo = object.getString("CarNo");
							
							
							Map<String, String> map = new HashMap<String, String>();
							map.put("CarId", carId);
							map.put("CarNo", carNo);
							carList.add(map);
						}
						Message msg = new Message();
						msg.what = 50002;
						loadDataHandler.sendMessage(msg);
						
					}catch(Exception e){
						Message msg = new Message();
						msg.what = 2;
						loadDataHandler.sendMessage(msg);
					}

				}
			}.start();
		}
	}
}
