/*
 * Lets the user pick one electronic fence trigger type from a list loaded from the server and
 * returns it to the caller. onCreate reads an optional preselected value, wires the views and
 * starts the request. The response handler fills the shared fenceAlarmTypeList, marks the matching
 * item and hands the list to the adapter. The confirm button then reads that same list and returns
 * the first checked item as the activity result.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.adapter.FenceAlarmTypeAdapter;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.ElectronicFenceResponse;
import com.ralviria.carmanage.domain.response.ElectronicFenceType;
import com.ralviria.carmanage.utils.StringUtils;

import java.util.List;

/**
 * 电子围栏触发方式
 * 
 */
public class ElectronicFenceTypeActivity extends BaseActivity {

	/**
	 * Holds the data of the last successful response. It is null until then, which the confirm
	 * handler checks before looping.
	 */
	protected List<ElectronicFenceType> fenceAlarmTypeList;
	private ListView listView;
	private FenceAlarmTypeAdapter fenceAlarmTypeAdapter;
	/**
	 * Optional preselected value from the caller. It is compared against each item's dicValue, not
	 * its display name.
	 */
	private String checkId;
	private ProgressBar progressBar;
	private LinearLayout cf_nomessage_layout;
	private ImageView cf_error_refresh;
	private ImageView toPre;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electronic_fence_type);
		checkId = getIntent().getStringExtra("checkId");
		((TextView)findViewById(R.id.topTitle)).setText("触发方式");
		initView();
		requestData();
		listView = (ListView) findViewById(R.id.alarmTypeListView);
		fenceAlarmTypeAdapter = new FenceAlarmTypeAdapter(this);
		listView.setAdapter(fenceAlarmTypeAdapter);
		Button rightbtn = (Button) findViewById(R.id.rightButton);
		rightbtn.setText("确定");
		rightbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both values start empty. If the list is missing or nothing is checked, the empty
				// typeId triggers the toast below.
				String typeId = "";
				String typeName = "";
				if (fenceAlarmTypeList != null ) {
					// The first checked item wins. Any later checked items are ignored.
					for (ElectronicFenceType type : fenceAlarmTypeList) {
						if (type.isChecked()) {
							typeId = type.getDicValue();
							typeName = type.getDicName();
							break;
						}
					}
				}
				if (StringUtils.isNullString(typeId)) {
					Toast.makeText(ElectronicFenceTypeActivity.this, "请选择一种触发方式", Toast.LENGTH_SHORT).show();
				} else {
					// The caller receives the dicValue as "typeId" and the dicName as "typeName".
					Intent data = new Intent();
					data.putExtra("typeId", typeId);
					data.putExtra("typeName", typeName);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		toPre = (ImageView) findViewById(R.id.toPre);
		toPre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		cf_nomessage_layout = (LinearLayout) findViewById(R.id.cf_nomessage_layout);
		cf_error_refresh = (ImageView) findViewById(R.id.cf_error_refresh);
		// Tapping the error icon sends the same request again.
		cf_error_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestData();
			}
		});
	}

	private void requestData() {
		progressBar.setVisibility(View.VISIBLE);
		// The error layout is hidden while loading, so a retry clears the previous failure view.
		cf_nomessage_layout.setVisibility(View.GONE);
		IHashMap param = new IHashMap();
		// The request body built here is {"Info": [{"MethodName":"QueryCarFenceAlarmType"}]}.
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\"Info\": ");
		sb.append("[{");
		sb.append("\"MethodName\":\"QueryCarFenceAlarmType\"");
		sb.append("}]");
		sb.append("}");
		param.setReqData(sb.toString());

		IHashMapRequest req = new IHashMapRequest("http://service.example:8091/Service.asmx/GetInformation",
				param, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						progressBar.setVisibility(View.GONE);
						ElectronicFenceResponse resp = applica.getGson()
								.fromJson(response,
										ElectronicFenceResponse.class);
						if (resp != null
								&& "100".equals(resp.getResultCode())) {
							fenceAlarmTypeList = resp.getData();
							// For example, if checkId is "2", the first item whose dicValue is "2"
							// is checked, so the list opens with the caller's current choice
							// selected.
							if (!StringUtils.isNullString(checkId)
									&& fenceAlarmTypeList != null) {
								for (ElectronicFenceType type : fenceAlarmTypeList) {
									if (checkId.equals(type.getDicValue())) {
										type.setChecked(true);
										break;
									}
								}
							}
							fenceAlarmTypeAdapter.setData(fenceAlarmTypeList);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						progressBar.setVisibility(View.GONE);
						// Shows the no-message layout, which holds the refresh icon wired in
						// initView.
						cf_nomessage_layout.setVisibility(View.VISIBLE);
					}
				});
		// Caching is disabled, so every call, including retries, goes to the network.
		req.setShouldCache(false);
		applica.getQueue().add(req);
	}
}
