/*
 * Shows a paged, pull-to-refresh list of alarm records of one alarm type, fetched through a remote
 * Hessian service, and opens a map for the tapped record. onCreate reads the type name and filters
 * from the launching intent and wires the views. It then starts the first AlarmListAsync load.
 * Later loads come from the pull listener, or from a changed vehicle choice returned by
 * CarListActivity. The shared fields currentMode, pageNo and totleDatas decide which page each
 * task asks for and whether its rows replace or extend alarmInfoList. Both the back arrow and the
 * back key return alarmTypeName to the caller with RESULT_OK.
 */
package com.ralviria.carmanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.carmanage.R;
import com.ralviria.carmanage.adapter.AlarmInfoAdapter;
import com.ralviria.carmanage.data.Constants;
import com.ralviria.carmanage.hessian.RemoteHessianService;
import com.ralviria.carmanage.utils.HessianUtil;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.domain.MsgAlarminfoDomainNew;
import com.ralviria.domain.MsgAlarminfoDomainNewList;

import java.util.ArrayList;
import java.util.List;

/**
 *提醒信息
 */
public class AlarmInfoActivity extends BaseActivity {
	private TextView topTitle;
	private ImageView back;//返回
	private Button rightButton;//选择车辆编号
	
	private String alarmTypeName;//提醒类型名称
	private String keyId;//企业，车，通道编号
	private String carNo;
	private String carId;
	/**
	 * Set to 1 in onCreate when the intent carries a non-empty companyId; initTitleBar then hides
	 * the filter button.
	 */
	private int inType=0;//0前台传入，1后台传入
	private String companyId;
	
	/**
	 * The logged-in user's id when inType is 0, an empty string when inType is 1; it is sent with
	 * every query.
	 */
	private String userId;
	
	private PullToRefreshListView listview;//分页列表
	/**
	 * Written by onCreate, onRefresh and onActivityResult before a task starts, and read by that
	 * task. PULL_FROM_END means the next page is appended; any other mode means page 1 is fetched.
	 */
	protected Mode currentMode;//上拉或下拉
	private AlarmInfoAdapter alarmInfoAdapter;
	private List<MsgAlarminfoDomainNew> alarmInfoList = new ArrayList<MsgAlarminfoDomainNew>();
	private TextView descTxt;//数据为0时候显示
	/**
	 * Hides BaseActivity's PAGE_SIZE field within this class; both are 10.
	 */
	public final static int PAGE_SIZE = 10;
	/**
	 * Copied from getPages() of the last non-null response. While it is 0, a load-more request
	 * stays on the same pageNo. It is also compared with pageNo*PAGE_SIZE to decide whether
	 * load-more stays enabled.
	 */
	private long totleDatas=0;//返回总条数
	/**
	 * One-based page last requested; the task rolls it back when a request throws or returns null.
	 */
	private int pageNo = 1;//初始为第一页
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		alarmTypeName=intent.getStringExtra("alarmTypeName");
		keyId=intent.getStringExtra("keyId");
		carNo=intent.getStringExtra("carNo");
		carId=intent.getStringExtra("carId");
		companyId=intent.getStringExtra("companyId");
		super.setContentView(R.layout.alarm_info_list);
		// With no companyId in the intent, the query runs for the logged-in user (inType 0);
		// otherwise it uses the given company with an empty userId (inType 1).
		if (companyId==null||"".equals(companyId)) {
			companyId=applica.getLoginUser().getCompanyId();
			userId=applica.getLoginUser().getUserId();			
		}else {
			inType=1;
			userId="";
		}
		initViews();
		initTitleBar();
		alarmInfoAdapter = new AlarmInfoAdapter(this);
		listview.setAdapter(alarmInfoAdapter);
		listview.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row's strings are forwarded unchanged; AlarmMapActivity parses latitude and
				// longitude as doubles and alarmTypeCode as a long.
				MsgAlarminfoDomainNew msgAlarminfoDomainNew=(MsgAlarminfoDomainNew)parent.getItemAtPosition(position);
				Intent intent=new Intent(mContext,AlarmMapActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("latitude", msgAlarminfoDomainNew.getAlarminfoLatitude());
				bundle.putString("longitude", msgAlarminfoDomainNew.getAlarminfoLongitude());
				bundle.putString("alarmDate", msgAlarminfoDomainNew.getAlarmDate());
				bundle.putString("alarmTypeCode", msgAlarminfoDomainNew.getAlarmType());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		initListView();
		// Shows the refreshing state; PullToRefresh 2.1.1's setRefreshing does not call the refresh
		// listener, so the first page is asked for here.
		listview.setRefreshing(false);
		// Captured after setRefreshing so the first task sees the view's current mode; as long as
		// it is not PULL_FROM_END, page 1 is fetched.
		currentMode = listview.getCurrentMode();
		new AlarmListAsync().execute("");
	}
    /**
     * 初始化控件，获取控件句柄
     */
    private void initViews() {
		back = (ImageView)findViewById(R.id.toPre);
		topTitle=(TextView)findViewById(R.id.topTitle);
		rightButton=(Button)findViewById(R.id.rightButton);
		listview = (PullToRefreshListView) findViewById(R.id.alarmInfoListView);
		descTxt=(TextView)findViewById(R.id.descTxt);
		listview.setEmptyView(descTxt);
	}
    /**
     * 初始化头部标题模块
     */
    public void initTitleBar(){
    	back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("alarmTypeName", alarmTypeName);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
    	if (carNo!=null&&!"".equals(carNo)) {
    		topTitle.setText(alarmTypeName+"("+carNo+")");	
		}else {
			topTitle.setText(alarmTypeName);
		}
    	if (inType==1) {
    		rightButton.setVisibility(View.INVISIBLE);
		}else {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("筛 选");
			rightButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
				   // Request code 1000 is what onActivityResult matches to apply the picked
				   // vehicle.
				   Intent carIntent=new Intent(mContext, CarListActivity.class);
				   carIntent.putExtra("carId", carId);
				   carIntent.putExtra("from", 2001);
				   startActivityForResult(carIntent, 1000);
				}
			});
		}
    }
    
    /**
     * 车辆筛选返回后的处理
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (resultCode == Activity.RESULT_OK) {
    	   switch (requestCode) {
		     case 1000:
			    // carId and the title always follow the picked vehicle, but the list reloads only
			    // when the returned keyId differs from the current one.
			    carId=data.getStringExtra("carId");
			    String carNo=data.getStringExtra("carNo");
			    String keyId_=data.getStringExtra("keyId");
			    topTitle.setText(alarmTypeName+"("+carNo+")");
			    if (!keyId_.equals(keyId)) {
			    	keyId=keyId_;
			    	// Forcing PULL_FROM_START makes the task reset pageNo to 1 and replace the
			    	// list instead of appending.
			    	currentMode = Mode.PULL_FROM_START;
					AlarmListAsync async =new AlarmListAsync();
					async.execute("");
				}
		        break;
		      default:
		        break;
    	   }
	   }
	}
    
    /**
     * 返回按钮对应的效果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
             // Mirrors the back arrow in initTitleBar, so either way returns alarmTypeName with
             // RESULT_OK; other keys fall through to the default handling.
             if (keyCode == KeyEvent.KEYCODE_BACK) {
            	 Intent intent=new Intent();
 				 intent.putExtra("alarmTypeName", alarmTypeName);
 				 setResult(Activity.RESULT_OK, intent); 
                 finish();
              return true;
      }
      return super.onKeyDown(keyCode, event);
    }
    
    /**
     * 分页加载初始化
     */
    private void initListView() {
		// BOTH allows refresh from the top and load-more from the bottom; onPostExecute narrows it
		// to PULL_FROM_START when no further rows are expected.
		listview.setMode(Mode.BOTH);
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				 // Records which end was pulled, so the task below fetches page 1 (start) or the
				 // next page (end).
				 currentMode = refreshView.getCurrentMode();
				if (currentMode == Mode.PULL_FROM_START) {
					refreshView.getLoadingLayoutProxy().setPullLabel("刷新完毕");
				} else if (currentMode == Mode.PULL_FROM_END) {
					refreshView.getLoadingLayoutProxy().setPullLabel("加载完毕");
				}
				new AlarmListAsync().execute("");
			}

		});
		listview.setOnPullEventListener(new OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					State state, Mode direction) {
				// Only the label texts change here; loading itself starts from onRefresh.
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
	}

    /**
     * Runs one remote query per execute call and reports the outcome to the UI thread as a string.
     * null means missing params, "1" no remote service, "0" an exception, and "2" that the call
     * completed, though alarminfoDomainList may still be null.
     */
    private final class AlarmListAsync extends AsyncTask<String, Integer, String> {
    	private MsgAlarminfoDomainNewList alarminfoDomainList;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... parms) {
			// 首先判断是否为指定格式
			if (parms == null || parms.length < 1) {
				return null;
			}
			// Saved before any increment so a failed or empty call restores pageNo; for example
			// pageNo 2 becomes 3 for the request and returns to 2 on an exception.
			final int lastPageNo = pageNo;
			try {
				// 获取Hessian
				RemoteHessianService remote = HessianUtil.getHessianUtil().getRemote(mContext);
				// 判断是否获取成功
				if (null == remote) {
					return "1";
				}
				// A null or empty keyId is sent as an empty string.
				if (StringUtils.isNullString(keyId)) {
					keyId="";	
				}
				// Fire and fence alarms use their own remote methods, matched against the
				// localized type names; any other name is turned into a type code for
				// getAlarmInfoByType.
				if (getString(R.string.alarm_fire).equals(alarmTypeName)) {
					if (currentMode == Mode.PULL_FROM_END) {
						// With totleDatas still 0 the page number is not advanced, so the same
						// page is asked for again.
						if (totleDatas !=0) {
							pageNo++;
						}
						alarminfoDomainList = remote.getMsgAlarmInfoFireByUserId(companyId,userId, keyId, pageNo, PAGE_SIZE);
					}else {
						pageNo = 1;
						alarminfoDomainList = remote.getMsgAlarmInfoFireByUserId(companyId,userId, keyId, 1, PAGE_SIZE);
					}
				}else if (getString(R.string.alarm_fence).equals(alarmTypeName)) {
					if (currentMode == Mode.PULL_FROM_END) {
						if (totleDatas !=0) {
							pageNo++;
						}
					    alarminfoDomainList = remote.getMsgAlarmInfoFenceByUserId(companyId, userId, keyId, pageNo,PAGE_SIZE);
					}else {
						pageNo = 1;
						alarminfoDomainList = remote.getMsgAlarmInfoFenceByUserId(companyId, userId, keyId, 1,PAGE_SIZE);
					}
				}else {
					if (currentMode == Mode.PULL_FROM_END) {
						if (totleDatas !=0) {
							pageNo++;
						}
						alarminfoDomainList = remote.getAlarmInfoByType(companyId, userId, keyId, Constants.getAlarmTypeCodeByAlarmTypeName(mContext, alarmTypeName), pageNo,PAGE_SIZE);
					}else {
						pageNo = 1;
						alarminfoDomainList = remote.getAlarmInfoByType(companyId, userId, keyId, Constants.getAlarmTypeCodeByAlarmTypeName(mContext, alarmTypeName), 1,PAGE_SIZE);
					}
				}
				// A null response still returns "2", but onPostExecute then skips the list update.
				if (alarminfoDomainList == null) {
					pageNo = lastPageNo;
				}
				return "2";
			} catch (Exception e) {
				pageNo = lastPageNo;
				return "0";// 异常
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		 @Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Ends the refresh animation before the result is examined, so it stops for every
			// outcome.
			listview.onRefreshComplete();
			 if ("2".equals(result)) {
				if (alarminfoDomainList!=null) {
					List<MsgAlarminfoDomainNew> alarminfoList=alarminfoDomainList.getAlarminfoList();
					if (currentMode == Mode.PULL_FROM_START) {
						// A refresh replaces the list with the returned rows and a load-more
						// appends them; any other mode leaves alarmInfoList as it was but still
						// hands it to the adapter.
						alarmInfoList=alarminfoList;
					}else if (currentMode == Mode.PULL_FROM_END) {
						alarmInfoList.addAll(alarminfoList);
					}
					totleDatas=alarminfoDomainList.getPages();
					alarmInfoAdapter.setData(alarmInfoList);
					// An empty first page leaves the empty view descTxt showing the no-alarms text
					// and disables load-more.
					if (currentMode == Mode.PULL_FROM_START&&totleDatas==0) {
						listview.setMode(Mode.PULL_FROM_START);
						descTxt.setText("没有提醒信息");
					}
					// Example: with totleDatas 25 and PAGE_SIZE 10, pageNo 2 keeps BOTH (25 > 20)
					// and pageNo 3 switches to refresh-only (25 <= 30).
					if (totleDatas<=pageNo*PAGE_SIZE) {
						listview.setMode(Mode.PULL_FROM_START);
					}else {
						listview.setMode(Mode.BOTH);
					}
				}
			}else if ("0".equals(result)) {
				// Error texts go to descTxt, which is visible only while the adapter is empty.
				descTxt.setText("查询失败");
			}else if ("1".equals(result)) {
				descTxt.setText("请检查网络设置");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
