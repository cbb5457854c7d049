/*
 * Lets the user pick a province, city or district from a list fetched from the service and returns
 * the choice to the caller. The int extra "from" selects the level, the title and one of three
 * loaders. The city and district lookups send the "value" extra as the search text, while the
 * province lookup sends an empty one. Each loader posts a form body whose reqData field holds a
 * QueryAdminDivision JSON request. It fills the adapter on result code 100 and otherwise writes a
 * status into the list's empty view. Tapping a row sets RESULT_OK with the row's value and name
 * and closes the activity.
 */
package com.ralviria.carmanage.activity;

import com.ralviria.carmanage.data.Constants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralviria.carmanage.adapter.ProvinceCityAreaAdapter;
import com.ralviria.carmanage.domain.response.ProvinceInfo;
import com.ralviria.carmanage.domain.response.ProvinceInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择列表
 *
 */
public class ProvinceCityAreaActivity extends BaseActivity {

	private ProvinceCityAreaAdapter<ProvinceInfo> adapter;

	private ListView provinceCityAreaListView;

	private TextView loadDescTxt;

	/**
	 * Level to show, compared against Constants.FROM_PROVINCE, FROM_CITY and FROM_AREA. A value
	 * matching none of them leaves the title unset and loads nothing.
	 */
	private int from;

	/**
	 * Passed to the adapter when it is constructed.
	 */
	private String defaultName = "";

	/**
	 * Code sent as SearchText by the city and district loaders.
	 */
	private String value = "";
	
	private List<ProvinceInfo> provinceList = new ArrayList<ProvinceInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		from = getIntent().getIntExtra("from", 0);
		defaultName = getIntent().getStringExtra("defaultName");
		value = getIntent().getStringExtra("value");

		setContentView(R.layout.province_city_area);

		// 返回
		ImageView cancelBtn = (ImageView) findViewById(R.id.toPre);

		// 标题
		TextView topTitle = (TextView) findViewById(R.id.topTitle);

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		provinceCityAreaListView = (ListView) findViewById(R.id.carBrandListView);
		loadDescTxt = (TextView) findViewById(R.id.loadDescTxt);
		// The empty view shows while the adapter has no rows, and the loaders reuse it for the
		// "empty" and failure messages.
		provinceCityAreaListView.setEmptyView(loadDescTxt);
		provinceCityAreaListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the row from the adapter, so the result is the item displayed at that
				// position.
				ProvinceInfo p = (ProvinceInfo) parent.getAdapter().getItem(position);

				Intent i = new Intent();
				i.putExtra("value", p.getDicValue());
				i.putExtra("name", p.getDicName());

				// The caller receives the division code under "value" and its display name under
				// "name".
				setResult(Activity.RESULT_OK, i);
				ProvinceCityAreaActivity.this.finish();
			}
		});

		// The adapter is attached before loading, so the response can add rows to it directly.
		adapter = new ProvinceCityAreaAdapter<ProvinceInfo>(this, defaultName);
		provinceCityAreaListView.setAdapter(adapter);
		if (from == Constants.FROM_PROVINCE) {
			topTitle.setText("省份");
			loadProvinceData();
		} else if (from == Constants.FROM_CITY) {
			topTitle.setText("城市");
			loadCityData();
		} else if (from == Constants.FROM_AREA) {
			topTitle.setText("区县");
			loadQuData();
		}
	}

	private void loadProvinceData() {
		StringRequest request = new StringRequest(Method.POST, "http://app.parkservice.example:8091/Service.asmx/GetInformation",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						ProvinceInfoResponse mProvinceInfoResponse = applica.getGson().fromJson(response,
								ProvinceInfoResponse.class);

						String resultCode = mProvinceInfoResponse.getResultCode();
						if ("100".equals(resultCode)) {
							// The response list replaces provinceList. Only a non-empty list is
							// added to the adapter; an empty one leaves the empty view showing the
							// "data empty" text.
							provinceList = mProvinceInfoResponse.getProvinceList();
							if(provinceList.isEmpty()) {
								loadDescTxt.setText("数据为空");
							} else {
								adapter.addData(provinceList);
							}
						} else {
							loadDescTxt.setText("加载失败");
						}

					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						loadDescTxt.setText("加载失败：" + error.getMessage());
					}
				}) {
			// getBody is overridden so the POST body is this hand-built form string. It is rebuilt
			// on each call and encoded by getBytes with the platform default charset.
			@Override
			public byte[] getBody() {
				StringBuilder bodyBuilder = new StringBuilder();

				// The province query sends an empty SearchText with SearchType province.
				String reqData = "{\"Info\":[" + "{\"MethodName\":\"QueryAdminDivision\",\"SearchText\":\"\",\"SearchType\":\"province\"}"
						+ "]}";

				bodyBuilder.append("userName=\"\"");
				bodyBuilder.append("&passWord=\"\"");
				bodyBuilder.append("&reqData=");
				bodyBuilder.append(reqData);

				return bodyBuilder.toString().getBytes();
			}
		};
		// Caching is off, so each visit fetches the list again.
		request.setShouldCache(false);
		applica.getQueue().add(request);
	}

	/**
	 * Response handling is the same as in loadProvinceData; only the request body differs.
	 */
	private void loadCityData() {
		StringRequest request = new StringRequest(Method.POST, "http://app.parkservice.example:8091/Service.asmx/GetInformation",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						ProvinceInfoResponse mProvinceInfoResponse = applica.getGson().fromJson(response,
								ProvinceInfoResponse.class);

						String resultCode = mProvinceInfoResponse.getResultCode();
						if ("100".equals(resultCode)) {
							provinceList = mProvinceInfoResponse.getProvinceList();
							if(provinceList.isEmpty()) {
								loadDescTxt.setText("数据为空");
							} else {
								adapter.addData(provinceList);
							}
						} else {
							loadDescTxt.setText("加载失败");
						}

					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						loadDescTxt.setText("加载失败：" + error.getMessage());
					}
				}) {
			@Override
			public byte[] getBody() {
				StringBuilder bodyBuilder = new StringBuilder();

				// With value "V" the body ends in
				// reqData={"Info":[{"MethodName":"QueryAdminDivision","SearchText":"V","SearchType":"city"}]}.
				String reqData = "{\"MethodName\":\"QueryAdminDivision\",\"SearchText\":\""+value+"\",\"SearchType\":\"city\"}";

				bodyBuilder.append("userName=\"\"");
				bodyBuilder.append("&passWord=\"\"");
				bodyBuilder.append("&reqData=");
				bodyBuilder.append("{\"Info\":[" + reqData + "]}");

				return bodyBuilder.toString().getBytes();
			}
		};
		request.setShouldCache(false);
		applica.getQueue().add(request);
	}

	private void loadQuData() {
		StringRequest request = new StringRequest(Method.POST, "http://app.parkservice.example:8091/Service.asmx/GetInformation",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						ProvinceInfoResponse mProvinceInfoResponse = applica.getGson().fromJson(response,
								ProvinceInfoResponse.class);

						String resultCode = mProvinceInfoResponse.getResultCode();
						if ("100".equals(resultCode)) {
							provinceList = mProvinceInfoResponse.getProvinceList();
							if(provinceList.isEmpty()) {
								loadDescTxt.setText("数据为空");
							} else {
								adapter.addData(provinceList);
							}
						} else {
							loadDescTxt.setText("加载失败");
						}

					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						loadDescTxt.setText("加载失败：" + error.getMessage());
					}
				}) {
			@Override
			public byte[] getBody() {
				StringBuilder bodyBuilder = new StringBuilder();

				// Same body as the city request except that SearchType is area.
				String reqData = "{\"MethodName\":\"QueryAdminDivision\",\"SearchText\":\""+value+"\",\"SearchType\":\"area\"}";

				bodyBuilder.append("userName=\"\"");
				bodyBuilder.append("&passWord=\"\"");
				bodyBuilder.append("&reqData=");
				bodyBuilder.append("{\"Info\":[" + reqData + "]}");

				return bodyBuilder.toString().getBytes();
			}
		};
		request.setShouldCache(false);
		applica.getQueue().add(request);
	}

}
