/*
 * Collects a new vehicle's plate, brand, series, model year, model, department, dates and terminal
 * details, then submits them as one AddCar request. Brand, series, year, model, department and a
 * scanned terminal number each come from another screen started for a result. onActivityResult
 * stores each choice and clears every choice that depends on it, so a new brand resets series,
 * year and model. Series can be picked only after a brand, and year and model only after a series.
 * Save validates the required fields, builds the JSON body and maps the service's result codes to
 * messages.
 */
package com.ralviria.carmanage.activity;

import com.ralviria.carmanage.data.Constants;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.utils.ToastUtil;
import com.ralviria.carmanage.view.FragmentShow;
import com.ralviria.entity.TCarBrand;
import com.ralviria.entity.TCarModel;
import com.ralviria.entity.TCarSerial;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆信息新增
 */
public class CarAddActivity extends BaseActivity implements View.OnClickListener {

	private TextView topTitle;
	private Button rightButton;

	/**
	 * Model years split from the chosen series; null when the series lists none, which blocks the
	 * year picker.
	 */
	private ArrayList<String> years;

	private EditText carNo;
	private TextView carBrand_tv;
	private TextView carSeries_tv;
	private TextView yearSelect_tv;
	private TextView carModels_tv;
	private TextView carDeptTV;
	private TextView yearCheck;
	private TextView insuranceText;

	private EditText engineNoTV;
	private EditText vinTV;
	private EditText keyIdTV;
	private EditText communicationTV;

	/**
	 * Cascading picks: carBrand gates carSerial, which gates the year and carModel, and each is
	 * reset when its parent changes.
	 */
	private TCarBrand carBrand;
	private TCarSerial carSerial;
	private TCarModel carModel;
	/**
	 * Set only from the department tree result; save refuses to proceed while it is null or empty.
	 */
	private String deptId;
	/**
	 * Filled at save time with the chosen model's id as text, or "0" when there is no model or its
	 * id is 0.
	 */
	private String modelId = null;

	private ImageView pncodeIV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_add);
		initViews();
		initEvents();
		topTitle.setText("车辆信息新增");
		rightButton.setText("保存");
	}
	
	private void initViews() {
		topTitle = (TextView) findViewById(R.id.topTitle);
		rightButton = (Button) findViewById(R.id.rightButton);

		carNo = (EditText) findViewById(R.id.carNo);
		carBrand_tv = (TextView) findViewById(R.id.carBrand_tv);
		carSeries_tv = (TextView) findViewById(R.id.carSeries_tv);
		yearSelect_tv = (TextView) findViewById(R.id.yearSelect_tv);
		carModels_tv = (TextView) findViewById(R.id.carModels_tv);
		carDeptTV = (TextView) findViewById(R.id.carDept_tv);
		yearCheck = (TextView) findViewById(R.id.yearCheck);
		insuranceText = (TextView) findViewById(R.id.insuranceText);

		engineNoTV = (EditText) findViewById(R.id.engineid);
		vinTV = (EditText) findViewById(R.id.vin);
		keyIdTV = (EditText) findViewById(R.id.keyId);
		communicationTV = (EditText) findViewById(R.id.comesolarid_tv);
		pncodeIV = (ImageView) findViewById(R.id.pncodeIV);
	}

	private void initEvents() {
		findViewById(R.id.toPre).setOnClickListener(this);
		rightButton.setOnClickListener(this);

		// 车辆品牌
		findViewById(R.id.carBrandLayout).setOnClickListener(this);
		// 车系
		findViewById(R.id.carSeriesLayout).setOnClickListener(this);
		// 年款
		findViewById(R.id.yearSelectLayout).setOnClickListener(this);
		// 车型
		findViewById(R.id.carModelsLayout).setOnClickListener(this);

		// 所属部门
		findViewById(R.id.carDeptLayout).setOnClickListener(this);

		// 年检日期
		findViewById(R.id.yearCheckLayout).setOnClickListener(this);

		// 保险到期时间
		findViewById(R.id.insuranceLayout).setOnClickListener(this);

		findViewById(R.id.vehicel_num_help).setOnClickListener(this);
		findViewById(R.id.vehicel_num_help2).setOnClickListener(this);
		findViewById(R.id.vehicel_num_help3).setOnClickListener(this);

		pncodeIV.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Only the cases that open another screen assign intent.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.carBrandLayout:
			intent = new Intent(mContext, CarBrandActivity.class);
			intent.putExtra("from", Constants.FROM_CAR_BRAND);
			startActivityForResult(intent, Constants.FROM_CAR_BRAND);
			break;
		case R.id.carDeptLayout:
			startActivityForResult(new Intent(mContext, DeptTreeActivity.class),
					Constants.FROM_ADDCAR_TO_DEPTTREE);
			break;
		case R.id.carModelsLayout:
			// With no series there is no serial id to list models for, so the tap is silently
			// ignored.
			if (carSerial == null) {
				return;
			}
			intent = new Intent(mContext, CarModelActivity.class);
			intent.putExtra("from", Constants.FROM_MODULE_SELECT);
			// defaultCategory passes the current choice, or an empty string, to the picking
			// screen.
			intent.putExtra("defaultCategory",
					carModel == null ? "" : carModel.getModelName());
			intent.putExtra("serialId", carSerial.getSerialId());
			// The model list is narrowed by both the series id and its selected year.
			intent.putExtra("selectYear", carSerial.getSelectYear());
			startActivityForResult(intent, Constants.FROM_MODULE_SELECT);
			break;
		case R.id.carSeriesLayout:
			// Unlike the other gated pickers, this one tells the user why nothing opens.
			if (carBrand == null) {
				Toast.makeText(mContext, "请先选择品牌", Toast.LENGTH_SHORT).show();
				return;
			}
			intent = new Intent(mContext, CarModelActivity.class);
			intent.putExtra("from", Constants.FROM_CAR_SERIES);
			intent.putExtra("defaultCategory",
					carSerial == null ? "" : carSerial.getSerialName());
			intent.putExtra("brandId", carBrand.getBrandId());
			startActivityForResult(intent, Constants.FROM_CAR_SERIES);
			break;
		case R.id.insuranceLayout:
			Calendar calendar = Calendar.getInstance();
			DatePickerDialog dialog = new DatePickerDialog(mContext,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months start at 0, hence the +1; month index 0 with day 5
							// in year Y is shown as Y-1-5.
							insuranceText.setText(year + "-"
									+ (monthOfYear + 1) + "-" + dayOfMonth);
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		case R.id.pncodeIV:
			intent = new Intent(mContext, CaptureActivity.class);
			// The scanned result comes back in onActivityResult and fills the terminal number
			// field.
			startActivityForResult(intent, Constants.BIND_DEVICE_TO_CAPTURE);
			break;
		case R.id.rightButton:
			// Plate, department, terminal number and card number are required; engine number, VIN
			// and both dates may be blank.
			if (carNo.getText().toString() == null
					|| "".equals(carNo.getText().toString())) {
				ToastUtil.showPrompt(mContext, "请填写车牌号码");
				return;
			}
			// A model id of 0 is handled like no model, and both send "0".
			if (carModel != null && carModel.getModelId() != 0) {
				modelId = carModel.getModelId() + "";
			} else {
				modelId = "0";
			}
			if (deptId == null || "".equals(deptId)) {
				ToastUtil.showPrompt(mContext, "请选择部门");
				return;
			}
			if (keyIdTV.getText().toString() == null
					|| "".equals(keyIdTV.getText().toString())) {
				ToastUtil.showPrompt(mContext, "请填写终端号");
				return;
			}

			if (communicationTV.getText().toString() == null
					|| "".equals(communicationTV.getText().toString())) {
				ToastUtil.showPrompt(mContext, "请填写通信卡号");
				return;
			}

			addCarData();
			break;
		case R.id.yearCheckLayout:
			Calendar yearCheckCalendar = Calendar.getInstance();
			DatePickerDialog yearCheckDialog = new DatePickerDialog(mContext,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							yearCheck.setText(year + "-" + (monthOfYear + 1)
									+ "-" + dayOfMonth);
						}
					}, yearCheckCalendar.get(Calendar.YEAR),
					yearCheckCalendar.get(Calendar.MONTH),
					yearCheckCalendar.get(Calendar.DAY_OF_MONTH));
			yearCheckDialog.show();
			break;
		case R.id.yearSelectLayout:
			// years exists only when the chosen series listed model years, so series without them
			// never open the year list.
			if (carSerial == null || years == null) {
				return;
			}
			intent = new Intent(mContext, CarModelActivity.class);
			intent.putExtra("from", Constants.FROM_YEAR_SELECT);
			intent.putExtra("defaultCategory", carSerial.getSelectYear());
			intent.putExtra("years", years);
			startActivityForResult(intent, Constants.FROM_YEAR_SELECT);
			break;
		case R.id.toPre:
			finish();
			break;
		case R.id.vehicel_num_help:
			// All three help icons open the same dialog.
			new FragmentShow().show(getFragmentManager(), "");
			break;
		case R.id.vehicel_num_help2:
			new FragmentShow().show(getFragmentManager(), "");
			break;
		case R.id.vehicel_num_help3:
			new FragmentShow().show(getFragmentManager(), "");
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the AddCar JSON by hand, escaping the free-text fields, then posts it; the progress
	 * dialog stays up until one of the callbacks dismisses it.
	 */
	private void addCarData() {
		getLoadingProgressDialog().setLoadingText("提交中...");
		progressDialog.show();
		// 新增车辆信息
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"Info\": [{\"MethodName\":\"AddCar\",\"CompanyId\":\"");
		sb.append(applica.getLoginUser().getCompanyId());
		sb.append("\",\"KeyId\":\"");
		sb.append(escapeJson(keyIdTV.getText().toString()));
		sb.append("\",\"CarNo\":\"");
		sb.append(escapeJson(carNo.getText().toString()));
		sb.append("\",\"Comesolarid\":\"");
		sb.append(escapeJson(communicationTV.getText().toString()));
		sb.append("\",\"GroupId\":\"");
		// GroupId, CarModelId and the two dates are appended as held, without escaping.
		sb.append(deptId);
		sb.append("\",\"CarModelId\":\"");
		sb.append(modelId);
		sb.append("\",\"EngineId\":\"");
		sb.append(escapeJson(engineNoTV.getText().toString()));
		sb.append("\",\"Vin\":\"");
		sb.append(escapeJson(vinTV.getText().toString()));
		sb.append("\",\"BuyDate\":\"");
		// BuyDate is filled from the yearCheck view set by the annual-inspection picker; an unset
		// date sends whatever text that view holds.
		sb.append(yearCheck.getText().toString());
		sb.append("\",\"InsDate\":\"");
		sb.append(insuranceText.getText().toString());
		sb.append("\"}]");
		sb.append("}");
		IHashMap toSaveMap = new IHashMap();
		toSaveMap.setReqData(sb.toString());
		IHashMapRequest addBuildingRequest = new IHashMapRequest(
				"http://app.service.example:8091/Service.asmx/GetInformation", toSaveMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String resultCode = jsonObject.optString("resultCode", "-1");
							// Codes 115 to 120 each map to a specific terminal, card or plate
							// conflict; any other code, including the -1 default for a missing
							// resultCode, shows the generic failure.
							if ("100".equals(resultCode)) {
								ToastUtil.showPrompt(mContext, "保存成功");
							} else if ("115".equals(resultCode)) {
								ToastUtil.showPrompt(mContext, "终端未入库");
							} else if ("116".equals(resultCode)) {
								ToastUtil.showPrompt(mContext, "终端已被注册");
							} else if ("117".equals(resultCode)) {
								ToastUtil.showPrompt(mContext, "终端通信卡号被占用");
							} else if ("118".equals(resultCode)) {
								ToastUtil.showPrompt(mContext, "车牌号已存在");
							} else if ("119".equals(resultCode)) {
								ToastUtil.showPrompt(mContext, "终端通信卡号未注册(BSS)");
							} else if ("120".equals(resultCode)) {
								ToastUtil.showPrompt(mContext, "终端通信卡号被其他公司注册");
							} else {
								ToastUtil.showPrompt(mContext, "新增失败");
							}
						} catch (JSONException e) {
							ToastUtil.showPrompt(mContext, "新增失败");
						}
						// The dialog is dismissed after the message on every path, a JSON parse
						// failure included.
						progressDialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showPrompt(mContext,
								"新增失败：" + error.getMessage());
						progressDialog.dismiss();
					}
				});
		// Caching is off so a repeated save is sent again rather than answered from a stored
		// reply.
		addBuildingRequest.setShouldCache(false);
		applica.getQueue().add(addBuildingRequest);
	}

	// 转义用户输入，避免破坏请求的JSON结构
	private static String escapeJson(String value) {
		// Same escaping as elsewhere: quote wraps and escapes the text, and the substring drops
		// the added outer quotes.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constants.FROM_CAR_BRAND:
			// The pickers report a choice with result code 1; any other code leaves the form
			// unchanged.
			if (resultCode == 1) {
				TCarBrand temp = (TCarBrand) data
						.getSerializableExtra("carBrand");
				// A different brand clears series, model and their labels; picking the same brand
				// again only swaps in the returned object.
				if (!temp.equals(carBrand)) {
					carBrand = temp;
					carSerial = null;
					carModel = null;
					carBrand_tv.setText(carBrand.getBrandName());
					carSeries_tv.setText("");
					yearSelect_tv.setText("");
					carModels_tv.setText("");
				} else {
					carBrand = temp;
				}
			}
			break;
		case Constants.FROM_CAR_SERIES:
			if (resultCode == 1) {
				TCarSerial temp = (TCarSerial) data
						.getSerializableExtra("carSerial");
				if (!temp.equals(carSerial)) {
					carSerial = temp;
					carModel = null;
					carSeries_tv.setText(carSerial.getSerialName());
					yearSelect_tv.setText("");
					carModels_tv.setText("");
					years = null;
					// A series without model years shows a fixed "other" label and leaves years
					// null.
					if (StringUtils.isNullString(carSerial.getModelYears())) { // 其他
						yearSelect_tv.setText("其他");
					} else {
						// A comma-separated value with two entries yields a two-item years list
						// for the year picker.
						String[] temp_tmp = carSerial.getModelYears()
								.split(",");
						if (temp_tmp != null && temp_tmp.length > 0) {
							years = new ArrayList<String>();
							for (String regist_year : temp_tmp) {
								years.add(regist_year);
							}
						}
					}
				} else {
					carSerial = temp;
				}
			}
			break;
		case Constants.FROM_YEAR_SELECT:
			if (resultCode == 1) {
				String temp = data.getStringExtra("selectYear");
				// Only a change of year clears the chosen model, because models are listed per
				// series and year.
				if (!temp.equals(carSerial.getSelectYear())) {
					carSerial.setSelectYear(temp);
					carModel = null;
					yearSelect_tv.setText(carSerial.getSelectYear());
					carModels_tv.setText("");
				}
			}
			break;
		case Constants.FROM_MODULE_SELECT:
			if (resultCode == 1) {
				// Nothing depends on the model choice, so it is stored and shown directly.
				carModel = (TCarModel) data.getSerializableExtra("carModel");
				carModels_tv.setText(carModel.getModelName());
			}
			break;
		case Constants.FROM_ADDCAR_TO_DEPTTREE:
			if (resultCode == 1) {
				deptId = data.getStringExtra("deptId");
				String deptName = data.getStringExtra("deptName");
				carDeptTV.setText(deptName);
			}
			break;
		case Constants.BIND_DEVICE_TO_CAPTURE:
			// The scanner reports with the standard RESULT_OK and puts the decoded text under
			// result, which becomes the terminal number.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				keyIdTV.setText(bundle.getString("result"));
			}
			break;
		default:
			break;
		}
	}
}
