/*
 * Builds a menu of status rows that open CarOrderListActivity2 on one of four tabs, plus entries
 * that open CarUseAddActivity, CarUseRepairActivity, CarUseExtraWorkActivity and
 * CarUseListActivity. Which entries are shown depends on the logged-in user's role code and then
 * on dpf.getIsVistor(). The to-do and in-progress badges are filled by a Volley request, which
 * runs again on every resume and whenever a launched screen returns result code 3.
 */
package com.ralviria.carmanage.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.R;
import com.ralviria.carmanage.domain.TaskCountDomain;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;

public class AffairsManageActivity extends BaseActivity  implements View.OnClickListener{
	private ImageView toPre;
	TextView topTitle;
	RelativeLayout todoLayout;
	TextView todonumbtn;
	TextView doingnumbtn;
	RelativeLayout doingLayout;
	RelativeLayout doneLayout;
	RelativeLayout cancleLayout;
	RelativeLayout sqyc;
	RelativeLayout wxby;
	RelativeLayout jbsb;
	RelativeLayout zw;
	View divider_jbsb;
	View divider_wxby;
	private RelativeLayout ycsqd;
	View ycsqd_wxby;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.affairs_manage);
		// Views must be looked up before the listeners and visibility rules below, since both
		// dereference them.
		initView();
		initEvents();
		topTitle.setText("车务管理");

		// admin, employee and deptleader keep sqyc and hide wxby, jbsb and zw with their dividers.
		// driver shows wxby and jbsb but hides sqyc, and leader hides all four. Only admin and
		// driver force ycsqd and its divider visible; other roles leave them as the layout sets
		// them, and a role code matching none of these changes nothing.
		if("admin".equals(applica.getLoginUser().getRoleCode())){
			sqyc.setVisibility(View.VISIBLE);
			wxby.setVisibility(View.GONE);
			divider_wxby.setVisibility(View.GONE);
			jbsb.setVisibility(View.GONE);
			divider_jbsb.setVisibility(View.GONE);
			zw.setVisibility(View.GONE);

			ycsqd.setVisibility(View.VISIBLE);
			ycsqd_wxby.setVisibility(View.VISIBLE);
		}else if("employee".equals(applica.getLoginUser().getRoleCode())){
			sqyc.setVisibility(View.VISIBLE);
			wxby.setVisibility(View.GONE);
			divider_wxby.setVisibility(View.GONE);
			jbsb.setVisibility(View.GONE);
			divider_jbsb.setVisibility(View.GONE);
			zw.setVisibility(View.GONE);
		}else if("deptleader".equals(applica.getLoginUser().getRoleCode())){
			sqyc.setVisibility(View.VISIBLE);
			wxby.setVisibility(View.GONE);
			divider_wxby.setVisibility(View.GONE);
			jbsb.setVisibility(View.GONE);
			divider_jbsb.setVisibility(View.GONE);
			zw.setVisibility(View.GONE);
		}else if("driver".equals(applica.getLoginUser().getRoleCode())){
			sqyc.setVisibility(View.GONE);
			wxby.setVisibility(View.VISIBLE);
			divider_wxby.setVisibility(View.VISIBLE);
			jbsb.setVisibility(View.VISIBLE);
			divider_jbsb.setVisibility(View.VISIBLE);
			zw.setVisibility(View.GONE);

			ycsqd.setVisibility(View.VISIBLE);
			ycsqd_wxby.setVisibility(View.VISIBLE);
		}else if("leader".equals(applica.getLoginUser().getRoleCode())){
			sqyc.setVisibility(View.GONE);
			wxby.setVisibility(View.GONE);
			divider_wxby.setVisibility(View.GONE);
			jbsb.setVisibility(View.GONE);
			divider_jbsb.setVisibility(View.GONE);
			zw.setVisibility(View.GONE);
		}

		// This runs after the role branch so it overrides it: with dpf.getIsVistor() true, wxby,
		// jbsb and zw are hidden whatever the role, while sqyc keeps its role setting and is
		// checked again on click.
		if(dpf.getIsVistor()){
			wxby.setVisibility(View.GONE);
			divider_wxby.setVisibility(View.GONE);
			jbsb.setVisibility(View.GONE);
			divider_jbsb.setVisibility(View.GONE);
			zw.setVisibility(View.GONE);
		}
		loadTaskCount();
	}
	private void initView(){
		toPre = (ImageView) findViewById(R.id.toPre);
		topTitle = (TextView) findViewById(R.id.topTitle);

		todoLayout = (RelativeLayout) findViewById(R.id.todoLayout);
		todonumbtn= (TextView) findViewById(R.id.todoNumBtn);
		doingnumbtn= (TextView) findViewById(R.id.doingNumBtn);
		doingLayout= (RelativeLayout) findViewById(R.id.doingLayout);
		doneLayout= (RelativeLayout) findViewById(R.id.doneLayout);
		cancleLayout= (RelativeLayout) findViewById(R.id.cancleLayout);
		sqyc= (RelativeLayout) findViewById(R.id.sqyc);
		wxby= (RelativeLayout) findViewById(R.id.wxby);
		jbsb= (RelativeLayout) findViewById(R.id.jbsb);
		sqyc= (RelativeLayout) findViewById(R.id.sqyc);
		zw= (RelativeLayout) findViewById(R.id.zw);
		divider_jbsb=findViewById(R.id.divider_jbsb);
		divider_wxby=findViewById(R.id.divider_wxby);

		ycsqd= (RelativeLayout) findViewById(R.id.ycsqd);
		ycsqd_wxby=findViewById(R.id.ycsqd_wxby);

	}

	private void initEvents() {
		toPre.setOnClickListener(this);
		todoLayout.setOnClickListener(this);
		doingLayout.setOnClickListener(this);
		doneLayout.setOnClickListener(this);
		cancleLayout.setOnClickListener(this);
		sqyc.setOnClickListener(this);
		wxby.setOnClickListener(this);
		jbsb.setOnClickListener(this);
		ycsqd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.toPre:
				finish();
				break;
			// Every screen here except the request list is started with request code 100, but
			// onActivityResult ignores the request code and looks only at the result code.
			case R.id.wxby:
				startActivityForResult(new Intent(mContext, CarUseRepairActivity.class), 100);
				break;
			case R.id.jbsb:
				startActivityForResult(new Intent(mContext, CarUseExtraWorkActivity.class), 100);
				break;
			case R.id.sqyc:
				// Because a visitor can still see sqyc, the check is repeated here, and a dialog
				// is shown instead of opening CarUseAddActivity.
				if(dpf.getIsVistor()) {
					new AlertDialog.Builder(mContext).setTitle("提示")
							.setMessage("对不起,您没有查看该模块的权限")
							.setPositiveButton("确定", null).show();
				}else{
					startActivityForResult(new Intent(mContext, CarUseAddActivity.class), 100);
				}
				break;
			case R.id.todoLayout:
				Intent intent = new Intent(mContext, CarOrderListActivity2.class);
				Bundle bundle = new Bundle();
				bundle.putInt("selectedPage", 0);
				intent.putExtras(bundle);
				startActivityForResult(intent, 100);
				break;
			case R.id.doingLayout:
				Intent intent1 = new Intent(mContext, CarOrderListActivity2.class);
				Bundle bundle1 = new Bundle();
				bundle1.putInt("selectedPage", 1);
				intent1.putExtras(bundle1);
				startActivityForResult(intent1, 100);
				break;
			case R.id.doneLayout:
				Intent intent2 = new Intent(mContext, CarOrderListActivity2.class);
				Bundle bundle2 = new Bundle();
				bundle2.putInt("selectedPage", 2);
				intent2.putExtras(bundle2);
				startActivityForResult(intent2, 100);
				break;
			case R.id.cancleLayout:
				Intent intent3 = new Intent(mContext, CarOrderListActivity2.class);
				Bundle bundle3 = new Bundle();
				bundle3.putInt("selectedPage", 3);
				intent3.putExtras(bundle3);
				startActivityForResult(intent3, 100);
				break;
			case R.id.ycsqd:
				startActivity(new Intent(mContext,CarUseListActivity.class));
				break;
			default:
				break;
		}
	}

	private void loadTaskCount() {
		IHashMap huashap = new IHashMap();
		// The request body is a JSON string with one Info entry that names the GetTaskCount method
		// and carries the current user's id.
		huashap.setReqData("{\"Info\":[{\"MethodName\":\"GetTaskCount\",\"UserId\":\""+applica.getLoginUser().getUserId()+"\"}]}");
		IHashMapRequest hashMapRequest = new IHashMapRequest("http://app.carservice.example:8091/Service.asmx/GetInformation", huashap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						TaskCountDomain dateLists = applica.getGson().fromJson(
								response, TaskCountDomain.class);
						// Only result code "100" counts as success. For example, a reply with code
						// 100, to-do 3 and in-progress 1 shows badges "3" and "1", while any other
						// code hides both badges. The counts are turned into strings first so that
						// setText shows them as text.
						if("100".equals(dateLists.getResultCode())){
							todonumbtn.setVisibility(View.VISIBLE);
							doingnumbtn.setVisibility(View.VISIBLE);
							todonumbtn.setText(dateLists.getTaskToDoCount()+"");
							doingnumbtn.setText(dateLists.getTaskDoingCount()+"");
						}else{
							// INVISIBLE rather than GONE keeps the badges' space, so the rows do
							// not shift.
							todonumbtn.setVisibility(View.INVISIBLE);
							doingnumbtn.setVisibility(View.INVISIBLE);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network or server error hides the badges the same way a failed result code
				// does.
				todonumbtn.setVisibility(View.INVISIBLE);
				doingnumbtn.setVisibility(View.INVISIBLE);
			}
		});
		// Caching is turned off, so each call fetches fresh counts instead of reusing a stored
		// response.
		hashMapRequest.setShouldCache(false);
		applica.getQueue().add(hashMapRequest);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 3 is the only value that triggers a reload here.
		if (resultCode == 3) {
			loadTaskCount();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloading on every resume refreshes the badges after returning from any screen,
		// including CarUseListActivity, which is started without a result.
		loadTaskCount();
	}

	@Override
	public void onPause() {
		super.onPause();

	}
}
