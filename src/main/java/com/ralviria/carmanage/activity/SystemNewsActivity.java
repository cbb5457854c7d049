/*
 * Lists system messages in a pull-to-refresh list. Pulling down reloads the first page; pulling up
 * appends the next page. Each pull stores its direction in currentMode, then starts
 * SystemNewsListAsync. The task's background step uses currentMode, currentPage and totleDatas to
 * choose which page to request. When the task finishes, it replaces or extends newList, advances
 * currentPage and stores the server's page count. It turns pull-up off once the last page is
 * reached. Tapping a row opens SystemNewsDetailActivity with that row's message under the "data"
 * extra.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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
import com.ralviria.carmanage.R;
import com.ralviria.carmanage.adapter.SystemNewsAdapter;
import com.ralviria.carmanage.hessian.RemoteHessianService;
import com.ralviria.carmanage.utils.HessianUtil;
import com.ralviria.domain.ObdNewsDomain;
import com.ralviria.domain.ObdNewsDomainList;

import java.util.ArrayList;
import java.util.List;

public class SystemNewsActivity extends BaseActivity {

	private ProgressBar progressBar;
	private PullToRefreshListView listview;
	private SystemNewsAdapter adapter;

	/**
	 * Number of messages asked for in each request.
	 */
	public static final int PAGE_SIZE = 8;
	/**
	 * Direction of the latest pull, written on the UI thread before a task starts and read by that
	 * task in both its background step and onPostExecute.
	 */
	protected Mode currentMode;
	private List<ObdNewsDomain> newList = new ArrayList<ObdNewsDomain>();
	/**
	 * Zero-based index of the last page merged into newList.
	 */
	private int currentPage = 0;
	/**
	 * Stays 0 until the first successful load, and while it is 0 even a pull from the end requests
	 * page 0.
	 */
	private long totleDatas = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_news);
		initTitleBar();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		listview = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new SystemNewsAdapter(this);
		listview.setAdapter(adapter);
		initListView();
		// Shows the refreshing state; PullToRefresh 2.1.1's setRefreshing does not call the refresh
		// listener, so the first page is asked for here.
		listview.setRefreshing(false);
		// The first task runs with whatever mode the list reports now; if that mode is neither
		// pull direction, onPostExecute neither replaces nor appends, and only the page count and
		// adapter data are updated.
		currentMode = listview.getCurrentMode();
		new SystemNewsListAsync().execute();
	}

	public void initTitleBar() {
		ImageView backButton = (ImageView) findViewById(R.id.toPre);
		TextView titleView = (TextView) findViewById(R.id.topTitle);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both ways of leaving, the back button here and the back key below, return
				// RESULT_OK to the caller.
				SystemNewsActivity.this.setResult(RESULT_OK);
				SystemNewsActivity.this.finish();
			}
		});
		titleView.setText("系统消息");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initListView() {
		listview.setMode(Mode.BOTH);
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 将此列表更新的时间更新
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// Recorded before the task starts so the task knows whether to reload or to load
				// more.
				currentMode = refreshView.getCurrentMode();
				if (currentMode == Mode.PULL_FROM_START) {
					refreshView.getLoadingLayoutProxy().setPullLabel(
							"刷新完毕");
				} else if (currentMode == Mode.PULL_FROM_END) {
					refreshView.getLoadingLayoutProxy().setPullLabel(
							"加载完毕");
				}
				new SystemNewsListAsync().execute();
			}
		});

		// 根据拉动方向设置提示文字
		listview.setOnPullEventListener(new OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					State state, Mode direction) {

				if (direction == Mode.PULL_FROM_START) {
					listview.getLoadingLayoutProxy()
							.setPullLabel("下拉刷新");
					listview.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
					listview.getLoadingLayoutProxy().setReleaseLabel("放开以刷新");
				} else if (direction == Mode.PULL_FROM_END) {
					listview.getLoadingLayoutProxy().setPullLabel(
							"加载更多");
					listview.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
					listview.getLoadingLayoutProxy()
							.setReleaseLabel("放开以刷新");
				}
			}
		});
		// Rows go to SystemNewsDetailActivity, which shows the passed message directly because no
		// "source" extra is set.
		listview.setOnItemClickListener(new ItemClick1Listener());
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	class ItemClick1Listener  implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ObdNewsDomain item = (ObdNewsDomain) parent.getAdapter().getItem(position);
			Intent intent = new Intent(SystemNewsActivity.this,
					SystemNewsDetailActivity.class);
			Bundle bundle = new Bundle();
			// The message itself is passed as a Serializable, so the detail screen needs no
			// network call for it.
			bundle.putSerializable("data", item);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}

	private final class SystemNewsListAsync extends
			AsyncTask<String, Integer, Integer> {
		/**
		 * Filled in the background step and read in onPostExecute; it stays null if the call
		 * failed or the service returned null.
		 */
		private ObdNewsDomainList ObdNewsDomainList;

		public SystemNewsListAsync() {
			super();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(String... params) {
			RemoteHessianService remote;
			try {
				// Result codes: 1 means the call returned, 2 means it threw, 3 means there was no
				// remote service.
				remote = HessianUtil.getHessianUtil().getRemote(
						SystemNewsActivity.this.mContext);
				if (remote == null) {
					return 3;
				}
				// 上拉加载下一页，否则取第一页
				ObdNewsDomainList = remote.getSystemNews(2,
						(currentMode == Mode.PULL_FROM_END && totleDatas != 0) ? currentPage + 1
								: 0, PAGE_SIZE);
				// Example with currentPage=1, a page count of 3 and a pull from the end: this
				// requests page 2 with 8 items; pulling from the start always requests page 0.
				return 1;
			} catch (Exception e) {
				return 2;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			switch (result) {
			case 1:
				if (ObdNewsDomainList != null) {
					List<ObdNewsDomain> newList1 = ObdNewsDomainList
							.getNewList();
					if (currentMode == Mode.PULL_FROM_START) {
						// A pull from the start replaces the whole list and resets paging.
						newList = newList1;
						currentPage = 0;
					} else if (currentMode == Mode.PULL_FROM_END) {
						// If either list is null, nothing is appended and the page index does not
						// advance, so the same page is requested again next time.
						if (newList != null && newList1 != null) {
							newList.addAll(newList1);
							currentPage++;
						}
					}
					totleDatas = ObdNewsDomainList.getPages();
					adapter.setData(newList);
					// totleDatas is the server's page count: stop paging after its last page
					if (newList != null && currentPage + 1 >= totleDatas) {
						listview.setMode(Mode.PULL_FROM_START);
					} else {
						listview.setMode(Mode.BOTH);
					}
				}else{
					Toast.makeText(SystemNewsActivity.this, "暂无系统消息", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				Toast.makeText(SystemNewsActivity.this, "获取系统消息失败", Toast.LENGTH_SHORT).show();
				break;
			// Code 3, no remote service, ends the load without any message.
			default:
				break;
			}
			// Runs for every result code, so the pull indicator never stays in its refreshing
			// state.
			listview.onRefreshComplete();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
