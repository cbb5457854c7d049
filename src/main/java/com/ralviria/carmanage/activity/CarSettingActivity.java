/*
 * Shows the details of one car and lets non-visitor users edit them. onCreate takes carId from the
 * intent extras and binds the views in info(). queryCarData then sends a QueryCarInfoByCarId
 * request through the app's Volley queue and fills the views from the first CarInfo in the reply.
 * That CarInfo stays in a field: the edit button hands it to CarEditActivity with request code
 * 1000, and onActivityResult redraws the views from the edited copy that comes back. The OBD
 * location and fuel card rows open other screens using carInfo and carId.
 */
package com.ralviria.carmanage.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.domain.QueryCarInfoByCarId.CarInfo;
import com.ralviria.carmanage.domain.QueryCarInfoByCarId.QueryCarInfo;
import com.ralviria.carmanage.data.Constants;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.utils.ToastUtil;

/**
 * 车辆信息设置界面
 */
public class CarSettingActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * The launching intent's extras, kept so the edit intent can reuse the same bundle, carId
	 * included, with carInfo added.
	 */
	private Bundle extras;
	private String carId;
	private TextView carNo,carBrand_tv,carSeries_tv,yearSelect_tv,carModels_tv,carDeptTV,yearCheck,insuranceText;
	private TextView engineid,vin,keyId,comesolarid_tv,oilCard;
	/**
	 * Null until a query returns a non-empty list or an edited car comes back; onClick reads it
	 * for the edit and OBD paths.
	 */
	private CarInfo carInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extras = getIntent().getExtras();
		carId = extras.getString("carId");
		// The layout must be set before info() looks up views, and info() must run before
		// queryCarData because the response callback writes into those view fields.
		setContentView(R.layout.car_info);
		info();
		queryCarData();
	}

	// 信息初始化
	private void info() {
		TextView topTitle = (TextView)findViewById(R.id.topTitle);
		Button rightButton = (Button)findViewById(R.id.rightButton);
		carNo = (TextView) findViewById(R.id.carNo);
		carBrand_tv = (TextView) findViewById(R.id.carBrand_tv);
		yearSelect_tv = (TextView) findViewById(R.id.yearSelect_tv);
		carSeries_tv = (TextView) findViewById(R.id.carSeries_tv);
		carModels_tv = (TextView) findViewById(R.id.carModels_tv);
		carDeptTV = (TextView) findViewById(R.id.carDept);
		yearCheck = (TextView) findViewById(R.id.yearCheck);
		insuranceText = (TextView) findViewById(R.id.insuranceText);
		engineid = (TextView) findViewById(R.id.engineid);
		vin = (TextView) findViewById(R.id.vin);
		keyId = (TextView) findViewById(R.id.keyId);
		comesolarid_tv = (TextView) findViewById(R.id.comesolarid_tv);
		oilCard = (TextView) findViewById(R.id.oilCard);
		
		// 设置点击事件
		findViewById(R.id.toPre).setOnClickListener(this);
		topTitle.setText("车辆信息");
		// Only the visitor account hides the right button; every other account gets the "编辑" label
		// and this activity as click handler.
		if(Constants.VISITOR_ACCOUNT.equals(dpf.getLoginAccount())){//“游客”模式
			rightButton.setVisibility(View.GONE);
		}else{
			rightButton.setText("编辑");
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(this);
		}
		
		findViewById(R.id.obdLocationInfoLayout).setOnClickListener(this);
		findViewById(R.id.oilcardLayout).setOnClickListener(this);
	}
	
	/** 查询车辆信息 */
	private void queryCarData() {
		getLoadingProgressDialog().setLoadingText("加载中...");
		progressDialog.show();
		IHashMap param = new IHashMap();
		// Hand-built JSON naming the server method, with carId inserted as a string; for carId
		// "12" the entry ends with "CarId":"12".
		param.setReqData("{\"Info\": [{\"MethodName\":\"QueryCarInfoByCarId\",\"CarId\":\""+carId+"\"}]}");
		IHashMapRequest request = new IHashMapRequest("http://app.fleetservice.example:8091/Service.asmx/GetInformation", param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				QueryCarInfo carInfos = applica.getGson().fromJson(response, QueryCarInfo.class);
				progressDialog.dismiss();
				// "100" is the success code. Any other code shows the load-failure toast, and
				// success with an empty list shows "车辆信息不存在". Only the first list entry is used.
				if("100".equals(carInfos.getResultCode())){
					if (!carInfos.getCarInfoList().isEmpty()) {
						carInfo = carInfos.getCarInfoList().get(0);
						carNo.setText(carInfo.getCarNo()); // 车牌号
						carBrand_tv.setText(carInfo.getBrandName());
						carSeries_tv.setText(carInfo.getSerialName());
						// A set brand with an empty year shows "其他": BrandId "5" and ModelYear ""
						// give "其他", while BrandId "" and ModelYear "" show the empty year.
						if(!"".equals(carInfo.getBrandId()) && "".equals(carInfo.getModelYear())){//有车型没有年份
							yearSelect_tv.setText("其他");
						}else{
							yearSelect_tv.setText(carInfo.getModelYear());
						}
						carModels_tv.setText(carInfo.getModelName());
						carDeptTV.setText(carInfo.getGroupName());
						yearCheck.setText(carInfo.getBuyDate());
						insuranceText.setText(carInfo.getInsDate());

						engineid.setText(carInfo.getEngineId());
						vin.setText(carInfo.getVin());
						
						keyId.setText(carInfo.getKeyId());
						comesolarid_tv.setText(carInfo.getComesolarid());
						oilCard.setText(carInfo.getOilCardNo());
					}else{
						ToastUtil.showPrompt(mContext, "车辆信息不存在");
					}
				}else{
					ToastUtil.showPrompt(mContext, "加载失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				ToastUtil.showPrompt(mContext, "加载失败："+error.getMessage());
			}
		});
		// With caching off, every open fetches fresh data. The tag lets onDestroy cancel this
		// request.
		request.setShouldCache(false);
		request.setTag(this);
		this.applica.getQueue().add(request);
	}

	@Override
	protected void onDestroy() {
		// Cancelling by tag stops Volley from delivering pending responses to the listeners, which
		// would otherwise write into views of a finished activity.
		this.applica.getQueue().cancelAll(this);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 is the request code used when starting CarEditActivity, and only RESULT_OK applies.
		// The returned object replaces carInfo so later edit and OBD clicks use the edited data.
		if(resultCode == RESULT_OK && requestCode==1000){
			carInfo = (CarInfo) data.getExtras().getSerializable("carInfo");
			carNo.setText(carInfo.getCarNo());
			carBrand_tv.setText(carInfo.getBrandName());
			carSeries_tv.setText(carInfo.getSerialName());
			if(!"".equals(carInfo.getBrandId()) && "".equals(carInfo.getModelYear())){//有车型没有年份
				yearSelect_tv.setText("其他");
			}else{
				yearSelect_tv.setText(carInfo.getModelYear());
			}
			carModels_tv.setText(carInfo.getModelName());
			carDeptTV.setText(carInfo.getGroupName());
			yearCheck.setText(carInfo.getBuyDate());
			insuranceText.setText(carInfo.getInsDate());
			
			engineid.setText(carInfo.getEngineId());
			vin.setText(carInfo.getVin());
			
			keyId.setText(carInfo.getKeyId());
			comesolarid_tv.setText(carInfo.getComesolarid());
			oilCard.setText(carInfo.getOilCardNo());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toPre: // 回退
			CarSettingActivity.this.finish();
			break;
		case R.id.rightButton:
			// This visitor check is separate from the account check in info(), which only hides
			// the button for the visitor's account.
			if (dpf.getIsVistor()) {// “游客”模式
				new AlertDialog.Builder(mContext).setTitle("提示").setMessage("对不起,您没有查看该模块的权限").setPositiveButton("确定", null).show();
			} else {
				Intent intent = new Intent(mContext, CarEditActivity.class);
				// The car is added to the original extras bundle, so the editor also receives
				// carId.
				extras.putSerializable("carInfo", carInfo);
				intent.putExtras(extras);
				startActivityForResult(intent, 1000);
			}
			break;
		case R.id.obdLocationInfoLayout:
			// An empty brand text stops the location screen. The brand is still empty before
			// loading finishes, when carInfo may be null.
			if("".equals(carBrand_tv.getText().toString())){
				ToastUtil.showPrompt(mContext, "请先设置车型");
				return ;
			}
			// The location string is parsed to an int, so "3" is sent as 3.
			Intent intent = new Intent(mContext, OBDLocationActivity.class);
			// A car whose model has no install location (empty) sends 0.
			intent.putExtra("location", StringUtils.isNullString(carInfo.getLocation()) ? 0 : Integer.valueOf(carInfo.getLocation()));
			startActivity(intent);
			break;
		case R.id.oilcardLayout: // 加油卡消费记录
			Intent oilCardIntent = new Intent(mContext, FuelCardConsumeHisActivity.class);
			oilCardIntent.putExtra("carId", carId);
			// The plate is taken from the displayed text, which stays empty if loading failed.
			oilCardIntent.putExtra("carNo", carNo.getText().toString());
			startActivity(oilCardIntent);
			break;
		}
	}

}
