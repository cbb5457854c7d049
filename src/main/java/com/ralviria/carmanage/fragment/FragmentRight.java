/*
 * Shows the logged-in user's company tree of departments and cars in a list and filters it by
 * search text. onAttach takes the hosting activity and the login user; onCreateView then builds
 * the views and starts a Volley request that parses the reply into companyNode and binds a new
 * SlidingTreeAdapter. companyNode is shared by the loader, the search box listener and the
 * recursive search, which marks matching nodes on that same tree before the adapter is rebuilt
 * from it. Until a load succeeds, ta stays unset, so any text change reloads the tree instead of
 * searching.
 */
package com.ralviria.carmanage.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.ProjectApplication;
import com.ralviria.carmanage.activity.CarStatisticsFragmentActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.adapter.SlidingTreeAdapter;
import com.ralviria.carmanage.domain.CarNode;
import com.ralviria.carmanage.domain.CompanyNode;
import com.ralviria.carmanage.domain.DeptNode;
import com.ralviria.carmanage.domain.Node;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.LoginResponse;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.view.MyEditText;
import com.ralviria.carmanage.view.ResizeLayout;

import java.util.Locale;

/**
 * The host activity must be a CarStatisticsFragmentActivity, because onAttach casts to it and the
 * resize listener writes its hasSoftPan flag.
 */
public class FragmentRight extends Fragment {

	private static final String CAR_SEARCH_REQUEST_TAG = "CAR_SEARCH_REQUEST_TAG";
	/** 当前上下文 */
	private CarStatisticsFragmentActivity activity;
	/** 显示车辆列表的listView */
	private ListView lvCarList;
	/** 显示车辆树 */
	protected SlidingTreeAdapter ta;
	// 程序Application
	private ProjectApplication applica;
	// 用户登录后保存用户信息的对象
	private LoginResponse loginUser;
	/** 显示空列表信息的文本框控件 */
	private TextView descTxt;
	/** 当前公司结点信息 */
	protected CompanyNode companyNode;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This runs before onCreateView, so loginUser is already set when loadCarTreeData builds
		// its request.
		this.activity = (CarStatisticsFragmentActivity) activity;
		applica = ProjectApplication.getInstance();
		loginUser = applica.getLoginUser();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.car_list_fragment, container,
				false);
		((ResizeLayout) rootView)
				.setOnResizeListener(new ResizeLayout.OnResizeListener() {

					@Override
					public void OnResize(int w, int h, int oldw, int oldh) {
						// A drop in height only ever sets the activity flag to true; nothing in
						// this class sets it back.
						if (h < oldh) {
							activity.hasSoftPan = true;
						}
					}
				});
		initViews(rootView);// 初始化视图控件
		loadCarTreeData(); // 加载车辆树形结构
		return rootView;
	}

	/** 初始化视图控件 */
	private void initViews(View rootView) {
		// Activity上方的部分=================================================
		ImageView back_img = (ImageView) rootView.findViewById(R.id.toPre);
		TextView title = (TextView) rootView.findViewById(R.id.topTitle);
		final MyEditText searchedit = (MyEditText) rootView
				.findViewById(R.id.searchedit);
		ImageView eidt_clear_img = (ImageView) rootView
				.findViewById(R.id.eidt_clear_img);
		// 其他的视图控件======================================================
		lvCarList = (ListView) rootView.findViewById(R.id.lv_carlist);
		descTxt = (TextView) rootView.findViewById(R.id.noData);
		// The empty view makes descTxt, and the messages the loader writes into it, visible
		// whenever the adapter has no rows.
		lvCarList.setEmptyView(descTxt);

		// 给控件赋值
		back_img.setVisibility(View.INVISIBLE);
		title.setText("车辆列表");
		searchedit.setTextChangedListener(new MyEditText.TextChangedListener() {

			@Override
			public void onTextChanged(String newText) {
				// With no loaded tree there is nothing to filter, so any edit, even clearing the
				// box, retries the load.
				if (companyNode == null
						|| StringUtils.isNullString(companyNode.getComId())) {// 车辆树为空，再次加载车辆树
					loadCarTreeData();
				} else {
					// Empty text restores the full tree by re-adding the root, so results shown by
					// an earlier search are replaced.
					if (StringUtils.isNullString(newText)) {
						ta.clear();
						ta.addNode(companyNode);
						ta.notifyDataSetChanged();
					} else {
						// Clears any earlier "no data" or failure text before the filtered list is
						// drawn.
						descTxt.setText("");
						searchCar(newText);

					}
				}

			}
		});
		// 单击事件的监听
		eidt_clear_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.eidt_clear_img:
					// Clearing the text goes through the text-changed listener, which restores the
					// full tree.
					searchedit.setText("");
					break;
				}
			}
		});
	}

	/** 加载车辆树中的数据 */
	private void loadCarTreeData() {
		// 请求数据
		IHashMap iParam = new IHashMap();
		// The request body is a hand-built JSON string carrying the login user's company and user
		// ids.
		String data = "{\"Info\": [{\"MethodName\":\"QueryCarGroupTree\",\"CompanyId\":\""
				+ loginUser.getCompanyId()
				+ "\",\"UserId\":\""
				+ loginUser.getUserId() + "\"}]}";
		iParam.setReqData(data);
		IHashMapRequest req = new IHashMapRequest(
				"http://service.example:8091/Service.asmx/GetInformation", iParam,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						companyNode = ProjectApplication.getInstance()
								.getGson().fromJson(response, CompanyNode.class);
						// Only result code "100" builds the tree; any other code puts failure text
						// in the empty view, and a reply with no company id puts "no data" text
						// there.
						if ("100".equals(companyNode.getResultCode())) { // 成功
							if (StringUtils.isNullString(companyNode.getComId())) {
								descTxt.setText("暂无数据");
								return;
							}

							// Cancels queued requests with this tag before the list is rebound.
							applica.getQueue().cancelAll(CAR_SEARCH_REQUEST_TAG);
							ta = new SlidingTreeAdapter(activity);
							ta.addNode(companyNode);
							ta.setCheckBox(false);
							ta.setExpandedCollapsedIcon(
									R.drawable.carmanager_outline_list_expand,
									R.drawable.carmanager_outline_list_collapse);
							// Two levels are expanded at first, and checkboxes are turned off.
							ta.setExpandLevel(2);

							// 为列表控件绑定适配器
							lvCarList.setAdapter(ta);
						} else {
							descTxt.setText("加载失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(activity,
								"加载失败：" + error.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				});
		// The tag lets cancelAll in the success path find these requests.
		req.setTag(CAR_SEARCH_REQUEST_TAG);
		req.setShouldCache(false);
		applica.getQueue().add(req);
	}

	/**
	 * 通过车牌号搜索所属车辆
	 * 
	 * @param text
	 *            车辆信息关键字
	 */
	private void searchCar(String text) {
		// Marks matches on companyNode itself, so the flags stay on the shared tree until a later
		// search overwrites them.
		searchCarFromTreeNode(companyNode, text); // 在树中查找车辆
		ta.clear();
		ta.addNodeWhenSearch(companyNode);
		ta.notifyDataSetChanged();
	}

	/**
	 * 递归查找车辆
	 * 
	 * @param root
	 *            从哪层结点开始递归查找
	 * @param text
	 *            车辆信息关键字
	 */
	private void searchCarFromTreeNode(Node root, String text) {
		// Each visited non-car node starts collapsed and is expanded again only if it is a
		// department whose name contains the text.
		root.setExpanded(false);
		if (root instanceof DeptNode) {
			DeptNode dept = (DeptNode) root;
			// Department names are matched case-sensitively, while car fields below are compared
			// in lower case.
			if (dept.getDeptNm().contains(text)) {
				root.setExpanded(true);
				dept.setSearched(true);
			}
		}
		if (root.getChildren() != null) {
			for (Node node : root.getChildren()) {
				// Car nodes are scored but never descended into; every other child is searched
				// recursively.
				if (node instanceof CarNode) {
					CarNode car = (CarNode) node;
					// carNo or comesolarId contains text, display
					// search result
					if (car.getCarNo().toLowerCase(Locale.getDefault())
							.contains(text.toLowerCase(Locale.getDefault()))
							|| car.getComesolarId()
									.toLowerCase(Locale.getDefault())
									.contains(
											text.toLowerCase(Locale
													.getDefault()))) {
						// A car matches when its car number or its comesolar id contains the text,
						// ignoring case in the default locale; for example "ab" matches car number
						// "XAB12".
						node.setExpanded(true);
						car.setSearched(true);
					} else {
						node.setExpanded(false);
						car.setSearched(false);
					}

				} else {
					searchCarFromTreeNode(node, text);
				}
			}
		}
	}
}
