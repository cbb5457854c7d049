/*
 * Shows a vehicle's fault descriptions in a pull-to-refresh list, in one of two modes chosen by
 * the intent's "type" extra. In history mode a HistoryFaultAsync task fetches pages from a remote
 * Hessian service, and pulling from the start reloads page 1 while pulling from the end appends
 * the next page. Otherwise the list passed in the intent is shown with pulling disabled. The
 * refresh listener, the background task and the UI callbacks share currentMode, pageNo, dataSize
 * and obdDtcDomainList.
 */
package com.ralviria.carmanage.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.carmanage.adapter.FaultAdapter;
import com.ralviria.carmanage.hessian.RemoteHessianService;
import com.ralviria.carmanage.utils.HessianUtil;
import com.ralviria.domain.ObdDtcDescDomain;
import com.ralviria.domain.ObdDtcDescDomainList;
import com.ralviria.domain.ObdDtcDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆检测细节
 */
public class VehicleDetectDetailActivity extends BaseActivity {
	private TextView topTitle;
	private PullToRefreshListView listview;
	private FaultAdapter adapter;

	private ProgressBar progressBar;
	private TextView noData;

	/**
	 * mList, mContentList and timeList are filled in step by extractionData, one entry each per
	 * fault code, so index i refers to the same code in all three.
	 */
	private ArrayList<String> mList = new ArrayList<String>();
	private ArrayList<String> mContentList = new ArrayList<String>();
	private ArrayList<String> timeList = new ArrayList<String>();

	private String type;
	private String keyId;

	/**
	 * Page count reported by the server for the last successful history request; onPostExecute
	 * compares it with pageNo.
	 */
	private int dataSize = 0;
	private int PAGE_SIZE = 10;
	private int allPageNo = 1;
	/**
	 * 1-based number of the last history page requested; it is raised before a load-more request
	 * and lowered again when that request fails.
	 */
	private int pageNo = 1;
	/**
	 * List currently given to the adapter; the background task replaces it and onPostExecute
	 * passes it to the adapter.
	 */
	public List<ObdDtcDescDomain> obdDtcDomainList = new ArrayList<ObdDtcDescDomain>();

	/**
	 * Set by the refresh listener and still null on the first load, which doInBackground treats
	 * like a refresh of page 1.
	 */
	private Mode currentMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_detect_detail);
		((ImageView) findViewById(R.id.toPre)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topTitle = (TextView) findViewById(R.id.topTitle);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new FaultAdapter(this);
		listview.setAdapter(adapter);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		noData = (TextView) findViewById(R.id.noData);

		type = getIntent().getStringExtra("type");
		keyId = getIntent().getStringExtra("keyId"); // 历史详细需要传个keyid

		// Only "history_detail" selects the paged remote history; any other value, null included,
		// shows the intent's list and becomes the title.
		if ("history_detail".equals(type)) {
			topTitle.setText("历史故障");
			showFaultHistoryDetail();
		} else {
			// 故障检测详细
			progressBar.setVisibility(View.GONE);
			// No loading happens in this mode, so the progress bar is hidden first.
			showFaultClassification();
		}
	}

	private void showFaultHistoryDetail() {
		// BOTH allows refresh from the top and loading more from the bottom; onPostExecute narrows
		// this once the page count is known.
		listview.setMode(Mode.BOTH);
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The mode is stored before the task starts so doInBackground can choose between
				// the next page and page 1.
				currentMode = refreshView.getCurrentMode();
				if (currentMode == Mode.PULL_FROM_START) {
					new HistoryFaultAsync().execute();
					refreshView.getLoadingLayoutProxy().setPullLabel("刷新完毕");
				} else if (currentMode == Mode.PULL_FROM_END) {
					new HistoryFaultAsync().execute();
					refreshView.getLoadingLayoutProxy().setPullLabel("加载完毕");
				}
			}
		});
		// Sets the pull, refreshing and release labels for the direction being pulled, before the
		// refresh callback fires.
		listview.setOnPullEventListener(new OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					State state, Mode direction) {
				if (direction == Mode.PULL_FROM_START) {
					listview.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					listview.getLoadingLayoutProxy().setRefreshingLabel(
							"正在刷新...");
					listview.getLoadingLayoutProxy().setReleaseLabel("放开以刷新");
				} else if (direction == Mode.PULL_FROM_END) {
					listview.getLoadingLayoutProxy().setPullLabel("加载更多");
					listview.getLoadingLayoutProxy().setRefreshingLabel(
							"正在加载...");
					listview.getLoadingLayoutProxy().setReleaseLabel("放开以刷新");
				}
			}
		});
		// First load runs while currentMode is null, so page 1 is fetched.
		new HistoryFaultAsync().execute();
	}

	/**
	 * 故障汇报列表
	 */
	public void showFaultClassification() {
		obdDtcDomainList = getIntent()
				.getParcelableArrayListExtra("obdDtcDomainList");
		listview.setMode(Mode.DISABLED);
		topTitle.setText(type);
		// An absent or empty list shows the "no fault" message; the adapter still receives that
		// null or empty list.
		if (obdDtcDomainList == null || obdDtcDomainList.size() == 0) {
			mList = new ArrayList<String>();
			mList.add("无");
			mContentList = new ArrayList<String>();
			mContentList.add("恭喜您:" + type + "完好");
			progressBar.setVisibility(View.INVISIBLE);
			noData.setText("恭喜您:" + type + "完好");
			noData.setVisibility(View.VISIBLE);
		}
		adapter.setData(obdDtcDomainList);
	}

	/**
	 * 提取故障内容
	 * 
	 * @throws Exception
	 */
	@Deprecated
	private void extractionData(List<ObdDtcDomain> donains) throws Exception {
		// A refresh clears the three lists before refilling them; any other mode, including null,
		// appends.
		if (currentMode == Mode.PULL_FROM_START) {
			timeList.clear();
			mList.clear();
			mContentList.clear();
		}
		for (ObdDtcDomain ddd : donains) {
			if (ddd == null || (ddd.getDtcNo() == null)
					|| (ddd.getDtcNo().length() <= 0)) {
				continue;
			}
			// Codes and descriptions are pipe-separated at matching positions, so "a|b" with "x|y"
			// yields two rows that share the entry's message time.
			String[] dtcs = ddd.getDtc().split("\\|");
			String[] dtcDescs = ddd.getDtcDesc().split("\\|");
			if (dtcs == null || dtcDescs == null) {
				continue;
			}
			int size = dtcs.length;
			for (int j = 0; j < size; j++) {
				timeList.add(ddd.getMsgTime());
				mList.add(dtcs[j]);
				mContentList.add(dtcDescs[j]);
			}
		}
	}

	/**
	 * 异步加载历史故障数据
	 */
	private final class HistoryFaultAsync extends
			AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// noData is hidden here so that only the new result decides whether it shows again.
			progressBar.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			// Load-more asks for the page after the last one; a refresh or the first load starts
			// again at page 1.
			if (currentMode == Mode.PULL_FROM_END) {
				pageNo = pageNo + 1;
			} else {
				pageNo = 1;
			}

			try {
				RemoteHessianService hessian = HessianUtil.getHessianUtil()
						.getRemote(mContext);
				if (hessian != null) {
					ObdDtcDescDomainList obdDtcDomainList2 = hessian
							.getObdDtcDescHis(keyId, pageNo, PAGE_SIZE);
					dataSize = (int) obdDtcDomainList2.getPages();
					List<ObdDtcDescDomain> obdDtcDomainList1 = obdDtcDomainList2
							.getObdDtcDescList();
					if (obdDtcDomainList1 != null) {
						// Loading more appends to a copy of the shown list, while a refresh replaces
						// it; the adapter gets the new list on the UI thread. A null page list
						// leaves the previous data in place.
						if (currentMode == Mode.PULL_FROM_END) {
							obdDtcDomainList = new ArrayList<ObdDtcDescDomain>(obdDtcDomainList);
							obdDtcDomainList.addAll(obdDtcDomainList1);
						} else {
							obdDtcDomainList = obdDtcDomainList1;
						}
					}
					// Reports success even when the page list was null, so the adapter gets the
					// previous data again.
					return 1;
				} else {
					// Undoing the page step lets the next load-more ask for the same page again.
					if (currentMode == Mode.PULL_FROM_END) {
						pageNo = pageNo - 1;
					}
					return 0;
				}
			} catch (Exception e) {
				// Any exception, including one from the service call, gives result 2 after the
				// same page rollback.
				if (currentMode == Mode.PULL_FROM_END) {
					pageNo = pageNo - 1;
				}
				return 2;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Hidden for every result, so a failed load does not leave the spinner running.
			progressBar.setVisibility(View.GONE);
			// 0：获取服务器失败，请检查网络；1：成功；2：失败
			switch (result) {
			case 0:
				Toast.makeText(VehicleDetectDetailActivity.this, "请检查您的网络",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				adapter.setData(obdDtcDomainList);
				// The empty-list message appears only after a successful load.
				if (obdDtcDomainList == null || obdDtcDomainList.isEmpty()) {
					noData.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				Toast.makeText(VehicleDetectDetailActivity.this, "出错了,请重试",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				noData.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			// Ends the list's refreshing state whatever the result, so the list is ready for the
			// next pull.
			listview.onRefreshComplete();
			// More pages are offered only while the page count (dataSize) exceeds pageNo. For
			// example, with pageNo 2 and 2 pages only pull-from-start refresh stays enabled.
			if (dataSize <= pageNo) {
				listview.setMode(Mode.PULL_FROM_START);
			} else {
				listview.setMode(Mode.BOTH);
			}
		}
	}
}
