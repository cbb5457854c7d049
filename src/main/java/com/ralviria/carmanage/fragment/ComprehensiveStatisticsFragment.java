/*
 * Shows monthly group-analysis results for the selected company, department or car in a
 * pull-to-refresh list. Both a pull and notifyData call getComprehensiveStatisticsData, which
 * requests on a new thread and reports back to getCarListHandler through message codes: 257 when
 * the fetch starts, 264 on success, 1024 on failure, and 1028 when there is no network. The worker
 * stores the parsed result in analysisByGroup before sending 264, and the handlers read it on the
 * main thread. For a car (idType 2), the success path chains QueryCarOilCardConsDetail, whose
 * outcome reaches getOilCardHandler and fills the adapter with or without oil-card data.
 */
package com.ralviria.carmanage.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.carmanage.ProjectApplication;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.adapter.CarAndGroupAdapter;
import com.ralviria.carmanage.data.InitData;
import com.ralviria.carmanage.domain.analysis.AnalysisByGroup;
import com.ralviria.carmanage.domain.analysis.Car;
import com.ralviria.carmanage.domain.analysis.Company;
import com.ralviria.carmanage.domain.analysis.Group;
import com.ralviria.carmanage.domain.response.LoginResponse;
import com.ralviria.carmanage.domain.response.OilCardResponse;
import com.ralviria.carmanage.utils.NetCheck;
import com.ralviria.carmanage.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ComprehensiveStatisticsFragment extends BaseStatisticsFragment {

    private PullToRefreshListView lvCarList;
    private CarAndGroupAdapter carAndGroupAdapter;
    private AnalysisByGroup analysisByGroup;
    private LoginResponse loginUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comprehensive_statistics_fragment, container, false);
        initView(view);
        return view;
    }



    @Override
    protected void initView(View view) {
        super.initView(view);
        // Login user supplies the company and user ids for the request and the header name.
        loginUser = ProjectApplication.getInstance().getLoginUser();
        initPullToRefreshView(view);
    }

    private void initPullToRefreshView(View view) {
        this.lvCarList = (PullToRefreshListView) view.findViewById(R.id.lv_carlist);
        // 设置下拉刷新模式，只能下拉刷新。
        lvCarList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        carAndGroupAdapter = new CarAndGroupAdapter(activity);
        lvCarList.setAdapter(carAndGroupAdapter);

        lvCarList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 设置下拉显示的最后一次更新时间
                String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // The request runs on another thread, so the labels below are set before it
                // finishes, and onRefreshComplete comes later from the handler.
                getComprehensiveStatisticsData(true);

                // 设置刷新标签为“刷新完毕”
                refreshView.getLoadingLayoutProxy().setPullLabel("刷新完毕");
            }
        });

        lvCarList.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

            // 下拉刷新动作过程中触发的回调方法。
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // 判断下拉刷新的模式
                if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // 下拉时的标签
                    lvCarList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                    // 正在刷新的标签
                    lvCarList.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
                    // 松开时的标签
                    lvCarList.getLoadingLayoutProxy().setReleaseLabel("放开以刷新");
                }
            }
        });
    }

    /**
     * Runs on the thread that created the fragment, so it may touch views.
     */
    private Handler getCarListHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Error messages carry no obj, so they count as pull-triggered and always end a pull
            // refresh.
            boolean fromPull = msg.obj != null ? (Boolean) msg.obj : true;
            // For pulls, the list's refresh indicator stops on every message except the start
            // message.
            if (fromPull && msg.what != 257)
                lvCarList.onRefreshComplete();

            // Only fetches not started by a pull show the progress bar, since a pull already shows
            // the list's own indicator.
            if (msg.what == 257 && !fromPull) {
                ShowLoading();
            }
            else if (msg.what == 264) {
                // A car needs a second request for oil-card details, and the progress bar stays up
                // until getOilCardHandler finishes.
                if (idType == 2) {
                    QueryCarOilCardConsDetail(id, currentMonth);
                } else {
                    HideLoading();

                    // The header row comes from the first company, renamed with the login user's
                    // company name. Without one, the first current group is used, with its group
                    // name copied into the company name. A non-null list is assumed to be
                    // non-empty, because get(0) throws on an empty list.
                    Company com = null;

                    if (null != analysisByGroup.getCompany()) {
                        com = analysisByGroup.getCompany().get(0);
                    }
                    if (null != com) {
                        com.setCompanyName(loginUser.getCompanyName());
                    }
                    List<Group> groups = analysisByGroup.getGroupList();
                    List<Car> cars = analysisByGroup.getCarList();
                    if (com == null) {
                        com = analysisByGroup.getCurrGroup() == null ? null : analysisByGroup.getCurrGroup().get(0);
                        if (com != null) {
                            com.setCompanyName(com.getGroupName());
                        }
                    }
                    // The null fourth argument means no oil-card data for company or department
                    // views.
                    carAndGroupAdapter.setData(com, groups, cars, null);
                }
            }
            else if (msg.what == 1028) {
                ToastUtil.showPrompt(activity, "请检查网络设置");
                HideLoading();
            }
            else if (msg.what == 1024) {
                ToastUtil.showPrompt(activity, "获取失败,请稍后再试");
                HideLoading();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Receives only the outcome of QueryCarOilCardConsDetail and reuses the analysisByGroup result
     * stored by the earlier request.
     */
    private Handler getOilCardHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 444444) {
                // On success, obj carries the parsed response, which is passed to the adapter with
                // the same header, groups and cars.
                OilCardResponse oilCardResponse = (OilCardResponse) msg.obj;
                HideLoading();

                Company com = null;

                if (null != analysisByGroup.getCompany()) {
                    com = analysisByGroup.getCompany().get(0);
                }
                if (null != com) {
                    com.setCompanyName(loginUser.getCompanyName());
                }
                List<Group> groups = analysisByGroup.getGroupList();
                List<Car> cars = analysisByGroup.getCarList();
                if (com == null) {
                    com = analysisByGroup.getCurrGroup() == null ? null : analysisByGroup.getCurrGroup().get(0);
                    if (com != null) {
                        com.setCompanyName(com.getGroupName());
                    }
                }
                carAndGroupAdapter.setData(com, groups, cars, oilCardResponse);
            } else if (msg.what == 555555) {
                HideLoading();
                Company com = null;

                if (null != analysisByGroup.getCompany()) {
                    com = analysisByGroup.getCompany().get(0);
                }
                if (null != com) {
                    com.setCompanyName(loginUser.getCompanyName());
                }
                List<Group> groups = analysisByGroup.getGroupList();
                List<Car> cars = analysisByGroup.getCarList();
                if (com == null) {
                    com = analysisByGroup.getCurrGroup() == null ? null : analysisByGroup.getCurrGroup().get(0);
                    if (com != null) {
                        com.setCompanyName(com.getGroupName());
                    }
                }
                carAndGroupAdapter.setData(com, groups, cars, null);
            }
            super.handleMessage(msg);
        };
    };

    private void getComprehensiveStatisticsData(final boolean fromPull) {
        // Checked on the calling thread; with no network, only message 1028 is sent and no thread
        // starts.
        if (NetCheck.checkNetWorkStatus(activity) != false) {
            new Thread() {
                public void run() {
                    Message msg = new Message();
                    // Sent before the request so the handler can show the loader; obj carries
                    // fromPull for every message that needs it.
                    msg.what = 257;
                    msg.obj = fromPull;
                    getCarListHandler.sendMessage(msg);
                    try {
                        List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
                        dataList.add(new BasicNameValuePair("username", ""));
                        dataList.add(new BasicNameValuePair("password", ""));
                        String groupId = "";
                        String carId = "";
                        // idType 0 leaves both ids empty, which asks for the whole company. For
                        // idType 1 with id "G7", GroupId is "G7" and CarId is empty.
                        if (idType == 1) {
                            groupId = id;
                        } else if (idType == 2) {
                            carId = id;
                        }
                        String str = "{\"Info\": [{\"MethodName\":\"ReportAnalysisByGroup\",\"CompanyId\":\"" + loginUser.getCompanyId() + "\",\"GroupId\":\"" + groupId + "\",\"CarId\":\""
                                + carId + "\",\"UserId\":\"" + loginUser.getUserId() + "\",\"Month\":\"" + currentMonth + "\"" + "}]}";
                        dataList.add(new BasicNameValuePair("reqData", str));
                        Log.i("ComprehensiveStatisticsFragment", "params=" + dataList);
                        // Stored in the shared field before message 264 is sent, so the handler
                        // reads the finished result.
                        analysisByGroup = InitData.getAnalysisByGroupData("http://app.fleet-service.example:8091/Service.asmx/GetInformation", dataList);

                        // Result code "100" means success. Any other code, and any exception
                        // including a null result, becomes 1024.
                        if ("100".equals(analysisByGroup.getResultCode())) {
                            Message msgAnalysis = new Message();
                            msgAnalysis.what = 264;
                            msgAnalysis.obj = fromPull;
                            getCarListHandler.sendMessage(msgAnalysis);
                        }
                        else {
                            Message error = new Message();
                            error.what = 1024;
                            getCarListHandler.sendMessage(error);
                        }
                    }
                    catch (Exception e) {
                        Message error = new Message();
                        error.what = 1024;
                        getCarListHandler.sendMessage(error);
                    }
                };
            }.start();
        }
        else {

            Message error = new Message();
            error.what = 1028;
            getCarListHandler.sendMessage(error);
        }
    }

    /**
     * Reports only through getOilCardHandler, using 444444 on success and 555555 for every
     * failure, including no network.
     */
    private void QueryCarOilCardConsDetail(final String CarId, final String Month) {
        if (NetCheck.checkNetWorkStatus(activity) != false) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
                        dataList.add(new BasicNameValuePair("username", ""));
                        dataList.add(new BasicNameValuePair("password", ""));
                        // This request carries only the car id and month, with no company or user
                        // id.
                        String str = "{\"Info\": [{\"MethodName\":\"QueryCarOilCardConsDetail\",\"CarId\":\"" + CarId + "\",\"Month\":\"" + Month + "" + "\"}]}";
                        dataList.add(new BasicNameValuePair("reqData", str));
                        String s = InitData.postData2("http://app.fleet-service.example:8091/Service.asmx/GetInformation", dataList);
                        // Parsed with the application's shared Gson; a null or malformed reply
                        // ends in the catch branch.
                        OilCardResponse oilCardResponse = ProjectApplication.getInstance().getGson().fromJson(s, OilCardResponse.class);

                        if ("100".equals(oilCardResponse.getResultCode())) {
                            Message msgAnalysis = new Message();
                            msgAnalysis.what = 444444;
                            msgAnalysis.obj = oilCardResponse;
                            getOilCardHandler.sendMessage(msgAnalysis);
                        }
                        else {
                            Message error = new Message();
                            error.what = 555555;
                            getOilCardHandler.sendMessage(error);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        getOilCardHandler.sendEmptyMessage(555555);
                    }
                };
            }.start();
        }
        else {
            getOilCardHandler.sendEmptyMessage(555555);
        }
    }

    /**
     * Used only for fetches started by notifyData; pulls keep the list's own indicator.
     */
    private void ShowLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void HideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void notifyData() {
        // Month or id changes use the progress bar rather than the pull indicator.
        getComprehensiveStatisticsData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume has already run isChanged; the host activity's right button is then shown
        // each time this fragment resumes.
        Button rightButton = (Button) activity.findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
