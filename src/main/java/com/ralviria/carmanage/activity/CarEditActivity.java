/*
 * Shows an edit form for one car, pre-filled from the CarInfo passed in the intent, and sends the
 * edited values to a remote service. The brand, series, year, model and department pickers and the
 * code scanner are separate activities started for a result; onActivityResult stores each choice
 * in the carBrand, carSerial, years and carModel fields and clears the choices below it. Saving
 * first sets modelId in onClick, then updateCarData builds a JSON request body that reads those
 * fields and the form. On success the same CarInfo object is updated from the form and returned to
 * the caller with RESULT_OK.
 */
package com.ralviria.carmanage.activity;

import com.ralviria.carmanage.data.Constants;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.domain.QueryCarInfoByCarId.CarInfo;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.utils.ToastUtil;
import com.ralviria.entity.TCarBrand;
import com.ralviria.entity.TCarModel;
import com.ralviria.entity.TCarSerial;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CarEditActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * The record received from the caller; on a successful save it is updated in place and sent
	 * back as the result, and a department pick writes its group id into it before any save.
	 */
	private CarInfo carInfo;
	
	/**
	 * Sent as CarId in the update request; it is never changed on this screen.
	 */
	private String carId;
	private TCarBrand carBrand;
	private TCarSerial carSerial;
	private TCarModel carModel;
	/**
	 * Choices shown by the year picker, built by splitting the series' comma-separated model
	 * years; while it is null, tapping the year row does nothing.
	 */
	private ArrayList<String> years;
	/**
	 * Left null until the save button is tapped; onClick must set it before updateCarData reads it
	 * into CarModelId.
	 */
	private String modelId = null;
	
	private LinearLayout carBrandLayout;
	private LinearLayout carSeriesLayout;
	private LinearLayout yearSelectLayout;
	private LinearLayout carModelsLayout;
	private LinearLayout carDeptLayout;
	private EditText carNoET;
	private TextView carBrand_tv;
	private TextView carSeries_tv;
	private TextView yearSelect_tv;
	private TextView carModels_tv;
	private TextView carDeptTV;
	private TextView yearCheck;
	private TextView insuranceText;
	private EditText engineET;
	private EditText vinET;
	private EditText keyIdET;
	private EditText comesolarET;
	private ImageView pncodeIV;
	private EditText oilCardNoET;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() is read without a null check, so the starting intent has to carry extras.
		carId = getIntent().getExtras().getString("carId");
		carInfo = (CarInfo)getIntent().getExtras().getSerializable("carInfo");
		setContentView(R.layout.car_edit);
		edit();
	}
	
	
	private void edit() {
		TextView titleView=(TextView)findViewById(R.id.topTitle);
		Button saveButton=(Button)findViewById(R.id.rightButton);
		
		carBrandLayout=(LinearLayout)findViewById(R.id.carBrandLayout);
		carSeriesLayout=(LinearLayout)findViewById(R.id.carSeriesLayout);
		yearSelectLayout=(LinearLayout)findViewById(R.id.yearSelectLayout);
		carModelsLayout=(LinearLayout)findViewById(R.id.carModelsLayout);
		carDeptLayout=(LinearLayout)findViewById(R.id.carDeptLayout);
		
		
		carNoET=(EditText)findViewById(R.id.carNo);
		carBrand_tv=(TextView)findViewById(R.id.carBrand_tv);
		carSeries_tv=(TextView)findViewById(R.id.carSeries_tv);
		yearSelect_tv=(TextView)findViewById(R.id.yearSelect_tv);
		carModels_tv=(TextView)findViewById(R.id.carModels_tv);
		carDeptTV=(TextView)findViewById(R.id.carDept_tv);
		yearCheck = (TextView) findViewById(R.id.yearCheck);
		insuranceText = (TextView) findViewById(R.id.insuranceEdit);
		engineET = (EditText)findViewById(R.id.engineid);
		vinET = (EditText)findViewById(R.id.vin);
		keyIdET = (EditText) findViewById(R.id.keyId);
		comesolarET = (EditText) findViewById(R.id.comesolarid_tv);
		pncodeIV=(ImageView)this.findViewById(R.id.pncodeIV);
		oilCardNoET = (EditText)findViewById(R.id.oilCardNoET);
		
		// When the login user's isBss flag is "1", the communication card number field is
		// read-only on this form.
		if("1".equals(applica.getLoginUser().getIsBss())){
			comesolarET.setEnabled(false);
		}else{
			comesolarET.setEnabled(true);
		}
		
		titleView.setText("车辆信息编辑");
		saveButton.setText("保存");
		
		findViewById(R.id.toPre).setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
		
		carBrandLayout.setOnClickListener(this);		
		carSeriesLayout.setOnClickListener(this);
		yearSelectLayout.setOnClickListener(this);
		carModelsLayout.setOnClickListener(this);
		carDeptLayout.setOnClickListener(this);
		
		yearCheck.setOnClickListener(this);
		insuranceText.setOnClickListener(this);
		pncodeIV.setOnClickListener(this);
		
		ImageView iv = (ImageView)this.findViewById(R.id.vehicel_num_help);
		ImageView iv2 = (ImageView)this.findViewById(R.id.vehicel_num_help2);
		ImageView iv3 = (ImageView)this.findViewById(R.id.vehicel_num_help3);
		iv.setOnClickListener(new btn_listener());
		iv2.setOnClickListener(new btn_listener());
		iv3.setOnClickListener(new btn_listener());
		
		// With no CarInfo in the intent the form stays empty and the picker state stays null, and
		// saving is refused in onClick.
		if (carInfo != null) {
			carNoET.setText(carInfo.getCarNo());
			carDeptTV.setText(carInfo.getGroupName());
			yearCheck.setText(carInfo.getBuyDate());
			insuranceText.setText(carInfo.getInsDate());
			engineET.setText(carInfo.getEngineId());
			vinET.setText(carInfo.getVin());
			keyIdET.setText(carInfo.getKeyId());
			comesolarET.setText(carInfo.getComesolarid());
			oilCardNoET.setText(carInfo.getOilCardNo());
			
			// An empty id string maps to an entity with id 0, so carBrand, carSerial and carModel
			// are never null once the form is filled.
			if ("".equals(carInfo.getBrandId())) {
				carBrand = new TCarBrand(0);
			} else {
				carBrand = new TCarBrand(Integer.parseInt(carInfo.getBrandId()));
			}
			carBrand.setBrandName(carInfo.getBrandName());
			carBrand_tv.setText(carInfo.getBrandName());
			
			
			if ("".equals(carInfo.getSerialId())) {
				carSerial = new TCarSerial(0);
			} else {
				carSerial = new TCarSerial(Integer.parseInt(carInfo.getSerialId()));
			}
			carSerial.setSerialName(carInfo.getSerialName());
			carSerial.setModelYears(carInfo.getModelYears());
			carSerial.setSelectYear(carInfo.getModelYear());
			carSeries_tv.setText(carSerial.getSerialName());
			
			if ("".equals(carInfo.getCarModelId())) {
				carModel = new TCarModel(0);
			} else {
				carModel = new TCarModel(Integer.parseInt(carInfo.getCarModelId()));
			}
			carModel.setModelName(carInfo.getModelName());
			carModels_tv.setText(carModel.getModelName());
			
			// A car with a brand but no model-year list shows "其他" and leaves years null, which
			// keeps the year picker closed; otherwise the stored year is shown and years is
			// filled.
			if (!"".equals(carInfo.getBrandId()) && "".equals(carSerial.getModelYears())) {
				yearSelect_tv.setText("其他");
			} else {
				yearSelect_tv.setText(carInfo.getModelYear());
				// For example, "2015,2016" gives years ["2015","2016"]; an empty string gives a
				// single empty entry.
				String[] ss = carSerial.getModelYears().split(",");
				if (ss != null && ss.length > 0) {
					years = new ArrayList<String>();
					for (String year : ss) {
						years.add(year);
					}
				}
			}
		}
	}

	//转义后放入JSON字符串值中
	private static String escapeJson(String value) {
		// JSONObject.quote returns the text escaped and wrapped in double quotes, and the
		// substring drops those two quotes, so the result can be placed between quotes the caller
		// writes. For example, a"b is quoted as "a\"b" and returned as a\"b.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}
	
	/**
	 * Shows the progress dialog, sends one UpdateCarInfo call through the application's Volley
	 * queue and handles the reply asynchronously. The progress dialog is dismissed in both the
	 * reply and the error listener.
	 */
	private void updateCarData() {
		getLoadingProgressDialog().setLoadingText("提交中...");
		progressDialog.show();
		// The body is built by hand. Text typed into the form goes through escapeJson, while
		// CompanyId, CarId, GroupId and CarModelId are appended as they are.
		StringBuffer buffer = new StringBuffer();
		//更改信息
		buffer.append("{\"Info\": [{\"MethodName\":\"UpdateCarInfo\",");
		//企业编号
		buffer.append("\"CompanyId\":\"").append(applica.getLoginUser().getCompanyId()).append("\",");
		//车辆编号
		buffer.append("\"CarId\":\"").append(carId).append("\",");
		//终端编号
		buffer.append("\"KeyId\":\"").append(escapeJson(keyIdET.getText().toString())).append("\",");
		//车牌号
		buffer.append("\"CarNo\":\"").append(escapeJson(carNoET.getText().toString())).append("\",");
		//通讯卡号
		buffer.append("\"Comesolarid\":\"").append(escapeJson(comesolarET.getText().toString())).append("\",");
		//企业部门编号
		buffer.append("\"GroupId\":\"").append(carInfo.getGroupId()).append("\",");
		//车型编号
		buffer.append("\"CarModelId\":\"").append(modelId).append("\",");
		//发动机号
		buffer.append("\"EngineId\":\"").append(escapeJson(engineET.getText().toString())).append("\",");
		//油卡卡号
		buffer.append("\"OilCardNo\":\"").append(escapeJson(oilCardNoET.getText().toString())).append("\",");
		//车架号
		buffer.append("\"Vin\":\"").append(escapeJson(vinET.getText().toString())).append("\",");
		//购车日期
		buffer.append("\"BuyDate\":\"").append(escapeJson(yearCheck.getText().toString())).append("\",");
		//保险日期
		buffer.append("\"InsDate\":\"").append(escapeJson(insuranceText.getText().toString())).append("\"}]}");
		
		// The whole JSON text is handed over as a single request-data value.
		IHashMap params = new IHashMap();
		params.setReqData(buffer.toString());
		
		
		IHashMapRequest gsonRequest = new IHashMapRequest("http://service.example:8091/Service.asmx/GetInformation",
				params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String r) {
						try {
							JSONObject resp = new JSONObject(r);
							String resultCode = resp.optString("resultCode");
							// Only resultCode "100" counts as success. Codes 115 to 120 each show
							// their own message, and any other code or a reply that is not valid
							// JSON shows the generic failure prompt.
							if ("100".equals(resultCode)) {//描述返回100，表示成功
								ToastUtil.showPrompt(mContext, "修改成功");
								carInfo.setCarNo(carNoET.getText().toString());
								carInfo.setBrandName(carBrand_tv.getText().toString());
								carInfo.setSerialName(carSeries_tv.getText().toString());
								carInfo.setModelYear(yearSelect_tv.getText().toString());
								carInfo.setModelName(carModels_tv.getText().toString());
								
								// Ids are written back as strings, so they use the same format
								// onCreate parsed them from; a null series or model becomes "".
								carInfo.setBrandId("" + carBrand.getBrandId());
								carInfo.setSerialId(carSerial == null ? "" : "" + carSerial.getSerialId());
								carInfo.setCarModelId(carModel == null ? "" : "" + carModel.getModelId());
								carInfo.setGroupName(carDeptTV.getText().toString());
								carInfo.setBuyDate(yearCheck.getText().toString());
								carInfo.setInsDate(insuranceText.getText().toString());
								carInfo.setEngineId(engineET.getText().toString());
								carInfo.setVin(vinET.getText().toString());
								carInfo.setKeyId(keyIdET.getText().toString());
								carInfo.setComesolarid(comesolarET.getText().toString());
								carInfo.setOilCardNo(oilCardNoET.getText().toString());
								
								// The updated record goes back under the same "carInfo" key it
								// arrived with, so the caller can read it the same way.
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putSerializable("carInfo", carInfo);
								intent.putExtras(bundle);
								CarEditActivity.this.setResult(RESULT_OK, intent);
								finish();
							} else if("118".equals(resultCode)){
								ToastUtil.showPrompt(mContext, "车牌号已存在");
							} else if("115".equals(resultCode)){
								ToastUtil.showPrompt(mContext, "终端未入库");
							} else if("116".equals(resultCode)){
								ToastUtil.showPrompt(mContext, "终端已被注册");
							} else if("117".equals(resultCode)){
								ToastUtil.showPrompt(mContext, "终端通信卡号被占用");
							} else if("119".equals(resultCode)){
								ToastUtil.showPrompt(mContext, "终端通信卡号未注册");
							} else if("120".equals(resultCode)){
								ToastUtil.showPrompt(mContext, "终端通信卡号被其他公司注册");
							} else{
								ToastUtil.showPrompt(mContext, "修改失败");
							}
						} catch (JSONException e) {
							ToastUtil.showPrompt(mContext, "修改失败");
						}
						progressDialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP errors reach this listener instead of onResponse; the
						// Volley error text is shown after the failure prompt.
						ToastUtil.showPrompt(mContext, "修改失败："	+ error.getMessage());
						progressDialog.dismiss();
					}
				});
		// Turns off Volley response caching for this request, so each save is sent to the server.
		gsonRequest.setShouldCache(false);
		applica.getQueue().add(gsonRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Each picker reports success with result code 1, while the scanner uses RESULT_OK; any
		// other code leaves the form unchanged.
		switch (requestCode) {
			case Constants.FROM_CAR_BRAND:
				if (resultCode == 1) {
					TCarBrand te = (TCarBrand)intent.getSerializableExtra("carBrand");
					// Choosing a different brand clears series, model year and model, because
					// those choices depend on the brand. Picking the same brand again only
					// replaces the object and keeps the lower choices.
					if (!te.equals(carBrand)) {
						carBrand = te;
						carSerial = null;
						carModel = null;
						carBrand_tv.setText(carBrand.getBrandName());
						carSeries_tv.setText("");
						yearSelect_tv.setText("");
						carModels_tv.setText("");
					}
					else {
						carBrand = te;
					}
				}
				break;
			case Constants.FROM_CAR_SERIES:
				if (resultCode == 1) {
					TCarSerial te = (TCarSerial)intent.getSerializableExtra("carSerial");
					// A new series clears the model and rebuilds years from its model-year string.
					// Picking the same series again keeps the existing years list.
					if (!te.equals(carSerial)) {
						carSerial = te;
						carModel = null;
						
						carSeries_tv.setText(carSerial.getSerialName());
						yearSelect_tv.setText("");
						carModels_tv.setText("");
						years = null;

						// With no model years the row shows "其他" and years stays null, so the year
						// row ignores taps until another series is picked.
						if (StringUtils.isNullString(carSerial.getModelYears())) {
							yearSelect_tv.setText("其他");
						} else {
							String[] ss = carSerial.getModelYears().split(",");
							if (ss != null && ss.length > 0) {
								years = new ArrayList<String>();
								for (String s : ss) {
									years.add(s);
								}
							}
						}
					} 
					else {
						carSerial = te;
					}
				}
				break;
			case Constants.FROM_YEAR_SELECT:
				if (resultCode == 1) {
					String selectYear = intent.getStringExtra("selectYear");
					// Only a changed year clears the chosen model, since the model list is looked
					// up by series and year.
					if (!selectYear.equals(carSerial.getSelectYear())) {
						carSerial.setSelectYear(selectYear);
						carModel = null;
						yearSelect_tv.setText(carSerial.getSelectYear());
						carModels_tv.setText("");
					}
				}
				break;
			case Constants.FROM_MODULE_SELECT:
				if (resultCode == 1) {
					carModel = (TCarModel)intent.getSerializableExtra("carModel");
					carModels_tv.setText(carModel.getModelName());
				}
				break;
			// The department id goes into carInfo straight away, because updateCarData sends
			// carInfo's GroupId rather than a separate field.
			case Constants.FROM_ADDCAR_TO_DEPTTREE:
				if (resultCode == 1) {
					String deptId = intent.getStringExtra("deptId");
					String deptName = intent.getStringExtra("deptName");
					carInfo.setGroupId(deptId);
					carDeptTV.setText(deptName);
				}
				break;
			// The scanned text is put into the terminal number field, which the save check
			// requires.
			case Constants.BIND_DEVICE_TO_CAPTURE:
				if (resultCode == RESULT_OK) {
					Bundle bundle = intent.getExtras(); 
	                //显示扫描到的内容 
					keyIdET.setText(bundle.getString("result"));
	            }
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.toPre:
				finish();
				break;
			case R.id.rightButton:
				// A missing model or one with id 0 is sent as "0".
				if(carModel == null||carModel.getModelId() == 0)
				{
					modelId = "0";
				}else{
					modelId = ""+carModel.getModelId();
				}
				// Saving needs carInfo from the intent and a terminal number in the form. Without
				// carInfo the form is never filled.
				if (carInfo == null) {
					ToastUtil.showPrompt(mContext, "获取车辆信息失败，无法修改");
				} else if ("".equals(keyIdET.getText().toString())) {
					ToastUtil.showPrompt(mContext, "请填写终端号");
				} else {
					updateCarData();
				}
				break;
			// Brand has no precondition. Series needs a brand, year needs a series and a years
			// list, and model and department both need a series.
			case R.id.carBrandLayout:
				Intent intent = new Intent(mContext, CarBrandActivity.class);
				intent.putExtra("from", Constants.FROM_CAR_BRAND);
				startActivityForResult(intent, Constants.FROM_CAR_BRAND);
				break;
			case R.id.carSeriesLayout:
				if (carBrand == null) {
					ToastUtil.showPrompt(mContext, "请先选择品牌");
					return;
				}
				intent = new Intent(mContext, CarModelActivity.class);
				intent.putExtra("from", Constants.FROM_CAR_SERIES);
				intent.putExtra("defaultCategory", carSerial == null?"":carSerial.getSerialName());
				intent.putExtra("brandId", carBrand.getBrandId());
				startActivityForResult(intent, Constants.FROM_CAR_SERIES);
				break;
			case R.id.yearSelectLayout:
				// This return also covers a series that had no model years, where years was left
				// null.
				if (carSerial == null || years == null) return;
				intent = new Intent(mContext, CarModelActivity.class);
				intent.putExtra("from", Constants.FROM_YEAR_SELECT);
				intent.putExtra("defaultCategory", carSerial.getSelectYear());
				intent.putExtra("years", years);
				startActivityForResult(intent, Constants.FROM_YEAR_SELECT);
				break;
			case R.id.carModelsLayout:
				if (carSerial == null) return;
				intent = new Intent(mContext, CarModelActivity.class);
				intent.putExtra("from", Constants.FROM_MODULE_SELECT);
				intent.putExtra("defaultCategory", carModel == null ? "" : carModel.getModelName());
				intent.putExtra("serialId", carSerial.getSerialId());
				intent.putExtra("selectYear", carSerial.getSelectYear());
				startActivityForResult(intent, Constants.FROM_MODULE_SELECT);
				break;
			case R.id.carDeptLayout:
				if (carSerial == null) return;
				intent = new Intent(mContext, DeptTreeActivity.class);
				startActivityForResult(intent, Constants.FROM_ADDCAR_TO_DEPTTREE);
				break;
			case R.id.yearCheck:
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(mContext,new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
						// monthOfYear is zero-based, so +1 is added. Month 3 and day 5 give the
						// text year-4-5, without zero padding, which is then sent as BuyDate.
						yearCheck.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
					}
				}, c.get(Calendar.YEAR),
				   c.get(Calendar.MONTH),//月份从0开始
				   c.get(Calendar.DAY_OF_MONTH)).show();
				break;
			case R.id.insuranceEdit:
				Calendar c2 = Calendar.getInstance();
				new DatePickerDialog(mContext,new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
						// Same format as the purchase date, sent as InsDate.
						insuranceText.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
					}
				}, c2.get(Calendar.YEAR),
				   c2.get(Calendar.MONTH),//月份从0开始
				   c2.get(Calendar.DAY_OF_MONTH)).show();
				break;
			case R.id.pncodeIV:
				Intent intent2 = new Intent(mContext, CaptureActivity.class);
                startActivityForResult(intent2, Constants.BIND_DEVICE_TO_CAPTURE);
				break;
		}
	}
	
	/**
	 * One help dialog is shared by all three help icons and is kept after it is closed.
	 */
	private Dialog dialog;
	class btn_listener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// The dialog is built on the first tap only: it has no title, closes on an outside
			// touch and dims the screen behind it to half strength. Later taps show the same
			// instance again.
			if(dialog==null)
			{
				dialog = new Dialog(CarEditActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.vehicel_num_help);
				dialog.setCanceledOnTouchOutside(true);
				Window win = dialog.getWindow();
		        WindowManager.LayoutParams params = win.getAttributes();
		        params.dimAmount = 0.5f;
		        win.setAttributes(params);
		        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			dialog.show();
		}
	}

}
