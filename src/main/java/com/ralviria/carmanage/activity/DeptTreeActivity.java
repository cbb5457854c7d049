/*
 * Shows the logged-in user's company as an expandable department tree, lets the user filter it by
 * department name, and returns the tapped department to the caller. onCreate looks up the views,
 * then requestData posts a QueryComUserGroup request through the shared Volley queue. The response
 * is parsed into the CompanyNode held in company, which both the adapter and the search listener
 * read. Typing a keyword flags matching DeptNodes through searchDeptFromDeptNode and rebuilds the
 * list from the flagged tree, while an empty keyword restores the full tree. Tapping a department
 * finishes with result code 1 and the deptId and deptName extras.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.adapter.DeptAdapter;
import com.ralviria.carmanage.domain.CompanyNode;
import com.ralviria.carmanage.domain.DeptNode;
import com.ralviria.carmanage.domain.Node;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.view.MyEditText;

public class DeptTreeActivity extends BaseActivity {

	private ListView lvCarList;
	/**
	 * Stays null until the first response arrives, which is why the search listener checks it
	 * before touching deptAdapter.
	 */
	protected CompanyNode company;
	private MyEditText searchedit;
	private ImageView eidt_clear_img;
	private TextView noData;
	private ProgressBar progressBar;
	private LinearLayout cf_nomessage_layout;
	private ImageView cf_error_refresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dept_tree);
		
		// initView has to run first, because requestData immediately changes the visibility of
		// views that initView looks up.
		initView();
		requestData();
		ImageView toPre = (ImageView) findViewById(R.id.toPre);
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		Button rightButton = (Button) findViewById(R.id.rightButton);
		toPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topTitle.setText("部门选择");
		rightButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Resets all three state views so that a retry from the error image starts again from the
	 * loading state.
	 */
	private void requestData() {
		noData.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		cf_nomessage_layout.setVisibility(View.GONE);
		IHashMap map = new IHashMap();
		map.setReqData("{\"Info\": [{\"MethodName\":\"QueryComUserGroup\",\"CompanyId\":\""+applica.getLoginUser().getCompanyId()+"\",\"UserId\":\""+applica.getLoginUser().getUserId()+"\"}]}");
		IHashMapRequest request = new IHashMapRequest("http://app.carmanage.example:8091/Service.asmx/GetInformation", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressBar.setVisibility(View.GONE);
				company = applica.getGson().fromJson(response, CompanyNode.class);
				// A response without a company id counts as empty: the no-data text shows and no
				// adapter is attached, so later typing in the search box is ignored.
				if (StringUtils.isNullString(company.getComId())) {
					noData.setVisibility(View.VISIBLE);
					return;
				}
				deptAdapter = new DeptAdapter(mContext, company,
						new DeptAdapter.DeptNodeClick() {
							@Override
							public void onClick(DeptNode deptNode) {
								Intent intent = new Intent();
								intent.putExtra("deptId", deptNode.getDeptId());
								intent.putExtra("deptName", deptNode.getDeptNm());
								setResult(1, intent);
								finish();
							}
						});
				deptAdapter.setCheckBox(false);
				deptAdapter.setExpandedCollapsedIcon(R.drawable.carmanager_outline_list_expand,R.drawable.carmanager_outline_list_collapse);
				deptAdapter.setExpandLevel(2);
				lvCarList.setAdapter(deptAdapter);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The retry layout shown here holds the refresh image, which calls requestData
				// again.
				Toast.makeText(mContext, "请检查你的网络", Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
				cf_nomessage_layout.setVisibility(View.VISIBLE);
			}
		});
		request.setShouldCache(false);
		applica.getQueue().add(request);
	}

	private void initView() {
		searchedit = (MyEditText) findViewById(R.id.searchedit);
		searchedit.setTextChangedListener(new MyEditText.TextChangedListener() {
			@Override
			public void onTextChanged(String keyword) {
				// deptAdapter only exists after a load that returned a company id, so this guard
				// also keeps it from being used while it is null.
				if (company == null || StringUtils.isNullString(company.getComId())) {
					return;
				}
				if (!StringUtils.isNullString(keyword)) {
					searchCar(keyword);
				} else {
					// An empty keyword rebuilds the list from the whole tree with addNode, not
					// with the search-filtered addNodeWhenSearch.
					deptAdapter.clear();
					deptAdapter.addNode(company);
					deptAdapter.notifyDataSetChanged();
				}
			}
		});
		eidt_clear_img = (ImageView) findViewById(R.id.eidt_clear_img);
		eidt_clear_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchedit.setText("");
			}
		});

		lvCarList = (ListView) findViewById(R.id.lv_carlist);
		noData = (TextView) findViewById(R.id.noData);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		cf_nomessage_layout = (LinearLayout) findViewById(R.id.cf_nomessage_layout);
		cf_error_refresh = (ImageView) findViewById(R.id.cf_error_refresh);
		cf_error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData();
			}
		});
	}

	protected DeptAdapter deptAdapter;
	/**
	 * The searched flags must be set on the whole tree before addNodeWhenSearch reads them, so the
	 * walk runs before the adapter is refilled.
	 */
	protected void searchCar(String keyword) {
		searchDeptFromDeptNode(company, keyword);
		deptAdapter.clear();
		deptAdapter.addNodeWhenSearch(company);
		deptAdapter.notifyDataSetChanged();
	}

	/**
	 * Depth-first walk over every descendant. Each DeptNode's searched flag is set to whether its
	 * name contains the keyword, ignoring case, so "sal" matches "Sales". Other node types get no
	 * flag, but their children are still visited. The recursion stops at nodes whose children list
	 * is null.
	 */
	private void searchDeptFromDeptNode(Node node, String keyword) {
		if (node.getChildren() == null) return;
		for (Node child : node.getChildren()) {
			if (child instanceof DeptNode) {
				DeptNode deptNode = (DeptNode) child;
				if (deptNode.getDeptNm().toUpperCase().contains(keyword.toUpperCase())) {
					deptNode.setSearched(true);
				}else {
					deptNode.setSearched(false);
				}
			}
			searchDeptFromDeptNode(child, keyword);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
