/*
 * Shows the logged-in user's company electronic fences in a list, fetched when the screen opens
 * and again whenever a child screen returns RESULT_OK. The add button starts
 * ElectronicFenceEditActivity for a result; onActivityResult then calls requestFenceData, which
 * replaces the adapter's rows through setData. descTxt is the list's empty view, so the no-data
 * and failure messages appear there whenever the list has no rows.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.ralviria.carmanage.adapter.CarFenceAdapter;
import com.ralviria.carmanage.domain.CarFence;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.ResponseMoudle2;
import com.ralviria.carmanage.utils.ToastUtil;

import java.util.List;

/**
 * 电子围栏列表
 */
public class ElectronicFenceListActivity extends BaseActivity {
	private ListView fenceListView;
	private TextView descTxt;
	private CarFenceAdapter adapter;
	private List<CarFence> carFenceList;
	private ImageView toPre;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electronic_fence_list);
		fenceListView = (ListView) findViewById(R.id.fenceListView);
		descTxt = (TextView) findViewById(R.id.descTxt);
		// The empty view shows only while the adapter has no rows, so text written to descTxt is
		// visible only then.
		fenceListView.setEmptyView(descTxt);
		adapter = new CarFenceAdapter(this);
		fenceListView.setAdapter(adapter);
		TextView tv = (TextView) findViewById(R.id.topTitle);
		tv.setText("电子围栏");
		toPre = (ImageView) findViewById(R.id.toPre);
		toPre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setText("添加围栏");
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ElectronicFenceEditActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		requestFenceData();
	}

	/**
	 * 请求围栏数据
	 */
	public void requestFenceData() {
		IHashMap iHashMap=new IHashMap();
		// Request body is a JSON object with one QueryCarFence call, scoped by the logged-in
		// user's company id.
		String reqDateStr="{\"Info\": [{\"MethodName\":\"QueryCarFence\",\"CompanyId\":\""+applica.getLoginUser().getCompanyId()+"\"}]}";
		iHashMap.setReqData(reqDateStr);
		IHashMapRequest mRequest = new IHashMapRequest("http://app.carservice.example:8091/Service.asmx/GetInformation", iHashMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						ResponseMoudle2<CarFence> recMsg = applica.getGson().fromJson(response,
								new TypeToken<ResponseMoudle2<CarFence>>() {}.getType());
						// Only result code "100" counts as success; any other code keeps the
						// current rows and shows a toast.
						if ("100".equals(recMsg.getResultCode())) {
							carFenceList= recMsg.getData();
							adapter.setData(carFenceList);
							if(carFenceList.isEmpty()){
								descTxt.setText("暂无数据");
							}
						} else {
							ToastUtil.showPrompt(mContext, "加载数据失败");
						}
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The error message goes both into the empty view and into a toast.
						descTxt.setText("加载数据失败：" + error.getMessage());
						ToastUtil.showPrompt(mContext, "加载数据失败：" + error.getMessage());
					}

				});
		mRequest.setShouldCache(false);
		applica.getQueue().add(mRequest);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any child activity that returns RESULT_OK triggers a
		// reload.
		if(resultCode==RESULT_OK){
			requestFenceData();
		}
	}
}
