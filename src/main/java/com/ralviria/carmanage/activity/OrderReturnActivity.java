/*
 * Shows a car-use application that was sent back and lets the user edit it, attach photos, pick an
 * approver, and then resubmit or withdraw it. onCreate reads the BizId, TaskId and ProcessId
 * extras. loadData fills the form and then calls getApproverData, which fills the approver popup
 * built by initControls. Submitting validates the form and uploads each photo in turn through
 * uploadPic and imageHandler. It then calls commit, then sendData, and, once the server accepts
 * the update, CompleteTaskThread. Photos live in the static Bimp lists: drr holds file paths, bmp
 * holds decoded bitmaps, and max counts how many paths are decoded. These lists are shared with
 * the picker screens and filled by GridAdapter's loader thread.
 */
package com.ralviria.carmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.R;
import com.ralviria.carmanage.domain.ApproverDetailDomain;
import com.ralviria.carmanage.domain.ApproverDomain;
import com.ralviria.carmanage.domain.BizDataOfCar;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.hessian.RemoteHessianService;
import com.ralviria.carmanage.utils.Bimp;
import com.ralviria.carmanage.utils.FileUtils;
import com.ralviria.carmanage.utils.HessianUtil;
import com.ralviria.carmanage.utils.ToastUtil;
import com.ralviria.carmanage.view.wheelview.NumericWheelAdapter;
import com.ralviria.carmanage.view.wheelview.OnWheelChangedListener;
import com.ralviria.carmanage.view.wheelview.WheelView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every server call goes through the app-wide Volley queue with caching off. The progress dialog
 * comes from BaseActivity and is reused, with new text, for each step of a chain.
 */
public class OrderReturnActivity extends BaseActivity implements OnClickListener {
	private TextView beginTimeEditText;
	private TextView endTimeEditText;
	private TextView PlaceStart;
	private TextView PlaceEnd;
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private SelectPicPopupWindow menuWindow;
	private RadioGroup placetypegroup;
	private PopupWindow pw;
	private PopupWindow popupWindow;
	private EditText application3Txt;
	private EditText appliPhone3Txt;
	
	/**
	 * bizid selects the application record to query and update. processid and taskid identify the
	 * workflow task that the withdraw and pass calls complete, and processid is also passed to the
	 * flow screen.
	 */
	private String bizid;
	private String taskid;
	private String processid;
	
	/**
	 * Comma-joined server file names collected while photos upload and sent as ImageName. It is
	 * cleared at the start of each submit that has photos.
	 */
	private StringBuffer imageNames = new StringBuffer();// 上传图片名称
	private TextView AgreePeopleTxt;
	private EditText CarUserInfoTxt;
	private Button rightButton;
	/**
	 * User id of the chosen approver. It is set to the first loaded approver by default, replaced
	 * by a popup pick, and sent as Processor when the task is passed on.
	 */
	private String agreeid;
	/**
	 * Approver rows with the keys AgreeName and AgreeId. The list backs the SimpleAdapter in the
	 * approver popup, and a row's position maps straight to the approver picked.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	
	/**
	 * Holds "0" for radiobutton1 and "1" for radiobutton2. It stays empty until a button is
	 * checked or data loads, and the submit checks reject an empty value.
	 */
	private String placetype = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		bizid = bundle.getString("BizId");
		taskid = bundle.getString("TaskId");
		processid = bundle.getString("ProcessId");
		setContentView(R.layout.order_return);
		initViews();
		initEvents();
		loadData();
	}
	
	private void initViews() {
		TextView home_bu_xin_xi = (TextView) findViewById(R.id.topTitle);
		rightButton = (Button) findViewById(R.id.rightButton);
		home_bu_xin_xi.setText("被退回申请");
		rightButton.setText("流 水");

		beginTimeEditText = (TextView) findViewById(R.id.beginTimeEditText);
		endTimeEditText = (TextView) findViewById(R.id.endTimeEditText);
		placetypegroup = (RadioGroup) findViewById(R.id.placetypegroup);
		PlaceStart = (TextView) findViewById(R.id.startplaceedit);
		PlaceEnd = (TextView) findViewById(R.id.endplaceedit);
		application3Txt = (EditText) findViewById(R.id.application3);
		appliPhone3Txt = (EditText) findViewById(R.id.appliPhone3);
		CarUserInfoTxt = (EditText) findViewById(R.id.caruserinfo);
		AgreePeopleTxt = (TextView) findViewById(R.id.agree_people);
		
		placetypegroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's current checked id. An id other than the two buttons leaves
				// placetype unchanged.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.radiobutton1:
					placetype = "0";
					break;
				case R.id.radiobutton2:
					placetype = "1";
					break;
				default:
					break;
				}
			}
		});

		// update() starts the background loader, so any paths already in Bimp.drr are decoded into
		// Bimp.bmp and the grid refreshes when it finishes.
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
				// getCount is bmp.size()+1, so the cell just past the photos is the add tile. With
				// 2 photos, positions 0 and 1 open PhotoActivity at that index, and position 2
				// opens the camera/album chooser.
				if (position == Bimp.bmp.size()) {
					menuWindow = new SelectPicPopupWindow(OrderReturnActivity.this, myClickListener);
					menuWindow.showAtLocation(noScrollgridview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					Intent intent = new Intent(mContext, PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}

	private void initEvents() {
		findViewById(R.id.toPre).setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		beginTimeEditText.setOnClickListener(this);
		endTimeEditText.setOnClickListener(this);
		
		AgreePeopleTxt.setOnClickListener(this);
		
		Button commitButton = (Button) findViewById(R.id.commit);
		Button endOrderButton = (Button) findViewById(R.id.endOrderBtn);
		// For the leader role both action buttons are hidden. Their listeners are still attached,
		// but a view that is GONE cannot be tapped.
		if("leader".equals(applica.getLoginUser().getRoleCode())){
			commitButton.setVisibility(View.GONE);
			endOrderButton.setVisibility(View.GONE);
		}
		findViewById(R.id.commit).setOnClickListener(this);
		findViewById(R.id.endOrderBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toPre:
			finish();
			break;
		case R.id.agree_people:
			// popupWindow only exists after approvers have loaded and initControls has run, so a
			// tap before then does nothing. A popup already on screen is not shown again.
			if (list != null && popupWindow != null && popupWindow.isShowing() == false) {
				View paprentView = findViewById(R.id.parent);
				popupWindow.showAtLocation(paprentView, Gravity.CENTER_VERTICAL, 0, 0);
			}
			break;
		case R.id.commit:
			// The same checks run again in commit(), which is also reached after the asynchronous
			// photo uploads, when the fields may have been edited in the meantime.
			String beginTime = beginTimeEditText.getText().toString().trim();
			String endTime = endTimeEditText.getText().toString().trim();;
			String startPlace = PlaceStart.getText().toString().trim();
			String endPlace = PlaceEnd.getText().toString().trim();;
			String userName = application3Txt.getText().toString().trim();;
			String userPhone = appliPhone3Txt.getText().toString().trim();;
			String useReason = CarUserInfoTxt.getText().toString().trim();
			if ("".equals(beginTime)) {
				ToastUtil.showPrompt(mContext, "用车时间必填");
				return;
			}
			if ("".equals(endTime)) {
				ToastUtil.showPrompt(mContext, "返回时间必填");
				return;
			}
			if ("".equals(placetype)) {
				ToastUtil.showPrompt(mContext, "用车类型必填");
				return;
			}
			if ("".equals(startPlace)) {
				ToastUtil.showPrompt(mContext, "出发地必填");
				return;
			}
			if ("".equals(endPlace)) {
				ToastUtil.showPrompt(mContext, "到达地必填");
				return;
			}
			if ("".equals(userName)) {
				ToastUtil.showPrompt(mContext, "用车人必填");
				return;
			}
			if ("".equals(userPhone)) {
				ToastUtil.showPrompt(mContext, "联系电话必填");
				return;
			}
			if ("".equals(useReason)) {
				ToastUtil.showPrompt(mContext, "用车事由必填");
				return;
			}
			if (agreeid == null || "".equals(agreeid)) {
				ToastUtil.showPrompt(mContext, "审批人必填");
				return;
			}
			// With photos, the upload chain starts at index 0 with imageNames empty. Bimp.drr and
			// Bimp.bmp are read at the same index because the loader appends bitmaps in drr order.
			// The file name is the last path segment; for example, "/x/y/123.jpg" gives "123.jpg".
			// imageHandler uploads the rest and finally calls commit.
			if(Bimp.bmp.size()>0){
				imageCount=0;
				imageNames.setLength(0);
				String[] picArray = Bimp.drr.get(imageCount).split("/");
				String filename = picArray[picArray.length - 1];
				uploadPic(Bimp.bmp.get(imageCount),filename);
				Log.i("图片上传", "第" + imageCount + "张");
			}else{
				// With no photos the form is sent straight away, and imageNames stays empty.
				commit();
			}
			break;
		case R.id.beginTimeEditText:
			showDateTimePicker(beginTimeEditText);
			break;
		case R.id.endTimeEditText:
			showDateTimePicker(endTimeEditText);
			break;
		case R.id.startplaceedit:
			Intent startIntent = new Intent(mContext,
					AddressSuggestionActivity.class);
			// Request codes 600 and 700 are matched in onActivityResult to fill the start or end
			// place from the returned "address" extra.
			startActivityForResult(startIntent, 600);
			break;
		case R.id.endplaceedit:
			Intent endIntent = new Intent(mContext,
					AddressSuggestionActivity.class);
			startActivityForResult(endIntent, 700);
			break;
		case R.id.rightButton:
			Intent intent = new Intent(mContext, CarOrderFlowActivity.class);
			intent.putExtra("ProcessId", processid);
			startActivity(intent);
			break;
		case R.id.endOrderBtn:
			// Withdraws the application instead of resubmitting it.
			loading2();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the same field checks as the submit click, then hands the trimmed values to sendData.
	 */
	private void commit(){
		String beginTime = beginTimeEditText.getText().toString().trim();
		String endTime = endTimeEditText.getText().toString().trim();;
		String startPlace = PlaceStart.getText().toString().trim();
		String endPlace = PlaceEnd.getText().toString().trim();;
		String userName = application3Txt.getText().toString().trim();;
		String userPhone = appliPhone3Txt.getText().toString().trim();;
		String useReason = CarUserInfoTxt.getText().toString().trim();
		if ("".equals(beginTime)) {
			ToastUtil.showPrompt(mContext, "用车时间必填");
			return;
		}
		if ("".equals(endTime)) {
			ToastUtil.showPrompt(mContext, "返回时间必填");
			return;
		}
		if ("".equals(placetype)) {
			ToastUtil.showPrompt(mContext, "用车类型必填");
			return;
		}
		if ("".equals(startPlace)) {
			ToastUtil.showPrompt(mContext, "出发地必填");
			return;
		}
		if ("".equals(endPlace)) {
			ToastUtil.showPrompt(mContext, "到达地必填");
			return;
		}
		if ("".equals(userName)) {
			ToastUtil.showPrompt(mContext, "用车人必填");
			return;
		}
		if ("".equals(userPhone)) {
			ToastUtil.showPrompt(mContext, "联系电话必填");
			return;
		}
		if ("".equals(useReason)) {
			ToastUtil.showPrompt(mContext, "用车事由必填");
			return;
		}
		if ("".equals(agreeid)) {
			ToastUtil.showPrompt(mContext, "审批人必填");
			return;
		}
		
		sendData(beginTime, endTime, startPlace, endPlace, userName, userPhone, useReason);
	}
	
	/**
	 * Queries QueryBizDataOfCar for bizid and parses the reply with Gson into BizDataOfCar. Only a
	 * "100" result fills the form and goes on to load approvers, so a failed load leaves the
	 * approver popup uncreated.
	 */
	private void loadData(){
		getLoadingProgressDialog().setLoadingText("数据加载中...");
		progressDialog.show();
		
		IHashMap iHashMap = new IHashMap();
		iHashMap.setReqData("{"+
				"\"Info\": [{"+
					"\"MethodName\":\"QueryBizDataOfCar\","+
					"\"BizId\":\""+bizid+"\""+
				"}]}");
		IHashMapRequest iHashMapRequest = new IHashMapRequest("http://app.service.example:8091/Service.asmx/GetInformation", iHashMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				BizDataOfCar carInfo = applica.getGson().fromJson(result, BizDataOfCar.class);
				if ("100".equals(carInfo.getResultCode())) {
					// Appends ":00" to each time the server returns before showing it.
					beginTimeEditText.setText(carInfo.getPreUseTime()+":00");
					endTimeEditText.setText(carInfo.getPreReturnTime()+":00");
					placetype = carInfo.getPlaceType();
					
					// Any value other than "1", including empty, checks radiobutton1. When the
					// checked button changes, the group listener rewrites placetype, so an empty
					// server value becomes "0".
					if ("1".equals(placetype)) {
						placetypegroup.check(R.id.radiobutton2);
					} else {
						placetypegroup.check(R.id.radiobutton1);
					}
					PlaceStart.setText(carInfo.getStartPlace());
					PlaceEnd.setText(carInfo.getToPlace());
					application3Txt.setText(carInfo.getUserName());
					appliPhone3Txt.setText(carInfo.getUserMobile());
					CarUserInfoTxt.setText(carInfo.getUseReason());
					
					// The dialog is dismissed before getApproverData shows it again with its own
					// text.
					progressDialog.dismiss();
					getApproverData();
				} else {
					ToastUtil.showPrompt(mContext, "数据加载失败");
					progressDialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showPrompt(mContext, "数据加载失败："+error.getMessage());
				progressDialog.dismiss();
			}
		});
		iHashMapRequest.setShouldCache(false);
		applica.getQueue().add(iHashMapRequest);
	}
	
	// 转义用户输入，避免破坏请求的JSON结构
	private static String escapeJson(String value) {
		// JSONObject.quote escapes the text and wraps it in double quotes, and the substring drops
		// those outer quotes. For example, the input a"b becomes a\"b, ready to place inside the
		// hand-built JSON string.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}
	
	/**
	 * Sends UpdateBizDataOfCar with the edited fields. User-typed values pass through escapeJson,
	 * while bizid, placetype and imageNames are inserted as they are. A reply of "100" moves on to
	 * pass the workflow task, "103" reports that no vehicle is free, and anything else, or
	 * unparseable JSON, reports failure.
	 */
	private void sendData(String beginTime, String endTime, String startPlace, String endPlace, String userName, 
			String userPhone, String useReason) {
		getLoadingProgressDialog().setLoadingText("申请提交中...");
		progressDialog.show();
		
		IHashMap iHashMap = new IHashMap();
		iHashMap.setReqData(
				"{"+
					"\"Info\":[{"+
						"\"MethodName\":\"UpdateBizDataOfCar\","+
						"\"BizId\":\""+bizid+"\","+
						"\"PreUseTime\":\""+escapeJson(beginTime)+"\","+
						"\"PreReturnTime\":\""+escapeJson(endTime)+"\","+
						"\"StartPlace\":\""+escapeJson(startPlace)+"\","+
						"\"ToPlace\":\""+escapeJson(endPlace)+"\","+
						"\"PlaceType\":\""+placetype+"\","+
						"\"UseReason\":\""+escapeJson(useReason)+"\","+
						"\"UserName\":\""+escapeJson(userName)+"\","+
						"\"ImageName\":\""+imageNames.toString()+"\","+
						"\"UserMobile\":\""+escapeJson(userPhone)+"\""+
					"}]}");
		IHashMapRequest iHashMapRequest = new IHashMapRequest("http://app.service.example:8091/Service.asmx/GetInformation", iHashMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultCode = jsonObject.optString("resultCode");
					if ("100".equals(resultCode)) {
						ToastUtil.showPrompt(mContext, "申请提交成功");
						// The workflow task is passed on only after the form update succeeds.
						// Otherwise the task would advance with the old data.
						CompleteTaskThread();
					} else if ("103".equals(resultCode)) {
						ToastUtil.showPrompt(mContext, "没有空闲车辆");
					} else {
						ToastUtil.showPrompt(mContext, "申请提交失败");
					}
				} catch (JSONException e) {
					ToastUtil.showPrompt(mContext, "申请提交失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				ToastUtil.showPrompt(mContext, "申请提交失败："+error.getMessage());
			}
		});
		iHashMapRequest.setShouldCache(false);
		applica.getQueue().add(iHashMapRequest);
	}
	
	/**
	 * Completes the current task with CompleteType "withdraw", with the logged-in user as
	 * Processor. On "100" it returns result code 20 to the caller and closes this screen; any
	 * other outcome only shows a message.
	 */
	private void loading2() {
		getLoadingProgressDialog().setLoadingText("申请撤销中...");
		progressDialog.show();

		IHashMap iHashMap = new IHashMap();
		iHashMap.setReqData("{" +
				"\"Info\":[{"+
					"\"MethodName\":\"CompleteTask\","+
					"\"CompleteType\":\"withdraw\","+
					"\"ProcessId\":\""+processid+"\","+
					"\"TaskId\":\""+taskid+"\","+
					"\"Processor\":\""+applica.getLoginUser().getUserId()+"\"," +
					"\"Comments\":\"撤销\"" +
				"}]}");
		IHashMapRequest iHashMapRequest = new IHashMapRequest("http://app.service.example:8091/Service.asmx/GetInformation", iHashMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						progressDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(result);
							String resultCode = jsonObject.optString("resultCode");
							if ("100".equals(resultCode)) {
								Intent resultIntent = new Intent();
								setResult(20, resultIntent);
								finish();
							} else {
								ToastUtil.showPrompt(mContext, "申请撤销失败");
							}
						} catch (JSONException e) {
							ToastUtil.showPrompt(mContext, "申请撤销失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						ToastUtil.showPrompt(mContext, "申请撤销失败：" + error.getMessage());
					}
				});
		iHashMapRequest.setShouldCache(false);
		applica.getQueue().add(iHashMapRequest);
	}
	
	/**
	 * Completes the task with CompleteType "pass" and hands it to agreeid as Processor. Like the
	 * other calls, this is a queued Volley request whose callbacks are delivered on the main
	 * thread. On "100" it returns result code 20 and finishes, the same code the withdraw path
	 * uses.
	 */
	private void CompleteTaskThread() {
		getLoadingProgressDialog().setLoadingText("流程提交中...");
		progressDialog.show();
		IHashMap iHashMap = new IHashMap();
		iHashMap.setReqData("{"+
				"\"Info\":[{"+
					"\"MethodName\":\"CompleteTask\","+
					"\"CompleteType\":\"pass\","+
					"\"ProcessId\":\""+processid+"\","+
					"\"TaskId\":\""+taskid+"\","+
					"\"Processor\":\""+agreeid+"\","+
					"\"Comments\":\"再次提交\""+
				"}]}");
		IHashMapRequest iHashMapRequest = new IHashMapRequest("http://app.service.example:8091/Service.asmx/GetInformation", iHashMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultCode = jsonObject.optString("resultCode");
					if ("100".equals(resultCode)) {
						ToastUtil.showPrompt(mContext, "流程提交成功");
						Intent resultIntent = new Intent();
						setResult(20, resultIntent);
						finish();
					} else {
						ToastUtil.showPrompt(mContext, "流程提交失败");
					}
				} catch (JSONException e) {
					ToastUtil.showPrompt(mContext, "流程提交失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				ToastUtil.showPrompt(mContext, "流程提交失败："+error.getMessage());
			}
		});
		iHashMapRequest.setShouldCache(false);
		applica.getQueue().add(iHashMapRequest);
	}

	/**
	 * Builds the approver popup once the approvers are in list. Each row shows AgreeName, and
	 * tapping a row stores that row's AgreeId, updates the label and closes the popup.
	 */
	private void initControls() {
		View popLayout = LayoutInflater.from(OrderReturnActivity.this).inflate(R.layout.listview_demo, null);
		SimpleAdapter adapter = new SimpleAdapter(OrderReturnActivity.this, list, R.layout.item,
				new String[] { "AgreeName" }, new int[] { R.id.item });
		ListView lv = (ListView) popLayout.findViewById(R.id.listview);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				agreeid = list.get(position).get("AgreeId");
				AgreePeopleTxt.setText(list.get(position).get("AgreeName"));
				popupWindow.dismiss();
			}
		});
		// The popup wraps its content. Setting a background drawable together with
		// setOutsideTouchable and setFocusable lets a touch outside the popup, or the back key,
		// dismiss it.
		popupWindow = new PopupWindow(popLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuanjiaowinodow));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
	}
	
	/**
	 * Asks SelectApprover for the department leaders of the logged-in user and appends each one to
	 * list. The first approver is preselected, and initControls then builds the popup from the
	 * filled list.
	 */
	private void getApproverData() {
		getLoadingProgressDialog().setLoadingText("审批人加载中...");
		progressDialog.show();
		IHashMap iHashMap = new IHashMap();
		iHashMap.setReqData("{" +
				"\"Info\": [{"+
					"\"MethodName\":\"SelectApprover\","+
					"\"UserId\":\""+applica.getLoginUser().getUserId()+"\","+
					"\"SelectType\":\"deptleader\""+
				"}]}");
		IHashMapRequest iHashMapRequest = new IHashMapRequest("http://app.service.example:8091/Service.asmx/GetInformation", iHashMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				ApproverDomain approverDomain = applica.getGson().fromJson(result, ApproverDomain.class);
				if ("100".equals(approverDomain.getResultCode())) {
					List<ApproverDetailDomain> approvers = approverDomain.getApprovers();
					for (int j = 0; j < approvers.size(); j++) {
						ApproverDetailDomain approver = approvers.get(j);
						Map<String, String> map = new HashMap<String, String>();
						map.put("AgreeName", approver.getUserName());
						map.put("AgreeId", approver.getUserId());
						list.add(map);
					}
					// If no approvers come back, agreeid stays unset, so the submit checks stop
					// with the approver-required prompt.
					if (!list.isEmpty()) {
						agreeid = list.get(0).get("AgreeId");
						AgreePeopleTxt.setText(list.get(0).get("AgreeName"));
					}
					
					progressDialog.dismiss();
					initControls();
				}else {
					ToastUtil.showPrompt(mContext, "审批人加载失败");
					progressDialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showPrompt(mContext, "审批人加载失败："+error.getMessage());
				progressDialog.dismiss();
			}
		});
		iHashMapRequest.setShouldCache(false);
		applica.getQueue().add(iHashMapRequest);
	}
	
	/**
	 * Range of the year wheel. A year's wheel index is year − START_YEAR; for example, 2024 is
	 * index 34.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;

	/**
	 * Shows a full-screen wheel picker that starts at the current time. Confirming writes
	 * "yyyy-MM-dd HH:mm" into the given TextView, and cancelling leaves it unchanged.
	 */
	private void showDateTimePicker(TextView txtview) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		final TextView dateTextView = txtview;
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// Month numbers stored as strings, so a month is matched by String.valueOf(index + 1)
		// against the 31-day and 30-day groups. February falls through to the leap-year check.
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		final View timepickerview = inflater.inflate(R.layout.time_layout, null);
		pw = new PopupWindow(timepickerview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// 年
		final WheelView wv_year = (WheelView) timepickerview.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel("年");// 添加文字
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		// 月
		final WheelView wv_month = (WheelView) timepickerview.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// Calendar.MONTH is zero-based, the same as the index on a wheel running from 1 to 12.
		wv_month.setCurrentItem(month);

		// 日
		final WheelView wv_day = (WheelView) timepickerview.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		wv_day.setLabel("日");
		// The day wheel starts at 1, so its index is day − 1.
		wv_day.setCurrentItem(day - 1);

		// 时
		final WheelView wv_hours = (WheelView) timepickerview.findViewById(R.id.hour);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setLabel(":");// 添加文字
		wv_hours.setCurrentItem(hour);

		// 分
		final WheelView wv_mins = (WheelView) timepickerview.findViewById(R.id.mins);
		// "%02d" shows minutes as two digits, for example 5 as "05".
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(minute);

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only the day range is rebuilt here; the selected day item is not moved.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is the zero-based wheel index, so adding 1 gives the calendar month
				// that is looked up in the groups.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0
							&& (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		Button bt = (Button) timepickerview.findViewById(R.id.btn_datetime_sure);
		Button btnCancel = (Button) timepickerview.findViewById(R.id.btn_datetime_cancel);
		bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The year is added as an integer before string concatenation begins, and the
				// other parts are padded by "00". For example, year index 34, month index 2, day
				// index 4, hour 9 and minute 5 give "2024-03-05 09:05".
				DecimalFormat df = new DecimalFormat("00");
				dateTextView.setText(wv_year.getCurrentItem() + START_YEAR + "-"
						+ df.format(wv_month.getCurrentItem() + 1) + "-" + df.format(wv_day.getCurrentItem() + 1) + " "
						+ df.format(wv_hours.getCurrentItem()) + ":" + df.format(wv_mins.getCurrentItem()));
				pw.dismiss();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});

		pw.showAtLocation(dateTextView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Compresses each bitmap to JPEG at quality 100 and uploads it through the Hessian service,
	 * adding each returned path to imageNames. It returns "" with no params, "1" after every
	 * upload, and "2" on any exception. onPostExecute clears the photo state and calls commit
	 * whatever the result.
	 */
	private final class uploadIconAsync extends AsyncTask<String, Integer, String> {
		List<Bitmap> bmps;

		public uploadIconAsync(List<Bitmap> bmps) {
			this.bmps = bmps;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			int index = 0;
			if (params == null || params.length < 1) {
				return "";
			}

			try {
				RemoteHessianService service = HessianUtil.getHessianUtil().getRemote(mContext);
				for (Bitmap bmp : bmps) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bmp.compress(CompressFormat.JPEG, 100, baos);
					ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
					String savePath = service.uploadPic(applica.getLoginUser().getUserId(), bais);
					imageNames.append(savePath);
					// Commas go only between entries, so three uploads give "a,b,c".
					if(index<bmps.size()-1){
						imageNames.append(",");
					}
					index++;
				}
				return "1";
			} catch (Exception e) {
				return "2";
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			//清空 图片
			FileUtils.deleteDirFile();
			if (Bimp.bmp != null) {
				Bimp.bmp.clear();
			}
			if (Bimp.drr != null) {
				Bimp.drr.clear();
			}
			Bimp.max = 0;
			
			commit();
		}
	}
	
	/**
	 * Photo grid with one cell per bitmap in Bimp.bmp plus a trailing add tile. Items have no ids
	 * or objects; cells are bound by position alone.
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;// 选中的位置
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		@Override
		public int getCount() {
			return (Bimp.bmp.size() + 1);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.image.setVisibility(View.VISIBLE);
			if (position == Bimp.bmp.size()) {
				holder.image.setImageBitmap(
						BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
				// With nine photos the add tile sits at position 9 and is hidden, which matches
				// the limit of nine paths in onActivityResult.
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Created along with the adapter in initViews on the main thread, so it runs the loader's
		 * refresh requests on the UI thread. It resizes the grid before notifying it.
		 */
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					setListViewHeightBasedOnChildren(noScrollgridview);
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * A background thread decodes paths from Bimp.drr starting at index Bimp.max. Each bitmap
		 * is appended to Bimp.bmp and saved through FileUtils, max is advanced, and a refresh is
		 * posted. The loop exits with one last refresh when max equals drr.size(). For example,
		 * with 3 paths and max at 1, it decodes indices 1 and 2.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.max == Bimp.drr.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								String path = Bimp.drr.get(Bimp.max);
								Bitmap bm = Bimp.revitionImageSize(path);
								Bimp.bmp.add(bm);
								// The saved file is named without folder or extension; for
								// example, "/a/b/123.jpg" gives "123".
								String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
								FileUtils.saveBitmap(bm, "" + newStr);
								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (IOException e) {
								e.printStackTrace();
								// a file that does not decode is dropped, or this loop would retry it forever
								Bimp.drr.remove(Bimp.max);
							}
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Request code for the camera intent, matched in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	/**
	 * Path of the camera file currently waiting for a result. It is added to Bimp.drr when the
	 * capture returns RESULT_OK.
	 */
	private String path = "";

	/**
	 * Creates a timestamped .jpg under FileUtils.SDPATH, but only if that folder can be created.
	 * It then asks the camera to write the full image there through EXTRA_OUTPUT.
	 */
	public void photo() {
		if (FileUtils.createSDCardDir()) {
			File file = new File(FileUtils.SDPATH, System.currentTimeMillis()+ ".jpg");
			path = file.getPath();
			Uri imageUri = Uri.fromFile(file);
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		}
	}

	/**
	 * Full-screen chooser with camera, album and cancel buttons, all sent to the one listener
	 * passed in. It plays its enter animations when it is built.
	 */
	class SelectPicPopupWindow extends PopupWindow {

		public SelectPicPopupWindow(Context context) {
			super(context);
		}

		public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			View view = inflater.inflate(R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(itemsOnClick);
			bt2.setOnClickListener(itemsOnClick);
			bt3.setOnClickListener(itemsOnClick);
			
			// 设置SelectPicPopupWindow的View
			this.setContentView(view);
			// 设置SelectPicPopupWindow弹出窗体的宽
			this.setWidth(LayoutParams.MATCH_PARENT);
			// 设置SelectPicPopupWindow弹出窗体的高
			this.setHeight(LayoutParams.MATCH_PARENT);
			// 设置SelectPicPopupWindow弹出窗体可点击
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			// 点back键和其他的地方使其消失
			this.setBackgroundDrawable(new BitmapDrawable(getResources()));
		}
	}
	
	/**
	 * Handles the chooser buttons. The camera and album choices leave this screen, and on return
	 * onRestart reruns the loader, which decodes any entries in Bimp.drr past Bimp.max.
	 */
	private OnClickListener myClickListener = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_popupwindows_camera:// 拍照
				photo();
				menuWindow.dismiss();
				break;
			case R.id.item_popupwindows_Photo:// 相册
				Intent intent = new Intent(OrderReturnActivity.this, TestPicActivity.class);
				startActivity(intent);
				menuWindow.dismiss();
				break;
			case R.id.item_popupwindows_cancel:
				menuWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Reruns the loader so that paths added to Bimp.drr while this screen was in the background
	 * are decoded and shown.
	 */
	@Override
	protected void onRestart() {
		adapter.update();
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (600 == requestCode) {
				String address = data.getExtras().getString("address");
				PlaceStart.setText(address);
			} else if (700 == requestCode) {
				String address = data.getExtras().getString("address");
				PlaceEnd.setText(address);
			} else if (requestCode == TAKE_PICTURE) {
				// Keeps Bimp.drr at nine paths at most.
				if (Bimp.drr.size() < 9 && resultCode == -1) {
					Bimp.drr.add(path);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Sizes the grid to show all rows without scrolling. It measures the first item of each row of
	 * 4 and adds 15 px per row. For example, 6 cells give i = 0 and 4, so 2 rows with a total
	 * height of 2 × (item height + 15). The params must be MarginLayoutParams for the cast to
	 * work.
	 */
	public static void setListViewHeightBasedOnChildren(GridView gridView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i+=4) { // 每行取一个子项
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight() + 15; // 统计所有行的总高度
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;// 设置实际高度
		((MarginLayoutParams) params).setMargins(10, 10, 10, 10);// 设置margin

		gridView.setLayoutParams(params);
	}

	/**
	 * Index of the photo being uploaded. It is shared by the submit click, uploadPic's dialog text
	 * and imageHandler, which advances it.
	 */
	private int imageCount = 0;
	/**
	 * Sends one photo as Base64 PNG through UploadPic. Every reply, whether a "100" that adds the
	 * returned fileName, another code, or unparseable JSON, sends message 0 so the chain moves on.
	 * A network error stops the chain and only closes the dialog.
	 */
	public void uploadPic(Bitmap bitmap, final String filename) {
    	getLoadingProgressDialog().setLoadingText("上传第"+ (imageCount+1) + "张图片");
		progressDialog.show();
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 60 has no effect on the output.
		bitmap.compress(CompressFormat.PNG, 60, bos);
		byte[] bytes = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// NO_WRAP keeps line breaks out of the output. The Base64 alphabet has no quotes or
		// backslashes, so the text can go inside the JSON string as it is.
		final String fileStream = Base64.encodeToString(bytes, Base64.NO_WRAP);
		
		IHashMap iHashMap = new IHashMap();
		iHashMap.setReqData("{"+
				"\"Info\": [{"+
					"\"MethodName\":\"UploadPic\","+
					"\"UserId\":\""+applica.getLoginUser().getUserId()+"\","+
					"\"FileStream\":\""+fileStream+"\","+
					"\"FileName\":\""+filename+"\""+
				"}]}");
		IHashMapRequest iHashMapRequest = new IHashMapRequest("http://app.service.example:8091/Service.asmx/GetInformation", iHashMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				Log.i("图片上传返回", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultCode = jsonObject.optString("resultCode", "-1");
					if ("100".equals(resultCode)) {
						String fileName = jsonObject.optString("fileName", "-1");
						imageNames.append(fileName);
						imageHandler.sendEmptyMessage(0);
					} else {
						imageHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					imageHandler.sendEmptyMessage(0);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				ToastUtil.showPrompt(mContext, "获取数据失败：" + error.getMessage());
			}
		});
		iHashMapRequest.setShouldCache(false);
		applica.getQueue().add(iHashMapRequest);
	}
	
	@Override
	protected void onDestroy() {
		if (Bimp.bmp != null) {
			Bimp.bmp.clear();
		}
		if (Bimp.drr != null) {
			Bimp.drr.clear();
		}
		Bimp.max = 0;
		super.onDestroy();
	}
	
	/**
	 * Each message 0 moves to the next photo. Once imageCount passes the last bitmap, it deletes
	 * the saved files, clears Bimp and calls commit. For example, with 2 photos: the click uploads
	 * 0, the first message uploads 1, and the second message sets imageCount to 2, which is more
	 * than 1, so commit runs.
	 */
	Handler imageHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				imageCount++;
				if (imageCount > Bimp.bmp.size() - 1) {
					// 清空 图片
					FileUtils.deleteDirFile();
					if (Bimp.bmp != null) {
						Bimp.bmp.clear();
					}
					if (Bimp.drr != null) {
						Bimp.drr.clear();
					}
					Bimp.max = 0;
					
					commit();
				} else {
					//继续上传图片
					String[] picArray = Bimp.drr.get(imageCount).split("/");
					String filename = picArray[picArray.length - 1];
					
					// The separator is added only when imageNames doesn't already end in one. This
					// prevents two commas in a row when a failed upload added no name after the
					// last comma.
					if(!imageNames.toString().endsWith(",")){
						imageNames.append(",");
					}
					
					uploadPic(Bimp.bmp.get(imageCount),filename);
					Log.i("图片上传", "第" + imageCount + "张");
				}
				
			}
			super.handleMessage(msg);
		};
	};
}
