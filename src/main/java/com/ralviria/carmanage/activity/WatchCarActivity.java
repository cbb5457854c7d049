/*
 * Shows a paged, pull-to-refresh list of cars for a time window, fetched from a remote service.
 * `onCreate` injects the views, settles the start and end times, builds the adapter over `list`,
 * wires the listeners and asks for the first page. `addData` posts one JSON query built from the
 * login user, `carNo`, the time window and `PageNum`. Its response handler clears `list` for page
 * 0, appends rows and advances `PageNum`. The search button and a pull from the top reset
 * `PageNum` to 0, while a pull from the bottom keeps it and so appends the next page.
 */
package com.ralviria.carmanage.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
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
import com.ralviria.carmanage.adapter.WatchCarAdapter;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.utils.TimeUtil;
import com.ralviria.carmanage.utils.ToastUtil;
import com.ralviria.entity.WatchCarBean;

import java.util.ArrayList;
import java.util.List;

public class WatchCarActivity extends BaseActivity {

    @InjectView(R.id.et_carNo)
    EditText et_carNo;
    @InjectView(R.id.listview)
    PullToRefreshListView listView;
    /**
     * Wraps the same `list` instance that `addData` fills, so a `notifyDataSetChanged` is enough
     * to redraw.
     */
    private WatchCarAdapter carUseListAdapter;
    protected PullToRefreshBase.Mode currentMode;
    private String startTime;
    private String endTime;
    private String carNo = "";
    private List<WatchCarBean.DataListBean> list = new ArrayList<>();
    /**
     * Index of the next page to request. It only advances when a page comes back non-empty.
     */
    private int PageNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_car);
        // Injection must come before `initView` and `initListener`, which use `listView` and
        // `et_carNo`.
        ButterKnife.inject(this);
        getData();
        initView();
        initListener();
        initRequest();
    }

    /**
     * Fills a missing bound of the window from the other one through `TimeUtil`. With neither
     * given, the start is the current minute and the end is derived from it. With both given, they
     * are used unchanged.
     */
    private void getData() {
        startTime = getIntent().getStringExtra("start");
        endTime = getIntent().getStringExtra("end");
        if (StringUtils.isNullString(startTime) && StringUtils.isNullString(endTime)) {
            startTime = TimeUtil.getNowDay("yyyy-MM-dd HH:mm");
            endTime = TimeUtil.getDayToEnd(startTime);
        } else if (StringUtils.isNullString(startTime) && !StringUtils.isNullString(endTime)) {
            startTime = TimeUtil.getDayToStart(endTime);
        } else if (!StringUtils.isNullString(startTime) && StringUtils.isNullString(endTime)) {
            endTime = TimeUtil.getDayToEnd(startTime);
        }
    }

    private void initRequest() {
        addData();
    }

    // 转义 JSON 字符串中的反斜杠和引号
    private static String escapeJson(String value) {
        // Backslashes are doubled first, so the backslashes added in front of quotes are not
        // doubled again. For example, `a"b\c` becomes `a\"b\\c`.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * The page index and `carNo` are read when the request is built, so a later search or refresh
     * does not change a request already queued.
     */
    private void addData() {
        getLoadingProgressDialog().setLoadingText("数据加载中...");
        getLoadingProgressDialog().show();

        // Page 0 means a fresh query, so earlier rows are dropped when it answers. Later pages
        // append to the same list.
        final boolean firstPage = PageNum == 0;
        IHashMap iHashMap = new IHashMap();
        // The body is one `Info` object. Only the typed car number goes through `escapeJson`.
        // `PageSize` comes from the `PAGE_SIZE` constant.
        iHashMap.setReqData("{\"Info\": [{\"MethodName\":\"LoadCarChooseByPageList\",\"KeyId\":\"\",\"UserId\":\"" + applica.getLoginUser().getUserId() + "\",\"GroupId\":\"\"," +
                "\"Comesolarid\":\"\",\"CarNo\":\"" + escapeJson(carNo) + "\",\"CompanyId\":\"" + applica.getLoginUser().getCompanyId() + "\",\"PreUseTime\":\"" + startTime + "\",\"PreReturnTime\":" +
                "\"" + endTime + "\",\"PageIndex\":\"" + PageNum + "\",\"PageSize\":\"" + PAGE_SIZE + "\"}]}");
        IHashMapRequest iHashMapRequest = new IHashMapRequest("http://api.example:8091/Service.asmx/GetInformation", iHashMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                getLoadingProgressDialog().dismiss();
                // Both the success and error paths end the pull indicator and the progress dialog,
                // so the list never stays stuck in its refreshing state.
                listView.onRefreshComplete();
                WatchCarBean watchCarBean = applica.getGson().fromJson(response, WatchCarBean.class);
                // Only result code "100" touches `list`. Any other code leaves the rows as they
                // were, but the adapter is still notified.
                if ("100".equals(watchCarBean.getResultCode())) {
                    if (firstPage) {
                        list.clear();
                    }
                    // An empty page keeps `PageNum`, so the next pull from the bottom asks for the
                    // same index again. For example, if pages 0 and 1 return rows, `PageNum`
                    // becomes 2; if page 2 is empty, the toast shows and the index stays at 2.
                    if (watchCarBean.getDataList().size() > 0) {
                        PageNum++;
                    } else {
                        ToastUtil.showPrompt(mContext, "没有更多数据");
                    }
                    list.addAll(watchCarBean.getDataList());
                }
                carUseListAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                getLoadingProgressDialog().dismiss();
                listView.onRefreshComplete();
                carUseListAdapter.notifyDataSetChanged();
            }
        });
        // With caching off, every pull or search goes to the server instead of reusing an earlier
        // answer.
        iHashMapRequest.setShouldCache(false);
        applica.getQueue().add(iHashMapRequest);
    }

    @OnClick(R.id.commit)
    public void onClick(View v) {
        // The typed number is kept in `carNo` and reused by later page loads, until the next
        // search.
        carNo = et_carNo.getText().toString();
        PageNum = 0;
        addData();
    }

    private void initListener() {
        findViewById(R.id.toPre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // A pull from the end leaves `PageNum` unchanged, so `addData` requests the next
                // page and its rows are appended.
                currentMode = refreshView.getCurrentMode();
                if (currentMode == PullToRefreshBase.Mode.PULL_FROM_START) {//下拉刷新
                    PageNum = 0;
                }
                addData();
                // This label is set as soon as the request is queued, not when the answer arrives.
                refreshView.getLoadingLayoutProxy().setPullLabel("刷新完毕");
            }

        });

        // 设置Header和Footer即将刷新时的监听器
        listView
                .setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

                    @Override
                    public void onPullEvent(
                            PullToRefreshBase<ListView> refreshView,
                            PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {

                        // Labels are set only for pulls from the top; the footer keeps its
                        // existing text.
                        if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {// 设置下拉刷新时的显示文本
                            listView.getLoadingLayoutProxy().setPullLabel(
                                    "下拉刷新");
                            listView.getLoadingLayoutProxy()
                                    .setRefreshingLabel("正在刷新...");
                            listView.getLoadingLayoutProxy()
                                    .setReleaseLabel("放开以刷新");
                        }
                    }
                });

    }

    private void initView() {
        ((TextView) (findViewById(R.id.topTitle))).setText("车辆查看");

        // For the "driver" role, the edit view is shown with an add icon. No click handler for it
        // is set in this class.
        if ("driver".equals(applica.getLoginUser().getRoleCode())) {
            ((ImageView) findViewById(R.id.edit)).setImageResource(R.drawable.icon_add);
            findViewById(R.id.edit).setVisibility(View.VISIBLE);
        }
        // `BOTH` turns on pulls from the top and from the bottom, which drive the reset and
        // next-page paths in the refresh listener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        carUseListAdapter = new WatchCarAdapter(mContext, list);
        listView.setAdapter(carUseListAdapter);
    }
}
