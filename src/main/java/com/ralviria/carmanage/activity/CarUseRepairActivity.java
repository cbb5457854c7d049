/*
 * Lets a logged-in user file a vehicle repair or maintenance request for approval. On creation it
 * fetches the approver list and, only on success, the vehicle list. Each fetch runs on a
 * background thread that reports back to loginHandler with a numeric code. The handler defaults
 * both selections to the first entries and then builds the two selection popups. The commit button
 * checks car, approver, date and description in that order before loading() posts the request, and
 * a successful submission closes the screen with result code 3.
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

import com.ralviria.carmanage.data.InitData;
import com.ralviria.carmanage.utils.NetCheck;
import com.ralviria.carmanage.utils.ToastUtil;
import com.ralviria.carmanage.view.LoadingProgressDialog;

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
import org.json.JSONObject;

// 维修保养申请
public class CarUseRepairActivity extends BaseActivity {
	private Button ComitBtn;
	private TextView maintenanceDate;
	private TextView carChoiceTextView; 
	/**
	 * Holds the date text from maintenanceDate; it is captured at commit time and sent as MTime.
	 */
	private String worktimetxt;//保养日期
	private String worktimelong;//维修保养描述
	/**
	 * Selected car and approver ids; an empty string means nothing is chosen yet, and commit
	 * refuses to submit while either is empty. They are set by the first-entry defaults after
	 * loading or by a popup click.
	 */
	private String carid = "";
	private String agreeid = "";
	private TextView approvalTextView; 
	
	/**
	 * popupWindow lists cars and popupWindow2 lists approvers; both stay null until loading ends
	 * in success or failure, which is why the click handlers check for null.
	 */
	private PopupWindow popupWindow; 
	private PopupWindow popupWindow2;
	/**
	 * Id passed to showDialog; onCreateDialog matches it to build the date picker.
	 */
	private final int DATE_DIALOG = 1; 
	/**
	 * Rows as maps read by SimpleAdapter: cars use the keys CarId and CarNo, approvers use AgreeId
	 * and AgreeName. They are filled on background threads in getData2 and getData.
	 */
	private List<Map<String, String>>    carList = new ArrayList<Map<String,String>>();
	private List<Map<String, String>>    approverList = new ArrayList<Map<String,String>>();
	private EditText maintenanceDesc;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super .onCreate(savedInstanceState);
		setContentView(R.layout.repair_add);
		//返回
		ImageView back = (ImageView)findViewById(R.id.toPre);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Result code 3 is also what a successful submit returns, so the caller sees the
				// same code either way.
				CarUseRepairActivity.this.setResult(3, intent);
				CarUseRepairActivity.this.finish();
			}
		});
		TextView titleTxt = (TextView)findViewById(R.id.topTitle);
		titleTxt.setText("维修保养申请");
		// Views are bound before getData starts the chained load because the handler writes into
		// them.
		initView();
		getData();
	}
	
	private void initView(){
		ComitBtn = (Button)findViewById(R.id.commit);
		maintenanceDesc =  (EditText)findViewById(R.id.maintenanceDesc); 
		
		maintenanceDate = (TextView)findViewById(R.id.maintenanceDate); 
		carChoiceTextView = (TextView)findViewById(R.id.carChoiceTextView); 
		approvalTextView = (TextView)findViewById(R.id.approvalTextView); 
		
		carChoiceTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Does nothing before initControls2 has built the popup or while the popup is
				// already showing.
				if(popupWindow != null && !popupWindow.isShowing()){
					//显示车辆列表
					View parent = findViewById(R.id.parent);
					popupWindow.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0); 
				}
			}
		});
		
		approvalTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(popupWindow2 != null && !popupWindow2.isShowing()){
					//显示审批人列表
					View parent = findViewById(R.id.parent);
					popupWindow2.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0); 
				}
			}
		});
		
		ComitBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The values are copied into fields here so the background thread in loading()
				// reads them as they were at commit.
				worktimetxt = maintenanceDate.getText().toString();
				worktimelong = maintenanceDesc.getText().toString();
				// The first failed check shows its toast and stops. Whitespace-only date or
				// description text counts as empty because of trim.
				if("".equals(carid)){
					ToastUtil.showPrompt(mContext, "请选择车辆");
					return;
				}else if("".equals(agreeid)){
					ToastUtil.showPrompt(mContext, "请选择审批人");
					return;
				}else if("".equals(worktimetxt.trim()) || "".equals(worktimelong.trim())){
					ToastUtil.showPrompt(mContext, "请填写保养内容");
					return;
				}else{
					loading();
				}
			}
		});
		
		// The date field starts as today in zero-padded yyyy-MM-dd form and opens the picker when
		// tapped.
		BtnOnClickListener listener = new BtnOnClickListener(DATE_DIALOG); 
		Calendar calendar = Calendar.getInstance(); 
		SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy-MM-dd", Locale.CHINA);
		String txt = formatter.format(calendar.getTime());
		maintenanceDate.setText(txt);
		maintenanceDate.setOnClickListener(listener); 
		
	}
 
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null; 
		Calendar cal = Calendar.getInstance(); 
	    	switch (id){
			case DATE_DIALOG:
				DatePickerDialog.OnDateSetListener dateListener =
			    new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker datePicker, int year, int month,
		                  int day) { 
						// The picker's month is zero-based, hence the +1. Fields are not
						// zero-padded, so month index 2 and day 5 give year-3-5, unlike the padded
						// initial text.
						maintenanceDate.setText( year+"-"+(month+1)+"-"+day);   
					}
				}; 
				dialog = new DatePickerDialog(this, 
								dateListener, 
								cal.get(Calendar.YEAR), 
								cal.get(Calendar.MONTH), 
								cal.get(Calendar.DAY_OF_MONTH) ); 
				break; 
		} 
		return dialog; 
	} 
	/**
	 * Click listener that opens the managed dialog whose id it was given.
	 */
	private class BtnOnClickListener implements OnClickListener {
		 private int dialogId = 0;  
		 public BtnOnClickListener (int id){ 
		  dialogId = id; 
		 }
		 public void onClick(View v) {
		  showDialog(dialogId); 
		 } 
		} 
	
	/**
	 * Created on the main thread, so messages sent from the worker threads run here on the UI
	 * thread. Codes: 50000 approvers loaded, 50001 cars loaded, 50002 load failed, 60000 and 60001
	 * submit success and failure, 70000 no network. Any other code is reported as unknown.
	 */
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs first for every code, including the submit and no-network ones.
			getLoadingProgressDialog().dismiss();
			if (msg.what == 50000) {
				// Preselects the first approver so the default can be submitted without opening
				// the list. The car list is requested only after approvers succeed.
				if(!approverList.isEmpty()){
					agreeid = approverList.get(0).get("AgreeId");
					approvalTextView.setText(approverList.get(0).get("AgreeName"));
				} 
				getData2();
			} else if (msg.what == 50001) {
				if(!carList.isEmpty()){
					carid = carList.get(0).get("CarId");
					carChoiceTextView.setText(carList.get(0).get("CarNo"));
				} 
				// Popups are built only now, after both lists are filled. The failure branch
				// builds them too, so whatever did load can still be chosen.
				initControls();
				initControls2();
				progressDialog.dismiss();
			}else if (msg.what == 50002) {
				initControls();
				initControls2();
				progressDialog.dismiss();
				ToastUtil.showPrompt(mContext, "加载数据失败");
			} else if (msg.what == 60000) {
				ToastUtil.showPrompt(mContext, "提交成功");
				Intent intent = new Intent();
				CarUseRepairActivity.this.setResult(3, intent);
				CarUseRepairActivity.this.finish();
			} else if (msg.what == 60001) {
				ToastUtil.showPrompt(mContext, "提交失败");
			} else if (msg.what == 70000) {
				ToastUtil.showPrompt(mContext, "请检查您的网络设置");
			} else {
				ToastUtil.showPrompt(mContext, "未知错误");
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Posts the maintenance request with the captured date, description, car and approver plus the
	 * logged-in user's ids, with BizType and TemplateId held at fixed values. A resultCode of 100
	 * sends 60000; any other code, a parse error or an exception sends 60001. Without network it
	 * sends 70000 at once.
	 */
	private void loading(){
		if (NetCheck.checkNetWorkStatus(CarUseRepairActivity.this)) {
			progressDialog = new LoadingProgressDialog(CarUseRepairActivity.this, "数据提交...");
			progressDialog.setCancelable(true);
			new Thread() {
				public void run() {
					String result ;
					try { 
						// The description goes through JSONObject.quote, which adds its own quotes
						// and escapes special characters, so the template leaves quotes out for
						// MContent alone.
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						// 设置账号密码
						nvps.add(new BasicNameValuePair("username", ""));
						nvps.add(new BasicNameValuePair("password", ""));
						// 参数
						nvps.add(new BasicNameValuePair(
								"reqData", "{\"Info\":[{\"MethodName\":\"SaveCarMaintain\",\"DriverId\":\""+ applica.getLoginUser().getUserId() +"\",\"CompanyId\":\""+ applica.getLoginUser().getCompanyId() +"\",\"MContent\":" + JSONObject.quote(worktimelong) + ",\"MTime\":\"" + worktimetxt + "\",\"CarId\":\""+ carid +"\",\"BizType\":\"3\",\"TemplateId\":\"2\",\"Processor\":\""+ agreeid +"\"}]}"));
						// 访问web服务
						result = InitData.postData2("http://service.example:8091/Service.asmx/GetInformation", nvps);
						// 解析json
						JSONObject json = new JSONObject(result);
						String resultCode = json.optString("resultCode");
						// "100" reports success; any other resultCode reports failure.
						if ("100".equals(resultCode)) {
							Message msg1 = new Message();
							msg1.what = 60000;
							loginHandler.sendMessage(msg1);
						} else {
							Message msg1 = new Message();
							msg1.what = 60001;
							loginHandler.sendMessage(msg1);
						} 
					} catch (Exception e) { 
						Message msg1 = new Message();
						msg1.what = 60001;
						loginHandler.sendMessage(msg1);
					}
				}
			}.start();
		} else { 
			Message msg1 = new Message();
			msg1.what = 70000;
			loginHandler.sendMessage(msg1);
		}
	}
	/**
	 * Builds the approver popup into popupWindow2 from approverList. A row click stores that
	 * approver's id and name and closes the popup. Each call replaces any earlier popup instance.
	 */
	private void initControls() { // 实例化pop
    	 View popwindow = LayoutInflater.from(this).inflate(R.layout.listview_demo, null);
		 SimpleAdapter adapter= new SimpleAdapter(this,  approverList ,R.layout.item,  
	            		new String[] {"AgreeName"}, new int[] { R.id.item }); 
		 ListView lv = (ListView)popwindow.findViewById(R.id.listview); 
		 lv.setAdapter(adapter);
		 lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				agreeid = approverList.get(position).get("AgreeId");
				approvalTextView.setText(approverList.get(position).get("AgreeName"));
				popupWindow2.dismiss();
			}
	        	 
	         });
	        popupWindow2=new PopupWindow(popwindow, 
	            		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        // Older platform versions need a background drawable before outside touches dismiss a
	        // popup; focusable lets it receive keys such as back.
	        popupWindow2.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuanjiaowinodow));
	        popupWindow2.setOutsideTouchable(true); 
	        popupWindow2.setAnimationStyle(android.R.style.Animation_Dialog);
	        popupWindow2.update();
	        popupWindow2.setTouchable(true);
	        popupWindow2.setFocusable(true);
    }
	/**
	 * Same construction as initControls, but for carList and popupWindow, showing CarNo and
	 * storing CarId.
	 */
	private void initControls2() { // 实例化pop
    	 View popwindow = LayoutInflater.from(this).inflate(R.layout.listview_demo, null);
		 SimpleAdapter adapter= new SimpleAdapter(this,  carList ,R.layout.item,  
	            		new String[] {"CarNo"}, new int[] { R.id.item }); 
		 ListView lv = (ListView)popwindow.findViewById(R.id.listview); 
		 lv.setAdapter(adapter);
		 lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				carChoiceTextView.setText(carList.get(position).get("CarNo"));
				carid = carList.get(position).get("CarId");
				popupWindow.dismiss();
			}
	        	 
	         });
	        popupWindow=new PopupWindow(popwindow, 
	            		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuanjiaowinodow));
	        popupWindow.setOutsideTouchable(true); 
	        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
	        popupWindow.update();
	        popupWindow.setTouchable(true);
	        popupWindow.setFocusable(true);
    }
	/**
	 * Step one of the load chain: requests the approvers for the user with SelectType admin and
	 * appends each as an AgreeName/AgreeId row. Success sends 50000, which starts getData2. A
	 * non-100 resultCode or any exception sends 50002, and a missing Approvers array makes
	 * array.length() throw, which also ends there.
	 */
	public void getData() {
		if (NetCheck.checkNetWorkStatus(CarUseRepairActivity.this)) {
			// The handler dismisses this dialog on the first message it receives, so it is already
			// gone while the car list loads.
			getLoadingProgressDialog().setLoadingText("数据加载中...");
			progressDialog.show();
			new Thread() {
				public void run() {
					String result;
					try {
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						// 设置账号密码
						nvps.add(new BasicNameValuePair("username", ""));
						nvps.add(new BasicNameValuePair("password", ""));
						// 参数
						nvps.add(new BasicNameValuePair("reqData", "{\"Info\": [{\"MethodName\":\"SelectApprover\",\"UserId\":\"" + applica.getLoginUser().getUserId() + "\",\"SelectType\":\"admin\"}]}"));
						// 访问web服务
						result = InitData.postData2("http://service.example:8091/Service.asmx/GetInformation", nvps);
						// 解析json
						JSONObject json = new JSONObject(result);
						String resultCode = json.optString("resultCode");
						if ("100".equals(resultCode)) {
							JSONArray array = json.optJSONArray("Approvers");
							for (int i = 0; i < array.length(); i++) { 
								JSONObject sinleJson = array.optJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("AgreeName", sinleJson.optString("UserName"));
								map.put("AgreeId", sinleJson.optString("UserId"));
								approverList.add(map);
							}
							Message msg1 = new Message();
							msg1.what = 50000;
							loginHandler.sendMessage(msg1);
						}  else {
							Message msg1 = new Message();
							msg1.what = 50002;
							loginHandler.sendMessage(msg1);
						} 
					} catch (Exception e) {
						Message msg1 = new Message();
						msg1.what = 50002;
						loginHandler.sendMessage(msg1);
					}
				}
			}.start();
		} else {
			Message msg1 = new Message();
			msg1.what = 70000;
			loginHandler.sendMessage(msg1);
		}
	}

	
	/**
	 * Step two: requests the cars available to the user within the company and appends CarId/CarNo
	 * rows. It sends 50001 on resultCode 100 and 50002 otherwise, and it shows no loading text of
	 * its own.
	 */
	private void getData2() {
		if (NetCheck.checkNetWorkStatus(CarUseRepairActivity.this)) {
			new Thread() {
				public void run() {
					String result;
					try {
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						// 设置账号密码
						nvps.add(new BasicNameValuePair("username", ""));
						nvps.add(new BasicNameValuePair("password", ""));
						// 参数
						nvps.add(new BasicNameValuePair("reqData", "{\"Info\":[{\"MethodName\":\"QueryPrivilegeCarList\",\"CompanyId\":\"" + applica.getLoginUser().getCompanyId()+ "\",\"UserId\":\""+ applica.getLoginUser().getUserId() +"\"}]}"));
						// 访问web服务
						result = InitData.postData2("http://service.example:8091/Service.asmx/GetInformation", nvps);
						// 解析json
						JSONObject json = new JSONObject(result);
						String resultCode = json.optString("resultCode");
						if ("100".equals(resultCode)) {
							json = new JSONObject(result);
							JSONArray array = json.optJSONArray("Cars");
							for (int i = 0; i < array.length(); i++) {
								JSONObject sinleJson = array.optJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("CarId", sinleJson.optString("CarId"));
								map.put("CarNo", sinleJson.optString("CarNo"));
								carList.add(map);
							}
							Message msg1 = new Message();
							msg1.what = 50001;
							loginHandler.sendMessage(msg1);
						} else {
							Message msg1 = new Message();
							msg1.what = 50002;
							loginHandler.sendMessage(msg1);
						} 
					} catch (Exception e) {
						Message msg1 = new Message();
						msg1.what = 50002;
						loginHandler.sendMessage(msg1);
					}
				}
			}.start();
		} else {
			Message msg1 = new Message();
			msg1.what = 70000;
			loginHandler.sendMessage(msg1);
		}
	}
	
	/**
	 * Both lifecycle overrides only call the superclass and add no behaviour.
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
