/*
 * Loads the login user's company and car group tree and filters its cars by the text typed in the
 * search box. requestData posts a QueryCarGroupTree request built from the login company and user
 * ids. The reply is parsed into the shared company root and shown through a TreeAdapter. Each text
 * change either reloads the tree (when no company id has been loaded), restores the full tree for
 * blank text, or marks matching cars through searchCarFromTreeNode and rebuilds the list with
 * addNodeWhenSearch. All tree requests share one tag, so pending ones are cancelled on a
 * successful load and in onDestroy.
 */
package com.ralviria.carmanage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.adapter.TreeAdapter;
import com.ralviria.carmanage.domain.CarNode;
import com.ralviria.carmanage.domain.CompanyNode;
import com.ralviria.carmanage.domain.Node;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.utils.ToastUtil;
import com.ralviria.carmanage.view.MyEditText;

import java.util.Locale;

public class CarSearchActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Shared tag that lets cancelAll drop every tree request still in flight.
	 */
	private static final String CAR_SEARCH_REQUEST_TAG = "CAR_SEARCH_REQUEST_TAG";
	private MyEditText searchedit;
	private ListView lvCarList;
	private TextView descTxt;
	protected TreeAdapter ta;
	/**
	 * Root of the loaded tree; search flags are written into its nodes in place.
	 */
	protected CompanyNode company;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carlist);
		initViews();
		initEvents();
		requestData();
	}

	private void initViews() {
		TextView topTitle = (TextView)findViewById(R.id.topTitle);
		Button right = (Button)findViewById(R.id.rightButton);
		
		searchedit = (MyEditText)findViewById(R.id.searchedit);
		lvCarList = (ListView)findViewById(R.id.lv_carlist);
		descTxt = (TextView)findViewById(R.id.descTxt);
		lvCarList.setEmptyView(descTxt);
		
		topTitle.setText("车辆搜索");
		right.setVisibility(View.GONE);
		searchedit.setTextChangedListener(new MyEditText.TextChangedListener() {
			
			@Override
			public void onTextChanged(String s) {
				// ta is created only after a reply with a company id arrives, so typing before
				// then triggers another load instead of a search.
				if(company == null || StringUtils.isNullString(company.getComId())){
					requestData();
				}else{ 
					if(StringUtils.isNullString(s)){
						ta.clear();
						ta.addNode(company);
						ta.notifyDataSetChanged();
					}else{
						descTxt.setText("");
						searchCar(s);
					}
				}
			}
		});
	}
	
	private void initEvents() {
		findViewById(R.id.toPre).setOnClickListener(this);
		findViewById(R.id.eidt_clear_img).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.toPre:
				finish();
				break;
			case R.id.eidt_clear_img:
				searchedit.setText("");
				break;
		}
	}
	
	private void requestData() {
		IHashMap map = new IHashMap();
		// The JSON is built by concatenation, with the ids inserted unescaped.
		map.setReqData("{\"Info\": [{\"MethodName\":\"QueryCarGroupTree\",\"CompanyId\":\""+applica.getLoginUser().getCompanyId()+"\",\"UserId\":\""+applica.getLoginUser().getUserId()+"\"}]}");
		IHashMapRequest request = new IHashMapRequest("http://app.carfleet.example:8091/Service.asmx/GetInformation", map,
				new Response.Listener<String>(){
					@Override
					public void onResponse(String response) {
						company = applica.getGson().fromJson(response,CompanyNode.class);
						if("100".equals(company.getResultCode())){
							if(StringUtils.isNullString(company.getComId())){
								descTxt.setText("暂无数据");
							}else{
								// Typing before the first load can queue several tree requests;
								// once one succeeds, the rest are cancelled.
								applica.getQueue().cancelAll(CAR_SEARCH_REQUEST_TAG);
								ta=new TreeAdapter(CarSearchActivity.this, company);
								ta.setCheckBox(false);
								ta.setExpandedCollapsedIcon(R.drawable.carmanager_outline_list_expand, R.drawable.carmanager_outline_list_collapse);
								ta.setExpandLevel(2);
								lvCarList.setAdapter(ta);
							}
						}else{
							descTxt.setText("加载失败");
						}
					}
				}, new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure only a toast appears; descTxt keeps its earlier text.
						ToastUtil.showPrompt(mContext, "加载失败：" + error.getMessage());
					}
				});
		request.setTag(CAR_SEARCH_REQUEST_TAG);
		request.setShouldCache(false);
		applica.getQueue().add(request);
	}
	
	/**
	 * 根据搜索条件搜索车辆信息
	 */
	protected void searchCar(String s) {
		// Flags are updated in the existing nodes first, and only then is the adapter rebuilt from
		// the same root.
		searchCarFromTreeNode(company,s);
		
		ta.clear();
		ta.addNodeWhenSearch(company);
		ta.notifyDataSetChanged();
	}

	/**
	 * Walks the tree recursively: each group node that has children is collapsed and searched
	 * again, and each car child is marked searched and expanded when the text is a
	 * case-insensitive substring of its car number or getComesolarId. For example, "ab" matches
	 * "XAB12". A node with null children is left unchanged.
	 */
	private void searchCarFromTreeNode(Node node,String s){
		if(node.getChildren() != null){
			node.setExpanded(false);
			for(Node nod: node.getChildren()){
				if(nod instanceof CarNode){
					CarNode cn = (CarNode) nod;
					if(cn.getCarNo().toLowerCase(Locale.getDefault()).contains(s.toLowerCase(Locale.getDefault())) || cn.getComesolarId().toLowerCase(Locale.getDefault()).contains(s.toLowerCase(Locale.getDefault()))){
						nod.setExpanded(true);
						cn.setSearched(true);
					}else{
						nod.setExpanded(false);
						cn.setSearched(false);
					}
				}else{
					searchCarFromTreeNode(nod, s);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any tree request still pending so its listener does not run after the screen is
		// gone.
		applica.getQueue().cancelAll(CAR_SEARCH_REQUEST_TAG);
		super.onDestroy();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
