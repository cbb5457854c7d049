/*
 * Shows a car-use application form that either creates a new application or loads, edits and
 * deletes an existing one, depending on the intent's type extra. onCreate binds the views, reads
 * the extras and sets the title and defaults. Outside add mode it also fetches the stored record
 * and copies it into the fields with fillForm. Taps go through onClick: the department field opens
 * a picker activity whose result arrives in onActivityResult, the time fields open a date-time
 * picker, commit validates and then submits or updates, and the edit icon deletes. Every request
 * uses the same service endpoint with a reqData JSON string whose MethodName selects the
 * operation, and text is escaped by jsonText before being spliced in.
 */
package com.ralviria.carmanage.activity;

import com.ralviria.carmanage.data.Constants;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.R;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.utils.DateTimeUtils;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.utils.TimeUtil;
import com.ralviria.carmanage.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加用车申请页面
 */
public class AddCarUseActivity extends BaseActivity {
    /**
     * Bound in onCreate by the view injector. Each field is null before that and after reset.
     */
    @InjectView(R.id.tv_dept)
    TextView tv_dept;
    @InjectView(R.id.et_operator)
    EditText et_operator;
    @InjectView(R.id.et_phone)
    EditText et_phone;
    @InjectView(R.id.et_reason)
    EditText et_reason;
    @InjectView(R.id.tv_start_time)
    TextView tv_start_time;
    @InjectView(R.id.tv_end_time)
    TextView tv_end_time;
    @InjectView(R.id.et_route)
    EditText et_route;
    @InjectView(R.id.et_person)
    EditText et_person;
    @InjectView(R.id.et_approval)
    EditText et_approval;

    @InjectView(R.id.tv_driver)
    TextView tv_driver;
    @InjectView(R.id.et_driver_phone)
    TextView et_driver_phone;
    @InjectView(R.id.et_board)
    EditText et_board;
    @InjectView(R.id.et_alight)
    EditText et_alight;
    @InjectView(R.id.et_mileage)
    EditText et_mileage;
    @InjectView(R.id.et_route_cost)
    EditText et_route_cost;
    @InjectView(R.id.et_stop_cost)
    EditText et_stop_cost;
    @InjectView(R.id.et_oil_cost)
    EditText et_oil_cost;
    @InjectView(R.id.tv_real_start_time)
    TextView tv_real_start_time;
    @InjectView(R.id.tv_real_end_time)
    TextView tv_real_end_time;
    @InjectView(R.id.et_memo)
    EditText et_memo;

    private String type;// "add" 为新增，其他为查看/编辑

    private String bizId;// 编辑时信息的bizId

    /**
     * Set by fillForm from a loaded record or by onActivityResult from the department picker.
     * commit refuses to send while it is empty.
     */
    private String deptId;// 机构ID
    /**
     * In add mode initView sets it to the logged-in user's id, and outside add mode fillForm takes
     * it from the record. It is sent as Driverid, while the screen shows only the name and phone.
     */
    private String driverId;// 驾驶员ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_use);
        // Binding must come before initView, which writes to tv_driver and et_driver_phone, and
        // before any response reaches fillForm.
        ButterKnife.inject(this);
        // getData must come before initView and initRequest, because both branch on type and the
        // detail request sends bizId.
        getData();
        initView();
        initListener();
        initRequest();
    }

    private void initRequest() {
        // A missing type extra gives null, which does not equal "add". The screen then treats
        // itself as an existing record and requests details for bizId.
        if (!"add".equals(type)){
            getRequestData();
        }
    }

    private void getRequestData() {
        // Both the success listener and the error listener below dismiss this dialog before
        // prompting.
        getLoadingProgressDialog().setLoadingText("数据加载中...");
        getLoadingProgressDialog().show();
        IHashMap iHashMap=new IHashMap();
        // GetCarApplyInfoDetial is used exactly as spelled because the server selects its method
        // by this text. BizId goes through jsonText so quotes or backslashes in it cannot break
        // the JSON.
        iHashMap.setReqData("{\"Info\": [{\"MethodName\":\"GetCarApplyInfoDetial\",\"BizId\":\""+jsonText(bizId)+"\"}]}");
        IHashMapRequest request=new IHashMapRequest("http://app.service.example:8091/Service.asmx/GetInformation", iHashMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply is mapped onto CarUseDetailBean with the application's Gson. A
                // resultCode of "100" is the only value treated as success, here and in every
                // other request in this class.
                CarUseDetailBean carUseDetailBean=applica.getGson().fromJson(response,CarUseDetailBean.class);
                if ("100".equals(carUseDetailBean.getResultCode())){
                    getLoadingProgressDialog().dismiss();
                    fillForm(carUseDetailBean);
                }else {
                    getLoadingProgressDialog().dismiss();
                    ToastUtil.showPrompt(mContext,"获取网络失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getLoadingProgressDialog().dismiss();
                ToastUtil.showPrompt(mContext,"网络错误");
            }
        });
        // Caching is off, so each load, submit, update or delete reaches the server instead of
        // being answered from Volley's cache.
        request.setShouldCache(false);
        applica.getQueue().add(request);
    }

    /**
     * Copies each value of the record into the form and also restores deptId and driverId. Those
     * ids are not visible, but commit requires deptId and update sends both.
     */
    private void fillForm(CarUseDetailBean carUseDetailBean) {
        tv_dept.setText(carUseDetailBean.getGroupname());
        deptId=carUseDetailBean.getGroupid();
        et_operator.setText(carUseDetailBean.getLinkman());
        et_phone.setText(carUseDetailBean.getLinkmanphone());
        et_reason.setText(carUseDetailBean.getUsereasons());
        tv_start_time.setText(carUseDetailBean.getDeparturetime());
        tv_end_time.setText(carUseDetailBean.getReturntime());
        et_route.setText(carUseDetailBean.getVehicleroute());
        et_person.setText(carUseDetailBean.getVehiclepersonnel());
        et_approval.setText(carUseDetailBean.getApprovalopinion());
        tv_driver.setText(carUseDetailBean.getDrivername());
        driverId=carUseDetailBean.getDriverid();
        et_driver_phone.setText(carUseDetailBean.getDriverphone());
        et_board.setText(carUseDetailBean.getBoardingreadings());
        et_alight.setText(carUseDetailBean.getAlightreading());
        et_mileage.setText(carUseDetailBean.getKilometernumber());
        et_route_cost.setText(carUseDetailBean.getPassingbridges());
        et_stop_cost.setText(carUseDetailBean.getParkingrate());
        et_oil_cost.setText(carUseDetailBean.getCashrefuelingfee());
        tv_real_start_time.setText(carUseDetailBean.getRealdeparturetime());
        tv_real_end_time.setText(carUseDetailBean.getRealreturntime());
        et_memo.setText(carUseDetailBean.getRemarks());
    }

    private void getData() {
        // For a new application bizId stays null. getRequestData and update, which send it, run
        // only when type is not "add".
        type=getIntent().getStringExtra("type");
        bizId=getIntent().getStringExtra("bizId");
    }

    private void initView() {
        // Outside add mode the edit icon is swapped for a delete icon and shown, so tapping it
        // reaches delete through onClick.
        if (!"add".equals(type)){
            ((TextView) findViewById(R.id.topTitle)).setText("用车申请单");
            ((ImageView) findViewById(R.id.edit)).setImageResource(R.drawable.icon_delete);
            findViewById(R.id.edit).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_edit).setVisibility(View.VISIBLE);
        }else {
            ((TextView) findViewById(R.id.topTitle)).setText("新增用车申请单");
            // In add mode the driver defaults to the logged-in user. The driver name field has no
            // click handler, so this default is what addRequest sends.
            tv_driver.setText(applica.getLoginUser().getUserName());
            et_driver_phone.setText(applica.getLoginUser().getMobile());
            driverId=applica.getLoginUser().getUserId();
        }
    }

    /**
     * One handler serves every clickable view, chosen by id. An id only reaches here if the view
     * injector also attaches a listener to it.
     */
    @OnClick({R.id.tv_dept, R.id.tv_start_time, R.id.tv_end_time, R.id.toPre, R.id.commit, R.id.edit, R.id.tv_real_start_time, R.id.tv_real_end_time})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_dept:
                Intent intent=new Intent(mContext,DeptTreeActivity.class);
                // The request code must match the one checked in onActivityResult, or the chosen
                // department is ignored.
                startActivityForResult(intent,Constants.FROM_ADDCAR_TO_DEPTTREE);
                break;
            case R.id.tv_start_time:
                // The picker writes its value into the given TextView. commit later compares these
                // texts with the pattern yyyy-MM-dd HH:mm, so what the picker writes has to fit
                // that pattern.
                DateTimeUtils.showDateTimePicker(mContext,tv_start_time);
                break;
            case R.id.tv_end_time:
                DateTimeUtils.showDateTimePicker(mContext,tv_end_time);
                break;
            case R.id.toPre:
                // Closes without calling setResult, so the caller receives the default canceled
                // result.
                finish();
                break;
            case R.id.commit:
                commit();
                break;
            case R.id.edit:
                delete(); // 对于 edit可以看做删除操作
                break;
            case R.id.tv_real_start_time:
                DateTimeUtils.showDateTimePicker(mContext,tv_real_start_time);
                break;
            case R.id.tv_real_end_time:
                DateTimeUtils.showDateTimePicker(mContext,tv_real_end_time);
                break;
            default:
                break;
        }
    }

    private void commit() {
        // Checks stop at the first failure and show only its prompt. Driver phone, route cost,
        // parking cost, fuel cost and memo are never checked, so they may be sent empty.
        if (StringUtils.isNullString(deptId)){
            ToastUtil.showPrompt(mContext,"请选择部门");
            return;
        }
        if (StringUtils.isNullString(et_operator.getText().toString())){
            ToastUtil.showPrompt(mContext,"请输入经办人");
            return;
        }
        if (StringUtils.isNullString(et_person.getText().toString())){
            ToastUtil.showPrompt(mContext,"请输入用车人员");
            return;
        }
        if (StringUtils.isNullString(et_phone.getText().toString())){
            ToastUtil.showPrompt(mContext,"请输入联系电话");
            return;
        }
        if (StringUtils.isNullString(tv_start_time.getText().toString())){
            ToastUtil.showPrompt(mContext,"请选择出发时间");
            return;
        }
        if (StringUtils.isNullString(tv_end_time.getText().toString())){
            ToastUtil.showPrompt(mContext,"请选择返还时间");
            return;
        }
        // getDD receives start, end and the format. A positive result is taken to mean the start
        // is later than the end, and it blocks the submit.
        if (TimeUtil.getDD(tv_start_time.getText().toString(),tv_end_time.getText().toString(),"yyyy-MM-dd HH:mm")>0){
            ToastUtil.showPrompt(mContext,"出发时间不能迟于返还时间");
            return;
        }
        if (StringUtils.isNullString(et_reason.getText().toString())){
            ToastUtil.showPrompt(mContext,"请输入用车事由");
            return;
        }
        if (StringUtils.isNullString(et_route.getText().toString())){
            ToastUtil.showPrompt(mContext,"请输入用车线路");
            return;
        }
        if (StringUtils.isNullString(et_approval.getText().toString())){
            ToastUtil.showPrompt(mContext,"请输入审批意见");
            return;
        }
        if (StringUtils.isNullString(et_board.getText().toString())){
            ToastUtil.showPrompt(mContext,"请输入上车读数");
            return;
        }
        if (StringUtils.isNullString(et_alight.getText().toString())){
            ToastUtil.showPrompt(mContext,"请输入下车读数");
            return;
        }
        if (StringUtils.isNullString(et_mileage.getText().toString())){
            ToastUtil.showPrompt(mContext,"请输入公里程数");
            return;
        }
        if (StringUtils.isNullString(tv_real_start_time.getText().toString())){
            ToastUtil.showPrompt(mContext,"请选择实际出发时间");
            return;
        }
        if (StringUtils.isNullString(tv_real_end_time.getText().toString())){
            ToastUtil.showPrompt(mContext,"请选择实际返还时间");
            return;
        }
        // Same rule for the actual trip times, checked only after both actual times are filled in.
        if (TimeUtil.getDD(tv_real_start_time.getText().toString(),tv_real_end_time.getText().toString(),"yyyy-MM-dd HH:mm")>0){
            ToastUtil.showPrompt(mContext,"实际出发时间不能迟于实际返还时间");
            return;
        }
        // The dialog is shown only after every check passes, and the listeners of addRequest or
        // update must dismiss it.
        getLoadingProgressDialog().setLoadingText("数据提交中...");
        getLoadingProgressDialog().show();
        // Any type other than "add", including null, sends an update for bizId instead of a new
        // submission.
        if (!"add".equals(type)){// 更新
            update();
        }else {
            addRequest();
        }
    }

    private void addRequest() {
        IHashMap iHashMap=new IHashMap();
        // The body is built by concatenation, so each value passes through jsonText. The four
        // times gain ":00", so a yyyy-MM-dd HH:mm text reaches the server as yyyy-MM-dd HH:mm:ss.
        // companyid comes from the logged-in user, and Signatureconfirmation is always empty.
        iHashMap.setReqData("{\"Info\": [{\"MethodName\":\"CarApplyInfoSubmit\",\"groupid\":\""+jsonText(deptId)+"\"," +
                "\"linkman\":\""+jsonText(et_operator.getText().toString())+"\",\"Linkmanphone\":\""+jsonText(et_phone.getText().toString())+"\"," +
                "\"Usereasons\":\""+jsonText(et_reason.getText().toString())+"\",\"Departuretime\":\""+jsonText(tv_start_time.getText().toString())+":00\"," +
                "\"Returntime\":\""+jsonText(tv_end_time.getText().toString())+":00\",\"Vehicleroute\":\""+jsonText(et_route.getText().toString())+"\"," +
                "\"Vehiclepersonnel\":\""+jsonText(et_person.getText().toString())+"\",\"Approvalopinion\":\""+jsonText(et_approval.getText().toString())+"\"," +
                "\"Driverid\":\""+jsonText(driverId)+"\",\"Driverphone\":\""+jsonText(et_driver_phone.getText().toString())+"\"," +
                "\"Boardingreadings\":\""+jsonText(et_board.getText().toString())+"\",\"Alightreading\":\""+jsonText(et_alight.getText().toString())+"\"," +
                "\"Kilometernumber\":\""+jsonText(et_mileage.getText().toString())+"\",\"Passingbridges\":\""+jsonText(et_route_cost.getText().toString())+"\"," +
                "\"Parkingrate\":\""+jsonText(et_stop_cost.getText().toString())+"\",\"Cashrefuelingfee\":\""+jsonText(et_oil_cost.getText().toString())+"\"," +
                "\"Realdeparturetime\":\""+jsonText(tv_real_start_time.getText().toString())+":00\",\"Realreturntime\":\""+jsonText(tv_real_end_time.getText().toString())+":00\"," +
                "\"Remarks\":\""+jsonText(et_memo.getText().toString())+"\",\"companyid\":\""+jsonText(applica.getLoginUser().getCompanyId())+"\",\"Signatureconfirmation\":\"\"}]}");
        IHashMapRequest request=new IHashMapRequest("http://app.service.example:8091/Service.asmx/GetInformation", iHashMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not JSON or has no resultCode throws JSONException, which is
                    // only logged. The dismiss after the try still runs, but no prompt is shown.
                    if ("100".equals(new JSONObject(response).getString("resultCode"))){
                        ToastUtil.showPrompt(mContext,"新增成功");
                        // Returns RESULT_OK before closing, unlike toPre, which closes without
                        // setting a result.
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        ToastUtil.showPrompt(mContext,"提交出错");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getLoadingProgressDialog().dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getLoadingProgressDialog().dismiss();
                ToastUtil.showPrompt(mContext,"网络错误");
            }
        });
        request.setShouldCache(false);
        applica.getQueue().add(request);
    }

    private void update() {
        IHashMap iHashMap=new IHashMap();
        // Same payload as addRequest plus BizId to pick the record, sent under CarApplyInfoUpdate.
        // The times go out exactly as the fields show them, without the ":00" that addRequest
        // appends.
        iHashMap.setReqData("{\"Info\": [{\"MethodName\":\"CarApplyInfoUpdate\",\"groupid\":\""+jsonText(deptId)+"\"," +
                "\"linkman\":\""+jsonText(et_operator.getText().toString())+"\",\"BizId\":\""+jsonText(bizId)+"\",\"Linkmanphone\":\""+jsonText(et_phone.getText().toString())+"\"," +
                "\"Usereasons\":\""+jsonText(et_reason.getText().toString())+"\",\"Departuretime\":\""+jsonText(tv_start_time.getText().toString())+"\"," +
                "\"Returntime\":\""+jsonText(tv_end_time.getText().toString())+"\",\"Vehicleroute\":\""+jsonText(et_route.getText().toString())+"\"," +
                "\"Vehiclepersonnel\":\""+jsonText(et_person.getText().toString())+"\",\"Approvalopinion\":\""+jsonText(et_approval.getText().toString())+"\"," +
                "\"Driverid\":\""+jsonText(driverId)+"\",\"Driverphone\":\""+jsonText(et_driver_phone.getText().toString())+"\"," +
                "\"Boardingreadings\":\""+jsonText(et_board.getText().toString())+"\",\"Alightreading\":\""+jsonText(et_alight.getText().toString())+"\"," +
                "\"Kilometernumber\":\""+jsonText(et_mileage.getText().toString())+"\",\"Passingbridges\":\""+jsonText(et_route_cost.getText().toString())+"\"," +
                "\"Parkingrate\":\""+jsonText(et_stop_cost.getText().toString())+"\",\"Cashrefuelingfee\":\""+jsonText(et_oil_cost.getText().toString())+"\"," +
                "\"Realdeparturetime\":\""+jsonText(tv_real_start_time.getText().toString())+"\",\"Realreturntime\":\""+jsonText(tv_real_end_time.getText().toString())+"\"," +
                "\"Remarks\":\""+jsonText(et_memo.getText().toString())+"\",\"companyid\":\""+jsonText(applica.getLoginUser().getCompanyId())+"\",\"Signatureconfirmation\":\"\"}]}");
        IHashMapRequest request=new IHashMapRequest("http://app.service.example:8091/Service.asmx/GetInformation", iHashMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Handled like addRequest: only "100" closes the screen with RESULT_OK. A
                    // malformed reply is logged, and the dialog is then dismissed.
                    if ("100".equals(new JSONObject(response).getString("resultCode"))){
                        ToastUtil.showPrompt(mContext,"更新成功");
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        ToastUtil.showPrompt(mContext,"提交出错");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getLoadingProgressDialog().dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getLoadingProgressDialog().dismiss();
                ToastUtil.showPrompt(mContext,"网络错误");
            }
        });
        request.setShouldCache(false);
        applica.getQueue().add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 部门选择页以结果码 1 返回
        if (requestCode==Constants.FROM_ADDCAR_TO_DEPTTREE&&resultCode==1){
            // The id and the shown name are replaced together, so the name on screen matches the
            // id that commit sends.
            deptId=data.getStringExtra("deptId");
            String deptName=data.getStringExtra("deptName");
            tv_dept.setText(deptName);
        }
    }

    /**
     * Sends DelApplyInfo for bizId as soon as the icon is tapped. On "100" the screen closes with
     * RESULT_OK; otherwise it stays open with an error prompt.
     */
    private void delete() {
        getLoadingProgressDialog().setLoadingText("数据删除中...");
        getLoadingProgressDialog().show();
        IHashMap iHashMap=new IHashMap();
        iHashMap.setReqData("{\"Info\": [{\"MethodName\":\"DelApplyInfo\",\"BizId\":\""+jsonText(bizId)+"\"}]}");
        IHashMapRequest request=new IHashMapRequest("http://app.service.example:8091/Service.asmx/GetInformation", iHashMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissing before parsing closes the dialog even when the reply is not valid
                    // JSON.
                    getLoadingProgressDialog().dismiss();
                    if ("100".equals(new JSONObject(response).getString("resultCode"))){
                        ToastUtil.showPrompt(mContext,"删除成功");
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        ToastUtil.showPrompt(mContext,"出现错误");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getLoadingProgressDialog().dismiss();
                ToastUtil.showPrompt(mContext,"出现错误");
            }
        });
        request.setShouldCache(false);
        applica.getQueue().add(request);
    }

    /**
     * Called from onCreate but empty. All click listeners are attached by the view injector.
     */
    private void initListener() {
    }

    /**
     * Escapes a value for the space between the double quotes of the hand-built JSON.
     * JSONObject.quote escapes quotes, backslashes and control characters and wraps the result in
     * quotes, which substring then strips, so a"b becomes "a\"b" and then a\"b. An empty string
     * gives "" and then nothing. A null value is written as the letters null inside the quotes, so
     * the server receives the text "null", not a JSON null.
     */
    private static String jsonText(String value) {
        if (value == null) {
            return "null";
        }
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

}
