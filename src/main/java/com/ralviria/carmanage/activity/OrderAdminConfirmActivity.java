/*
 * Shows one vehicle dispatch order and lets the user rate and confirm it, cancel it, or, for some
 * admin accounts, reassign its car and driver. onCreate reads the order, process and task ids from
 * the launching intent and builds the views and listeners, then starts two fetches that finish in
 * any order: loadData gets the order details, and loadDriverData gets the driver list and then
 * chains to loadCarData for the car list. Order loading, confirmation and cancellation run on
 * worker threads that post numbered messages to loginHandler, which fills and unlocks the order
 * views on the UI thread. Driver and car loading use runOnUiThread instead, and reassignment goes
 * through the app's Volley queue.
 */
package com.ralviria.carmanage.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.data.DataPreferences;
import com.ralviria.carmanage.data.InitData;
import com.ralviria.carmanage.domain.BizDataOfCar;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.utils.NetCheck;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.utils.TimeUtil;
import com.ralviria.carmanage.utils.ToastUtil;
import com.ralviria.carmanage.view.MarqueeTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the three views wired in initListener: the reassign button and
 * the driver and car rows.
 */
public class OrderAdminConfirmActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.btn_re)
    Button btn_re;
    /**
     * Order details, written on the loader thread when the query returns 100 and read by the 10001
     * handler branch. The field stays null until then, and the confirm button ignores clicks while
     * it is null.
     */
    private BizDataOfCar bizDataOfCar;
    private MarqueeTextView CarUserTxt;
    private EditText CarUserDepTxt;
    private MarqueeTextView CarUserInfoTxt;
    private MarqueeTextView CarUserTelTxt;
    private Button ComitBtn;
    private Button canclebtn;
    private GridView gv_images;
    /**
     * Intent extra that picks the screen mode. "1" and "2" hide most rating rows, and any other
     * value, including a missing extra, shows the full rating form.
     */
    private String status;
    private RelativeLayout rl_images;
    private EditText TimeStartTxt;
    private EditText TimeEndTxt;
    private EditText PlaceStart;
    private EditText CarnoEdit;
    private EditText DiatanceEdit;
    private EditText ChargeEdit;
    private EditText placeType;
    private EditText realUserCarTime;
    private EditText CommentTxt;
    private RatingBar ServiceStar1;
    private RatingBar ServiceStar2;
    private RatingBar ServiceStar3;
    private RatingBar ServiceStar4;
    private TextView Score;
    LinearLayout cancleLayout;
    /**
     * Ids of the car and driver currently chosen for reassignment. They are set to the first list
     * entries once both lists load and are replaced by a pick in a popup. They are sent as they
     * stand by UpdateBizCarAndDriverDataOfCar, where a null becomes the quoted text null through
     * jsonValue.
     */
    private String carid;
    private String driverid;
    /**
     * Order, process and task ids from the launching intent; every request this screen sends
     * carries at least one of them.
     */
    private String bizeid;
    private String processid;
    private String taskid;
    private TextView topTitle;
    private ImageView toPre;
    private RelativeLayout driver_evaluateLayout;
    @InjectView(R.id.driverLayout)
    LinearLayout driverLayout;
    @InjectView(R.id.carLayout)
    LinearLayout carLayout;
    private EditText driverTextView;
    private EditText et_evaluate;
    @InjectView(R.id.carTxt)
    TextView carTxt;
    @InjectView(R.id.driverTxt)
    TextView driverTxt;
    /**
     * Created only by initControls after a non-empty car list arrives, so a tap on the car row
     * shows nothing while this is null.
     */
    private PopupWindow popupWindow;//车辆弹出框
    private PopupWindow popupWindow2;//驾驶员弹出框
    private MarqueeTextView applyNameText;//用车申请人
    private MarqueeTextView applyPhoneText;//用车申请人联系电话
    @InjectView(R.id.ll_re)
    LinearLayout ll_re;
    /**
     * Preferences whose privilege value and login account decide which rating and reassignment
     * rows are shown.
     */
    protected DataPreferences dpf;
    private MarqueeTextView tv_driverPhone;//驾驶员联系电话
    private Button rightButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_confirm);
        ButterKnife.inject(this);
        // The extras are read before initView because initView branches on status and ends by
        // calling loadData, which sends bizeid.
        status = this.getIntent().getStringExtra("status");
        bizeid = this.getIntent().getStringExtra("BizId");
        processid = this.getIntent().getStringExtra("ProcessId");
        taskid = this.getIntent().getStringExtra("TaskId");
        // Must be set before initView, which reads dpf.getPri() when status is "2".
        dpf = DataPreferences.getInstance(getApplicationContext());
        initView();
        initListener();
        // Driver and car lists load independently of the order query started at the end of
        // initView.
        loadDriverData();
    }

    /**
     * Uses btn_re, so it must run after ButterKnife.inject has filled that field.
     */
    private void initListener() {
        findViewById(R.id.driverLayout).setOnClickListener(this);
        findViewById(R.id.carLayout).setOnClickListener(this);
        btn_re.setOnClickListener(this);
    }

    /**
     * Binds the remaining views, sets row visibility by status, privilege and role, and attaches
     * every listener. loadData runs last, so every view the 10001 handler branch writes to is
     * already bound.
     */
    private void initView() {
        toPre = (ImageView) findViewById(R.id.toPre);
        topTitle = (TextView) findViewById(R.id.topTitle);
        rightButton = (Button) findViewById(R.id.rightButton);

        TimeStartTxt = (EditText) findViewById(R.id.admincaredit);
        TimeEndTxt = (EditText) findViewById(R.id.admincaredit2);
        PlaceStart = (EditText) findViewById(R.id.startplaceedit);
        placeType = (EditText) findViewById(R.id.placeType);
        CarnoEdit = (EditText) findViewById(R.id.carselect);
        driverTextView = (EditText) findViewById(R.id.driverTextView);
        CarUserDepTxt = (EditText) findViewById(R.id.caruserdep);
        CarUserInfoTxt = (MarqueeTextView) findViewById(R.id.caruserinfo);
        CarUserTxt = (MarqueeTextView) findViewById(R.id.caruseredit);
        CarUserTelTxt = (MarqueeTextView) findViewById(R.id.carusertel);
        applyNameText = (MarqueeTextView) findViewById(R.id.applyNameText);
        applyPhoneText = (MarqueeTextView) findViewById(R.id.applyPhoneText);
        tv_driverPhone = (MarqueeTextView) findViewById(R.id.tv_driverPhone);
        realUserCarTime = (EditText) findViewById(R.id.realUserCarTime);
        DiatanceEdit = (EditText) findViewById(R.id.distance);
        ChargeEdit = (EditText) findViewById(R.id.charge);
        CommentTxt = (EditText) findViewById(R.id.agreetxt);
        ServiceStar1 = (RatingBar) findViewById(R.id.servicebar1);
        ServiceStar2 = (RatingBar) findViewById(R.id.servicebar2);
        ServiceStar3 = (RatingBar) findViewById(R.id.servicebar3);
        ServiceStar4 = (RatingBar) findViewById(R.id.servicebar4);
        Score = (TextView) findViewById(R.id.score);
        driver_evaluateLayout = (RelativeLayout) findViewById(R.id.driver_evaluateLayout);
        et_evaluate = (EditText) findViewById(R.id.et_evaluate);
        ComitBtn = (Button) findViewById(R.id.confirmbtn);
        cancleLayout = (LinearLayout) findViewById(R.id.cancleLayout);
        canclebtn = (Button) findViewById(R.id.canclebtn);
        // Only a role code of exactly "leader" hides the confirm button, and no other code here
        // makes it visible again.
        if ("leader".equals(applica.getLoginUser().getRoleCode())) {
            ComitBtn.setVisibility(View.GONE);
        }
        gv_images = (GridView) findViewById(R.id.gv_images);
        rl_images = (RelativeLayout) findViewById(R.id.rl_images);
        // Opens the full-size viewer with every image name collected in list, which the 10001
        // branch fills, together with the tapped index.
        gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, BigImageActivity.class);
                intent.putExtra("images", list);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        RelativeLayout useRemarkLayout = (RelativeLayout) findViewById(R.id.useRemarkLayout);
        RelativeLayout serviceScoreLayout = (RelativeLayout) findViewById(R.id.serviceScoreLayout);
        RelativeLayout outwardScoreLayout = (RelativeLayout) findViewById(R.id.outwardScoreLayout);
        RelativeLayout disciplineScoreLayout = (RelativeLayout) findViewById(R.id.disciplineScoreLayout);
        RelativeLayout maintenanceScoreLayout = (RelativeLayout) findViewById(R.id.maintenanceScoreLayout);
        RelativeLayout totalScoreLayout = (RelativeLayout) findViewById(R.id.totalScoreLayout);
        LinearLayout confirmLayout = (LinearLayout) findViewById(R.id.confirmLayout);
        toPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderAdminConfirmActivity.this.finish();
            }
        });

        // Status "1" hides the review remark, all four score rows, the driver evaluation, the
        // total and the confirm remark, leaving only the order details.
        if ("1".equals(status)) {
            topTitle.setText("在办派单");
            //审阅意见
            useRemarkLayout.setVisibility(View.GONE);
            //服务态度
            serviceScoreLayout.setVisibility(View.GONE);
            //出车守时
            outwardScoreLayout.setVisibility(View.GONE);
            //司机评价
            driver_evaluateLayout.setVisibility(View.GONE);
            //遵守纪律
            disciplineScoreLayout.setVisibility(View.GONE);
            //保洁维护
            maintenanceScoreLayout.setVisibility(View.GONE);
            //评分总分
            totalScoreLayout.setVisibility(View.GONE);
            //该执行人同意备注
            confirmLayout.setVisibility(View.GONE);
        } else if ("2".equals(status)) {
            // Status "2" first hides the same rows except the total and the driver evaluation,
            // whose visibility then depends on the privilege check.
            topTitle.setText("已办派单");
            //审阅意见
            useRemarkLayout.setVisibility(View.GONE);
            //服务态度
            serviceScoreLayout.setVisibility(View.GONE);
            //出车守时
            outwardScoreLayout.setVisibility(View.GONE);
            //遵守纪律
            disciplineScoreLayout.setVisibility(View.GONE);
            //保洁维护
            maintenanceScoreLayout.setVisibility(View.GONE);
            //该执行人同意备注
            confirmLayout.setVisibility(View.GONE);
            // 有权限的用户只读查看评分和评价
            if (dpf.getPri().contains("1948e253-354b-4e6c-8545-f348ea8e188f") || dpf.getPri().contains("admin")) {
                // Reached when the privilege value contains a fixed identifier or the text admin.
                // The four bars become indicators and the evaluation box is disabled, so the
                // scores loaded by the 10001 branch are shown but cannot be changed.
                totalScoreLayout.setVisibility(View.VISIBLE);
                driver_evaluateLayout.setVisibility(View.VISIBLE);
                serviceScoreLayout.setVisibility(View.VISIBLE);
                outwardScoreLayout.setVisibility(View.VISIBLE);
                disciplineScoreLayout.setVisibility(View.VISIBLE);
                maintenanceScoreLayout.setVisibility(View.VISIBLE);
                ServiceStar1.setIsIndicator(true);
                ServiceStar2.setIsIndicator(true);
                ServiceStar3.setIsIndicator(true);
                ServiceStar4.setIsIndicator(true);
                // Removing the background makes the disabled evaluation box read as plain text.
                et_evaluate.setBackgroundDrawable(null);
                et_evaluate.setEnabled(false);
            } else {
                // Without the privilege, the total and driver evaluation stay hidden as well, so
                // no score is shown.
                totalScoreLayout.setVisibility(View.GONE);
                driver_evaluateLayout.setVisibility(View.GONE);
            }
        } else {
            // Every other status, including null, shows all rating rows and the confirm remark, so
            // the user can score and submit.
            topTitle.setText("用车完成评价");
            useRemarkLayout.setVisibility(View.VISIBLE);
            serviceScoreLayout.setVisibility(View.VISIBLE);
            outwardScoreLayout.setVisibility(View.VISIBLE);
            driver_evaluateLayout.setVisibility(View.VISIBLE);
            disciplineScoreLayout.setVisibility(View.VISIBLE);
            maintenanceScoreLayout.setVisibility(View.VISIBLE);
            totalScoreLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.VISIBLE);
        }

        // The flow button opens the process history for processid; it works whether or not the
        // order has loaded.
        rightButton.setText("流 水");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CarOrderFlowActivity.class);
                intent.putExtra("ProcessId", processid);
                startActivity(intent);
            }
        });
        // Recomputes the total from all four bars, not only the one that changed, with each star
        // worth 5 points. With 4, 3, 5 and 2 stars the text becomes 20.0 + 15.0 + 25.0 + 10.0 =
        // 70.0 分. The values pass through strings and Float.parseFloat, which gives the same sum
        // as adding the floats directly.
        ServiceStar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                String str1 = ServiceStar1.getRating() * 5 + "";
                String str2 = ServiceStar2.getRating() * 5 + "";
                String str3 = ServiceStar3.getRating() * 5 + "";
                String str4 = ServiceStar4.getRating() * 5 + "";
                float totalScore = Float.parseFloat(str1) + Float.parseFloat(str2) + Float.parseFloat(str3) + Float.parseFloat(str4);
                Score.setText(totalScore + " 分");
            }
        });

        // Same whole-form total as the first bar's listener, fired when the second bar changes.
        ServiceStar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                String str1 = ServiceStar1.getRating() * 5 + "";
                String str2 = ServiceStar2.getRating() * 5 + "";
                String str3 = ServiceStar3.getRating() * 5 + "";
                String str4 = ServiceStar4.getRating() * 5 + "";
                float totalScore = Float.parseFloat(str1) + Float.parseFloat(str2) + Float.parseFloat(str3) + Float.parseFloat(str4);
                Score.setText(totalScore + " 分");
            }
        });

        // Same total, fired by the third bar.
        ServiceStar3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                String str1 = ServiceStar1.getRating() * 5 + "";
                String str2 = ServiceStar2.getRating() * 5 + "";
                String str3 = ServiceStar3.getRating() * 5 + "";
                String str4 = ServiceStar4.getRating() * 5 + "";
                float totalScore = Float.parseFloat(str1) + Float.parseFloat(str2) + Float.parseFloat(str3) + Float.parseFloat(str4);
                Score.setText(totalScore + " 分");
            }
        });

        // Same total, fired by the fourth bar.
        ServiceStar4.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                String str1 = ServiceStar1.getRating() * 5 + "";
                String str2 = ServiceStar2.getRating() * 5 + "";
                String str3 = ServiceStar3.getRating() * 5 + "";
                String str4 = ServiceStar4.getRating() * 5 + "";
                float totalScore = Float.parseFloat(str1) + Float.parseFloat(str2) + Float.parseFloat(str3) + Float.parseFloat(str4);
                Score.setText(totalScore + " 分");
            }
        });

        // Opens the dialer prefilled with the shown driver number. The tap does nothing while
        // StringUtils.isNullString reports the text as empty, for example before the order loads.
        tv_driverPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String busireplyphone = tv_driverPhone.getText().toString();
                if (!StringUtils.isNullString(busireplyphone)) {
                    Uri uri = Uri.parse("tel:" + busireplyphone);
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(it);
                }
            }
        });
        // Same dial behaviour for the car user's number.
        CarUserTelTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String busireplyphone = CarUserTelTxt.getText().toString();
                if (!StringUtils.isNullString(busireplyphone)) {
                    Uri uri = Uri.parse("tel:" + busireplyphone);
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(it);
                }
            }
        });
        // Same dial behaviour for the applicant's number.
        applyPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String busireplyphone = applyPhoneText.getText().toString();
                if (!StringUtils.isNullString(busireplyphone)) {
                    Uri uri = Uri.parse("tel:" + busireplyphone);
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(it);
                }
            }
        });

        ComitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The raw star sum is used only to test for zero; the points scale appears in
                // confirmSubmit.
                float rating = ServiceStar1.getRating() + ServiceStar2.getRating()
                        + ServiceStar3.getRating() + ServiceStar4.getRating();
                // Clicks before the order has loaded are ignored.
                if (bizDataOfCar == null) {
                    return;
                }
                // When the order requires evaluation, it needs both a non-blank evaluation text
                // and at least one nonzero bar before it submits. Any other isEvaluate value
                // submits directly.
                if (bizDataOfCar.getIsEvaluate().equals("true")) {
                    if (TextUtils.isEmpty(et_evaluate.getText().toString().trim()) || rating == 0.0) {
                        Toast.makeText(mContext, "请对订单进行评价", Toast.LENGTH_LONG).show();
                    } else {
                        confirmSubmit();
                    }
                } else {
                    confirmSubmit();
                }
            }
        });

        canclebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The negative button, labelled 确定, runs CancleDeal. The positive one, labelled
                // 取消, only closes the dialog.
                new AlertDialog.Builder(OrderAdminConfirmActivity.this).setTitle("确定取消订单？").setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CancleDeal();
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        loadData();
    }

    /**
     * Turns any value into an escaped, quoted JSON string literal for the hand-built request
     * bodies. A null becomes the quoted text null, because String.valueOf maps null to "null".
     */
    private static String jsonValue(Object value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Posts 10000 first to show the loading dialog, then runs the order query off the UI thread.
     * Code 100 parses the response into bizDataOfCar and posts 10001. Any other code, or any
     * exception from the network, JSON or Gson steps, posts 10002. With no network it posts 10003
     * straight from the calling thread.
     */
    private void loadData() {
        if (NetCheck.checkNetWorkStatus(mContext)) {
            new Thread() {
                public void run() {

                    Message msg = new Message();
                    msg.what = 10000;
                    loginHandler.sendMessage(msg);

                    try {
                        List<NameValuePair> nv = new ArrayList<NameValuePair>();
                        // The username and password fields are sent as empty strings, and the
                        // order and user ids travel inside the reqData JSON.
                        nv.add(new BasicNameValuePair("username", ""));
                        nv.add(new BasicNameValuePair("password", ""));
                        nv.add(new BasicNameValuePair("reqData", "{\"Info\": [{\"MethodName\":\"QueryBizDataOfCarInfo\",\"BizId\":"
                                + jsonValue(bizeid) + ",\"UserId\":" + jsonValue(applica.getLoginUser().getUserId()) + "}]}"));

                        // postData2 returns the response text synchronously, which is why this
                        // call sits on a worker thread.
                        String resultJson = InitData.postData2("http://app.cityfleet.example:8091/Service.asmx/GetInformation", nv);

                        JSONObject json = new JSONObject(resultJson);

                        // optString returns an empty string for a missing key, so a response
                        // without resultCode counts as failure instead of throwing.
                        String strResult = json.optString("resultCode");
                        if (strResult.equals("100")) {
                            // Gson maps the whole response object onto BizDataOfCar. The field is
                            // assigned before 10001 is sent, so the handler sees it filled.
                            bizDataOfCar = applica.getGson().fromJson(json.toString(), BizDataOfCar.class);
                            Message dmsg = new Message();
                            dmsg.what = 10001;
                            loginHandler.sendMessage(dmsg);
                        } else {
                            Message dmsg = new Message();
                            dmsg.what = 10002;
                            loginHandler.sendMessage(dmsg);
                        }
                    } catch (Exception e) {
                        Message dmsg = new Message();
                        dmsg.what = 10002;
                        loginHandler.sendMessage(dmsg);
                    }
                }
            }.start();
        } else {
            Message dmsg = new Message();
            dmsg.what = 10003;
            loginHandler.sendMessage(dmsg);
        }
    }

    /**
     * Sends two requests in a row. UpdateBizDataOfCar saves the four scores and the evaluation
     * text, and only when it returns 100 does CompleteTask pass the workflow task with the remark.
     * 20001 is posted only when both return 100; any other code or any exception posts 20002. If
     * the first call succeeds and the second does not, the scores remain saved while the task
     * stays open.
     */
    private void confirmSubmit() {
        if (NetCheck.checkNetWorkStatus(mContext)) {
            new Thread() {
                public void run() {

                    Message msg = new Message();
                    msg.what = 20000;
                    loginHandler.sendMessage(msg);

                    try {
                        // Scores go out on the points scale as text, for example 3.5 stars becomes
                        // "17.5". The evaluation text is escaped with JSONObject.quote because it
                        // is free user input.
                        String str1 = ServiceStar1.getRating() * 5 + "";
                        String str2 = ServiceStar2.getRating() * 5 + "";
                        String str3 = ServiceStar3.getRating() * 5 + "";
                        String star4 = ServiceStar4.getRating() * 5 + "";
                        String str5 = et_evaluate.getText().toString().trim();
                        List<NameValuePair> nv = new ArrayList<NameValuePair>();
                        nv.add(new BasicNameValuePair("username", ""));
                        nv.add(new BasicNameValuePair("password", ""));
                        nv.add(new BasicNameValuePair("reqData", "{\"Info\": [{\"MethodName\":\"UpdateBizDataOfCar\",\"BizId\":"
                                + jsonValue(bizeid) + ",\"ServiceGrade\":\"" + str1 + "\",\"FaceGrade\":\""
                                + str2 + "\",\"WorkGrad\":\"" + str3 + "\",\"MaintainGrade\":\"" + star4 + "\",\"Estimate\":"
                                + JSONObject.quote(str5) + "}]}"));

                        String resultJson = InitData.postData2("http://app.cityfleet.example:8091/Service.asmx/GetInformation", nv);

                        JSONObject json = new JSONObject(resultJson);
                        String strResult = json.optString("resultCode");
                        if (strResult.equals("100")) {
                            // An empty remark is replaced with 提交, so CompleteTask always receives
                            // a comment.
                            String CommentStr = CommentTxt.getText().toString();
                            if (CommentStr.equals("")) {
                                CommentStr = "提交";
                            }
                            List<NameValuePair> nv1 = new ArrayList<NameValuePair>();
                            nv1.add(new BasicNameValuePair("username", ""));
                            nv1.add(new BasicNameValuePair("password", ""));
                            nv1.add(new BasicNameValuePair("reqData",
                                    "{\"Info\":[{\"MethodName\":\"CompleteTask\",\"CompleteType\":\"pass\",\"ProcessId\":"
                                            + jsonValue(processid) + ",\"TaskId\":" + jsonValue(taskid) + ",\"Processor\":\"\",\"Comments\":"
                                            + JSONObject.quote(CommentStr) + "}]}"));
                            String resultJson1 = InitData.postData2("http://app.cityfleet.example:8091/Service.asmx/GetInformation", nv1);
                            Message dmsg = new Message();
                            // The second response alone decides the outcome: 100 gives 20001 and
                            // anything else gives 20002.
                            dmsg.what = "100".equals(new JSONObject(resultJson1).optString("resultCode")) ? 20001 : 20002;
                            loginHandler.sendMessage(dmsg);
                        } else {
                            Message dmsg = new Message();
                            dmsg.what = 20002;
                            loginHandler.sendMessage(dmsg);
                        }
                    } catch (Exception e) {
                        Message dmsg = new Message();
                        dmsg.what = 20002;
                        loginHandler.sendMessage(dmsg);
                    }
                }
            }.start();
        } else {
            Message dmsg = new Message();
            dmsg.what = 10003;
            loginHandler.sendMessage(dmsg);
        }
    }

    /**
     * Sends CancleTask with the order, process and user ids. It reuses the submit codes 20000,
     * 20001 and 20002, so a successful cancel also shows 提交成功, sets result 20 and closes the
     * screen.
     */
    private void CancleDeal() {
        if (NetCheck.checkNetWorkStatus(mContext)) {
            new Thread() {
                public void run() {

                    Message msg = new Message();
                    msg.what = 20000;
                    loginHandler.sendMessage(msg);

                    try {
                        List<NameValuePair> nv1 = new ArrayList<NameValuePair>();
                        nv1.add(new BasicNameValuePair("username", ""));
                        nv1.add(new BasicNameValuePair("password", ""));
                        nv1.add(new BasicNameValuePair("reqData", "{\"Info\": [{\"MethodName\":\"CancleTask\",\"BizId\":"
                                + jsonValue(bizeid) + ",\"ProcessId\":" + jsonValue(processid) + ",\"UserId\":"
                                + jsonValue(applica.getLoginUser().getUserId()) + "}]}"));

                        String resultJson = InitData.postData2("http://app.cityfleet.example:8091/Service.asmx/GetInformation", nv1);

                        JSONObject json = new JSONObject(resultJson);
                        String strResult = json.optString("resultCode");
                        if (strResult.equals("100")) {
                            Message dmsg = new Message();
                            dmsg.what = 20001;
                            loginHandler.sendMessage(dmsg);
                        } else {
                            Message dmsg = new Message();
                            dmsg.what = 20002;
                            loginHandler.sendMessage(dmsg);
                        }
                    } catch (Exception e) {
                        Message dmsg = new Message();
                        dmsg.what = 20002;
                        loginHandler.sendMessage(dmsg);
                    }
                }
            }.start();
        } else {
            Message dmsg = new Message();
            dmsg.what = 10003;
            loginHandler.sendMessage(dmsg);
        }
    }

    /**
     * The handler is built during activity construction on the main thread, so handleMessage runs
     * there and may touch views. 10000 and 20000 show the dialog, 10001 fills the order, 10002 and
     * 20002 report failure, 10003 reports no network, and 20001 closes the screen with result 20.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10000) {
                getLoadingProgressDialog().setLoadingText("数据加载中...");
                getLoadingProgressDialog().show();
            } else if (msg.what == 20000) {
                getLoadingProgressDialog().setLoadingText("数据提交中...");
                getLoadingProgressDialog().show();
                // The cancel row and confirm button are locked during a submit. 20002 and 10003
                // make the confirm and cancel buttons clickable again.
                cancleLayout.setClickable(false);
                ComitBtn.setClickable(false);
            } else if (msg.what == 10001) {
                // The reassignment rows appear only when all of these hold: the role is admin, the
                // order already has a car id, and the login account contains one of two fixed
                // domain fragments.
                if ("admin".equals(applica.getLoginUser().getRoleCode())) {
                    if (!StringUtils.isNullString(bizDataOfCar.getCarId())) {
                        if (dpf.getLoginAccount().contains("@acmesoft") || dpf.getLoginAccount().contains("@cityfleetops")) {
                            driverLayout.setVisibility(View.VISIBLE);
                            carLayout.setVisibility(View.VISIBLE);
                            ll_re.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Drops the first five characters of each planned time. For a value in the
                // yyyy-MM-dd HH:mm pattern used below, that is the year and its dash.
                TimeStartTxt.setText(bizDataOfCar.getPreUseTime().substring(5,
                        bizDataOfCar.getPreUseTime().length()));
                TimeEndTxt.setText(bizDataOfCar.getPreReturnTime().substring(5,
                        bizDataOfCar.getPreReturnTime().length()));
                PlaceStart.setText(bizDataOfCar.getStartPlace() + " 至 " + bizDataOfCar.getToPlace());
                // Place type "1" shows 市外, and any other value, including null, shows 市内.
                if ("1".equals(bizDataOfCar.getPlaceType())) {
                    placeType.setText("市外");
                } else {
                    placeType.setText("市内");
                }
                // Image names arrive comma separated, so "a.jpg,b.jpg" gives two grid cells. They
                // are also appended to list, which the grid click passes to the viewer.
                if (TextUtils.isEmpty(bizDataOfCar.getImageName())) {
                    rl_images.setVisibility(View.GONE);
                } else {
                    rl_images.setVisibility(View.VISIBLE);
                    List<String> list1 = Arrays.asList(bizDataOfCar.getImageName().split(","));
                    for (int i = 0; i < list1.size(); i++) {
                        list.add(list1.get(i));
                    }
                    ImageAdapter adapter = new ImageAdapter(mContext, list1);
                    gv_images.setAdapter(adapter);
                    // Recomputed after the adapter is set so the grid grows tall enough to show
                    // every row.
                    setListViewHeightBasedOnChildren(gv_images);
                }
                CarUserTxt.setText(bizDataOfCar.getUserName());
                CarUserDepTxt.setText(bizDataOfCar.getDeptName());
                CarUserInfoTxt.setText(bizDataOfCar.getUseReason());
                CarUserTelTxt.setText(bizDataOfCar.getUserMobile());
                CarnoEdit.setText(bizDataOfCar.getCarNo());
                driverTextView.setText(bizDataOfCar.getDriverName());
                applyNameText.setText(bizDataOfCar.getApplyName());
                applyPhoneText.setText(bizDataOfCar.getApplyMobile());
                tv_driverPhone.setText(bizDataOfCar.getDriverPhone());
                // The underline marks the three phone fields as tappable; their click listeners
                // dial the shown text.
                CarUserTelTxt.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                applyPhoneText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv_driverPhone.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                // Reformats the real start and end to month-day hour:minute. Any parse failure
                // blanks the whole field rather than showing half of it.
                try {
                    realUserCarTime.setText(TimeUtil.getStringByString(bizDataOfCar.getRealUseTime(), "yyyy-MM-dd HH:mm",
                            "MM-dd HH:mm") + "至"
                            + TimeUtil.getStringByString(bizDataOfCar.getUseEndTime(), "yyyy-MM-dd HH:mm",
                            "MM-dd HH:mm"));
                } catch (Exception e) {
                    realUserCarTime.setText("");
                }

                // Mileage and charge are shown with units appended to whatever the order holds.
                DiatanceEdit.setText(bizDataOfCar.getMileage() + "公里");
                ChargeEdit.setText(bizDataOfCar.getCharge() + "元");
                // Empty grades count as 0. Stored grades are on the points scale and are divided
                // by 5 back to stars, so "20" becomes 4 stars.
                String serviceGrade = "".equals(bizDataOfCar.getServiceGrade()) ? "0" : bizDataOfCar.getServiceGrade();
                String faceGrade = "".equals(bizDataOfCar.getFaceGrade()) ? "0" : bizDataOfCar.getFaceGrade();
                String workGrade = "".equals(bizDataOfCar.getWorkGrad()) ? "0" : bizDataOfCar.getWorkGrad();
                String maintainGrade = "".equals(bizDataOfCar.getMaintainGrade()) ? "0" : bizDataOfCar.getMaintainGrade();
                ServiceStar1.setRating(Float.parseFloat(serviceGrade) / 5.0f);
                ServiceStar2.setRating(Float.parseFloat(faceGrade) / 5.0f);
                ServiceStar3.setRating(Float.parseFloat(workGrade) / 5.0f);
                ServiceStar4.setRating(Float.parseFloat(maintainGrade) / 5.0f);
                // Same total as the rating listeners: four bars times 5 points each.
                float money = ServiceStar1.getRating() * 5 + ServiceStar2.getRating() * 5 + ServiceStar3.getRating() * 5 + ServiceStar4.getRating() * 5;
                Score.setText(money + " 分");
                // An empty estimate leaves the box as it was instead of clearing it.
                if (!TextUtils.isEmpty(bizDataOfCar.getEstimate())) {
                    et_evaluate.setText(bizDataOfCar.getEstimate());
                }
                // Loading is finished here, so the dialog closes and the confirm button is
                // re-enabled.
                getLoadingProgressDialog().dismiss();
                ComitBtn.setClickable(true);
                // The cancel row is visible only when the order's cancel flag is exactly "1".
                if (bizDataOfCar.getCancle().equals("1")) {
                    cancleLayout.setVisibility(View.VISIBLE);
                } else {
                    cancleLayout.setVisibility(View.GONE);
                }
            } else if (msg.what == 10002) {
                // A load failure leaves the form empty and the button states unchanged.
                getLoadingProgressDialog().dismiss();
                ToastUtil.showPrompt(mContext, "加载失败");
            } else if (msg.what == 10003) {
                getLoadingProgressDialog().dismiss();
                ToastUtil.showPrompt(mContext, "请检查网络设置");
                ComitBtn.setClickable(true);
                canclebtn.setClickable(true);
            } else if (msg.what == 20001) {
                getLoadingProgressDialog().dismiss();
                ToastUtil.showPrompt(mContext, "提交成功");
                Intent intent = new Intent();
                // Result code 20 with an empty intent tells the caller that the order changed,
                // then the screen closes.
                OrderAdminConfirmActivity.this.setResult(20, intent);
                OrderAdminConfirmActivity.this.finish();
            } else if (msg.what == 20002) {
                getLoadingProgressDialog().dismiss();
                ToastUtil.showPrompt(mContext, "提交失败");
                ComitBtn.setClickable(true);
                canclebtn.setClickable(true);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View view) {

        // btn_re sends the reassignment. The car and driver rows open their pick lists, or show a
        // toast while the list is empty.
        switch (view.getId()) {
            case R.id.btn_re:
                UpdateBizCarAndDriverDataOfCar();
                break;
            case R.id.carLayout:
                // carDataMap is filled on a worker thread in loadCarData, so an empty list means
                // the list has not loaded yet or the server returned none.
                if (carDataMap.isEmpty()) {
                    ToastUtil.showPrompt(mContext, "平台尚未分配车辆信息");
                    return;
                }
                if (popupWindow != null && !popupWindow.isShowing()) {
                    View parent = findViewById(R.id.parent);

                    popupWindow.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
                }
                break;
            case R.id.driverLayout:
                if (driverDataMap.isEmpty()) {
                    ToastUtil.showPrompt(mContext, "平台尚未设置司机信息");
                    return;
                }
                // The driver popup is built here when needed, so drivers can still be picked when
                // the car list was empty.
                if (popupWindow2 == null) {
                    initControls2();
                }
                if (!popupWindow2.isShowing()) {
                    View parent = findViewById(R.id.parent);
                    popupWindow2.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the submit dialog, then posts UpdateBizCarAndDriverDataOfCar with the order's planned
     * times and the chosen car and driver ids and shown names. It reads bizDataOfCar, which the
     * layout keeps hidden until the order has loaded. Volley runs both listeners on the main
     * thread.
     */
    private void UpdateBizCarAndDriverDataOfCar() {
        getLoadingProgressDialog().setLoadingText("数据提交中...");
        getLoadingProgressDialog().show();
        cancleLayout.setClickable(false);
        ComitBtn.setClickable(false);

        IHashMap ihash = new IHashMap();
        ihash.setReqData("{\"Info\": [{\"MethodName\":\"UpdateBizCarAndDriverDataOfCar\",\"BizId\":" + jsonValue(bizeid)
                + ",\"PreUseTime\":" + jsonValue(bizDataOfCar.getPreUseTime()) + "," + "\"PreReturnTime\":" + jsonValue(bizDataOfCar.getPreReturnTime())
                + ",\"CarId\":" + jsonValue(carid) + ",\"CarNo\":" + jsonValue(carTxt.getText().toString()) + ",\"DriverId\":" + jsonValue(driverid) + ","
                + "\"DriverName\":" + jsonValue(driverTxt.getText().toString()) + "}]}");
        IHashMapRequest request = new IHashMapRequest("http://app.cityfleet.example:8091/Service.asmx/GetInformation", ihash, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                getLoadingProgressDialog().dismiss();
                CarUseDetailBean requestResult = applica.getGson().fromJson(response, CarUseDetailBean.class);
                // 100 closes the screen with result 20, 103 and 1031 report no free car or no free
                // driver, and any other code shows a generic error.
                if ("100".equals(requestResult.getResultCode())) {
                    ToastUtil.showPrompt(mContext, "提交成功");
                    Intent intent = new Intent();
                    OrderAdminConfirmActivity.this.setResult(20, intent);
                    OrderAdminConfirmActivity.this.finish();
                } else if ("103".equals(requestResult.getResultCode())) {
                    ToastUtil.showPrompt(mContext, "没有过空闲车辆");
                } else if ("1031".equals(requestResult.getResultCode())) {
                    ToastUtil.showPrompt(mContext, "没有过空闲司机");
                } else {
                    ToastUtil.showPrompt(mContext, "获取数据出错");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                getLoadingProgressDialog().dismiss();
                ToastUtil.showPrompt(mContext, "网络出错");
            }
        });
        // Caching is off so every submit reaches the server. The retry policy is a 180000 ms
        // timeout, one retry and a backoff multiplier of 1.0.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        applica.getQueue().add(request);

    }

    /**
     * @param gridView 动态设置listview的高度 item 总布局大小一样。 一行显示四个
     */
    public static void setListViewHeightBasedOnChildren(GridView gridView) {
        // 获取listview的adapter
        ListAdapter listAdapter = gridView.getAdapter();
        // A grid without an adapter is left untouched. Otherwise its layout params must be
        // MarginLayoutParams, because they are cast to set the 10 px margins.
        if (listAdapter == null) {
            return;
        }
        // 固定列宽，有多少列
        int col = 4;
        // Adds one measured item height plus 15 px per row of four. For 6 images the loop runs at
        // i = 0 and i = 4, giving two rows, so 100 px items give 230.
        int totalHeight = 0;
        // i每次加4，相当于listAdapter.getCount()小于等于4时 循环一次，计算一次item的高度，
        // listAdapter.getCount()小于等于8时计算两次高度相加
        for (int i = 0; i < listAdapter.getCount(); i += col) {
            // 获取listview的每一个item
            View listItem = listAdapter.getView(i, null, gridView);
            // Zero specs are unspecified, so each item reports its natural size. Only the first
            // item of each row is measured, which assumes every item in a row has the same height.
            listItem.measure(0, 0);
            // 获取item的高度和
            totalHeight += listItem.getMeasuredHeight() + 10 +5;
        }

        // 获取listview的布局参数
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // 设置高度
        params.height = totalHeight;
        // 设置margin
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        // 设置参数
        gridView.setLayoutParams(params);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Driver entries keyed driverId and driverName from SelectApprover. They are appended on the
     * loader thread and read by the popup adapter and the click checks.
     */
    private List<Map<String, String>> driverDataMap = new ArrayList<Map<String, String>>();
    /**
     * Car entries keyed CarId and CarNo from QueryCarListByBizId, filled and read the same way as
     * the driver list.
     */
    private List<Map<String, String>> carDataMap = new ArrayList<Map<String, String>>();
    /**
     * Every image name of the loaded order, handed to the full-size viewer.
     */
    private ArrayList<String> list = new ArrayList<String>();

    /**
     * Builds the car pick list over carDataMap showing CarNo. A tap stores that row's CarId, shows
     * its number in carTxt and closes the popup. The background drawable is set together with
     * outside-touchable so a tap outside the window closes it.
     */
    private void initControls() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.listview_demo, null);
        SimpleAdapter adapter = new SimpleAdapter(this, carDataMap, R.layout.item, new String[]{"CarNo"}, new int[]{R.id.item});
        ListView lstView = (ListView) view.findViewById(R.id.listview);
        lstView.setAdapter(adapter);

        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                carid = carDataMap.get(position).get("CarId");
                carTxt.setText(carDataMap.get(position).get("CarNo"));
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置允许在外点击消失
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuanjiaowinodow));
        popupWindow.setOutsideTouchable(true);
        // 设置动画效果
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

        popupWindow.update();

        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
    }

    /**
     * Builds the driver pick list over driverDataMap showing driverName. A tap stores driverId,
     * shows the name and closes the popup. It is called from loadCarData and on demand from
     * onClick, and each call replaces popupWindow2.
     */
    private void initControls2() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.listview_demo, null);
        SimpleAdapter adapter = new SimpleAdapter(this, driverDataMap, R.layout.item, new String[]{"driverName"}, new int[]{R.id.item});
        ListView lstView = (ListView) view.findViewById(R.id.listview);
        lstView.setAdapter(adapter);

        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                driverid = driverDataMap.get(position).get("driverId");
                driverTxt.setText(driverDataMap.get(position).get("driverName"));
                popupWindow2.dismiss();
            }
        });
        popupWindow2 = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置允许在外点击消失
        popupWindow2.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuanjiaowinodow));
        popupWindow2.setOutsideTouchable(true);
        // 设置动画效果
        popupWindow2.setAnimationStyle(android.R.style.Animation_Dialog);

        popupWindow2.update();

        popupWindow2.setTouchable(true);
        popupWindow2.setFocusable(true);
    }

    /**
     * Fetches drivers with SelectType driver. Code 100 appends each approver's UserId and UserName
     * and then calls loadCarData, which starts its own thread. Any other code, an exception or no
     * network shows a failure toast, and in those cases the car list is never requested.
     */
    private void loadDriverData() {
        if (NetCheck.checkNetWorkStatus(mContext)) {
            new Thread() {
                public void run() {
                    try {
                        List<NameValuePair> nv = new ArrayList<NameValuePair>();
                        nv.add(new BasicNameValuePair("username", ""));
                        nv.add(new BasicNameValuePair("password", ""));
                        nv.add(new BasicNameValuePair("reqData",
                                "{\"Info\": [{\"MethodName\":\"SelectApprover\",\"UserId\":"
                                        + jsonValue(applica.getLoginUser().getUserId()) + ",\"SelectType\":\"driver\"" + "}]}"));

                        String resultJson = InitData.postData2("http://app.cityfleet.example:8091/Service.asmx/GetInformation", nv);

                        JSONObject json = new JSONObject(resultJson);
                        // The direct cast means a missing resultCode gives null, and the equals
                        // call then throws into the catch. That shows the same failure toast.
                        String strResult = (String) json.opt("resultCode");
                        if (strResult.equals("100")) {
                            JSONArray approvers = json.getJSONArray("Approvers");
                            for (int i = 0; i < approvers.length(); i++) {
                                JSONObject test = (JSONObject) approvers.opt(i);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("driverId", test.getString("UserId"));
                                map.put("driverName", test.getString("UserName"));
                                driverDataMap.add(map);
                            }
                            loadCarData();
                        } else {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    ToastUtil.showPrompt(mContext, "加载数据失败");
                                }
                            });
                        }
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ToastUtil.showPrompt(mContext, "加载数据失败");
                            }
                        });
                    }
                }
            }.start();
        } else {
            // This branch already runs on the calling UI thread, so runOnUiThread shows the toast
            // at once.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastUtil.showPrompt(mContext, "请检查您的网络设置");
                }
            });
        }
    }

    /**
     * Fetches the cars for this order. Code 100 appends CarId and CarNo pairs, 102 or an exception
     * shows a failure toast, and any other code shows nothing.
     */
    private void loadCarData() {
        if (NetCheck.checkNetWorkStatus(mContext)) {
            new Thread() {
                public void run() {
                    try {
                        List<NameValuePair> nv = new ArrayList<NameValuePair>();
                        nv.add(new BasicNameValuePair("username", ""));
                        nv.add(new BasicNameValuePair("password", ""));
                        nv.add(new BasicNameValuePair("reqData",
                                "{\"Info\": [{\"MethodName\":\"QueryCarListByBizId\",\"BizId\":" + jsonValue(bizeid) + "}]}"));
                        String resultJson = InitData.postData2("http://app.cityfleet.example:8091/Service.asmx/GetInformation", nv);

                        JSONObject json = new JSONObject(resultJson);
                        String strResult = (String) json.opt("resultCode");
                        if (strResult.equals("100")) {
                            JSONArray cars = json.getJSONArray("Cars");
                            for (int i = 0; i < cars.length(); i++) {
                                JSONObject test = (JSONObject) cars.opt(i);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("CarId", test.getString("CarId"));
                                map.put("CarNo", test.getString("CarNo"));
                                carDataMap.add(map);
                            }
                            // With no cars, no popup is built. The car row then reports that no
                            // car is assigned, and the driver popup is built later when first
                            // needed.
                            if (carDataMap.size() == 0) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        ToastUtil.showPrompt(mContext, "没有车辆信息");
                                    }
                                });
                            } else {
                                // Builds both popups on the UI thread and preselects the first car
                                // and driver. A reassign sent without opening either list
                                // therefore uses those first entries.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        initControls();
                                        initControls2();
                                        if (!carDataMap.isEmpty()) {
                                            carid = carDataMap.get(0).get("CarId");
                                            carTxt.setText(carDataMap.get(0).get("CarNo"));
                                        }
                                        if (!driverDataMap.isEmpty()) {
                                            driverid = driverDataMap.get(0).get("driverId");
                                            driverTxt.setText(driverDataMap.get(0).get("driverName"));
                                        }
                                    }
                                });
                            }
                        } else if (strResult.equals("102")) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    ToastUtil.showPrompt(mContext, "加载数据失败");
                                }
                            });
                        }

                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ToastUtil.showPrompt(mContext, "加载数据失败");
                            }
                        });
                    }
                }
            }.start();

        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastUtil.showPrompt(mContext, "请检查您的网络设置");
                }
            });
        }
    }

    /**
     * Grid adapter over the order's image names. Each cell loads its picture from a fixed image
     * base address joined with the login user's company id and the name.
     */
    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<String> imageList;

        public ImageAdapter(Context context, List<String> imageList) {
            inflater = LayoutInflater.from(context);
            this.imageList = imageList;
        }

        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return imageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled cell reuses its holder so the image view is not looked up again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The loader fetches asynchronously, and the listener sets the finished bitmap on the
            // cell's view.
            ImageLoader.getInstance().displayImage(
                    "http://app.cityfleet.example:8091/images/" + applica.getLoginUser().getCompanyId() + "/" + imageList.get(position), viewHolder.image,
                    new SimpleImageLoadingListener() {

                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            ImageView imageView = (ImageView) view;
                            imageView.setImageBitmap(loadedImage);
                        }
                    });
            return convertView;
        }

        /**
         * Holds the cell's image view, stored as the convert view's tag.
         */
        public class ViewHolder {
            public ImageView image;
        }

    }

}
