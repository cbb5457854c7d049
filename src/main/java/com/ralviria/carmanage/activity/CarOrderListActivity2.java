/*
 * Shows a user's dispatch tasks in four swipeable tabs (to do, in progress, done, cancelled), each
 * a pull-to-refresh list that pages through results fetched from a web service. onCreate builds
 * the views, marks every tab unloaded in pageStatus and opens the requested tab. Selecting a tab
 * starts that tab's AsyncTask only while its status is -1. Each task posts a JSON request on a
 * background thread, appends the parsed HTaskInfo rows to the tab's list and advances its page
 * counter, then on the UI thread hands the list to the adapter or sets the empty-view text.
 * Tapping a row opens a handling screen for result, and a returned result code of 20 reloads the
 * current tab.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.carmanage.adapter.CarOrderListAdapter2;
import com.ralviria.carmanage.adapter.GuidePageAdapter;
import com.ralviria.carmanage.data.InitData;
import com.ralviria.carmanage.domain.HTaskInfo;
import com.ralviria.carmanage.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：车辆派单列表
 */
public class CarOrderListActivity2 extends BaseActivity implements
		OnClickListener {

	private final static String TAG = "CarOrderListActivity2";

	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private RelativeLayout layoutDo, layoutDoing, layoutDid, layoutCancle;
	private PullToRefreshListView listViewDo, listViewDoing, listViewDid,listCancle;
	private List<HTaskInfo> orderListDo = new ArrayList<HTaskInfo>(); // 待办
	private List<HTaskInfo> orderListDoing = new ArrayList<HTaskInfo>(); // 在办
	private List<HTaskInfo> orderListDid = new ArrayList<HTaskInfo>(); // 已办
	private List<HTaskInfo> orderListCancle = new ArrayList<HTaskInfo>(); // 取消
	/**
	 * The four pages in pager order 0 to 3, the same positions that onClick, onPageSelected and
	 * onActivityResult use.
	 */
	private List<View> pageViews;
	/**
	 * One adapter per tab; after a load each receives its own tab's accumulated list through
	 * setData.
	 */
	private CarOrderListAdapter2 carOrderListAdapterDo, carOrderListAdapterDoing,
			carOrderListAdapterDid,carOrderListAdapterCancle;

	/**
	 * Empty views of the four lists; onPostExecute sets their text when a load fails or finds no
	 * data.
	 */
	private TextView txtEmptyDo, txtEmptyDoing, txtEmptyDid,txtCancle;

	/**
	 * Keys "0" to "3" are pager positions. A value of -1 means the tab must load when selected; 0
	 * means a load has finished, whether or not it succeeded, so reselecting a finished tab does
	 * not refetch.
	 */
	private Map<String, Integer> pageStatus = new HashMap<String, Integer>(); // 选项卡加载状态

	/**
	 * Each pageNum field holds the last page number that returned rows for its tab. Pull-up asks
	 * for that number plus one and pull-down resets it to 0. pageSize is sent as PageSize in every
	 * request.
	 */
	private int selectedPage, pageSize = 10, pageNumDo = 0, pageNumDoing = 0,
			pageNumDid = 0,pageNumCancle = 0;

	/**
	 * User whose tasks are listed: taken from the launching intent, otherwise from the logged-in
	 * user.
	 */
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_order_list2);

		// getExtras() must be non-null, so the launcher has to put at least one extra; a missing
		// selectedPage reads as 0.
		selectedPage = getIntent().getExtras().getInt("selectedPage");
		userid = getIntent().getExtras().getString("userid");

		if (userid == null) {
			userid = applica.getLoginUser().getUserId();
		}

		initViews(); // 初始化控件
		// Every key must exist before any page-change callback runs, because onPageSelected
		// compares the stored Integer with -1 and a missing key would unbox null.
		pageStatus.put("0", -1);
		pageStatus.put("1", -1);
		pageStatus.put("2", -1);
		pageStatus.put("3", -1);
		initViewPager();

		// The pager already shows page 0, so setCurrentItem(0) would fire no page change; the
		// first tab is therefore highlighted and loaded here directly. For any other tab,
		// setCurrentItem triggers GuidePageChangeListener.onPageSelected, which does the
		// highlighting and the load.
		if (selectedPage == 0) {
			radioGroup.getChildAt(0).setSelected(true);
			orderListDo.clear();
			pageNumDo = 0;
			new getOrderListDo().execute(pageNumDo, pageSize); // 待办列表
		} else {
			viewPager.setCurrentItem(selectedPage);
		}
	}

	/* 初始化ViewPager */
	private void initViewPager() {
		// Builds four pages from the same base_list layout, each with its own list, empty-view
		// text, adapter, item-click listener and refresh listener. They are added to the pager in
		// the order 0 to 3.
		LayoutInflater inflater = LayoutInflater.from(this);
		pageViews = new ArrayList<View>();

		// 待办列表
		RelativeLayout pageDo = (RelativeLayout) inflater.inflate(
				R.layout.base_list, null);
		listViewDo = (PullToRefreshListView) pageDo
				.findViewById(R.id.listview);
		txtEmptyDo = (TextView) pageDo
				.findViewById(R.id.descTxt);
		listViewDo.setEmptyView(txtEmptyDo);
		carOrderListAdapterDo = new CarOrderListAdapter2(mContext);
		listViewDo.setAdapter(carOrderListAdapterDo);
		listViewDo.setOnItemClickListener(new ItemClickListenerDo());
		// Mode.BOTH enables both gestures: pull down reloads from page 0 and pull up fetches the
		// next page.
		listViewDo.setMode(Mode.BOTH);
		listViewDo.setOnRefreshListener(
				new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing before the fetch means the task sees an empty list, so an empty
						// reply yields result 1 (no data) rather than 3 (no more data).
						orderListDo.clear();
						pageNumDo = 0;
						new getOrderListDo().execute(pageNumDo, pageSize);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// pageNumDo is advanced by the task only when the requested page returns
						// rows. For example, with pageNumDo at 1 an empty page 2 leaves it at 1,
						// so the next pull-up asks for page 2 again.
						new getOrderListDo().execute(pageNumDo + 1, pageSize);
					}

				});

		// 在办列表
		RelativeLayout pageDoing = (RelativeLayout) inflater.inflate(
				R.layout.base_list, null);
		listViewDoing = (PullToRefreshListView) pageDoing
				.findViewById(R.id.listview);
		txtEmptyDoing = (TextView) pageDoing
				.findViewById(R.id.descTxt);
		listViewDoing.setEmptyView(txtEmptyDoing);
		carOrderListAdapterDoing = new CarOrderListAdapter2(mContext);
		listViewDoing.setAdapter(carOrderListAdapterDoing);
		listViewDoing.setOnItemClickListener(new ItemClickListenerDoing());
		listViewDoing.setMode(Mode.BOTH);
		listViewDoing.setOnRefreshListener(
				new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Same reset-and-reload as the to-do tab, applied to the in-progress list
						// and its page counter.
						orderListDoing.clear();
						pageNumDoing = 0;
						new getOrderListDoing().execute(pageNumDoing, pageSize);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new getOrderListDoing().execute(pageNumDoing + 1,
								pageSize);
					}

				});

		// 已办列表
		RelativeLayout pageDid = (RelativeLayout) inflater.inflate(
				R.layout.base_list, null);
		listViewDid = (PullToRefreshListView) pageDid
				.findViewById(R.id.listview);
		txtEmptyDid = (TextView) pageDid
				.findViewById(R.id.descTxt);
		listViewDid.setEmptyView(txtEmptyDid);
		carOrderListAdapterDid = new CarOrderListAdapter2(mContext);
		listViewDid.setAdapter(carOrderListAdapterDid);
		listViewDid.setOnItemClickListener(new ItemClickListenerDid());
		listViewDid.setMode(Mode.BOTH);
		listViewDid.setOnRefreshListener(
				new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						orderListDid.clear();
						pageNumDid = 0;
						new getOrderListDid().execute(pageNumDid, pageSize);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new getOrderListDid().execute(pageNumDid + 1, pageSize);
					}

				});
		
		
		// 取消列表
		RelativeLayout pageCancle = (RelativeLayout) inflater.inflate(
				R.layout.base_list, null);
		listCancle = (PullToRefreshListView) pageCancle
				.findViewById(R.id.listview);
		txtCancle = (TextView) pageCancle
				.findViewById(R.id.descTxt);
		listCancle.setEmptyView(txtCancle);
		carOrderListAdapterCancle = new CarOrderListAdapter2(mContext);
		listCancle.setAdapter(carOrderListAdapterCancle);
		// Rows on this page open through ItemClickListenerDid, which dispatches on the template id
		// parsed by the cancel task.
		listCancle.setOnItemClickListener(new ItemClickListenerDid());
		listCancle.setMode(Mode.BOTH);
		listCancle.setOnRefreshListener(
				new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						orderListCancle.clear();
						pageNumCancle = 0;
						new getOrderListCancel().execute(pageNumCancle, pageSize);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new getOrderListCancel().execute(pageNumCancle + 1, pageSize);
					}

				});

		pageViews.add(pageDo);
		pageViews.add(pageDoing);
		pageViews.add(pageDid);
		pageViews.add(pageCancle);
		// The change listener set next is what triggers lazy loading when the user swipes or a
		// header tab moves the pager.
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/* 初始化控件 */
	private void initViews() {
		ImageView backButton = (ImageView) findViewById(R.id.toPre);
		TextView titleText = (TextView) findViewById(R.id.topTitle);
		viewPager = (ViewPager) findViewById(R.id.orderPages);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		layoutDo = (RelativeLayout) findViewById(R.id.layoutDo);
		layoutDoing = (RelativeLayout) findViewById(R.id.layoutDoing);
		layoutDid = (RelativeLayout) findViewById(R.id.layoutDid);
		layoutCancle = (RelativeLayout) findViewById(R.id.layoutCancle);

		titleText.setText("派单列表");
		// Back sets result code 3 with an empty intent before finishing, so the calling activity
		// receives that code.
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(3, intent);
				finish();
			}
		});

		layoutDo.setOnClickListener(this);
		layoutDoing.setOnClickListener(this);
		layoutDid.setOnClickListener(this);
		layoutCancle.setOnClickListener(this);
	}

	/**
	 * Header tabs map to pager positions 0 to 3. Moving the pager fires onPageSelected, which
	 * highlights the tab and loads it if it is still unloaded.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutDo:
			viewPager.setCurrentItem(0);
			break;

		case R.id.layoutDoing:
			viewPager.setCurrentItem(1);
			break;

		case R.id.layoutDid:
			viewPager.setCurrentItem(2);
			break;
			
		case R.id.layoutCancle:
			viewPager.setCurrentItem(3);
			break;

		default:
			break;
		}
	}

	/**
	 * When a screen started from a row returns result code 20, the tab currently shown is
	 * reloaded; any other code leaves the lists as they are.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int page = viewPager.getCurrentItem();
		if (resultCode == 20) {	
			if(page==0){
				if (listViewDo != null) {
					listViewDo.setRefreshing();
				}
			}else if(page ==1){
				if (listViewDoing != null) {
					listViewDoing.setRefreshing();
				}
			}else if(page ==2){
				if (listViewDid != null) {
					listViewDid.setRefreshing();
				}
			}else{
				// Any position other than 0 to 2 is handled as the cancelled tab.
				if (listCancle != null) {
					listCancle.setRefreshing();
				}
			}
			// setRefreshing only shows the header in this PullToRefresh version: reload the page
			pageStatus.put(String.valueOf(page), -1);
			// pageStatus was reset to -1 just above, so this direct call on a fresh listener
			// clears the tab's list, resets its page number to 0, refetches and reapplies the tab
			// highlight.
			new GuidePageChangeListener().onPageSelected(page);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	/* 待办列表点击事件 */
	class ItemClickListenerDo implements OnItemClickListener {

		/**
		 * Dispatches a to-do row by node id to the screen for that step, always with request code
		 * 100 and BizId, TaskId and ProcessId, plus status for some steps. A node id matching no
		 * branch does nothing. Node and task ids come only from the NodeId and TaskId fields that
		 * getOrderListDo parses.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HTaskInfo order = (HTaskInfo) parent.getItemAtPosition(position);
			if ("10001".equals(order.getNodeid())) { // 派单领导审批
				Intent intent = new Intent(mContext,
						OrderLeaderCheckActivity.class);
				intent.putExtra("BizId", order.getBizid());
				intent.putExtra("TaskId", order.getTaskid());
				intent.putExtra("ProcessId", order.getProcessid());
				startActivityForResult(intent, 100);
			} else if ("10002".equals(order.getNodeid())) { // 车队填写车辆信息
				Intent intent = new Intent(mContext,
						OrderAdminCarInfoActivity.class);
				intent.putExtra("BizId", order.getBizid());
				intent.putExtra("TaskId", order.getTaskid());
				intent.putExtra("ProcessId", order.getProcessid());
				startActivityForResult(intent, 100);

			} else if ("10003".equals(order.getNodeid())) { // 司机出车
				Intent intent = new Intent(mContext,
						OrderDriverStartActivity.class);
				intent.putExtra("BizId", order.getBizid());
				intent.putExtra("TaskId", order.getTaskid());
				intent.putExtra("ProcessId", order.getProcessid());
				startActivityForResult(intent, 100);
			} else if ("10004".equals(order.getNodeid())) { // 司机还车
				Intent intent = new Intent(mContext,
						OrderDriverEndActivity.class);
				intent.putExtra("BizId", order.getBizid());
				intent.putExtra("TaskId", order.getTaskid());
				intent.putExtra("ProcessId", order.getProcessid());
				startActivityForResult(intent, 100);
			} else if ("10005".equals(order.getNodeid())) { // 车辆申请派单校核
				Intent intent = new Intent(mContext,
						OrderAdminConfirmActivity.class);
				intent.putExtra("status", order.getStatus());
				intent.putExtra("BizId", order.getBizid());
				intent.putExtra("TaskId", order.getTaskid());
				intent.putExtra("ProcessId", order.getProcessid());
				startActivityForResult(intent, 100);
			} else if ("10006".equals(order.getNodeid())) { // 车辆送修申请
				Intent intent = new Intent(mContext,
						CarUseRepairReturnActivity.class);
				intent.putExtra("status", order.getStatus());
				intent.putExtra("BizId", order.getBizid());
				intent.putExtra("TaskId", order.getTaskid());
				intent.putExtra("ProcessId", order.getProcessid());
				startActivityForResult(intent, 100);
			} else if ("10007".equals(order.getNodeid())) { // 车辆申请送修派单校核
				Intent intent = new Intent(mContext,
						CarUseAdminRepairActivity.class);
				intent.putExtra("status", order.getStatus());
				intent.putExtra("BizId", order.getBizid());
				intent.putExtra("TaskId", order.getTaskid());
				intent.putExtra("ProcessId", order.getProcessid());
				startActivityForResult(intent, 100);

			} else if ("10008".equals(order.getNodeid())) {
				Intent intent = new Intent(mContext,
						CarUseOvertimeApplyRetrunActivity.class);
				intent.putExtra("BizId", order.getBizid());
				intent.putExtra("TaskId", order.getTaskid());
				intent.putExtra("ProcessId", order.getProcessid());
				startActivityForResult(intent, 100);
			} else if ("10009".equals(order.getNodeid())) {
				Intent intent = new Intent(mContext,
						CarUseAdminExtraWorkActivity.class);
				intent.putExtra("status", order.getStatus());
				intent.putExtra("BizId", order.getBizid());
				intent.putExtra("TaskId", order.getTaskid());
				intent.putExtra("ProcessId", order.getProcessid());
				startActivityForResult(intent, 100);
			} else if ("10000".equals(order.getNodeid())) { // 归队
				Intent intent = new Intent(mContext, OrderReturnActivity.class);
				intent.putExtra("status", order.getStatus());
				intent.putExtra("BizId", order.getBizid());
				intent.putExtra("TaskId", order.getTaskid());
				intent.putExtra("ProcessId", order.getProcessid());
				startActivityForResult(intent, 100);
			}
		}
	}

	/* 在办列表点击事件 */
	class ItemClickListenerDoing implements OnItemClickListener {

		/**
		 * In-progress rows are dispatched by template id instead. Templates "2" and "3" open their
		 * own screens, and any other value, including the empty string stored for a missing field,
		 * opens OrderAdminConfirmActivity. No TaskId is passed, and status is the realStatus the
		 * loading task set, "1" for this tab.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			HTaskInfo order = (HTaskInfo) parent.getItemAtPosition(position);
			if ("2".equals(order.getTemplateId())) { // 车辆维修申请
				Intent intent = new Intent(mContext,
						CarUseAdminRepairActivity.class);
				intent.putExtra("status", order.getRealStatus());
				intent.putExtra("BizId", order.getBizid());
				intent.putExtra("ProcessId", order.getProcessid());
				startActivityForResult(intent, 100);
			} else if ("3".equals(order.getTemplateId())) { // 车辆申请加班
				Intent intent = new Intent(mContext,
						CarUseAdminExtraWorkActivity.class);
				intent.putExtra("status", order.getRealStatus());
				intent.putExtra("BizId", order.getBizid());
				intent.putExtra("ProcessId", order.getProcessid());
				startActivityForResult(intent, 100);
			}else{
				Intent intent = new Intent(mContext,OrderAdminConfirmActivity.class);
				intent.putExtra("status", order.getRealStatus());
				intent.putExtra("BizId", order.getBizid());
				intent.putExtra("ProcessId", order.getProcessid());
				startActivityForResult(intent, 100);
			}
		}
	}

	/* 已办列表点击事件 */
	class ItemClickListenerDid implements OnItemClickListener {

		/**
		 * Same template-id dispatch as the in-progress tab; the status passed is whatever
		 * realStatus the loading task stored on the row.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HTaskInfo order = (HTaskInfo) parent.getItemAtPosition(position);
			if ("2".equals(order.getTemplateId())) { // 车辆维修申请
				Intent intent = new Intent(mContext,
						CarUseAdminRepairActivity.class);
				intent.putExtra("status", order.getRealStatus());
				intent.putExtra("BizId", order.getBizid());
				intent.putExtra("ProcessId", order.getProcessid());
				startActivityForResult(intent, 100);
			} else if ("3".equals(order.getTemplateId())) { // 车辆申请加班
				Intent intent = new Intent(mContext,
						CarUseAdminExtraWorkActivity.class);
				intent.putExtra("status", order.getRealStatus());
				intent.putExtra("BizId", order.getBizid());
				intent.putExtra("ProcessId", order.getProcessid());
				startActivityForResult(intent, 100);
			}else{
				Intent intent = new Intent(mContext,OrderAdminConfirmActivity.class);
				intent.putExtra("status", order.getRealStatus());
				intent.putExtra("BizId", order.getBizid());
				intent.putExtra("ProcessId", order.getProcessid());
				startActivityForResult(intent, 100);
			}
		}
	}

	/* ViewPager的切换事件 */
	class GuidePageChangeListener implements OnPageChangeListener {

		/**
		 * Scroll callbacks are left empty; only page selection drives highlighting and loading.
		 */
		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Clears all four radio-group children and then selects the one at position, so the group
		 * needs at least four children and position must be 0 to 3. It then loads the tab only
		 * while its pageStatus is -1, clearing the list and page number first so the load starts
		 * from page 0.
		 */
		public void onPageSelected(int position) {
			Log.i(TAG, "position===" + position);
			radioGroup.getChildAt(0).setSelected(false);
			radioGroup.getChildAt(1).setSelected(false);
			radioGroup.getChildAt(2).setSelected(false);
			radioGroup.getChildAt(3).setSelected(false);
			radioGroup.getChildAt(position).setSelected(true);
			if (position == 0) { // 待办
				if (pageStatus.get("0") == -1) {
					Log.i(TAG, "00000");
					orderListDo.clear();
					pageNumDo = 0;
					new getOrderListDo().execute(pageNumDo, pageSize); // 待办列表
				}
			} else if (position == 1) { // 在办
				if (pageStatus.get("1") == -1) {
					Log.i(TAG, "11111");
					orderListDoing.clear();
					pageNumDoing = 0;
					new getOrderListDoing().execute(pageNumDoing, pageSize); // 在办
				}
			} else if (position == 2) { // 已办
				if (pageStatus.get("2") == -1) {
					Log.i(TAG, "22222");
					orderListDid.clear();
					pageNumDid = 0;
					new getOrderListDid().execute(pageNumDid, pageSize); // 已办列表
				}
			}else if (position == 3) { // 取消
				if (pageStatus.get("3") == -1) {
					Log.i(TAG, "33333");
					orderListCancle.clear();
					pageNumCancle = 0;
					new getOrderListCancel().execute(pageNumCancle, pageSize); // 取消列表
				}
			}
			
		}
	}

	/* 操作数据-待办 */
	private final class getOrderListDo extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Shows the shared loading dialog on the UI thread before the request; onPostExecute
		 * dismisses it for every result.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getLoadingProgressDialog().show();
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			// params are the page number and page size in the order passed to execute.
			int pageNum = params[0];
			int PageSize = params[1];

			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("username", ""));
			list.add(new BasicNameValuePair("password", ""));
			// reqData is a JSON string built by concatenation. Its Status value is what
			// distinguishes this tab's request: this task sends "0" and the other three send "1",
			// "2" and "3".
			list.add(new BasicNameValuePair(
					"reqData",
					"{\"Info\":[{\"MethodName\":\"GetTaskList\","
							+ "\"UserId\":\""
							+ userid
							+ "\",\"PageNum\":\""
							+ pageNum
							+ "\",\"PageSize\":\""
							+ PageSize + "\",\"Status\":\"0\"}]}"));

			try {
				String respone = InitData
						.postData2(
								"http://api.example:8091/Service.asmx/GetInformation",
								list);
				JSONObject json = new JSONObject(respone);
				String resultCode = json.optString("resultCode");
				// Only resultCode "100" is parsed; any other code, or a reply without that field,
				// is reported as failure 0.
				if ("100".equals(resultCode)) {

					List<HTaskInfo> tempList = new ArrayList<HTaskInfo>();

					// If the reply has no Tasks array, optJSONArray gives null and tasks.length()
					// throws, so the catch below turns it into result 0.
					JSONArray tasks = json.optJSONArray("Tasks");
					JSONObject temp = null;
					HTaskInfo taskInfo = null;
					for (int i = 0; i < tasks.length(); i++) {
						temp = tasks.optJSONObject(i);
						taskInfo = new HTaskInfo();
						// optString yields an empty string for a missing key, so absent fields are
						// stored as "" rather than null.
						taskInfo.setBizid(temp.optString("BizId"));
						taskInfo.setNodeid(temp.optString("NodeId"));
						taskInfo.setCreatedon(temp.optString("Createdon"));
						taskInfo.setStatus(temp.optString("Status"));
						taskInfo.setTaskid(temp.optString("TaskId"));
						taskInfo.setProcessid(temp.optString("ProcessId"));
						taskInfo.setBiztypename(temp.optString("BizTypeName"));
						// realStatus is fixed per tab here rather than read from the reply.
						taskInfo.setRealStatus("0");
						taskInfo.setStartPlace(temp.optString("StartPlace"));
						taskInfo.setToPlace(temp.optString("ToPlace"));

						tempList.add(taskInfo);
					}
					
					// Three outcomes. Page 2 returning nothing while 20 rows are held gives 3.
					// Page 0 returning nothing on a cleared list gives 1. Any rows are appended,
					// and pageNumDo moves to the requested number, giving 2.
					if(tempList.isEmpty() && !orderListDo.isEmpty()){
						return 3;
					}else if(tempList.isEmpty() && orderListDo.isEmpty()){
						return 1;
					}else{
						pageNumDo = pageNum;
						orderListDo.addAll(tempList);
						return 2;
					}
				} else {
					return 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			getLoadingProgressDialog().dismiss();
			// onRefreshComplete ends the pull animation whatever the result. The status is set to
			// 0 even after a failure, so reselecting the tab does not retry, but pulling down
			// does.
			listViewDo.onRefreshComplete();
			pageStatus.put("0", 0);
			if (result == 2) {

				// Result 2 hands the adapter the whole accumulated list, not just the page just
				// fetched.
				carOrderListAdapterDo.setData(orderListDo);
			} else if (result == 0) {
				// The empty view only shows while the list has no rows, so after a failed pull-up
				// that follows earlier rows this text stays hidden.
				txtEmptyDo.setText("加载失败");
			} else if(result == 1){
				carOrderListAdapterDo.setData(orderListDo);
				txtEmptyDo.setText("暂无数据");
			}else if(result == 3){
				// An empty page after earlier rows changes neither the list nor pageNumDo; the
				// user only sees a toast.
				ToastUtil.showPrompt(mContext, "没有更多数据了");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	/* 操作数据-在办 */
	private final class getOrderListDoing extends
			AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getLoadingProgressDialog().show();
		}

		/**
		 * Same flow as the to-do task, but it sends Status "1" and reads TemplateId instead of
		 * NodeId and TaskId, which is the field ItemClickListenerDoing dispatches on.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {

			int pageNum = params[0];
			int PageSize = params[1];

			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("username", ""));
			list.add(new BasicNameValuePair("password", ""));
			list.add(new BasicNameValuePair(
					"reqData",
					"{\"Info\":[{\"MethodName\":\"GetTaskList\",\"UserId\":\""
							+ userid + "\",\"PageNum\":\"" + pageNum
							+ "\",\"PageSize\":\"" + PageSize
							+ "\",\"Status\":\"1\"}]}"));

			try {
				String respone = InitData
						.postData2(
								"http://api.example:8091/Service.asmx/GetInformation",
								list);
				JSONObject json = new JSONObject(respone);
				String resultCode = json.optString("resultCode");
				if ("100".equals(resultCode)) {

					List<HTaskInfo> tempList = new ArrayList<HTaskInfo>();

					JSONArray tasks = json.optJSONArray("Tasks");
					JSONObject temp = null;
					HTaskInfo taskInfo = null;
					for (int i = 0; i < tasks.length(); i++) {
						temp = tasks.optJSONObject(i);
						taskInfo = new HTaskInfo();
						taskInfo.setBizid(temp.optString("BizId"));
						taskInfo.setCreatedon(temp.optString("Createdon"));
						taskInfo.setStatus(temp.optString("Status"));
						taskInfo.setProcessid(temp.optString("ProcessId"));
						taskInfo.setBiztypename(temp.optString("BizTypeName"));
						// This value is what ItemClickListenerDoing passes as the status extra.
						taskInfo.setRealStatus("1");
						taskInfo.setTemplateId(temp.optString("TemplateId"));
						taskInfo.setStartPlace(temp.optString("StartPlace"));
						taskInfo.setToPlace(temp.optString("ToPlace"));
						
						tempList.add(taskInfo);
					}

					// Same outcome rules as the to-do task, applied to orderListDoing and
					// pageNumDoing.
					if(tempList.isEmpty() && !orderListDoing.isEmpty()){
						return 3;
					}else if(tempList.isEmpty() && orderListDoing.isEmpty()){
						return 1;
					}else{
						pageNumDoing = pageNum;
						orderListDoing.addAll(tempList);
						return 2;
					}
				} else {
					return 0;
				}
			} catch (Exception e) {
			}
			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			getLoadingProgressDialog().dismiss();
			// Same result handling as the to-do tab with the branches in a different order; each
			// result value still leads to exactly one action.
			listViewDoing.onRefreshComplete();
			pageStatus.put("1", 0);
			if (result == 2) {

				carOrderListAdapterDoing.setData(orderListDoing);
			} else if (result == 0) {
				txtEmptyDoing.setText("加载失败");
			}else if(result == 3){
				ToastUtil.showPrompt(mContext, "没有更多数据了");
			}else if(result == 1){
				carOrderListAdapterDoing.setData(orderListDoing);
				txtEmptyDoing.setText("暂无数据");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	/* 操作数据-已办 */
	private final class getOrderListDid extends
			AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getLoadingProgressDialog().show();
		}

		/**
		 * Same flow as the in-progress task with Status "2"; rows are tagged with realStatus "2".
		 */
		@Override
		protected Integer doInBackground(Integer... params) {

			int pageNum = params[0];
			int PageSize = params[1];

			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("username", ""));
			list.add(new BasicNameValuePair("password", ""));
			list.add(new BasicNameValuePair(
					"reqData",
					"{\"Info\":[{\"MethodName\":\"GetTaskList\",\"UserId\":\""
							+ userid + "\",\"PageNum\":\"" + pageNum
							+ "\",\"PageSize\":\"" + PageSize
							+ "\",\"Status\":\"2\"}]}"));

			try {
				String respone = InitData
						.postData2(
								"http://api.example:8091/Service.asmx/GetInformation",
								list);
				JSONObject json = new JSONObject(respone);
				String resultCode = json.optString("resultCode");
				if ("100".equals(resultCode)) {

					List<HTaskInfo> tempList = new ArrayList<HTaskInfo>();

					JSONArray tasks = json.optJSONArray("Tasks");
					JSONObject temp = null;
					HTaskInfo taskInfo = null;
					for (int i = 0; i < tasks.length(); i++) {
						temp = tasks.optJSONObject(i);
						taskInfo = new HTaskInfo();
						taskInfo.setBizid(temp.optString("BizId"));
						taskInfo.setCreatedon(temp.optString("Createdon"));
						taskInfo.setStatus(temp.optString("Status"));
						taskInfo.setProcessid(temp.optString("ProcessId"));
						taskInfo.setBiztypename(temp.optString("BizTypeName"));
						taskInfo.setRealStatus("2");
						taskInfo.setTemplateId(temp.optString("TemplateId"));
						taskInfo.setStartPlace(temp.optString("StartPlace"));
						taskInfo.setToPlace(temp.optString("ToPlace"));
						
						tempList.add(taskInfo);
					}

					// Same outcome rules, applied to orderListDid and pageNumDid.
					if(tempList.isEmpty() && !orderListDid.isEmpty()){
						return 3;
					}else if(tempList.isEmpty() && orderListDid.isEmpty()){
						return 1;
					}else{
						pageNumDid = pageNum;
						orderListDid.addAll(tempList);
						return 2;
					}
				} else {
					return 0;
				}
			} catch (Exception e) {
			}
			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			getLoadingProgressDialog().dismiss();
			// Ends the pull animation and marks key "2" loaded before updating the done tab's list
			// or empty text.
			listViewDid.onRefreshComplete();
			pageStatus.put("2", 0);
			if (result == 2) {

				carOrderListAdapterDid.setData(orderListDid);
			} else if (result == 0) {
				txtEmptyDid.setText("加载失败");
			} else if(result == 1){
				carOrderListAdapterDid.setData(orderListDid);
				txtEmptyDid.setText("暂无数据");
			}else if(result == 3){
				ToastUtil.showPrompt(mContext, "没有更多数据了");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}
	/* 操作数据-取消 */
	private final class getOrderListCancel extends
			AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getLoadingProgressDialog().show();
		}

		/**
		 * Same flow as the done task, but it sends Status "3" and fills the cancelled tab's list
		 * and page counter.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {

			int pageNum = params[0];
			int PageSize = params[1];

			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("username", ""));
			list.add(new BasicNameValuePair("password", ""));
			list.add(new BasicNameValuePair(
					"reqData",
					"{\"Info\":[{\"MethodName\":\"GetTaskList\","
							+ "\"UserId\":\""
							+ userid
							+ "\",\"PageNum\":\""
							+ pageNum
							+ "\",\"PageSize\":\""
							+ PageSize + "\",\"Status\":\"3\"}]}"));

			try {
				String respone = InitData
						.postData2(
								"http://api.example:8091/Service.asmx/GetInformation",
								list);
				JSONObject json = new JSONObject(respone);
				String resultCode = json.optString("resultCode");
				if ("100".equals(resultCode)) {

					List<HTaskInfo> tempList = new ArrayList<HTaskInfo>();

					JSONArray tasks = json.optJSONArray("Tasks");
					JSONObject temp = null;
					HTaskInfo taskInfo = null;
					for (int i = 0; i < tasks.length(); i++) {
						temp = tasks.optJSONObject(i);
						taskInfo = new HTaskInfo();
						taskInfo.setBizid(temp.optString("BizId"));
						taskInfo.setCreatedon(temp.optString("Createdon"));
						taskInfo.setStatus(temp.optString("Status"));
						taskInfo.setProcessid(temp.optString("ProcessId"));
						taskInfo.setBiztypename(temp.optString("BizTypeName"));
						taskInfo.setRealStatus("2");
						taskInfo.setTemplateId(temp.optString("TemplateId"));
						taskInfo.setStartPlace(temp.optString("StartPlace"));
						taskInfo.setToPlace(temp.optString("ToPlace"));
						
						tempList.add(taskInfo);
					}

					// Same outcome rules, tracked with orderListCancle and pageNumCancle.
					if(tempList.isEmpty() && !orderListCancle.isEmpty()){
						return 3;
					}else if(tempList.isEmpty() && orderListCancle.isEmpty()){
						return 1;
					}else{
						pageNumCancle = pageNum;
						orderListCancle.addAll(tempList);
						return 2;
					}
				} else {
					return 0;
				}
			} catch (Exception e) {
			}
			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			getLoadingProgressDialog().dismiss();
			// Ends the pull animation and marks key "3" loaded, so reselecting the cancelled tab
			// no longer refetches.
			listCancle.onRefreshComplete();
			pageStatus.put("3", 0);
			if (result == 2) {

				carOrderListAdapterCancle.setData(orderListCancle);
			} else if (result == 0) {
				txtCancle.setText("加载失败");
			} else if(result == 1){
				carOrderListAdapterCancle.setData(orderListCancle);
				txtCancle.setText("暂无数据");
			}else if(result == 3){
				// Reached when a pull-up finds no further rows after the tab already holds some.
				ToastUtil.showPrompt(mContext, "没有更多数据了");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

}
