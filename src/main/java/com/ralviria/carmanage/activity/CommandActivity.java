/*
 * Sends a parameter-setting command to one vehicle. The user first picks a car through
 * CarSingleChooseActivity, and that result triggers getOrders, which loads the commands offered
 * for the car. handleOrders then turns their descriptions into the list shown in the selection
 * dialog. Picking an entry sets commondValue, and addLayout inflates the matching input form into
 * ll_param. submit checks that a car and a command were chosen, validates the form for codes 8011,
 * 8012 and 8013, and posts the values as a para string to the sendService method.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.Orders;
import com.ralviria.carmanage.utils.ToastUtil;
import com.ralviria.carmanage.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandActivity extends BaseActivity implements android.view.View.OnClickListener {
	private LinearLayout ll_chooseCar;
	private LinearLayout ll_param;
    private TextView topTitle, tv_CarNo;
    private Button rightButton;
    private String carNo;//车牌号
    private String carId;
    /**
     * Built on the first open of the selection list. handleOrders resets it to null, so the next
     * open rebuilds it from the new list.
     */
    private CustomDialog customDialog;
    /**
     * Holds the descriptions from orders in the same order, so one grid position indexes both. It
     * is null until the first command list loads, which the selection click reads as no car chosen
     * yet.
     */
    private String[] numbers;
    private List<Orders> orders = new ArrayList<Orders>();
    /**
     * Zero means no command has been chosen. Otherwise it holds the DICTVALUE of the picked order,
     * which selects both the form and the validation branch.
     */
    private int commondValue;//指令类型
    private LayoutInflater inflater;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.command);
        initViews();
        initEvents();
        topTitle.setText("参数设置");
        rightButton.setText("提交");
        
    }

    private void initViews(){
    	topTitle = (TextView)findViewById(R.id.topTitle);
    	tv_CarNo = (TextView)findViewById(R.id.tv_CarNo);
    	rightButton = (Button)findViewById(R.id.rightButton);
    	rightButton.setOnClickListener(this);
    	ll_chooseCar = (LinearLayout)findViewById(R.id.ll_chooseCar);
        ll_param = (LinearLayout)findViewById(R.id.ll_param);
    	ll_chooseCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CarSingleChooseActivity.class);
                intent.putExtra("from", "CommandActivity");
                // Request code 1 is the value onActivityResult checks before accepting the chosen
                // car.
                startActivityForResult(intent,1);
            }
        });
    	
    }
    
    private void initEvents(){
        findViewById(R.id.toPre).setOnClickListener(this);
        findViewById(R.id.selectCommandLayout).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed choice that returns data replaces the car. Cancelling keeps the
        // previous car and command list.
        if(requestCode == 1 && resultCode == RESULT_OK && data != null){
            carId = data.getStringExtra("carId");
            carNo = data.getStringExtra("carNo");
            tv_CarNo.setText(carNo);
            // Each new car reloads its command list. commondValue and the inflated form are left
            // unchanged.
            getOrders();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toPre:
                finish();
                break;
            case R.id.rightButton://提交
            	submit();
            	break;
            case R.id.selectCommandLayout:
                if(numbers == null){
                    Toast.makeText(mContext, "请先选择车辆", 0).show();
                }else if(numbers.length == 0){
                    Toast.makeText(mContext, "此车辆暂无指令设置", 0).show();
                }else{
                    // The dialog's adapter is filled from numbers once, at creation, which is why
                    // handleOrders clears the dialog after each reload.
                    if(customDialog == null){
                        CustomDialog.Builder builder = new CustomDialog.Builder(this);
                        customDialog = builder.create();
                        builder.initAdapter(numbers);
                        builder.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // position indexes orders directly because numbers was built from
                                // orders in the same order.
                                commondValue = Integer.parseInt(orders.get(position).getDICTVALUE());
                                addLayout(commondValue);
                                customDialog.dismiss();
                            }
                        });
                    }
                    customDialog.show();

                }
                break;
        }

    }

    private void submit(){
		IHashMap req = new IHashMap();
		String para = "";

		if(TextUtils.isEmpty(carId)){
			ToastUtil.showPrompt(getApplicationContext(), "请先选择车辆");
			return;
		}
		if(commondValue == 0){
			ToastUtil.showPrompt(getApplicationContext(), "请先选择指令");
			return;
		}

		// findViewById finds these fields only after addLayout has inflated the form for the same
		// code, since ll_param holds one form at a time.
		try {
		switch (commondValue) {
			case 8011 ://超速
				if(TextUtils.isEmpty(((EditText)findViewById(R.id.et_8011_1)).getText().toString())){
					ToastUtil.showPrompt(getApplicationContext(), "请设置超速值");
					return;
				}
				if(TextUtils.isEmpty(((EditText)findViewById(R.id.et_8011_2)).getText().toString())){
					ToastUtil.showPrompt(getApplicationContext(), "请设置超速持续时间");
					return;
				}
				// These values are parsed only for the range check; the text as typed is what goes
				// into para. Non-numeric text throws NumberFormatException, which is caught below
				// and shown as a toast.
				double value8011 = Double.parseDouble(((EditText)findViewById(R.id.et_8011_1)).getText().toString());
				double value8011_2 = Double.parseDouble(((EditText)findViewById(R.id.et_8011_2)).getText().toString());
				// The overspeed value must be 1 to 255 and its duration 0 to 255. For 8012 and
				// 8013, each value must be 0 to 65535.
				if(value8011 < 1 || value8011 > 255 ){
					ToastUtil.showPrompt(getApplicationContext(), "请输入正确范围内的时间");
					return;
				}
				if(value8011_2 < 0 || value8011_2 > 255 ){
					ToastUtil.showPrompt(getApplicationContext(), "请输入正确范围内的时间");
					return;
				}
				// Example: entries 80 and 10 give para "1,80,2,10", with the two values paired
				// with the indexes 1 and 2.
				para = "1," + ((EditText)findViewById(R.id.et_8011_1)).getText().toString() + "," + "2," + ((EditText)findViewById(R.id.et_8011_2)).getText().toString();
				break;
			case 8012://疲劳驾驶
				if(TextUtils.isEmpty(((EditText)findViewById(R.id.et_8012_1)).getText().toString())){
					ToastUtil.showPrompt(getApplicationContext(), "请设置连续驾驶时间门限");
					return;
				}
				if(TextUtils.isEmpty(((EditText)findViewById(R.id.et_8012_2)).getText().toString())){
					ToastUtil.showPrompt(getApplicationContext(), "请设置休息时间");
					return;
				}
				double value8012 = Double.parseDouble(((EditText)findViewById(R.id.et_8012_1)).getText().toString());
				double value8012_2 = Double.parseDouble(((EditText)findViewById(R.id.et_8012_2)).getText().toString());
				if(value8012 < 0 || value8012 > 65535 ){
					ToastUtil.showPrompt(getApplicationContext(), "请输入正确范围内的时间");
					return;
				}
				if(value8012_2 < 0 || value8012_2 > 65535 ){
					ToastUtil.showPrompt(getApplicationContext(), "请输入正确范围内的时间");
					return;
				}
				para = "1," + ((EditText)findViewById(R.id.et_8012_1)).getText().toString() + "," + "2," + ((EditText)findViewById(R.id.et_8012_2)).getText().toString();
				break;
			case 8013://停车检测
				if(TextUtils.isEmpty(((EditText)findViewById(R.id.et_8013_1)).getText().toString())){
					ToastUtil.showPrompt(getApplicationContext(), "请输入停车时间");
					return;
				}
				double value8013 = Double.parseDouble(((EditText)findViewById(R.id.et_8013_1)).getText().toString());
				if(value8013 < 0 || value8013 > 65535 ){
					ToastUtil.showPrompt(getApplicationContext(), "请输入正确范围内的时间");
					return;
				}
				// Takes a single value only; for example, 30 gives "1,30".
				para = "1,"+ ((EditText)findViewById(R.id.et_8013_1)).getText().toString();
				break;
		}
		} catch (NumberFormatException e) {
			ToastUtil.showPrompt(getApplicationContext(), "请输入正确的数值");
			return;
		}

		// A command code outside the three cases reaches this point with an empty para and is
		// still sent.
		getLoadingProgressDialog().setLoadingText("数据加载中...");
		progressDialog.show();
		// The request names sendService and carries the logged-in user and company, the car, the
		// command code and the para string.
		req.setReqData("{\"Info\":[{\"MethodName\":\"sendService\",\"UserId\":\""+ applica.getLoginUser().getUserId()+"\",\"CompanyId\":\""+applica.getLoginUser().getCompanyId()+"\",\"CarId\":\""+carId+"\",\"para\":\""+para+"\",\"cmdId\":\""+commondValue+"\"}]}");
		IHashMapRequest ireq = new IHashMapRequest("http://app.fleet.example:8091/Service.asmx/GetInformation", req,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A missing resultCode defaults to "-1", so only an explicit "100"
							// counts as success.
							if ("100".equals(jsonObject.optString("resultCode", "-1"))) {
								ToastUtil.showPrompt(mContext, "设置成功");

							} else {
								ToastUtil.showPrompt(mContext, "获取数据失败");
							}
						} catch (JSONException e) {
							ToastUtil.showPrompt(mContext, "获取数据失败");
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						ToastUtil.showPrompt(mContext, "获取数据失败："+error.getMessage());
					}
				});
		ireq.setShouldCache(false);
		applica.getQueue().add(ireq);


	}

    protected void addLayout(int commondValue) {
        inflater = LayoutInflater.from(this);
        // Clearing first keeps a single form in ll_param, so the ids submit reads belong to the
        // current command. An unknown code leaves the area empty.
        ll_param.removeAllViews();
		View view;
        switch (commondValue){
            case 8011://超速
				view = inflater.inflate(R.layout.cmd_overspeed, null);
				ll_param.addView(view);
                break;
            case 8012://疲劳驾驶
				view = inflater.inflate(R.layout.cmd_fatigue_time, null);
				ll_param.addView(view);
                break;
            case 8013://停车检测
				view = inflater.inflate(R.layout.cmd_park_time, null);
				ll_param.addView(view);
                break;
        }
    }

	public void showCommand(String msg){
        Toast.makeText(mContext, msg, 0).show();
    }
   
    /**
     * 查询车辆指令
     */
    private void getOrders() {
        getLoadingProgressDialog().setLoadingText("数据加载中...");
        progressDialog.show();
        IHashMap req = new IHashMap();
        req.setReqData("{\"Info\":[{\"MethodName\":\"orderService\",\"CarId\":\""+carId+"\",\"UserId\":\""+ applica.getLoginUser().getUserId()+"\",\"CompanyId\":\""+applica.getLoginUser().getCompanyId()+"\"}]}");
        IHashMapRequest ireq = new IHashMapRequest("http://app.fleet.example:8091/Service.asmx/GetInformation", req, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialog.dismiss();
				try {
					JSONObject jo = new JSONObject(response);
					if ("100".equals(jo.optString("resultCode", "-1"))) {
						// Orders holds a JSON array of the car's commands, which Gson maps to a
						// list. Gson returns null for the empty string optString gives when the
						// key is absent, hence the fallback below.
						String orderS = jo.optString("Orders");
						orders = applica.getGson().fromJson(orderS, new TypeToken<List<Orders>>() {}.getType());
						// An empty list makes numbers zero-length, which the selection click
						// reports as a car without commands.
						if (orders == null) {
							orders = new ArrayList<Orders>();
						}
						handleOrders();
					} else {
						ToastUtil.showPrompt(mContext, "获取数据失败");
					}
				} catch (JSONException e) {
					ToastUtil.showPrompt(mContext, "获取数据失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				ToastUtil.showPrompt(mContext, "获取数据失败："+error.getMessage());				
			}
		});
        ireq.setShouldCache(false);
        applica.getQueue().add(ireq);
    }
    protected void handleOrders() {
        // Rebuilt from scratch on each load, so descriptions from a previous car never remain.
        numbers = new String[orders.size()];
        for (int i = 0; i < orders.size(); i++) {
            numbers[i] = orders.get(i).getDESCRIPTION();
        }
        // 指令列表已更新，下次打开时重新创建选择框
        customDialog = null;

    }

}
