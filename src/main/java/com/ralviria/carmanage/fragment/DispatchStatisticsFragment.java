/*
 * Shows one month's dispatch statistics for the selected company or department in a
 * pull-to-refresh list. isChanged reads the selection from the host activity, sets the inherited
 * id and idType, and calls notifyData, which runs requestData. requestData posts a JSON query
 * through the application's Volley queue and passes the parsed company and groups to
 * CompanyAndDeptAdapter. Pull-to-refresh runs the same requestData with isRefresh true. initView
 * must run before any request, because requestData uses the list, the noData view and the cached
 * login user that initView sets up.
 */
package com.ralviria.carmanage.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.carmanage.ProjectApplication;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.adapter.CompanyAndDeptAdapter;
import com.ralviria.carmanage.domain.analysis.AnalysisByGroup2;
import com.ralviria.carmanage.domain.analysis.Company;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.LoginResponse;
import com.ralviria.carmanage.utils.StringUtils;

/**
 * 派车统计
 */
public class DispatchStatisticsFragment extends BaseStatisticsFragment {
	/**
	 * Login user cached in initView. Requests send its company and user ids, and its company name
	 * replaces the name in the response.
	 */
	private LoginResponse loginUser;
	private CompanyAndDeptAdapter adapter;

	private PullToRefreshListView lv_list;

	private TextView noData;
	
	/**
	 * Last parsed response, replaced on each successful request.
	 */
	private AnalysisByGroup2 analysisByGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dispatch_statistics_fragment,
				container, false);

		initView(view);

		return view;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		loginUser = ProjectApplication.getInstance().getLoginUser();
		// Hidden at start. requestData shows it only for loads that are not pull refreshes.
		progressBar.setVisibility(View.GONE);
		
		noData = (TextView) view.findViewById(R.id.noData);
		initPullToRefreshView(view);

	}

	private void initPullToRefreshView(View view) {
		lv_list = (PullToRefreshListView) view.findViewById(R.id.lv_list);
		// The list shows noData by itself whenever the adapter is empty.
		lv_list.setEmptyView(noData);
		lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new CompanyAndDeptAdapter(getActivity());
		lv_list.setAdapter(adapter);
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// isRefresh true keeps the progress bar hidden, because the pull header already
				// shows progress.
				requestData(true);
				refreshView.getLoadingLayoutProxy().setPullLabel("刷新完毕");
			}
		});
		lv_list.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// Restores the pull labels on every pull from the top. This also replaces the
				// "刷新完毕" text set after the previous refresh.
				if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
					lv_list.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					lv_list.getLoadingLayoutProxy().setRefreshingLabel(
							"正在刷新...");
					lv_list.getLoadingLayoutProxy().setReleaseLabel("放开以刷新");
				}
			}

		});
	}

	private void requestData(boolean isRefresh) {

		// idType 2 (car): no dispatch statistics to load
		if (StringUtils.isNullString(id) || idType == 2) {
			// A pull still needs onRefreshComplete here, or the header would stay in its
			// refreshing state.
			if(isRefresh){
				lv_list.onRefreshComplete();
			}
			return;
		}
		if(isRefresh){
			progressBar.setVisibility(View.GONE);
		}else{
			progressBar.setVisibility(View.VISIBLE);
		}
		noData.setVisibility(View.GONE);

		// DeptId stays empty for a company selection (idType 0) and carries the selected id for a
		// department (idType 1). In both cases CompanyId comes from the login user, not from id.
		String deptId = "";
		if (idType == 1) {
			deptId = id;
		}

		String reqJson = "{\"Info\":[{\"MethodName\":\"ReportAnalysisByDept\",\"CompanyId\":\""
				+ loginUser.getCompanyId()
				+ "\",\"DeptId\":\""
				+ deptId
				+ "\",\"UserId\":\""
				+ loginUser.getUserId()
				+ "\",\"Month\":\""
				+ currentMonth
				+ "\"}]}";
		IHashMap map = new IHashMap();
		map.setReqData(reqJson);
		IHashMapRequest request = new IHashMapRequest("http://service.example:8091/Service.asmx/GetInformation", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						analysisByGroup = ProjectApplication.getInstance()
								.getGson()
								.fromJson(response, AnalysisByGroup2.class);
						Company company;
						// Only the first company entry is used. A null or empty list leaves
						// company null.
						if(analysisByGroup.getCompany()==null || analysisByGroup.getCompany().isEmpty()){
							company = null;
						}else{
							company = analysisByGroup.getCompany().get(0);
						}
						if(company!=null){
							company.setCompanyName(loginUser.getCompanyName());
						}
						adapter.setData(company, analysisByGroup.getGroups());
						lv_list.onRefreshComplete();
						progressBar.setVisibility(View.GONE);
						// The no-data message appears only when both parts are missing, for
						// example company null and groups empty. A company row with no groups
						// still counts as data.
						if(company == null && (analysisByGroup.getGroups()==null ||analysisByGroup.getGroups().isEmpty())){
							noData.setText("无数据");
							noData.setVisibility(View.VISIBLE);
						}
						// isChanged reads requestSuccess so that a failed load for the same id is
						// requested again.
						requestSuccess = true;
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						progressBar.setVisibility(View.GONE);
						noData.setText("加载失败");
						noData.setVisibility(View.VISIBLE);
						lv_list.onRefreshComplete();
						requestSuccess = false;
					}
				});
		// Caching is off, so each request reaches the service for current figures.
		request.setShouldCache(false);
		ProjectApplication.getInstance().getQueue().add(request);

	}

	@Override
	public void isChanged() {
		// Company is tested first, then department, then car. An unchanged company that loaded
		// successfully falls through to the department test. A failed earlier load (requestSuccess
		// false) causes a reload even for the same id.
		if (!StringUtils.isNullString(activity.companyId)
				&& (!activity.companyId.equals(id) || !requestSuccess)) {
			idType = 0;
			id = activity.companyId;
			notifyData();
		} else if (!StringUtils.isNullString(activity.deptId)
				&& (!activity.deptId.equals(id) || !requestSuccess)) {
			idType = 1;
			id = activity.deptId;
			notifyData();
		} else if (!StringUtils.isNullString(activity.carId)) {
			// Car selections have no dispatch statistics, so the list is emptied instead of
			// sending a request.
			idType = 2;
			id = activity.carId;
			adapter.setData(null, null);
			noData.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void notifyData() {
		requestData(false);
	}

	@Override
	public void onResume() {
		// Shows the host activity's selection button while this tab is active.
		super.onResume();
		((Button)activity.findViewById(R.id.rightButton)).setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
