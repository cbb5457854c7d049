/*
 * Fetches the processing history of one dispatch order, identified by the ProcessId extra, and
 * shows it as a list. getHisTask posts the request on a background thread and parses the JSON
 * reply into hOrderList. Every state change is then sent to the main thread as a Handler message.
 * The message's what code selects a spinner, a list refresh, a failure text or a no-network text.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralviria.carmanage.adapter.OrderhisAdapter;
import com.ralviria.carmanage.data.InitData;
import com.ralviria.carmanage.domain.HOrderHisInfo;
import com.ralviria.carmanage.utils.NetCheck;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理流水界面
 * 
 */
public class CarOrderFlowActivity extends BaseActivity {

	private List<HOrderHisInfo> hOrderList;
	private OrderhisAdapter orderhsilistadapter;
	private ProgressBar progressBar;
	private TextView progressText;
	private ListView lvOrderList;
	private String processid;

	// 获取列表数据的消息
	private Handler getCarListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 257) {
				// 显示加载动画
				ShowLoading();
			} else if (msg.what == 264) {
				// 停止加载动画，然后刷新列表
				HideLoading();
				// Reads hOrderList, which the worker thread filled before sending this message.
				updateCarList();
			} else if (msg.what == 265) {
				showDesc("获取数据失败");
			} else if (msg.what == 1028) {// 无网络
				showDesc("请检查您的网络设置");
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_flow_list);
		Intent intent = getIntent();
		processid = intent.getStringExtra("ProcessId");
		initView();
		getHisTask();
		TextView topTitle = (TextView) this.findViewById(R.id.topTitle);
		topTitle.setText("派单办理流水");

		ImageView goBack = (ImageView) this.findViewById(R.id.toPre);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CarOrderFlowActivity.this.finish();
			}
		});
	}

	/**
	 * 启动一个线程，请求派单办理流水
	 */
	private void getHisTask() {

		// With no network the worker thread is never started, and the handler shows the network
		// hint instead.
		if (NetCheck.checkNetWorkStatus(this)) {

			// 开始加载数据
			new Thread() {
				@Override
				public void run() {

					// The loading message is sent first so the spinner appears before the blocking
					// post.
					Message sendMsg = new Message();
					sendMsg.what = 257;
					getCarListHandler.sendMessage(sendMsg);

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("username", ""));
					params.add(new BasicNameValuePair("password", ""));
					// ProcessId goes through JSONObject.quote, so quotes or backslashes in it
					// cannot break the request JSON. A null extra becomes the text "null" via
					// String.valueOf.
					String reqData = "{\"Info\":[{\"MethodName\":\"QueryHisTask\",\"ProcessId\":"
							+ JSONObject.quote(String.valueOf(processid)) + "}]}";// 参数
					params.add(new BasicNameValuePair("reqData", reqData));

					// The reply is parsed directly, so a null or non-JSON reply throws into the
					// catch below and ends as a failure message.
					String str = InitData.postData2(
							"http://app.service.example:8091/Service.asmx/GetInformation", params);
					
					try {
						JSONObject jsobj = new JSONObject(str);
						String resultCode = jsobj.optString("resultCode");
						String NodeName, UserName, DeptName, Result, WfDate, Comments;
		
						// Only resultCode "100" counts as success. If Tasks is missing,
						// optJSONArray gives null and the length call throws, which is also
						// reported as a failure.
						if ("100".equals(resultCode)) {
							JSONArray jsarray = jsobj.optJSONArray("Tasks");
		
							// Each run replaces the list rather than appending to it.
							hOrderList = new ArrayList<HOrderHisInfo>();
		
							for (int i = 0; i < jsarray.length(); i++) {
								JSONObject tempjsobj = jsarray.optJSONObject(i);
								NodeName = tempjsobj.optString("NodeName");
								UserName = tempjsobj.optString("UserName");
								DeptName = tempjsobj.optString("DeptName");
								Result = tempjsobj.optString("Result");
								WfDate = tempjsobj.optString("WfDate");
								Comments = tempjsobj.optString("Comments");
		
								HOrderHisInfo horderhissinfo = new HOrderHisInfo();
								horderhissinfo.setNodeName(NodeName);
								horderhissinfo.setUsername(UserName);
								horderhissinfo.setWfDate(WfDate);
								horderhissinfo.setDeptname(DeptName);
								horderhissinfo.setResult(Result);
								horderhissinfo.setComments(Comments);
		
								hOrderList.add(horderhissinfo);
							}
							Message cMsg = new Message();
							cMsg.what = 264;
							getCarListHandler.sendMessage(cMsg);
						} else {
							Message cMsg = new Message();
							cMsg.what = 265;
							getCarListHandler.sendMessage(cMsg);
						}
					} catch (Exception e) {
						Message cMsg = new Message();
						cMsg.what = 265;
						getCarListHandler.sendMessage(cMsg);
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			Message cMsg = new Message();
			cMsg.what = 1028;
			getCarListHandler.sendMessage(cMsg);
		}
	}

	private void initView() {
		// 等待提示
		progressText = (TextView) findViewById(R.id.progress_text);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		lvOrderList = (ListView) findViewById(R.id.lv_orderlist);
	}

	private void updateCarList() {
		// A successful reply with zero tasks still reaches here and shows the no-data text instead
		// of an empty list.
		if (hOrderList != null && !hOrderList.isEmpty()) {
			orderhsilistadapter = new OrderhisAdapter(this, hOrderList);
			lvOrderList.setAdapter(orderhsilistadapter);
		} else {
			showDesc("没有数据");
		}
	}

	/**
	 * 显示提示
	 */
	private void ShowLoading() {
		progressText.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏提示
	 */
	private void HideLoading() {
		progressText.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * 显示文本提示
	 */
	private void showDesc(String desc) {
		// Also hides the spinner, so the failure paths need no separate HideLoading call.
		progressText.setText(desc);
		progressText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}
}
