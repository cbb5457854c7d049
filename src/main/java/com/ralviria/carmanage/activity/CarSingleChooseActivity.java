/*
 * Lets the user pick one car from the company's car group tree and returns it to the caller.
 * onCreate reads "from", builds the views, and requestData fetches QueryCarGroupTree for the
 * logged-in user's company and user id. A successful reply is parsed into a CompanyNode tree, kept
 * in company, and shown by a TreeAdapter without checkboxes. Tapping a car node returns RESULT_OK
 * with carId and carNo and finishes. Typing in the search box marks matching car nodes in that
 * tree and rebuilds the list from those marks, and clearing it restores the full tree.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.adapter.TreeAdapter;
import com.ralviria.carmanage.domain.CarNode;
import com.ralviria.carmanage.domain.CompanyNode;
import com.ralviria.carmanage.domain.Node;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.view.MyEditText;

import java.util.Locale;

/**
 * 多台车单选选择界面
 */
public class CarSingleChooseActivity extends BaseActivity implements View.OnClickListener {
	private String from ;
	private ListView lvCarList;
	/**
	 * The root of the parsed tree, null until the response arrives. A search changes the expanded
	 * and searched flags on its nodes in place.
	 */
	protected CompanyNode company;
	/**
	 * Created only when the reply succeeds with a non-empty comId.
	 */
	protected TreeAdapter ta;
	private TextView descTxt;//描述文字("加载失败"等)
	private MyEditText searchedit;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		from = getIntent().getStringExtra("from");
		setContentView(R.layout.carlist);
		initViews();
		initEvents();
		requestData();
	}

	/** 初始化基本控件 */
	private void initViews() {
		TextView titleTxt = (TextView) findViewById(R.id.topTitle);
		Button rightButton = (Button)findViewById(R.id.rightButton);
		searchedit = ((MyEditText) findViewById(R.id.searchedit));
		lvCarList = (ListView) findViewById(R.id.lv_carlist);// 显示车辆信息树
		descTxt = (TextView) findViewById(R.id.descTxt);//"加载失败"字样
		// descTxt is shown in place of the list while it has no adapter or no rows, so the
		// messages set below become visible.
		lvCarList.setEmptyView(descTxt);
		
		titleTxt.setText("车辆信息");
		rightButton.setText("新增");
		if(from.equals("CommandActivity")){
			rightButton.setVisibility(View.INVISIBLE);
		}else{
			rightButton.setVisibility(View.INVISIBLE);
		}
		
		searchedit.setTextChangedListener(new MyEditText.TextChangedListener() {
			@Override
			public void onTextChanged(String keyWord) {
				// Typing does nothing before the tree arrives or when it is empty. The same
				// condition gates the creation of ta, so ta is non-null past this check.
				if (null == company || StringUtils.isNullString(company.getComId())) {//判断父节点获取是否有值
					return;
				}
				// An empty keyword rebuilds the list from the whole tree. Otherwise the message is
				// cleared and a search marks matches.
				if (StringUtils.isNullString(keyWord)) {
					ta.clear();
					ta.addNode(company);
					ta.notifyDataSetChanged();
				} else {
					descTxt.setText("");
					searchCar(keyWord);
				}
			}
		});
	}

	/** 初始化事件 */
	private void initEvents() {
		// 返回事件绑定
		findViewById(R.id.toPre).setOnClickListener(this);
		// 清空文本框的文本事件
		findViewById(R.id.eidt_clear_img).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eidt_clear_img: // 清空搜索框的内容
			searchedit.setText("");
			break;
		case R.id.toPre: // 回退
			CarSingleChooseActivity.this.finish();
			break;
		}
	}

	/** 请求数据 */
	private void requestData() {
		IHashMap param = new IHashMap();
		param.setReqData("{\"Info\": [{\"MethodName\":\"QueryCarGroupTree\",\"CompanyId\":\""+applica.getLoginUser().getCompanyId()+"\",\"UserId\":\""+applica.getLoginUser().getUserId()+"\"}]}");
		IHashMapRequest request = new IHashMapRequest("http://app.fleetservice.example:8091/Service.asmx/GetInformation", param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				company = CarSingleChooseActivity.this.applica.getGson().fromJson(response, CompanyNode.class);
				if("100".equals(company.getResultCode())){//成功
					// A success with an empty comId means no data: "暂无数据" is shown and no adapter
					// is set.
					if (StringUtils.isNullString(company.getComId())) {
						descTxt.setText("暂无数据");
						return;
					}
					ta = new TreeAdapter(mContext, company, new TreeAdapter.CarNodeClick(){	@Override
						public void onClick(CarNode carNode) {
							// The caller receives carId and carNo in onActivityResult.
							Intent intent = new Intent();
							intent.putExtra("carId", carNode.getCarId());
							intent.putExtra("carNo", carNode.getCarNo());
							setResult(RESULT_OK, intent);
							finish();
						}});
					ta.setCheckBox(false);
					ta.setExpandedCollapsedIcon(R.drawable.carmanager_outline_list_expand, R.drawable.carmanager_outline_list_collapse);
					ta.setExpandLevel(2);
					lvCarList.setAdapter(ta);
				}else{
					descTxt.setText("加载失败");	
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				descTxt.setText("加载失败："+error.getMessage());	
				Toast.makeText(mContext, "加载失败："+error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
		request.setShouldCache(false);
		this.applica.getQueue().add(request);
	}

	protected void searchCar(String keyWord) {
		// Flags are set first because addNodeWhenSearch rebuilds the rows from the flags this pass
		// leaves on the tree.
		searchCarFromTreeNode(company, keyWord);
		ta.clear();
		ta.addNodeWhenSearch(company);
		ta.notifyDataSetChanged();
	}

	/**
	 * Depth-first walk: each group node is collapsed and its car children are flagged by match,
	 * while non-car children are recursed into. A node with null children ends that branch.
	 */
	private void searchCarFromTreeNode(Node node, String keyWord) {
		if (node.getChildren() == null) {
			return;
		}
		node.setExpanded(false);
		for (Node n : node.getChildren()) {
			if (n instanceof CarNode) {
				CarNode carNode = (CarNode) n;
				// Case-insensitive substring match in the default locale, so keyword "ab" matches
				// plate "XAB123".
				if (carNode.getCarNo().toLowerCase(Locale.getDefault()).contains(keyWord.toLowerCase(Locale.getDefault()))) {
					n.setExpanded(true);
					carNode.setSearched(true);
				} else {
					n.setExpanded(false);
					carNode.setSearched(false);
				}
			} else {
				searchCarFromTreeNode(n, keyWord);
			}
		}
	}
}
