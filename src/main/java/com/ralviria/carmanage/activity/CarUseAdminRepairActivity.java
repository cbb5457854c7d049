/*
 * Shows one maintenance record, found by the BizId in the launching Intent. An approver can save
 * edits to its date and content and pass the task, or send it back. Each server call runs
 * InitData.postData2 on a plain background thread. Worker threads report through loginHandler,
 * which receives integer message codes on the main thread and passes most of them to ToastHandler.
 * initView starts the load itself and writes the results to the edit texts on the UI thread;
 * loading reuses carid from that load. Approval chains UpdateCarMaintain and CompleteTask in one
 * thread, while rejection posts CompleteTask back alone.
 */
package com.ralviria.carmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.carmanage.data.InitData;
import com.ralviria.carmanage.utils.NetCheck;
import com.ralviria.carmanage.utils.ToastHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CarUseAdminRepairActivity extends BaseActivity {
	private String bizid = null;
	private String taskid = null;
	private String processid = null;
	public String Mobile;
	public String DeptName;

	/**
	 * Set to this activity in onCreate and used to build the history Intent.
	 */
	private Context mContext;
	private Button ComitBtn;
	private Button BackBtn;
	private ToastHandler toastHandler;
	private EditText WorkTimeLongTxt;
	private EditText WorkTimeTxt;
	private EditText DriverTxt;
	private EditText WorkTypeTxt;
	private EditText CommentTxt;
	private EditText BizIdTxt;
	private Button HistoryBtn;
	/**
	 * Cached from the load response. carid is needed by UpdateCarMaintain, while worktimelong and
	 * mcontent are overwritten from the edit texts before saving.
	 */
	private String carname;
	private String worktimelong;
	private String carid;
	private String mcontent;
	private String drivername;
	List<Map<String, String>> worktypelist = new ArrayList<>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载内容页面布局
		setContentView(R.layout.admin_repair_add);
		mContext = this;
		// 获取上一个页面传过来的intent对象
		Bundle bundle = this.getIntent().getExtras();
		// Status "0" is the case where the action buttons stay visible, so TaskId is needed too.
		// Otherwise only BizId and ProcessId are taken and taskid stays null. In each branch
		// nothing is copied unless all its keys are present.
		if (bundle.getString("status").equals("0")) {
			if (bundle.getString("status") != null
					&& bundle.getString("BizId") != null
					&& bundle.getString("TaskId") != null
					&& bundle.getString("ProcessId") != null) {
				bizid = bundle.getString("BizId");
				taskid = bundle.getString("TaskId");
				processid = bundle.getString("ProcessId");

			}
		} else {
			if (bundle.getString("status") != null
					&& bundle.getString("BizId") != null
					&& bundle.getString("ProcessId") != null) {
				bizid = bundle.getString("BizId");
				processid = bundle.getString("ProcessId");

			}
		}
		ImageView toPre = (ImageView) this.findViewById(R.id.toPre);
		toPre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 返回上一页面
				CarUseAdminRepairActivity.this.finish();
			}
		});

		TextView topTitle = (TextView) this.findViewById(R.id.topTitle);
		topTitle.setText("维修保养审批");

		// Must run after bizid is set above, because the load it starts embeds bizid in the
		// request.
		initView();
		/**
		 * 提交
		 */
		ComitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loading();
			}
		});
		/**
		 * 拒绝
		 */
		BackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				loading2();
			}
		});

	}

	private void initView() {
		// Created before the load thread starts, because both that thread's UI callback and
		// loginHandler call it.
		toastHandler = new ToastHandler(this);
		ComitBtn = (Button) this.findViewById(R.id.commit);
		BackBtn = (Button) this.findViewById(R.id.back);
		if ("leader".equals(applica.getLoginUser().getRoleCode())){
			ComitBtn.setVisibility(View.GONE);
			BackBtn.setVisibility(View.GONE);
		}
		WorkTimeLongTxt = (EditText) this.findViewById(R.id.worktimelongedit);
		WorkTimeTxt = (EditText) this.findViewById(R.id.worktimeedit);
		DriverTxt = (EditText) this.findViewById(R.id.driveredit);
		WorkTypeTxt = (EditText) this.findViewById(R.id.worktypeedit);
		BizIdTxt = (EditText) this.findViewById(R.id.bizidedit);
		CommentTxt = (EditText) this.findViewById(R.id.comment_txt);
		HistoryBtn = (Button) this.findViewById(R.id.rightButton);
		// 查看详情
		Bundle bundle = this.getIntent().getExtras();
		// Any status other than "0" makes the page read-only: the actions and comment are hidden
		// and the fields disabled.
		if (!bundle.getString("status").equals("0")) {
			ComitBtn.setVisibility(View.INVISIBLE);
			BackBtn.setVisibility(View.INVISIBLE);
			WorkTimeLongTxt.setEnabled(false);
			WorkTimeTxt.setEnabled(false);
			DriverTxt.setEnabled(false);
			WorkTypeTxt.setEnabled(false);
			BizIdTxt.setEnabled(false);
			CommentTxt.setVisibility(View.INVISIBLE);

		}

		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", ""));
		params.add(new BasicNameValuePair("password", ""));
		params.add(new BasicNameValuePair("reqData",
				"{\"Info\": [{\"MethodName\":\"QueryCarMaintain\",\"BizId\":\"" + bizid + "\"}]}"));

		// 网络请求在子线程中进行，结果在界面线程中显示
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A blocking POST on the worker thread. Parsing and view updates are posted back
				// with runOnUiThread because views may only be touched on the main thread.
				final String returnString = InitData
						.postData2("http://server.example:8091/Service.asmx/GetInformation", params);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// A reply that is not valid JSON throws here and reaches the catch,
							// which handles it like a non-"100" code: commit disabled and toast
							// 1024.
							JSONObject bll = new JSONObject(returnString);
							String resultCode = bll.optString("resultCode");
							if (resultCode.equals("100")) {
								drivername = bll.optString("DriverName");// 申请人
								carname = bll.optString("CarNo");// 车牌
								worktimelong = bll.optString("MTime");// 维修时间
								mcontent = bll.optString("MContent");// 维修登记
								carid = bll.optString("CarId");
								DriverTxt.setText(drivername);
								// The layout's fields are reused. The car number goes to the
								// work-type box, the maintenance time to worktimeedit and the
								// content to worktimelongedit; loading reads the last two back
								// with the same mapping.
								WorkTypeTxt.setText(carname);
								WorkTimeTxt.setText(worktimelong);
								WorkTimeLongTxt.setText(mcontent);
							} else {
								ComitBtn.setEnabled(false);
								toastHandler.toastShow(1024);
							}
						} catch (Exception e) {
							ComitBtn.setEnabled(false);
							toastHandler.toastShow(1024);
							e.printStackTrace();
						}
					}
				});
			}
		}).start();

		HistoryBtn.setText("流 水");
		/**
		 * 历史
		 */
		HistoryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CarOrderFlowActivity.class);
				intent.putExtra("ProcessId", processid);
				startActivity(intent);
			}

		});
		BizIdTxt.setText(bizid);

	}

	/**
	 * 提交
	 */
	private void loading() {
		// Connectivity is checked on the main thread first; when offline, only message 1028 is
		// sent and no thread starts.
		if (NetCheck.checkNetWorkStatus(this)) {
			// The admin's edits of the date and the content are what is saved.
			worktimelong = WorkTimeTxt.getText().toString();
			mcontent = WorkTimeLongTxt.getText().toString();
			new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 257;
					loginHandler.sendMessage(msg);
					try {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("username",
								""));
						params.add(new BasicNameValuePair("password",
								""));
						// MTime and MContent come from editable fields and are escaped with
						// JSONObject.quote; BizId and CarId go inside literal quotes.
						params.add(new BasicNameValuePair("reqData",
								"{\"Info\":[{\"MethodName\":\"UpdateCarMaintain\"," +
										"\"BizId\":\"" + bizid + "\"," +
										"\"CarId\":\"" + carid + "\"," +
										"\"MTime\":" + JSONObject.quote(worktimelong) + "," +
										"\"MContent\":" + JSONObject.quote(mcontent) + "}]"
										+ "}"));

						String returnString = InitData
								.postData2("http://server.example:8091/Service.asmx/GetInformation",
										params);
						JSONObject bll = new JSONObject(returnString);
						String resultCode = bll.optString("resultCode");
						// The task is completed only after the update returns "100", in the same
						// thread; any other result sends no CompleteTask.
						if (resultCode.equals("100")) {

							String comment = CommentTxt.getText().toString();
							// An empty comment is replaced with a fixed default text before
							// sending.
							if(comment.equals("")){
								comment="提交";
							}

							List<NameValuePair> params1 = new ArrayList<NameValuePair>();
							params1.add(new BasicNameValuePair("username",""));
							params1.add(new BasicNameValuePair("password",""));
							params1.add(new BasicNameValuePair("reqData",
									"{\"Info\":[{\"MethodName\":\"CompleteTask\"," +
											"\"CompleteType\":\"pass\"," +
											"\"ProcessId\":\"" + processid + "\"," +
											"\"TaskId\":\"" + taskid + "\"," +"\"Processor\":\"" + ""
											+ "\"," + "\"Comments\":" + JSONObject.quote(comment) + "}]"
											+ "}"));

							String taskReturn = InitData
									.postData2("http://server.example:8091/Service.asmx/GetInformation", params1);
							JSONObject taskBll = new JSONObject(taskReturn);

							Message msg1 = new Message();
							// The outcome depends only on the second call: 262 on "100", otherwise
							// 263. A "103" from the update gets its own message, 276, instead.
							msg1.what = "100".equals(taskBll.optString("resultCode")) ? 262 : 263;
							loginHandler.sendMessage(msg1);

						} else if (resultCode.equals("103")) {
							Message msg1 = new Message();
							msg1.what = 276;
							loginHandler.sendMessage(msg1);

						} else {
							Message msg1 = new Message();
							msg1.what = 263;
							loginHandler.sendMessage(msg1);
						}
					} catch (Exception e) {
						// Any exception, including invalid JSON from either call, becomes message
						// 1024. When it comes from the second call, the update has already been
						// sent.
						Message msg2 = new Message();
						msg2.what = 1024;
						loginHandler.sendMessage(msg2);

						e.printStackTrace();
					}
				}

			}.start();

		} else {
			Message msg3 = new Message();
			msg3.what = 1028;
			loginHandler.sendMessage(msg3);

		}
	}

	/**
	 * 拒绝
	 */
	private void loading2() {
		// Rejection sends CompleteTask back only; the edited date and content are not saved.
		if (NetCheck.checkNetWorkStatus(this)) {
			new Thread() {
				public void run() {
					try {
						String comment = CommentTxt.getText().toString();
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("username",
								""));
						params.add(new BasicNameValuePair("password",
								""));
						params.add(new BasicNameValuePair("reqData",
								"{\"Info\":[{\"MethodName\":\"CompleteTask\",\"CompleteType\":\"back\",\"ProcessId\":\""
										+ processid
										+ "\",\"TaskId\":\""
										+ taskid
										+ "\",\"Processor\":\"\",\"Comments\":"
										+ JSONObject.quote(comment) + "}]" + "}"));

						String returnString = InitData
								.postData2("http://server.example:8091/Service.asmx/GetInformation", params);
						JSONObject bll = new JSONObject(returnString);
						String resultCode = bll.optString("resultCode");
						// Unlike loading there is no "103" case: every code other than "100" maps
						// to 263.
						if (resultCode.equals("100")) {
							Message msg1 = new Message();
							msg1.what = 262;
							loginHandler.sendMessage(msg1);

						} else {
							Message msg2 = new Message();
							msg2.what = 263;
							loginHandler.sendMessage(msg2);
						}
					} catch (Exception e) {
						Message msg3 = new Message();
						msg3.what = 1024;
						loginHandler.sendMessage(msg3);

						e.printStackTrace();
					}
				}

			}.start();

		} else {
			Message msg4 = new Message();
			msg4.what = 1028;
			loginHandler.sendMessage(msg4);

		}
	}

	/**
	 * Created during field initialization on the main thread, so messages sent from the worker
	 * threads are handled on the main thread, where showing toasts and finishing are allowed.
	 */
	private Handler loginHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Every code except 257 goes to toastHandler.toastShow, which chooses the text; only
			// 262 also closes the page.
			switch (msg.what) {

				// loading started: no toast
				case 257:
					break;

				// submitted: close the page with result code 20
				case 262:
					toastHandler.toastShow(msg.what);
					Intent toExit = new Intent();
					CarUseAdminRepairActivity.this.setResult(20, toExit);
					CarUseAdminRepairActivity.this.finish();
					break;

				case 263:
					toastHandler.toastShow(msg.what);

					break;
				case 276:
					toastHandler.toastShow(msg.what);

					break;

				default:
					toastHandler.toastShow(msg.what);

					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Both lifecycle overrides only delegate to BaseActivity.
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
