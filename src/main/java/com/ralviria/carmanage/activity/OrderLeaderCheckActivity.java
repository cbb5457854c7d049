/*
 * Shows one car booking for approval and sends the approver's decision to the GetInformation web
 * service. onCreate reads BizId, TaskId and ProcessId from the intent extras, then
 * queryBizDataOfCar fills the screen; on success it posts message 10000 to loginHandler, which
 * runs getApprovers to fill approverList, preselect the first approver and build the picker popup.
 * Confirming needs a selected approver id and goes through hasFreeCar, which calls agreed only
 * when the free-car check returns "100"; rejecting calls disagree directly. Both send a
 * CompleteTask request and, on code "100", set result 20 and close the screen. Every request is a
 * JSON string built by concatenation and queued through the shared Volley queue with caching off.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.R;
import com.ralviria.carmanage.domain.ApproverDetailDomain;
import com.ralviria.carmanage.domain.ApproverDomain;
import com.ralviria.carmanage.domain.BizDataOfCar;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.ResponseMoudle;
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

public class OrderLeaderCheckActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Booking id from the "BizId" extra; it is the only key sent in the QueryBizDataOfCar request.
	 */
	private String bizeid;
	/**
	 * Task and process ids from the extras, passed unchanged into both CompleteTask requests;
	 * processid also opens the flow screen.
	 */
	private String taskid;
	private String processid;
	private TextView TimeStartTxt;
	private TextView TimeEndTxt;
	private TextView PlaceStart;
	private TextView placeType;
	private TextView CarUserDepTxt;
    private MarqueeTextView CarUserInfoTxt;
    private MarqueeTextView CarUserTxt;
    private MarqueeTextView CarUserTelTxt;
    private MarqueeTextView applyNameText;
    private MarqueeTextView applyPhoneText;
	private EditText CommentTxt;
	/**
	 * Parsed booking details; it stays null until the first query succeeds, and hasFreeCar and
	 * disagree read its times and user id.
	 */
	private BizDataOfCar bizDataOfCar;
	private Button rightButton;

	// 审批人
	private PopupWindow popupWindow;
	private String agreename;
	/**
	 * Id of the chosen approver, sent as Processor when approving; null until getApprovers
	 * preselects one or the popup picks one, and onClick refuses to confirm while it is null or
	 * empty.
	 */
	private String agreeid;
	/**
	 * Backing data for the popup's SimpleAdapter; each map holds "AgreeName", which is shown in
	 * the row, and "AgreeId", which is read on selection.
	 */
	private List<Map<String, String>> approverList = new ArrayList<Map<String, String>>();
	private TextView agreePeopleTxt;
	
	private GridView gv_images;
	private RelativeLayout rl_images;
	
	/**
	 * Image file names in server order, handed whole to BigImageActivity so a tapped grid position
	 * indexes the same entry.
	 */
	private ArrayList<String> list = new ArrayList<String>();// 地址集合

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the extras bundle exists; a start intent without extras would make b null here.
		Bundle b = getIntent().getExtras();
		bizeid = b.getString("BizId");
		taskid = b.getString("TaskId");
		processid = b.getString("ProcessId");
		setContentView(R.layout.leader_agree_info);
		initViews();
		initEvents();
		// Runs last, because its response handler writes to the views found by initViews.
		queryBizDataOfCar();
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		TimeStartTxt = (TextView) findViewById(R.id.leadagreeedit);
		TimeEndTxt = (TextView) findViewById(R.id.leadagreeedit2);
		PlaceStart = (TextView) findViewById(R.id.startplaceedit);
		placeType = (TextView) findViewById(R.id.placeType);
		CarUserDepTxt = (TextView) findViewById(R.id.caruserdep);
		CarUserInfoTxt = (MarqueeTextView) findViewById(R.id.caruserinfo);
		CarUserTxt = (MarqueeTextView) findViewById(R.id.caruseredit);
		CarUserTelTxt = (MarqueeTextView) findViewById(R.id.carusertel);
		applyNameText = (MarqueeTextView) findViewById(R.id.applyNameText);
		applyPhoneText = (MarqueeTextView) findViewById(R.id.applyPhoneText);
		agreePeopleTxt = (TextView) findViewById(R.id.agreePeopleTxt);
		CommentTxt = (EditText) findViewById(R.id.agreetxt);
		TextView titleView = (TextView) findViewById(R.id.topTitle);
		titleView.setText("审核");
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setText("流 水");
		gv_images = (GridView) findViewById(R.id.gv_images);
		rl_images = (RelativeLayout) findViewById(R.id.rl_images);
		// The grid position matches the index in list, since both come from the same comma-split
		// image names.
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Intent intent = new Intent(mContext,BigImageActivity.class);
					intent.putExtra("images", list);
					intent.putExtra("position", position);
					startActivity(intent);
			}
		});
	}

	private void initEvents() {
		findViewById(R.id.toPre).setOnClickListener(this);
		rightButton.setOnClickListener(this);
		findViewById(R.id.agreePeopleLayout).setOnClickListener(this);
		CarUserTelTxt.setOnClickListener(this);
		applyPhoneText.setOnClickListener(this);
		Button conformButton = (Button) findViewById(R.id.confirmBtn);
		Button cancleButton = (Button) findViewById(R.id.cancelBtn);
		// Users whose role code is "leader" see the booking but get no approve or reject buttons;
		// the listeners below are still attached, so the buttons are only hidden.
		if ("leader".equals(applica.getLoginUser().getRoleCode())) {
			conformButton.setVisibility(View.GONE);
			cancleButton.setVisibility(View.GONE);
		}
		findViewById(R.id.confirmBtn).setOnClickListener(this);
		findViewById(R.id.cancelBtn).setOnClickListener(this);
	}

	/**
	 * 查询预订单详情
	 */
	private void queryBizDataOfCar() {
		getLoadingProgressDialog().setLoadingText("数据加载中...");
		getLoadingProgressDialog().show();
		// For BizId 42 this yields {"Info": [{"MethodName":"QueryBizDataOfCar","BizId":"42"}]};
		// the id is inserted without escaping.
		String info = "{\"Info\": [{\"MethodName\":\"QueryBizDataOfCar\","
				+ "\"BizId\":\"" + bizeid + "\"" + "}" + "]" + "}";
		IHashMap requestData = new IHashMap();
		requestData.setReqData(info);
		IHashMapRequest request = new IHashMapRequest(
				"http://app.carmanage.example:8091/Service.asmx/GetInformation", requestData,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						// The dialog is dismissed after parsing, so a body that fails to parse
						// leaves it showing.
						bizDataOfCar = applica.getGson().fromJson(arg0,
								BizDataOfCar.class);
						getLoadingProgressDialog().dismiss();
						if ("100".equals(bizDataOfCar.getResultCode())) {
							TimeStartTxt.setText(bizDataOfCar.getPreUseTime());
							TimeEndTxt.setText(bizDataOfCar
									.getPreReturnTime());
							PlaceStart.setText(bizDataOfCar
									.getStartPlace()
									+ " 到 "
									+ bizDataOfCar.getToPlace());
							// PlaceType "1" shows the out-of-city label; any other value,
							// including null, shows the in-city label.
							if("1".equals(bizDataOfCar.getPlaceType())){
								placeType.setText("市外");
							}else{
								placeType.setText("市内");
							}
							CarUserTxt.setText(bizDataOfCar
									.getUserName());
							CarUserDepTxt.setText(bizDataOfCar
									.getDeptName());
							CarUserInfoTxt.setText(bizDataOfCar
									.getUseReason());
							CarUserTelTxt.setText(bizDataOfCar
									.getUserMobile());
							applyNameText.setText(bizDataOfCar
									.getApplyName());
							applyPhoneText.setText(bizDataOfCar
									.getApplyMobile());
							// setFlags replaces every paint flag with underline alone, marking the
							// two numbers as tappable; onClick dials them.
							CarUserTelTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
							applyPhoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
							if(TextUtils.isEmpty(bizDataOfCar.getImageName())){
								rl_images.setVisibility(View.GONE);
							}else{
								rl_images.setVisibility(View.VISIBLE);
								// A value such as "a.jpg,b.jpg" becomes two entries; a trailing
								// comma is dropped by split, so "a.jpg," gives one.
								List<String> imageList = Arrays.asList(bizDataOfCar.getImageName().split(","));
								for (int i = 0; i < imageList.size(); i++) {
									list.add(imageList.get(i));
								}
					    		ImageAdapter bumpAdapter = new ImageAdapter(mContext,imageList);
					    		gv_images.setAdapter(bumpAdapter);
					    		// Runs after setAdapter, because the height helper measures rows
					    		// through the grid's adapter and returns early without one.
					    		setListViewHeightBasedOnChildren(gv_images);
							}
							// The approver list loads only after the booking has loaded; onDestroy
							// clears loginHandler, so a response that arrives after the screen is
							// gone posts no message.
							if (loginHandler != null) {
								loginHandler.sendEmptyMessage(10000);
							}
						} else {
							ToastUtil.showPrompt(mContext, "数据加载失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						getLoadingProgressDialog().dismiss();
						ToastUtil.showPrompt(mContext,
								"审批人加载失败：" + volleyError.getMessage());
					}
				});
		// Caching is off, so each call fetches fresh data from the service.
		request.setShouldCache(false);
		applica.getQueue().add(request);
	}

	/**
	 * Sizes the grid to show all rows at once, assuming four columns; it measures only the first
	 * item of each row and adds 15 pixels per row.
	 */
	public static void setListViewHeightBasedOnChildren(GridView gridView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		
		// Stepping by 4 visits one item per row: 6 images visit indexes 0 and 4, so two rows; with
		// each measuring 100 px the height becomes 2 × (100 + 15) = 230.
		for (int i = 0; i < listAdapter.getCount(); i+=4) { // 每行4项，按行累计高度
				View listItem = listAdapter.getView(i, null, gridView);
				// measure(0, 0) passes UNSPECIFIED specs, so the height is the item's natural
				// height and not one limited by the grid width.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight() + 15; // 统计所有行的总高度
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		// 设置margin
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10); 
		gridView.setLayoutParams(params);
	}

	/**
	 * 查询空闲车辆
	 */
	private void hasFreeCar() {
		getLoadingProgressDialog().setLoadingText("提交中...");
		getLoadingProgressDialog().show();
		// Reads bizDataOfCar directly, so it relies on the booking query having succeeded before
		// confirm is tapped.
		String info = "{\"Info\": [{\"MethodName\":\"HasFreeCar\","
				+ "\"CompanyId\":\"" + applica.getLoginUser().getCompanyId() + "\","
				+ "\"PreUseTime\":\"" + bizDataOfCar.getPreUseTime() + "\","
				+ "\"PreReturnTime\":\"" + bizDataOfCar.getPreReturnTime()
				+ "\"" + "}" + "]" + "}";
		IHashMap requestData = new IHashMap();
		requestData.setReqData(info);
		IHashMapRequest request = new IHashMapRequest(
				"http://app.carmanage.example:8091/Service.asmx/GetInformation", requestData,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						ResponseMoudle hasFreeCarDomain = applica.getGson()
								.fromJson(arg0, ResponseMoudle.class);
						// On "100" the loading dialog stays open; agreed's callbacks dismiss it,
						// so the free-car check and the approval appear as one submission.
						if ("100".equals(hasFreeCarDomain.getResultCode())) {
							agreed();
						} else if ("103".equals(hasFreeCarDomain
								.getResultCode())) {
							// Code "103" means the check found no free car (the toast says so) and
							// nothing is submitted; any other code is a plain failure.
							getLoadingProgressDialog().dismiss();
							ToastUtil.showPrompt(mContext, "没有空闲车辆");
						} else {
							getLoadingProgressDialog().dismiss();
							ToastUtil.showPrompt(mContext, "提交失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						getLoadingProgressDialog().dismiss();
						ToastUtil.showPrompt(mContext,
								"提交失败：" + volleyError.getMessage());
					}
				});
		request.setShouldCache(false);
		applica.getQueue().add(request);
	}

	/**
	 * 转义JSON字符串中的特殊字符
	 */
	private static String escapeJson(String text) {
		// Backslashes are replaced first; otherwise the backslash added before a quote would be
		// doubled again. For example a"b\c becomes a\"b\\c.
		return text.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * 审批通过
	 */
	private void agreed() {
		// Prefixes "同意 " (agree), so the comment is never empty, even when the box is blank; only
		// this comment text goes through escapeJson.
		String comment = "同意 " + escapeJson(CommentTxt.getText().toString());
		// CompleteType "pass" names the selected approver as Processor, so the task moves to that
		// approver.
		String info = "{\"Info\":[" + "{\"MethodName\":\"CompleteTask\","
				+ "\"CompleteType\":\"pass\"," + "\"ProcessId\":\""
				+ processid + "\"," + "\"TaskId\":\"" + taskid
				+ "\"," + "\"Processor\":\"" + agreeid
				+ "\"," + "\"Comments\":\"" + comment + "\"" + "}" + "]" + "}";
		IHashMap requestData = new IHashMap();
		requestData.setReqData(info);
		IHashMapRequest request = new IHashMapRequest(
				"http://app.carmanage.example:8091/Service.asmx/GetInformation", requestData,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						ResponseMoudle toLeaderDomain = applica.getGson()
								.fromJson(arg0, ResponseMoudle.class);
						getLoadingProgressDialog().dismiss();
						if ("100".equals(toLeaderDomain.getResultCode())) {
							ToastUtil.showPrompt(mContext, "提交成功");
							// Result code 20 tells the calling screen that a decision was
							// submitted.
							setResult(20);
							finish();
						} else if ("104".equals(toLeaderDomain.getResultCode())) {
							ToastUtil.showPrompt(mContext, "请勿重复提交");
						} else {
							ToastUtil.showPrompt(mContext, "提交失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						getLoadingProgressDialog().dismiss();
						ToastUtil.showPrompt(mContext,
								"提交失败：" + volleyError.getMessage());
					}
				});

		request.setShouldCache(false);
		applica.getQueue().add(request);
	}

	/**
	 * 审批不同意
	 */
	private void disagree() {
		// This guard lets a reject before the booking has loaded show an error instead of failing
		// on the user id.
		if (bizDataOfCar == null) {
			ToastUtil.showPrompt(mContext, "数据加载失败");
			return;
		}
		getLoadingProgressDialog().setLoadingText("提交中...");
		getLoadingProgressDialog().show();
		String comment = "不同意 " + escapeJson(CommentTxt.getText().toString());
		// CompleteType "back" sets the booking's own user as Processor, returning the task to the
		// requester, with a "不同意 " (disagree) prefix on the comment.
		String info = "{\"Info\":[" + "{\"MethodName\":\"CompleteTask\","
				+ "\"CompleteType\":\"back\"," + "\"ProcessId\":\""
				+ processid + "\"," + "\"TaskId\":\"" + taskid
				+ "\"," + "\"Processor\":\"" + bizDataOfCar.getUserID()
				+ "\"," + "\"Comments\":\"" + comment + "\"" + "}" + "]" + "}";
		IHashMap requestData = new IHashMap();
		requestData.setReqData(info);
		IHashMapRequest request = new IHashMapRequest(
				"http://app.carmanage.example:8091/Service.asmx/GetInformation", requestData,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						ResponseMoudle toLeaderDomain = applica.getGson()
								.fromJson(arg0, ResponseMoudle.class);
						getLoadingProgressDialog().dismiss();
						if ("100".equals(toLeaderDomain.getResultCode())) {
							ToastUtil.showPrompt(mContext, "提交成功");
							Intent intent = new Intent();
							setResult(20, intent);
							finish();
						} else if ("104".equals(toLeaderDomain.getResultCode())) {
							ToastUtil.showPrompt(mContext, "请勿重复提交");
						} else {
							ToastUtil.showPrompt(mContext, "提交失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						getLoadingProgressDialog().dismiss();
						ToastUtil.showPrompt(mContext,
								"提交失败：" + volleyError.getMessage());
					}
				});
		request.setShouldCache(false);
		applica.getQueue().add(request);
	}

	/**
	 * Builds the approver popup from approverList; it must run after the list is filled, because
	 * the SimpleAdapter reads the list it is given.
	 */
	private void initControls() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.listview_demo, null);
		SimpleAdapter adapter = new SimpleAdapter(this, approverList,
				R.layout.item, new String[] { "AgreeName" },
				new int[] { R.id.item });
		ListView listView = (ListView) contentView.findViewById(R.id.listview);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting a row overwrites both the shown name and the id that agreed sends.
				agreename = approverList.get(position).get("AgreeName");
				agreeid = approverList.get(position).get("AgreeId");
				agreePeopleTxt.setText(agreename);
				popupWindow.dismiss();
			}
		});

		// Taps on the picker row before this runs do nothing, because onClick checks popupWindow
		// for null.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.yuanjiaowinodow));
		//设置能否在外部点击关闭
		popupWindow.setOutsideTouchable(true);
		//设置动画      
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);      
		popupWindow.update();  
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
	}

	/**
	 * 加载审批人
	 */
	private void getApprovers() {
		getLoadingProgressDialog().setLoadingText("审批人加载中...");
		getLoadingProgressDialog().show();
		// Asks for approvers of the logged-in user with SelectType "admin"; the user id is
		// inserted unescaped.
		String info = "{\"Info\": [{\"MethodName\":\"SelectApprover\","
				+ "\"UserId\":\"" + applica.getLoginUser().getUserId() + "\"," + "\"SelectType\":\""
				+ "admin" + "\"" + "}" + "]" + "}";
		IHashMap requestData = new IHashMap();
		requestData.setReqData(info);
		IHashMapRequest request = new IHashMapRequest(
				"http://app.carmanage.example:8091/Service.asmx/GetInformation", requestData,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						ApproverDomain approverDomain = applica.getGson()
								.fromJson(arg0, ApproverDomain.class);
						getLoadingProgressDialog().dismiss();
						if ("100".equals(approverDomain.getResultCode())) {
							List<ApproverDetailDomain> approvers = approverDomain
									.getApprovers();
							// An empty result still builds the popup, but agreeid stays null, so
							// confirm shows the no-approver toast.
							if (approvers.isEmpty()) {
								initControls();
							} else {
								for (int i = 0; i < approvers.size(); i++) {
									ApproverDetailDomain tmp = approvers.get(i);
									Map<String, String> map = new HashMap<String, String>();
									map.put("AgreeName", tmp.getUserName());
									map.put("AgreeId", tmp.getUserId());
									approverList.add(map);
								}
								// The first approver is preselected, so confirm works without
								// opening the picker.
								agreeid = approverList.get(0).get("AgreeId");
								agreePeopleTxt.setText(approverList.get(0).get(
										"AgreeName"));
								initControls();
							}
						} else {
							ToastUtil.showPrompt(mContext, "审批人加载失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						getLoadingProgressDialog().dismiss();
						ToastUtil.showPrompt(mContext,
								"审批人加载失败：" + volleyError.getMessage());
					}
				});
		request.setShouldCache(false);
		applica.getQueue().add(request);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toPre:
			finish();
			break;
		case R.id.confirmBtn:
			// Blocks submission until an approver id exists; both null and "" are rejected.
			if (agreeid == null || "".equals(agreeid)) {
				ToastUtil.showPrompt(mContext, "没有审批人,不能提交!");
			} else {
				hasFreeCar();
			}
			break;
		case R.id.cancelBtn:
			disagree();
			break;
		case R.id.agreePeopleLayout:
			// The isShowing check keeps the popup from being shown twice over the same parent.
			if (popupWindow != null && !popupWindow.isShowing()) {// 如果窗口不是显示的
				popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER_VERTICAL, 0, 0);
			}
			break;
		case R.id.rightButton:
			// Opens the approval flow list for this process.
			Intent addIntent = new Intent(mContext, CarOrderFlowActivity.class);
			addIntent.putExtra("ProcessId",processid);
			startActivity(addIntent);
			break;
		case R.id.applyPhoneText:// 申请人电话
			String string = applyPhoneText.getText().toString();
			if (!StringUtils.isNullString(string)) {
				// ACTION_DIAL only fills in the dialer; the user still has to place the call.
				Uri uri = Uri.parse("tel:" + string);
				Intent intent = new Intent(Intent.ACTION_DIAL,uri);
				startActivity(intent);
			}
			break;
		case R.id.carusertel:// 乘车人电话
			String carUserTello = CarUserTelTxt.getText().toString();
			if (!StringUtils.isNullString(carUserTello)) {
				Uri uri = Uri.parse("tel:" + carUserTello);
				Intent intent = new Intent(Intent.ACTION_DIAL,uri);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 图片适配器
	 */
    public class ImageAdapter extends BaseAdapter {
	        private LayoutInflater inflater; 
	        private List<String> imageList;
	
	        /**
	         * Keeps the caller's list, so the grid shows the same names that were split from the
	         * booking.
	         */
	        public ImageAdapter(Context context,List<String> list) {
	            this.inflater = LayoutInflater.from(context);
	            this.imageList = list;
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
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            ViewHolder holder;
	            // Reuses recycled rows through the ViewHolder tag, so findViewById runs only when
	            // a row is first inflated.
	            if (convertView == null ) {
	                convertView = inflater.inflate(R.layout.item_published_grida,
	                        parent, false);
	                holder = new ViewHolder();
	                holder.image = (ImageView) convertView
	                        .findViewById(R.id.item_grida_image);
	                convertView.setTag(holder);
	            } else {
	                holder = (ViewHolder) convertView.getTag();
	            }
		        // The image URL is the server's images path plus the login user's company id and
		        // the file name, e.g. .../images/7/a.jpg for company 7.
		        ImageLoader.getInstance().displayImage("http://app.carmanage.example:8091/images/"+applica.getLoginUser().getCompanyId()+"/"+imageList.get(position),holder.image,new SimpleImageLoadingListener() {
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							((ImageView) view).setImageBitmap(loadedImage);
						}
					});
	            return convertView;
	        }
	
	        public class ViewHolder {
	            public ImageView image;
	        }
	    }
	@Override
	protected void onDestroy() {
		// Clearing the handler here makes a late booking response skip the approver load.
		loginHandler = null;
		super.onDestroy();
	}

	/**
	 * Message 10000 is the only one handled; it starts getApprovers on the main thread.
	 */
	private Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				getApprovers();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
