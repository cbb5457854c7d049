/*
 * Shows the company's car tree without checkboxes, with keyword search, and opens
 * CarSettingActivity for a tapped car. onCreate reads "from" and builds the views, then a Volley
 * request fills the shared company tree and installs a TreeAdapter with a car-click callback.
 * Search marks matches in that tree and rebuilds the adapter, and clearing the keyword restores
 * the full tree. The "新增" button shows only when from equals Constants.SETTING_TO_MANAGER, and its
 * action depends on the login account.
 */
package com.ralviria.carmanage.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.adapter.TreeAdapter;
import com.ralviria.carmanage.data.Constants;
import com.ralviria.carmanage.domain.CarNode;
import com.ralviria.carmanage.domain.CompanyNode;
import com.ralviria.carmanage.domain.Node;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.utils.ToastUtil;
import com.ralviria.carmanage.view.MyEditText;

import java.util.Locale;

public class CarManagerListActivity extends BaseActivity implements View.OnClickListener {
	private ListView lvCarList;
	private MyEditText searchedit;
	protected TreeAdapter ta;
	protected CompanyNode company;
	private int from;
	private TextView descTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// from must be read before initViews, because it decides whether the add button is shown.
		from = getIntent().getIntExtra("from", 0);
		setContentView(R.layout.carlist);
		initViews();
		initEvents();
		requestData();

	}

	private void initViews() {
		final TextView titleView = (TextView) findViewById(R.id.topTitle);
		Button rightButton;
		rightButton = (Button) findViewById(R.id.rightButton);
		searchedit = (MyEditText) findViewById(R.id.searchedit);
		lvCarList = (ListView) findViewById(R.id.lv_carlist);
		descTxt = (TextView) findViewById(R.id.descTxt);

		lvCarList.setEmptyView(descTxt);
		titleView.setText("车辆信息");
		rightButton.setText("新增");
		// From the manager screen, a non-visitor account gets the add flow. A visitor account gets
		// a no-permission toast, and any other caller hides the button.
		if (from == Constants.SETTING_TO_MANAGER && !Constants.VISITOR_ACCOUNT.equals(dpf.getLoginAccount())) {
			rightButton.setVisibility(View.VISIBLE);
			// 右侧 新增按钮 点击事件
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Besides the account check above, the stored visitor flag is checked on each
					// click, and when set a no-permission dialog shows instead of CarAddActivity.
					if (dpf.getIsVistor()) {
						new AlertDialog.Builder(mContext).setTitle("提示")
								.setMessage("对不起,您没有查看该模块的权限").setPositiveButton("确定", null).show();
					} else {
						Intent intent = new Intent(mContext, CarAddActivity.class);
						startActivity(intent);
					}
				}
			});
		} else if (from == Constants.SETTING_TO_MANAGER && Constants.VISITOR_ACCOUNT.equals(dpf.getLoginAccount())) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.showPrompt(mContext, "游客帐号,暂无操作权限!");
				}
			});
		} else {
			rightButton.setVisibility(View.INVISIBLE);
		}

		searchedit.setTextChangedListener(new MyEditText.TextChangedListener() {
			@Override
			public void onTextChanged(String keyword) {
				// The adapter exists only after a successful load with a company id, so searching
				// before then is ignored.
				if (company == null || StringUtils.isNullString(company.getComId())) {
					return;
				}
				if (StringUtils.isNullString(keyword)) {
					ta.clear();
					ta.addNode(company);
					ta.notifyDataSetChanged();
				} else {
					descTxt.setText("");
					searchCar(keyword);
				}
			}
		});
	}

	private void initEvents() {
		findViewById(R.id.toPre).setOnClickListener(this);
		findViewById(R.id.eidt_clear_img).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toPre:
			finish();
			break;
		case R.id.eidt_clear_img:
			searchedit.setText("");
			break;
		default:
			break;
		}
	}

	private void requestData() {

		IHashMap request = new IHashMap();
		// The body is the same QueryCarGroupTree request the car picker sends, built from the
		// logged-in user's company and user ids.
		String reqData = "{\"Info\": [{" + "\"MethodName\":\"QueryCarGroupTree\"," + "\"CompanyId\":\""
				+ applica.getLoginUser().getCompanyId() + "\"," + "\"UserId\":\"" + applica.getLoginUser().getUserId()
				+ "\"}]}";
		request.setReqData(reqData);
		
		IHashMapRequest jsonObjectRequest = new IHashMapRequest(
				"http://app.fleet-service.example:8091/Service.asmx/GetInformation", request,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						company = applica.getGson().fromJson(response, CompanyNode.class);
						// Only result code "100" is success. An empty company id shows the no-data
						// text, and any other code shows a failure.
						if ("100".equals(company.getResultCode())) {
							if (StringUtils.isNullString(company.getComId())) {
								descTxt.setText("暂无数据");
								return;
							}
							// Tapping a car opens its settings screen, passing the car id under
							// "carId".
							ta = new TreeAdapter(mContext, company, new TreeAdapter.CarNodeClick() {

								@Override
								public void onClick(CarNode carNode) {
									Intent intent = new Intent(mContext, CarSettingActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("carId", carNode.getCarId());
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});
							// Checkboxes are off, so this screen is for browsing only.
							ta.setCheckBox(false);
							ta.setExpandedCollapsedIcon(R.drawable.carmanager_outline_list_expand,
									R.drawable.carmanager_outline_list_collapse);
							ta.setExpandLevel(2);
							lvCarList.setAdapter(ta);
						} else {
							descTxt.setText("加载失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the message goes both to the empty-view text and to a
						// short toast.
						descTxt.setText("加载失败：" + error.getMessage());
						Toast.makeText(mContext, "加载失败：" + error.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
		jsonObjectRequest.setShouldCache(false);
		applica.getQueue().add(jsonObjectRequest);
	}

	protected void searchCar(String keyword) {
		searchCarFromTreeNode(company, keyword);
		ta.clear();
		ta.addNodeWhenSearch(company);
		ta.notifyDataSetChanged();
	}

	/**
	 * Same recursive marking as in the car picker, but without unticking cars. Every node with
	 * children is collapsed, and a car is marked expanded and searched when its lowercased carNo
	 * or comesolarId contains the lowercased keyword.
	 */
	private void searchCarFromTreeNode(Node treeNode, String keyword) {
		if (treeNode.getChildren() != null) {
			treeNode.setExpanded(false);
			for (Node node : treeNode.getChildren()) {
				if (node instanceof CarNode) {
					CarNode car = (CarNode) node;
					if (car.getCarNo().toLowerCase(Locale.getDefault())
							.contains(keyword.toLowerCase(Locale.getDefault()))
							|| car.getComesolarId().toLowerCase(Locale.getDefault())
									.contains(keyword.toLowerCase(Locale.getDefault()))) {
						node.setExpanded(true);
						car.setSearched(true);
					} else {
						node.setExpanded(false);
						car.setSearched(false);
					}
				} else {
					searchCarFromTreeNode(node, keyword);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
