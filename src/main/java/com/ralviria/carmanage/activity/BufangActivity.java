/*
 * Lets the user pick one of the vehicles they may operate and send a timed arming command for it.
 * On creation it requests the car list from the service. A successful reply fills carList and
 * builds the popup picker, so the car field opens nothing until that load succeeds. Picking a row
 * stores its CarId and shows its CarNo. Submit checks that a car and a time are set before posting
 * the command, and the progress dialog is dismissed in every response and error callback.
 */
package com.ralviria.carmanage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BufangActivity extends BaseActivity implements View.OnClickListener {
	private TextView topTitle;
	private Button btn_submit;
	private TextView tv_bfcar;
	private EditText et_bftime;
	/**
	 * Stays null until the car list loads successfully; onClick treats null as nothing to show.
	 */
	private PopupWindow popupWindow;
	/**
	 * Rows holding CarNo and CarId strings, appended from the list reply; the adapter reads it by
	 * position, so list row i is carList entry i.
	 */
	private List<Map<String, String>> carList = new ArrayList<Map<String, String>>();
	/**
	 * Id of the car chosen in the popup; it stays null until a row is picked, and submit rejects
	 * that.
	 */
	private String carId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bufang);
		initView();
		// Loading starts at once, and the picker has nothing to show until its reply arrives.
		setBuFang();
	}

	private void initView() {
		topTitle = (TextView) findViewById(R.id.topTitle);
		tv_bfcar = (TextView) findViewById(R.id.tv_bfcar);
		tv_bfcar.setOnClickListener(this);
		topTitle.setText("布防设置");
		btn_submit = (Button) findViewById(R.id.bt_submit);
		btn_submit.setOnClickListener(this);
		et_bftime = (EditText) findViewById(R.id.et_bftime);
		findViewById(R.id.toPre).setOnClickListener(this);
	}

	private void setBuFang() {
		getLoadingProgressDialog().setLoadingText("数据加载中...");
		progressDialog.show();
		IHashMap requestParams = new IHashMap();
		// The request body is hand-built JSON with one Info entry naming the server method and the
		// logged-in user and company.
		String json = "{\"Info\":[{"
				+ "\"MethodName\":\"QueryPrivilegeCarList\",\"UserId\":\""
				+ applica.getLoginUser().getUserId() + "\",\"CompanyId\":\""
				+ applica.getLoginUser().getCompanyId() + "\"}]}";
		requestParams.setReqData(json);
		IHashMapRequest myRequest = new IHashMapRequest("http://app.service.example:8091/Service.asmx/GetInformation",
				requestParams, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						try {
							JSONObject jo = new JSONObject(response);
							// A missing resultCode defaults to -1, so only an explicit 100 counts
							// as success.
							String resultCode = jo.optString("resultCode", "-1");
							if ("100".equals(resultCode)) {
								JSONArray result = jo.optJSONArray("Cars");
								// A missing or non-array Cars value leaves carList empty but still
								// builds the popup.
								for (int i = 0; result != null && i < result.length(); i++) {
									JSONObject carObject = result
											.optJSONObject(i);
									Map<String, String> map = new HashMap<String, String>();
									map.put("CarNo",
											carObject.optString("CarNo"));
									map.put("CarId",
											carObject.optString("CarId"));
									carList.add(map);
								}
								// The popup is built only here, after the list has been filled.
								initControls2();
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
						ToastUtil.showPrompt(mContext,
								"获取数据失败：" + error.getMessage());
					}
				});
		// Caching is turned off so each load goes to the service instead of reusing a stored
		// reply.
		myRequest.setShouldCache(false);
		applica.getQueue().add(myRequest);
	}

	/**
	 * Inflates the list layout, binds each carList CarNo to a row and wraps it in a focusable
	 * popup that closes on outside touch; tapping a row copies that car's number and id to the
	 * screen and dismisses the popup.
	 */
	private void initControls2() {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.listview_demo2, null);
		SimpleAdapter adapter = new SimpleAdapter(this, carList, R.layout.item,
				new String[] { "CarNo" }, new int[] { R.id.item });
		ListView listview = (ListView) layout.findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				tv_bfcar.setText(carList.get(position).get("CarNo"));
				carId = carList.get(position).get("CarId");
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.yuanjiaowinodow));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.update(); // 更新popupwindow的状态
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.toPre:
			finish();
			break;
		case R.id.tv_bfcar:
			// Opening is skipped while the list hasn't loaded or the popup is already showing.
			if (popupWindow != null && !popupWindow.isShowing()) {
				View rootlayout = findViewById(R.id.parent); // 获得根布局
				popupWindow.showAtLocation(rootlayout, Gravity.CENTER_VERTICAL, 0, 0); // 显示popupwindow
			}
			break;
		case R.id.bt_submit:
			submit();
		default:
			break;
		}
	}

	private void submit() {
		// Both checks run before any request, so an incomplete form never reaches the service.
		if (TextUtils.isEmpty(carId)) {
			ToastUtil.showPrompt(getApplicationContext(), "请选择车辆");
			return;
		}
		if (TextUtils.isEmpty(et_bftime.getText().toString().trim())) {
			ToastUtil.showPrompt(getApplicationContext(), "请设置布防时间");
			return;
		}
		getLoadingProgressDialog().setLoadingText("提交中...");
		progressDialog.show();
		IHashMap requestParams = new IHashMap();
		// para joins fixed leading fields with the trimmed time text, escaped so typed quotes or
		// backslashes can't end the JSON string early.
		String json = "{\"Info\":[{"
				+ "\"MethodName\":\"sendService\",\"UserId\":\""
				+ applica.getLoginUser().getUserId() + "\",\"CompanyId\":\""
				+ applica.getLoginUser().getCompanyId() + "\",\"CarId\":\""
				+ carId + "\",\"para\":\"1,64003,"
				+ escapeJson(et_bftime.getText().toString().trim()) + "\",\"cmdId\":\"801\"}]}";
		requestParams.setReqData(json);
		IHashMapRequest myRequest = new IHashMapRequest("http://app.service.example:8091/Service.asmx/GetInformation",
				requestParams, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						try {
							JSONObject jo = new JSONObject(response);
							String resultCode = jo.optString("resultCode", "-1");
							if ("100".equals(resultCode)) {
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
						ToastUtil.showPrompt(mContext,
								"获取数据失败：" + error.getMessage());
					}
				});
		myRequest.setShouldCache(false);
		applica.getQueue().add(myRequest);
	}

	// 转义用户输入，避免破坏请求的JSON结构
	private static String escapeJson(String value) {
		// quote returns the text wrapped in double quotes with special characters escaped;
		// dropping the first and last character keeps only the escaped body, so a"b becomes a\"b.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}
}
