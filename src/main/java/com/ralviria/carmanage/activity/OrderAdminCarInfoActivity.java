/*
 * Shows one car-use request to a fleet admin, who picks a car and a driver and then either commits
 * the assignment or withdraws the request. onCreate reads the BizId, TaskId and ProcessId extras,
 * then runs a chain of background requests: business data, then drivers, then cars. Each request
 * posts to a main-thread Handler, which fills views and starts the next request. The driver and
 * car lists feed two popup choosers, and the first entry of each is preselected. Commit and revoke
 * report back through loginHandler. Every request wraps a single JSON object in an "Info" array,
 * sent as the reqData form field.
 */
package com.ralviria.carmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralviria.carmanage.R;
import com.ralviria.carmanage.data.InitData;
import com.ralviria.carmanage.domain.BizDataOfCar;
import com.ralviria.carmanage.utils.NetCheck;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.utils.ToastUtil;
import com.ralviria.carmanage.view.MarqueeTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车管员分配车辆界面
 */
public class OrderAdminCarInfoActivity extends BaseActivity {
	
	private TextView timeTxt;			// 使用时间
	private TextView placeTxt;			// 行驶区域
	private TextView placeTypeTxt;		// 行程类型
	private TextView CarUserDepTxt;		// 用车部门
	private MarqueeTextView CarUserInfoTxt;	// 用车理由
	private MarqueeTextView CarUserTxt;// 用车人
	private MarqueeTextView CarUserTelTxt;	// 用车人电话
	private MarqueeTextView applyNameText;// 申请人姓名
	private MarqueeTextView applyPhoneText;// 申请人手机号码
	private TextView driverTxt;			// 司机姓名
	private TextView carTxt;			// 车牌号码
	private EditText CommentTxt;		// 车管员分配意见
	private Button commitBtn;			// 确认按钮
	private Button WithdrawBtn;			// 撤销按钮
	/**
	 * From the ProcessId extra; passed to the flow screen and to both CompleteTask calls.
	 */
	private String processid;			// 流程id
	/**
	 * From the TaskId extra; sent as TaskId when commit or revoke completes the task.
	 */
	private String taskid;
	/**
	 * Set on a worker thread in queryBizData just before message 49999 is sent; the handler fills
	 * the views from it, and commit reads its use and return times.
	 */
	private BizDataOfCar bizDataOfCar;	// 业务数据实体对象
	/**
	 * Car chooser, rebuilt by initControls each time a load handler finishes; the car row shows it
	 * only when carDataMap has entries.
	 */
	private PopupWindow popupWindow;
	/**
	 * Rows keyed "driverId" and "driverName", appended by loadDriverData on its worker thread;
	 * backs the driver chooser's SimpleAdapter.
	 */
	private List<Map<String,String>> driverDataMap=new ArrayList<Map<String,String>>(); //司机信息
	/**
	 * Rows keyed "CarId" and "CarNo", appended by loadCarData; backs the car chooser.
	 */
	private List<Map<String,String>> carDataMap=new ArrayList<Map<String,String>>(); //车辆信息
	private String carname;
	/**
	 * Stays empty until a car is preselected or picked; the confirm click refuses to commit while
	 * it is empty.
	 */
	private String carid = "";
	private String driverName;
	/**
	 * Same rule as carid: confirm asks for a driver while this is empty.
	 */
	private String driverid="";
	/**
	 * Driver chooser, built by initControls2 alongside the car chooser.
	 */
	private PopupWindow popupWindow2;
	private String bizeid; // 业务id
	private GridView gv_images;// 图片容器
	/**
	 * Image file names gathered from the business data; the full list goes to BigImageActivity
	 * together with the tapped index.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Wraps the image grid and is hidden when the request has no image names.
	 */
	private RelativeLayout rl_images;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_car_info);
        bizeid = getIntent().getStringExtra("BizId");
        taskid = getIntent().getStringExtra("TaskId");
        processid = getIntent().getStringExtra("ProcessId");
        
        // initView must run first, because every load handler writes into the views it looks up.
        initView();
        queryBizData();
    }
	/**点击控制*/
	private void clickSwitch(boolean flag) {
		commitBtn.setClickable(flag);
		WithdrawBtn.setClickable(flag);
	}
	@Override
	 public void onResume() {
	     super.onResume();
	 }
	 @Override
	 public void onPause() {
	     super.onPause();
	 }
	
	private void initView(){
		ImageView topBackBtn = (ImageView) findViewById(R.id.toPre);
		TextView topTitleTxt = (TextView) findViewById(R.id.topTitle);
		Button flowBtn = (Button) findViewById(R.id.rightButton);
		timeTxt = (TextView) findViewById(R.id.timeTxt);
		placeTxt = (TextView) findViewById(R.id.itineraryTxt);
		placeTypeTxt = (TextView) findViewById(R.id.placeType);
		CarUserDepTxt = (TextView) findViewById(R.id.carUseDept);
		CarUserInfoTxt = (MarqueeTextView) findViewById(R.id.carUseReasonTxt);
		CarUserTxt = (MarqueeTextView) findViewById(R.id.carUserTxt);
		CarUserTelTxt = (MarqueeTextView) findViewById(R.id.carUserTel);
		applyNameText =(MarqueeTextView) findViewById(R.id.applyNameText);
		applyPhoneText = (MarqueeTextView) findViewById(R.id.carApplyTel);
		driverTxt = (TextView) findViewById(R.id.driverTxt);
		carTxt = (TextView) findViewById(R.id.carTxt);
		CommentTxt = (EditText) findViewById(R.id.opinionTxt);
		commitBtn = (Button) findViewById(R.id.confirmbtn);
		WithdrawBtn = (Button) findViewById(R.id.withdrawbtn);
		// Users whose role code is "leader" get a read-only view, with both action buttons
		// removed.
		if ("leader".equals(applica.getLoginUser().getRoleCode())) {
			commitBtn.setVisibility(View.GONE);
			WithdrawBtn.setVisibility(View.GONE);
		}
		topTitleTxt.setText("管理员车辆分配");
		flowBtn.setText("流 水");
		topBackBtn.setOnClickListener(myClickListener);
		flowBtn.setOnClickListener(myClickListener);
		CarUserTelTxt.setOnClickListener(myClickListener);
		applyPhoneText.setOnClickListener(myClickListener);
		// Tapping the driver or car row opens the matching chooser, or shows a toast when its list
		// is empty.
		findViewById(R.id.driverLayout).setOnClickListener(myClickListener);
		findViewById(R.id.carLayout).setOnClickListener(myClickListener);
		commitBtn.setOnClickListener(myClickListener);
		WithdrawBtn.setOnClickListener(myClickListener);
		
		gv_images = (GridView) findViewById(R.id.gv_images);
		rl_images = (RelativeLayout) findViewById(R.id.rl_images);
		// Opens the full-size viewer with every image name and the position that was tapped.
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, BigImageActivity.class);
				intent.putExtra("images", list);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Runs three server calls in order on a worker thread, and each call runs only if the previous
	 * one returned resultCode "100". Code "103" from the first or second call becomes message 103
	 * (no free car). Any other code, or any exception, becomes 102. The click handler only calls
	 * this after checking that driverid and carid are non-empty.
	 */
	private void commit() {
		if(NetCheck.checkNetWorkStatus(mContext)){
			getLoadingProgressDialog().setLoadingText("车辆分配提交中...");
			progressDialog.show();
			new Thread() {
				@Override
				public void run() {
					try {
						// 第一步：查询是否有空闲车辆
						
						// 访问服务器 url
						String url = "http://app.fleet.example:8091/Service.asmx/GetInformation";
						// 创建名/值对
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						
						params.add(new BasicNameValuePair("username", ""));
						params.add(new BasicNameValuePair("password", ""));

						// 组装json串
						JSONObject json = new JSONObject();		
						// Asks whether the user's company has a car free between the request's
						// planned use time and return time.
						json.put("MethodName", "HasFreeCar");
						json.put("CompanyId", String.valueOf(applica.getLoginUser().getCompanyId()));
						json.put("PreUseTime", String.valueOf(bizDataOfCar.getPreUseTime()));
						json.put("PreReturnTime", String.valueOf(bizDataOfCar.getPreReturnTime()));
						JSONObject object = new JSONObject();
						JSONArray array = new JSONArray();
						array.put(json);
						object.put("Info", array);
						// 添加参数
						params.add(new BasicNameValuePair("reqData", object.toString()));
						// The response body must be JSON; a parse error or network error jumps to
						// the catch, which reports 102.
						String result = InitData.postData2(url, params);
						final JSONObject optionObject = new JSONObject(result);
						final String resultCode = optionObject.optString("resultCode");
						if (resultCode.equals("100")) {

							// 第二步：设定车牌与司机										
							// 访问服务器 url
							String url1 = "http://app.fleet.example:8091/Service.asmx/GetInformation";
							// 创建名/值对
							List<NameValuePair> params1 = new ArrayList<NameValuePair>();
							
							params1.add(new BasicNameValuePair("username", ""));
							params1.add(new BasicNameValuePair("password", ""));
							// 组装json串
							JSONObject json1 = new JSONObject();
							// Writes the chosen car number and id and the driver name and id onto
							// the business record named by bizeid.
							json1.put("MethodName", "UpdateBizDataOfCar");
							json1.put("BizId", String.valueOf(bizeid));
							json1.put("CarNo", String.valueOf(carname));
							json1.put("CarId", String.valueOf(carid));
							json1.put("DriverName", String.valueOf(driverName));
							json1.put("DriverId", String.valueOf(driverid));

							JSONObject object1 = new JSONObject();
							JSONArray array1 = new JSONArray();
							array1.put(json1);
							object1.put("Info", array1);
							// 添加参数
							params1.add(new BasicNameValuePair("reqData", object1.toString()));
							String result1 = InitData.postData2(url1, params1);
							JSONObject optionObject1 = new JSONObject(result1);
							String resultCode1 = optionObject1
									.optString("resultCode");
							if (resultCode1.equals("100")) {
								// 第三步：完成任务
								// 获取评论信息
								String ttt = "已分配 "
										+ CommentTxt.getText().toString();

								// 访问服务器 url
								String url11 = "http://app.fleet.example:8091/Service.asmx/GetInformation";
								// 创建名/值对
								List<NameValuePair> params11 = new ArrayList<NameValuePair>();
								
								params11.add(new BasicNameValuePair("username", ""));
								params11.add(new BasicNameValuePair("password", ""));
								// 组装json串
								JSONObject json11 = new JSONObject();
								// Passes the task on. The processor is the chosen driver's id, and
								// the comment is "已分配 " followed by the admin's opinion text.
								json11.put("MethodName", "CompleteTask");
								json11.put("CompleteType", "pass");
								json11.put("ProcessId", String.valueOf(processid));
								json11.put("TaskId", String.valueOf(taskid));
								json11.put("Processor", String.valueOf(driverid));
								json11.put("Comments", ttt);
								JSONObject object11 = new JSONObject();
								JSONArray array11 = new JSONArray();
								array11.put(json11);
								object11.put("Info", array11);
								// 添加参数
								params11.add(new BasicNameValuePair("reqData", object11.toString()));
								// Only "100" from this last call counts as success; this step
								// never produces 103, so every other code becomes 102.
								String result11 = InitData.postData2(url11, params11);
								
								// 提交车辆分配成功
								Message.obtain(loginHandler, "100".equals(new JSONObject(result11).optString("resultCode")) ? 100 : 102).sendToTarget();
							} else if ("103".equals(resultCode1)) {
								// A 103 from the update step is also shown as "没有空闲车".
								Message.obtain(loginHandler, 103).sendToTarget();
							} else {
								Message.obtain(loginHandler, 102).sendToTarget();
							}
						} else if ("103".equals(resultCode)) {
							// Example: HasFreeCar answers {"resultCode":"103"}, so no update is
							// sent and the toast says no free car.
							Message.obtain(loginHandler, 103).sendToTarget();
						} else{
							Message.obtain(loginHandler, 102).sendToTarget();
						}
					} catch (Exception e) {
						// Any JSON, network or null failure in the three steps ends here as a
						// plain submit failure.
						Message.obtain(loginHandler, 102).sendToTarget();
					}
				}

			}.start();
		} else {
			// With no network this is sent straight from the UI thread; the handler still
			// dismisses the progress dialog.
			Message.obtain(loginHandler, 200).sendToTarget();
		}
	}
    /**
     * Shared by commit and revoke and created on the main thread, so toasts and finish run there.
     * Codes: 200 means no network, 103 means no free car, 102 means failure, and 100 means
     * success. Every code dismisses the progress dialog first.
     */
    private Handler loginHandler = new Handler() {
		// 当有消息发送出来的时候就执行Handler的这个方法
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (msg.what == 200) {
				ToastUtil.showPrompt(mContext, "请检查您的网络设置");
				clickSwitch(true);
			}else if(msg.what == 103) {
				ToastUtil.showPrompt(mContext, "没有空闲车");
				clickSwitch(true);
			}else if(msg.what == 102){
				ToastUtil.showPrompt(mContext, "提交失败");
				clickSwitch(true);
			}else if (msg.what == 100) {
				ToastUtil.showPrompt(mContext, "提交成功");
				Intent intent=new Intent();
				// Result code 20 tells the starting screen that the task was committed or
				// withdrawn before this screen closes.
				setResult(20,intent);
				finish();
			}
			super.handleMessage(msg);			
		}
	};
	
	View.OnClickListener myClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.toPre:
				finish();
				break;
			case R.id.rightButton:
				// The flow screen needs only the process id.
				Intent intent = new Intent(mContext,CarOrderFlowActivity.class);
				intent.putExtra("ProcessId", processid);
				startActivity(intent);
				break;
			case R.id.carUserTel :
				String tel = CarUserTelTxt.getText().toString();
				// An empty phone text does nothing; otherwise ACTION_DIAL opens the dialer with
				// the number filled in, without placing the call.
				if(!StringUtils.isNullString(tel)){
					Uri uri3 = Uri.parse("tel:" + tel);
					Intent intent3 = new Intent(Intent.ACTION_DIAL, uri3);
					startActivity(intent3);
				}
				break;
			case R.id.carApplyTel :
				String tel1 = applyPhoneText.getText().toString();
				if(!StringUtils.isNullString(tel1)){
					Uri uri1 = Uri.parse("tel:" + tel1);
					Intent intent1 = new Intent(Intent.ACTION_DIAL, uri1);
					startActivity(intent1);
				}
				break;
			case R.id.driverLayout :
				if(driverDataMap.isEmpty()){
					ToastUtil.showPrompt(mContext, "平台尚未设置司机信息");  	
				}else{
					// The chooser is shown only if it is not already open, centred vertically on
					// the root layout.
					if(!popupWindow2.isShowing()){
						View parent = findViewById(R.id.parent);
						popupWindow2.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
					}
				}
				//下拉
				break;
			case R.id.carLayout:
				if(carDataMap.isEmpty()){
					ToastUtil.showPrompt(mContext, "平台尚未分配车辆信息");  	
				}else{
					if(!popupWindow.isShowing()){
						View parent = findViewById(R.id.parent);
						popupWindow.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
					}
				}
				//下拉
				break;
			// The driver is checked before the car, so when both are missing only the driver
			// prompt appears.
			case R.id.confirmbtn:
				if(StringUtils.isNullString(driverid)){
					ToastUtil.showPrompt(mContext, "请选择司机");  
				}else{
					if(StringUtils.isNullString(carid)){
						ToastUtil.showPrompt(mContext, "请选择车辆");  
					}else{
						clickSwitch(false);
						commit();
					}
				}
				break;
			// Withdraw needs no selection; the buttons lock at once, and loginHandler unlocks them
			// if the withdraw fails.
			case R.id.withdrawbtn:
				clickSwitch(false);
				revoke();
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Completes the task with type "withdraw". The processor is the logged-in user's id, and the
	 * comment is "撤销 " followed by the opinion text. Only resultCode "100" counts as success, and
	 * it closes the screen exactly as a commit does.
	 */
	private void revoke() {
		if(NetCheck.checkNetWorkStatus(mContext)){
			getLoadingProgressDialog().setLoadingText("车辆分配撤销中...");
			progressDialog.show();
			new Thread() {
				@Override
				public void run() {
					try {
						// 获取评论信息
						String comments = "撤销 "+ CommentTxt.getText().toString();
						// 访问服务器 url
						String url = "http://app.fleet.example:8091/Service.asmx/GetInformation";
						// 创建名/值对
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						
						params.add(new BasicNameValuePair("username", ""));
						params.add(new BasicNameValuePair("password", ""));
						// 组装json串
						JSONObject json = new JSONObject();
						json.put("MethodName", "CompleteTask");
						json.put("CompleteType", "withdraw");
						json.put("ProcessId", String.valueOf(processid));
						json.put("TaskId", String.valueOf(taskid));
						json.put("Processor", String.valueOf(applica.getLoginUser().getUserId()));
						json.put("Comments", comments);
						JSONObject object = new JSONObject();
						JSONArray array = new JSONArray();
						array.put(json);
						object.put("Info", array);
						// 添加参数
						params.add(new BasicNameValuePair("reqData", object.toString()));
						String result = InitData.postData2(url, params);
						
						JSONObject optionObject = new JSONObject(result);
						// A missing resultCode gives null, which fails the equals check and
						// reports 102; a non-string value makes the cast throw, and the catch also
						// reports 102.
						String resultCode = (String) optionObject.opt("resultCode");
						if ("100".equals(resultCode)){
							// 撤销提交成功
							Message.obtain(loginHandler, 100).sendToTarget();
						}else 
							Message.obtain(loginHandler, 102).sendToTarget();

					} catch (Exception e) {
						Message.obtain(loginHandler, 102).sendToTarget();
					}
				}
			}.start();
		} else {
			Message.obtain(loginHandler, 200).sendToTarget();
		}
	}
	
	/**
	 * Builds the car chooser over carDataMap, showing each row's CarNo in R.id.item. Picking a row
	 * stores its CarId and CarNo, updates the car label and closes the popup. Each call replaces
	 * the previous window.
	 */
	private void initControls() {
        // 车辆选择弹出窗口
        View view = LayoutInflater.from(this).inflate(R.layout.listview_demo, null);
        SimpleAdapter adapter = new SimpleAdapter(this, carDataMap, R.layout.item, 
				new String[]{"CarNo"}, new int[]{R.id.item});
        ListView listView=(ListView)view.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
        		carid=(String)carDataMap.get(position).get("CarId");
        		carname=(String)carDataMap.get(position).get("CarNo");	
        		carTxt.setText(carname);
        		popupWindow.dismiss();
        	}
        
        });
        
        // Sized to its content; the rounded background set next is what lets the outside-touch
        // setting dismiss it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // 设置背景图片
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuanjiaowinodow));
        
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // 设置popWindow的显示和消失动画
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.update();
        // 设置popWindow弹出窗体可点击
        popupWindow.setTouchable(true);
        
        // 设置popWindow弹出窗体可聚焦
        popupWindow.setFocusable(true);
    }
	
	/**
	 * Same chooser as initControls, but over driverDataMap: picking a row stores driverId and
	 * driverName and updates the driver label.
	 */
	private void initControls2() {
        // 司机选择弹出窗口
        View view = LayoutInflater.from(this).inflate(R.layout.listview_demo, null);
        SimpleAdapter adapter = new SimpleAdapter(this, driverDataMap, R.layout.item, 
				new String[]{"driverName"}, new int[]{R.id.item});
        ListView listView=(ListView)view.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
        		driverid=(String)driverDataMap.get(position).get("driverId");
        		driverName=(String)driverDataMap.get(position).get("driverName");
        		driverTxt.setText(driverName);
        		popupWindow2.dismiss();
        	}
        
        });
        
        popupWindow2 = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // 设置背景图片
        popupWindow2.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuanjiaowinodow));
        
        // 设置点击窗口外边窗口消失
        popupWindow2.setOutsideTouchable(true);
        // 设置popWindow的显示和消失动画
        popupWindow2.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow2.update();
        // 设置popWindow弹出窗体可点击
        popupWindow2.setTouchable(true);
        
        // 设置popWindow弹出窗体可聚焦
        popupWindow2.setFocusable(true);
    }
	
	
	/**
	 * 49999 fills the views from bizDataOfCar and starts loadDriverData. 50001 is a load failure,
	 * also posted by loadDriverData and loadCarData. 50002 means no network. Both failure branches
	 * still build the choosers and dismiss the dialog, so the screen stays usable.
	 */
	private Handler queryBizDataHandler = new Handler() {
		// 当有消息发送出来的时候就执行Handler的这个方法
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 49999) {
				timeTxt.setText(bizDataOfCar.getPreUseTime() + " 至 "
						+ bizDataOfCar.getPreReturnTime());
				placeTxt.setText(bizDataOfCar.getStartPlace() + " 至 "
						+ bizDataOfCar.getToPlace());
				// Place type "1" shows the out-of-city label; any other value, null included,
				// shows in-city.
				if ("1".equals(bizDataOfCar.getPlaceType()))
					placeTypeTxt.setText("市外");
				else
					placeTypeTxt.setText("市内");
				CarUserTxt.setText(bizDataOfCar.getUserName());
				CarUserDepTxt.setText(bizDataOfCar.getDeptName());
				CarUserInfoTxt.setText(bizDataOfCar.getUseReason());
				CarUserTelTxt.setText(bizDataOfCar.getUserMobile());
				// setFlags replaces every paint flag with underline only, marking the phone number
				// as tappable.
				CarUserTelTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //设置实现下划线
				applyNameText.setText(bizDataOfCar.getApplyName());
				applyPhoneText.setText(bizDataOfCar.getApplyMobile());
				applyPhoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //设置实现下划线
				
				// Image names arrive as one comma-separated string. Example: "a.jpg,b.jpg" yields
				// two thumbnails and adds two names to list. A null or empty string hides the
				// whole image area.
				if (TextUtils.isEmpty(bizDataOfCar.getImageName())) {
					rl_images.setVisibility(View.GONE);
				} else {
					rl_images.setVisibility(View.VISIBLE);
					// 图片
					List<String> imagelist = Arrays.asList(bizDataOfCar.getImageName().split(","));
					for (int i = 0; i < imagelist.size(); i++) {
						list.add(imagelist.get(i));
					}
					ImageAdapter gridadapter = new ImageAdapter(mContext, imagelist);
					gv_images.setAdapter(gridadapter);
					// A GridView does not size itself to show every row, so its height is set
					// explicitly after the adapter is attached.
					setListViewHeightBasedOnChildren(gv_images);
				}
				// The progress dialog stays up here; it is dismissed only when the car list
				// finishes or a load fails.
				loadDriverData();	
			}else if (msg.what == 50001) {
				
				initControls();
				initControls2();
				progressDialog.dismiss();
				ToastUtil.showPrompt(mContext, "加载数据失败");
			}else if (msg.what == 50002) {
				initControls();
				initControls2();
				progressDialog.dismiss();
				ToastUtil.showPrompt(mContext, "请检查您的网络设置");
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Only success, 49999, arrives here and starts the car query; loadDriverData sends its
	 * failures to queryBizDataHandler.
	 */
	private Handler loadDriverDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 49999) {
				loadCarData();
				
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 263 means at least one car was loaded. It builds both choosers, dismisses the dialog and
	 * preselects the first car and the first driver. Here 50002 means the car list was empty, not
	 * that the network is down as it does in queryBizDataHandler.
	 */
	private Handler loadCarDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 263) {
				initControls();
				initControls2();
				progressDialog.dismiss();
				if (!carDataMap.isEmpty()) {
					carname = carDataMap.get(0).get("CarNo");
					carid = carDataMap.get(0).get("CarId");
					carTxt.setText(carname);
					
				}
				// The driver preselection is independent of the cars; with no drivers, driverid
				// stays empty and confirm asks for one.
				if (!driverDataMap.isEmpty()) {
					driverName = driverDataMap.get(0).get("driverName");
					driverid = driverDataMap.get(0).get("driverId");
					driverTxt.setText(driverName);
				}
				
			}else if (msg.what == 50002) {
				initControls();
				initControls2();
				progressDialog.dismiss();
				ToastUtil.showPrompt(mContext, "没有车辆信息");
			}
			super.handleMessage(msg);
		}
	};

	
	/**
	 * 查询业务数据
	 */
	public void queryBizData() {
		// Sends QueryBizDataOfCar for bizeid. On "100", Gson maps the whole response object onto
		// BizDataOfCar, so the business fields are read from the top level of the response, next
		// to resultCode.
		if(NetCheck.checkNetWorkStatus(mContext)){
			getLoadingProgressDialog().setLoadingText("数据加载中...");
			progressDialog.show();
			new Thread() {
				@Override
				public void run() {
					try {
						// 访问服务器 url
						String url = "http://app.fleet.example:8091/Service.asmx/GetInformation";
						// 创建名/值对
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						
						params.add(new BasicNameValuePair("username", ""));
						params.add(new BasicNameValuePair("password", ""));
						// 组装json串
						JSONObject json = new JSONObject();
						json.put("MethodName", "QueryBizDataOfCar");
						json.put("BizId", String.valueOf(bizeid));
						JSONObject object = new JSONObject();
						JSONArray array = new JSONArray();
						array.put(json);
						object.put("Info", array);
						// 添加参数
						params.add(new BasicNameValuePair("reqData", object.toString()));
						String result = InitData.postData2(url, params);

						JSONObject optionObject = new JSONObject(result);

						// If resultCode is absent, the next line throws a NullPointerException,
						// which the catch turns into 50001.
						String resultCode = (String) optionObject
								.opt("resultCode");
						if (resultCode.equals("100")) {

							// 解析json串装载数据
							bizDataOfCar = applica.getGson().fromJson(
									optionObject.toString(),
									BizDataOfCar.class);

							Message message = new Message();
							message.what = 49999;
							queryBizDataHandler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = 50001;
							queryBizDataHandler.sendMessage(message);
						}
					} catch (Exception e) {
						Message message = new Message();
						message.what = 50001;
						queryBizDataHandler.sendMessage(message);
					}
				}
			}.start();
		} else {
			// With no network, no thread starts; the handler shows the network toast and builds
			// empty choosers.
			Message msgOutTime = new Message();
			msgOutTime.what = 50002;
			queryBizDataHandler.sendMessage(msgOutTime);
		}

	}
	/**
	 * Assumes four columns. It measures the item at every fourth position, one per row, with
	 * unspecified size limits, and adds a 15 px gap per row. Example: 6 images visit i=0 and i=4,
	 * so height = h0 + 15 + h4 + 15. A null adapter leaves the grid unchanged. Margins are set to
	 * 10 on each side.
	 */
	public static void setListViewHeightBasedOnChildren(GridView gridView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		// 每行4项，每行取一个子项测量高度
		for (int i = 0, len = listAdapter.getCount(); i < len; i += 4) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, gridView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有行的总高度
			totalHeight += listItem.getMeasuredHeight() + 15;
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		// params.height最后得到整个GridView完整显示需要的高度
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		gridView.setLayoutParams(params);
	}
	
	
	/**
	 * Sends SelectApprover with type "driver" for the logged-in user and appends each Approvers
	 * entry as a driverId/driverName row. Rows are appended, not replaced. Success sends 49999 to
	 * loadDriverDataHandler; a non-"100" code, a missing field or an exception sends 50001 to
	 * queryBizDataHandler.
	 */
	private void loadDriverData(){  
		if(NetCheck.checkNetWorkStatus(mContext)){
			new Thread() {
				@Override
				public void run() {
					try {
						// 访问服务器 url
						String url = "http://app.fleet.example:8091/Service.asmx/GetInformation";
						// 创建名/值对
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						
						params.add(new BasicNameValuePair("username", ""));
						params.add(new BasicNameValuePair("password", ""));
						// 组装json串
						JSONObject json = new JSONObject();		
						json.put("MethodName", "SelectApprover");
						json.put("UserId", String.valueOf(applica.getLoginUser().getUserId()));
						json.put("SelectType", "driver");
						JSONObject object = new JSONObject();
						JSONArray array = new JSONArray();
						array.put(json);
						object.put("Info", array);
						// 添加参数
						params.add(new BasicNameValuePair("reqData", object.toString()));
						String result = InitData.postData2(url, params);
						
						JSONObject optionObject = new JSONObject(result);
						String resultCode = (String) optionObject.opt("resultCode");
						if (resultCode.equals("100")) {
							JSONArray jsonArray = optionObject.getJSONArray("Approvers");
							for (int i = 0; i < jsonArray.length(); i++) {
								optionObject = (JSONObject) jsonArray.opt(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("driverId", optionObject.getString("UserId"));
								map.put("driverName",optionObject.getString("UserName"));
								driverDataMap.add(map);
							}
							Message message = new Message();
							message.what = 49999;
							loadDriverDataHandler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = 50001;
							queryBizDataHandler.sendMessage(message);
						}
					} catch (Exception e) {
						Message message = new Message();
						message.what = 50001;
						queryBizDataHandler.sendMessage(message);
					}
				}
			}.start();
		} else {
			Message msgOutTime = new Message();
			msgOutTime.what = 50002;
			queryBizDataHandler.sendMessage(msgOutTime);
		}
	}
	
	
	/**
	 * Sends QueryCarListByBizId for bizeid and appends each Cars entry as a CarId/CarNo row. A
	 * "100" reply goes to loadCarDataHandler; a failure or exception goes to queryBizDataHandler
	 * as 50001.
	 */
	private void loadCarData(){  
		if(NetCheck.checkNetWorkStatus(mContext)){
			new Thread() {
				@Override
				public void run() {
					try {
						// 访问服务器 url
						String url = "http://app.fleet.example:8091/Service.asmx/GetInformation";
						// 创建名/值对
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						
						params.add(new BasicNameValuePair("username", ""));
						params.add(new BasicNameValuePair("password", ""));
						// 组装json串
						JSONObject json = new JSONObject();		
						json.put("MethodName", "QueryCarListByBizId");
						json.put("BizId", String.valueOf(bizeid));
						JSONObject object = new JSONObject();
						JSONArray array = new JSONArray();
						array.put(json);
						object.put("Info", array);
						// 添加参数
						params.add(new BasicNameValuePair("reqData", object.toString()));
						String result = InitData.postData2(url, params);
						
						JSONObject optionObject = new JSONObject(result);
						String resultCode = (String) optionObject.opt("resultCode");
						if (resultCode.equals("100")) {
							JSONArray jsonArray = optionObject.getJSONArray("Cars");
							for (int i = 0; i < jsonArray.length(); i++) {
								optionObject = (JSONObject) jsonArray.opt(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("CarId", optionObject.getString("CarId"));
								map.put("CarNo",optionObject.getString("CarNo"));
								carDataMap.add(map);
							}
							// Example: {"resultCode":"100","Cars":[]} leaves carDataMap empty, so
							// 50002 produces the "没有车辆信息" toast instead of preselection.
							if(carDataMap.size() == 0) {
								Message message = new Message();
								message.what = 50002;
								loadCarDataHandler.sendMessage(message);
							} else {
								Message message = new Message();
								message.what = 263;
								loadCarDataHandler.sendMessage(message);
							}
						} else {
							Message message = new Message();
							message.what = 50001;
							queryBizDataHandler.sendMessage(message);
						}
					} catch (Exception e) {
						Message message = new Message();
						message.what = 50001;
						queryBizDataHandler.sendMessage(message);
					}
				}
			}.start();
		} else {
			Message msgOutTime = new Message();
			msgOutTime.what = 50002;
			queryBizDataHandler.sendMessage(msgOutTime);
		}
	}
	
	/**
	 * Supplies thumbnails for the image grid from the split name list, reusing row views through a
	 * ViewHolder tag.
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;// 动态布局映射

		private List<String> imageList;

		public ImageAdapter(Context context, List<String> imageList) {
			inflater = LayoutInflater.from(context);
			this.imageList = imageList;
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when there is no recycled one; otherwise the holder
			// stored in its tag is reused.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The address is built from the server's image folder, the logged-in user's company id
			// and the file name, so names resolve inside that company's folder.
			String uriPath = "http://app.fleet.example:8091/images/"
					+ applica.getLoginUser().getCompanyId() + "/" + imageList.get(position);

			// Loads asynchronously; when loading completes, the listener puts the bitmap into the
			// holder's ImageView.
			ImageLoader.getInstance().displayImage(uriPath,
					holder.image, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							((ImageView) view).setImageBitmap(loadedImage);
						}
					});
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}
}
