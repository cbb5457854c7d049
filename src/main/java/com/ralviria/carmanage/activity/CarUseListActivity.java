/*
 * Shows a paged, pull-to-refresh list of records fetched from the server, filtered by a start and
 * end time. addData builds a JSON request from the logged-in user, the committed time range and
 * the current page. It sends the request through the app's Volley queue and, on success, appends
 * the returned tasks to the list backing the adapter. PageNum is the shared page cursor.
 * Pull-down, the submit button and an OK result from the detail screen reset it to 0, and it
 * advances only when a page returns rows.
 */
package com.ralviria.carmanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.carmanage.R;
import com.ralviria.carmanage.adapter.CarUseBean;
import com.ralviria.carmanage.adapter.CarUseListAdapter;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.utils.TimeDialogUtils;
import com.ralviria.carmanage.utils.TimeUtil;
import com.ralviria.carmanage.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CarUseListActivity extends BaseActivity {
    @InjectView(R.id.listview)
    PullToRefreshListView listView;
    @InjectView(R.id.start_time)
    TextView start_time;
    @InjectView(R.id.end_time)
    TextView end_time;

    /**
     * Shared with the adapter and changed in place, so rows appear once notifyDataSetChanged runs;
     * item clicks also index into it.
     */
    private List<CarUseBean.TasksBean> list = new ArrayList<>();
    /**
     * Zero-based page index sent as PageIndex; a value of 0 also marks a request whose reply
     * replaces the list.
     */
    private int PageNum = 0;
    /**
     * Committed query range, copied from the text views only in initView and on submit, so picking
     * a date alone does not change what is requested.
     */
    private String startTime;
    private String endTime;

    protected PullToRefreshBase.Mode currentMode;
    private CarUseListAdapter carUseListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_use_list);
        // Injection must come before initView, which dereferences listView and both time fields.
        ButterKnife.inject(this);
        initView();
        initListener();
        initRequest();
    }

    private void initRequest() {
        addData();
    }

    private void addData() {
        getLoadingProgressDialog().setLoadingText("数据加载中...");
        getLoadingProgressDialog().show();
        // Captured when the request is sent, so whether the list is cleared depends on the page
        // requested, not on PageNum when the reply arrives.
        final boolean firstPage = PageNum == 0;
        IHashMap map = new IHashMap();
        // PageIndex is the current PageNum and PageSize is the inherited PAGE_SIZE; with PageNum 2
        // the server is asked for the third page.
        map.setReqData("{" + "\"Info\": [{" + "\"MethodName\":\"GetApplyInfoList\","
                + "\"BizId\":\"\",\"UserId\":\"" + applica.getLoginUser().getUserId()
                + "\",\"datatype\":\"\",\"CompanyId\":\"" + applica.getLoginUser().getCompanyId()
                + "\"," + "\"BeginTime\":\"" + startTime + "\",\"EndTime\":\"" + endTime
                + "\",\"PageIndex\":\"" + PageNum + "\",\"PageSize\":\"" + PAGE_SIZE + "\"" + "}" + "]}");
        IHashMapRequest request1 = new IHashMapRequest("http://app.carmanage.example:8091/Service.asmx/GetInformation",
                map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                getLoadingProgressDialog().dismiss();
                // The refresh indicator is stopped on both the success and error paths so the list
                // does not stay in its refreshing state.
                listView.onRefreshComplete();
                CarUseBean carUseBean = applica.getGson().fromJson(s, CarUseBean.class);
                // Only result code "100" touches the list; any other code leaves the list and
                // PageNum as they were, though the adapter is still notified.
                if ("100".equals(carUseBean.getResultCode())) {
                    if (firstPage) {
                        list.clear();
                    }
                    // Example: the first load returns 10 tasks and PageNum becomes 1. A pull-up
                    // then sends PageIndex 1. If that reply is empty, a toast appears and PageNum
                    // stays 1, so the next pull-up asks for the same page.
                    if (carUseBean.getTasks().size() > 0) {
                        PageNum++;
                    } else {
                        ToastUtil.showPrompt(mContext, "没有更多数据");
                    }
                    list.addAll(carUseBean.getTasks());
                }
                carUseListAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                getLoadingProgressDialog().dismiss();
                listView.onRefreshComplete();
                // A failed request leaves PageNum untouched, so retrying fetches the same page.
                carUseListAdapter.notifyDataSetChanged();
            }
        });
        // Caching is off so every refresh or page load reaches the server.
        request1.setShouldCache(false);
        applica.getQueue().add(request1);
    }

    private void initListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                currentMode = refreshView.getCurrentMode();
                // Only a pull from the start resets to page 0; a pull from the end keeps PageNum
                // and appends the next page.
                if (currentMode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    PageNum = 0;
                }
                addData();
                refreshView.getLoadingLayoutProxy().setPullLabel("刷新完毕");
            }
        });
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                                    PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // 下拉刷新
                    listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                    listView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
                    listView.getLoadingLayoutProxy().setReleaseLabel("放开以刷新");
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, AddCarUseActivity.class);
                intent.putExtra("type", "watch");
                // The row position is offset by one from the index in list, so one is subtracted
                // before reading the bizId.
                intent.putExtra("bizId", list.get(position - 1).getBizId());
                // Uses the same request code as the add button, and onActivityResult does not tell
                // them apart.
                startActivityForResult(intent, 100);
            }
        });
    }

    private void initView() {
        TextView topTitle = (TextView) findViewById(R.id.topTitle);
        topTitle.setText("用车申请列表");
        // The add button and its label are shown only when the logged-in role code is "driver".
        if ("driver".equals(applica.getLoginUser().getRoleCode())) {
            ((ImageView) findViewById(R.id.edit)).setImageResource(R.drawable.icon_add);
            findViewById(R.id.edit).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_edit).setVisibility(View.VISIBLE);
        }
        // BOTH enables pull-down refresh and pull-up loading of the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        carUseListAdapter = new CarUseListAdapter(mContext, list);
        listView.setAdapter(carUseListAdapter);
        start_time.setText(TimeUtil.getCurDateTime2(-11));
        end_time.setText(TimeUtil.getCurDateTime2(0));
        // The initial text values are copied into the committed range here, so the first request
        // in onCreate uses them.
        startTime = start_time.getText().toString();
        endTime = end_time.getText().toString();
    }

    @OnClick({R.id.toPre, R.id.edit, R.id.commit, R.id.start_time, R.id.end_time})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toPre:
                finish();
                break;
            case R.id.edit:
                Intent intent = new Intent(mContext, AddCarUseActivity.class);
                intent.putExtra("type", "add");
                startActivityForResult(intent, 100);
                break;
            case R.id.commit:
                // Submit applies whatever times are shown and reloads from page 0; the list is
                // cleared once the reply arrives.
                startTime = start_time.getText().toString();
                endTime = end_time.getText().toString();
                PageNum = 0;
                addData();
                break;
            case R.id.start_time:
                // The picker only writes into the text view; the new time takes effect on the next
                // submit.
                TimeDialogUtils.showDateTimePicker(start_time, mContext, false, new TimeDialogUtils.TimeOnSureClick() {
                    @Override
                    public void sureClick(String time) {
                        start_time.setText(time);
                    }
                });
                break;
            case R.id.end_time:
                TimeDialogUtils.showDateTimePicker(end_time, mContext, false, new TimeDialogUtils.TimeOnSureClick() {
                    @Override
                    public void sureClick(String time) {
                        end_time.setText(time);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result from the detail screen, whether opened to add or to view, reloads the list
        // from the first page.
        if (resultCode == Activity.RESULT_OK) {
            PageNum = 0;
            addData();
        }
    }
}
