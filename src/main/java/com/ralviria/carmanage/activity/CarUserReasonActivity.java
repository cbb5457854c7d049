/*
 * Shows a fixed list of vehicle-use reasons and returns the one tapped to the caller. initData
 * fills the list before initEvent hands it to the adapter. A tap puts the chosen text in the extra
 * "reason" with RESULT_OK and closes the screen. The back image closes it without setting a
 * result.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class CarUserReasonActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private ListView listView;
	private ArrayList<String> myStringArray = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_use_reason);
		// initView must come first so the list view exists, and initData must fill the list before
		// initEvent shows it.
		initView();
		initData();
		initEvent();
	}
	private void initData() {
		myStringArray.add("客户来访接待");
		myStringArray.add("城区外会议、调研、检查工作");
		myStringArray.add("外地出差，部门领导及以上人员或三人（含）以上同行");
		myStringArray.add("城区内因时间或公共交通条件等所限，需及时参加当地政府的重要会议或临时召集的紧急会议");
		myStringArray.add("需要相关特殊通行证方可进入的组织和机构");
		myStringArray.add("携带或运送专用设备、专用器械");
		myStringArray.add("工作人员提取现金、取送比照现金管理的各类有价证券");
		myStringArray.add("运送机要文件、企业商业秘密文件和涉密载体");
		myStringArray.add("干部员工因伤病紧急送医");
		myStringArray.add("其他特殊情况");
	}
	
	private void initView() {
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText("用车事由");
		findViewById(R.id.toPre).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
	}
	
	private void initEvent() {
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, myStringArray);  
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.toPre:
            finish();
            break;
        default:
            break;
        }
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
        // position matches the index in myStringArray, because the adapter shows that list in
        // order. The caller receives the reason text itself, not an index.
        intent.putExtra("reason", myStringArray.get(position));
        setResult(RESULT_OK, intent);
        finish();
	}
}
