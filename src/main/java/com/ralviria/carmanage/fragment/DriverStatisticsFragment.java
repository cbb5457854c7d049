/*
 * Shows one month's per-driver statistics for a selected company in a pull-to-refresh list.
 * isChanged copies the host activity's selection into the inherited id and idType. Only a company
 * selection calls notifyData, which runs requestData to post a JSON query through the Volley queue
 * and fill DriverStatisticsAdapter with the parsed driver list. Department and car selections just
 * empty the list. Pull-to-refresh reruns requestData with isRefresh true, so initView must have
 * set up the list and the noData view first.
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
import com.ralviria.carmanage.adapter.DriverStatisticsAdapter;
import com.ralviria.carmanage.domain.analysis.AnalysisByDriver;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.utils.StringUtils;

/**
 * 驾驶员统计
 */
public class DriverStatisticsFragment extends BaseStatisticsFragment {
	private DriverStatisticsAdapter adapter;
	/**
	 * Last parsed response, replaced on each successful request.
	 */
	private AnalysisByDriver analysisByDriver;
	private PullToRefreshListView lv_list;
	private TextView noData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.dirver_statistics_fragment, container, false);
		initView(view);
		return view;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		progressBar.setVisibility(View.GONE);
		// Message view for empty and failed loads. The list has no empty view set, so the code
		// shows and hides this view itself.
		noData = (TextView) view.findViewById(R.id.loadDesc);
		initPullToRefreshView(view);
	}

	private void initPullToRefreshView(View view) {
		lv_list = (PullToRefreshListView) view.findViewById(R.id.lv_list);
		lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new DriverStatisticsAdapter(getActivity());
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
				// isRefresh true keeps the progress bar hidden while the pull header shows
				// progress.
				requestData(true);
				refreshView.getLoadingLayoutProxy().setPullLabel("刷新完毕");
			}
		});
		lv_list.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// Resets the pull labels on each pull from the top, replacing the "刷新完毕" text left
				// by the previous refresh.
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
		// driver statistics are only loaded for a company (idType 0)
		if(StringUtils.isNullString(id) || idType == 1 || idType == 2){
			if(isRefresh){
				// Ends the header's refreshing state even when nothing is requested.
				lv_list.onRefreshComplete();
			}
			return;
		}
		// Clears old rows before loading, so a previous company's drivers do not stay visible
		// while the request runs.
		adapter.setData(null);
		if(isRefresh){
			progressBar.setVisibility(View.GONE);
		}else{
			progressBar.setVisibility(View.VISIBLE);
		}
		noData.setVisibility(View.GONE);
		
		// CompanyId is the selected id itself. It is a company id here because department and car
		// selections returned above.
		String reqJson = "{\"Info\":[{\"MethodName\":\"ReportAnalysisByDriver\",\"CompanyId\":\""
				+ id
				+ "\",\"UserId\":\""
				+ activity.applica.getLoginUser().getUserId()
				+ "\",\"Month\":\""
				+ currentMonth
				+ "\"}]}";
		IHashMap map = new IHashMap();
		map.setReqData(reqJson);
		IHashMapRequest request = new IHashMapRequest("http://service.example:8091/Service.asmx/GetInformation", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						analysisByDriver = ProjectApplication.getInstance()
								.getGson()
								.fromJson(response, AnalysisByDriver.class);
						adapter.setData(analysisByDriver.getDrivers());
						lv_list.onRefreshComplete();
						progressBar.setVisibility(View.GONE);
						// A null or empty driver list shows "无数据". The adapter has already
						// received that list one step earlier.
						if(analysisByDriver.getDrivers()==null || analysisByDriver.getDrivers().isEmpty()){
							noData.setText("无数据");
							noData.setVisibility(View.VISIBLE);
						}
						// isChanged reads requestSuccess so that a failed load is retried for the
						// same id.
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
		// Caching is off, so every request fetches current figures.
		request.setShouldCache(false);
		ProjectApplication.getInstance().getQueue().add(request);
	}

	@Override
	public void isChanged() {
		// Company takes priority over department and car. Each branch also fires when the earlier
		// load failed, so selecting the same company again after an error reloads it.
		if (!StringUtils.isNullString(activity.companyId)
				&& (!activity.companyId.equals(id) || !requestSuccess)) {
			idType = 0;
			id = activity.companyId;
			notifyData();
		} else if (!StringUtils.isNullString(activity.deptId) && 
				(!activity.deptId.equals(id) || !requestSuccess)) {
			// Department and car selections set the id but send no request. The list is emptied
			// and the message view is shown.
			idType = 1;
			id = activity.deptId;
			adapter.setData(null);
			noData.setVisibility(View.VISIBLE);
		} else if (!StringUtils.isNullString(activity.carId)
				&& (!activity.carId.equals(id) || !requestSuccess)) {
			idType = 2;
			id = activity.carId;
			adapter.setData(null);
			noData.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void notifyData() {
		requestData(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		((Button)activity.findViewById(R.id.rightButton)).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
