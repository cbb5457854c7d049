/*
 * Lists the app's released versions fetched from the server and opens the detail screen for the
 * tapped one. onCreate hides the shared layout's web view, binds a SimpleAdapter directly to the
 * versions list and starts queryVersionHis. The reply refills that same list and notifies the
 * adapter. loadingTV reports loading, an empty list, a failure code or a network error, and is
 * hidden only once rows exist.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本历史：列出各版本，点一行打开该版本的更新说明（VerDetailActivity）
 */
public class VerHisActivity extends BaseActivity {

	private ListView listView;
	private TextView loadingTV;
	/**
	 * Backing list of the SimpleAdapter, which keeps this reference, so it is changed in place and
	 * never replaced.
	 */
	private List<Map<String, String>> versions = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ver_his is shared with VerDetailActivity: this screen shows its list, not its web view.
		setContentView(R.layout.ver_his);
		findViewById(R.id.toPre).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.topTitle)).setText(getString(R.string.title_ver_his));
		findViewById(R.id.webView).setVisibility(View.GONE);
		loadingTV = (TextView) findViewById(R.id.loadingTV);
		listView = (ListView) findViewById(R.id.listView);
		listView.setVisibility(View.VISIBLE);
		// Each map shows VerName on the first line and UpdateTime on the second; VerCode is not
		// shown and is kept only for the tap.
		listView.setAdapter(new SimpleAdapter(this, versions, android.R.layout.simple_list_item_2,
				new String[] { "VerName", "UpdateTime" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, VerDetailActivity.class);
				// VerCode is stored as a string and must be numeric here, since parseInt throws
				// otherwise.
				intent.putExtra("vercode", Integer.parseInt(versions.get(position).get("VerCode")));
				startActivity(intent);
			}
		});
		queryVersionHis();
	}

	/**
	 * QueryVersionHis: {From} -> {resultCode, VersionList:[{VerCode, VerName, UpdateTime}]}
	 */
	private void queryVersionHis() {
		loadingTV.setText("加载中...");
		loadingTV.setVisibility(View.VISIBLE);
		IHashMap req = new IHashMap();
		// The body is a fixed JSON string with one Info entry, because the query needs no user
		// data.
		req.setReqData("{\"Info\":[{\"From\":\"android\",\"MethodName\":\"QueryVersionHis\"}]}");
		IHashMapRequest ireq = new IHashMapRequest("http://app.fleet.example:8091/Service.asmx/GetInformation", req,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if ("100".equals(jsonObject.optString("resultCode"))) {
								JSONArray jarr = jsonObject.optJSONArray("VersionList");
								versions.clear();
								// A missing VersionList gives null, which the loop guard turns
								// into zero rows and then the empty-list message.
								for (int i = 0; jarr != null && i < jarr.length(); i++) {
									JSONObject ver = jarr.optJSONObject(i);
									Map<String, String> map = new HashMap<String, String>();
									map.put("VerCode", ver.optString("VerCode"));
									// Example: a VerName of 2.1 is listed as V2.1.
									map.put("VerName", "V" + ver.optString("VerName"));
									map.put("UpdateTime", ver.optString("UpdateTime"));
									versions.add(map);
								}
								((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
								// loadingTV stays visible and changes its text when there are no
								// rows, so the screen is not left blank.
								if (versions.isEmpty()) {
									loadingTV.setText("暂无版本记录");
								} else {
									loadingTV.setVisibility(View.GONE);
								}
							} else {
								loadingTV.setText("加载失败");
							}
						} catch (JSONException e) {
							loadingTV.setText("加载失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Every Volley error, timeouts and server errors included, shows the same
						// network hint.
						loadingTV.setText("请检查您的网络");
					}
				});
		ireq.setShouldCache(false);
		applica.getQueue().add(ireq);
	}
}
