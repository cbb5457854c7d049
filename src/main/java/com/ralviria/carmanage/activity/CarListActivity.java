/*
 * Lets the user browse a company's car tree fetched from a remote service, tick cars, and hand the
 * selection back in a form chosen by the "from" extra. onCreate reads the extras, wires the views
 * and queues a Volley request. The response fills the shared company tree, pre-ticks cars named by
 * the caller and installs a TreeAdapter. Search text marks matching cars in that same tree, and an
 * empty keyword restores it. The right button walks the tree for ticked CarNodes and returns them
 * as ids, stores the first as the user's selected car, or saves them remotely in a background
 * task.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carManageService.api.RemoteHessianService;
import com.ralviria.carmanage.adapter.SectionedAdapter;
import com.ralviria.carmanage.adapter.TreeAdapter;
import com.ralviria.carmanage.domain.CarNode;
import com.ralviria.carmanage.domain.CompanyNode;
import com.ralviria.carmanage.domain.Node;
import com.ralviria.carmanage.domain.SelectedCarDomain;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.utils.HessianUtil;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.utils.ToastUtil;
import com.ralviria.carmanage.view.MyEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CarListActivity extends BaseActivity implements View.OnClickListener {
	private ListView lvCarList;
	private MyEditText searchedit;
	private Button rightButton;
	protected TreeAdapter ta;
	protected CompanyNode company;
	/**
	 * Ids to pre-tick when from is 0; setCarChecked removes each id as it matches, so this list is
	 * consumed.
	 */
	private ArrayList<String> carIdList;
	/**
	 * Mode read from the "from" extra (default 0). The values 0, 2001 and 2003, and any other
	 * value, choose the title, the button text and what the right button does.
	 */
	private int from = 0;
	/**
	 * Comma-separated car ids; they are pre-ticked in every mode when present.
	 */
	private String fenceCars;
	private String warnCars;
	private String defaultCarIdFromAlarmInfo;
	private TextView descTxt;

	// Section adapter whose headers are plain text views inflated from R.layout.header
	SectionedAdapter adapter = new SectionedAdapter() {
		@Override
		protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
			// A recycled convertView is reused as is, so a new header is inflated only when none
			// is passed in.
			TextView headerView = (TextView) convertView;
			if (convertView == null) {
				headerView = (TextView) getLayoutInflater().inflate(R.layout.header, null);
			}
			headerView.setText(caption);
			return headerView;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carlist);

		from = getIntent().getIntExtra("from", 0);
		fenceCars = getIntent().getStringExtra("FenceCars");
		warnCars = getIntent().getStringExtra("warnCars");
		// Only mode 0 reads a list of ids and only mode 2001 reads a single carId; other modes
		// rely on FenceCars and warnCars alone.
		if (from == 0) {
			carIdList = getIntent().getStringArrayListExtra("carIdList");
		} else if (from == 2001) {
			defaultCarIdFromAlarmInfo = getIntent().getStringExtra("carId");
		}
		initViews();
		initEvents();
		requestData();
	}

	private void initViews() {
		final TextView titleView = (TextView) findViewById(R.id.topTitle);

		rightButton = (Button) findViewById(R.id.rightButton);
		searchedit = (MyEditText) findViewById(R.id.searchedit);
		lvCarList = (ListView) findViewById(R.id.lv_carlist);
		descTxt = (TextView) findViewById(R.id.descTxt);

		// descTxt stands in for the list while it has no rows, so the status texts set on it below
		// are what the user sees before and after a failed load.
		lvCarList.setEmptyView(descTxt);

		if (from == 0) {
			titleView.setText("单位车辆");
			rightButton.setText("确定");
		} else if (from == 2001) {
			titleView.setText("选择车辆");
			rightButton.setText("确定");
		} else {
			titleView.setText("选择车辆");
			rightButton.setText("保存");
		}

		searchedit.setTextChangedListener(new MyEditText.TextChangedListener() {
			@Override
			public void onTextChanged(String keyword) {
				// The adapter is only created after a successful response with a company id, so
				// until then typing does nothing.
				if (company == null || StringUtils.isNullString(company.getComId())) {
					return;
				}
				// An empty keyword rebuilds the adapter from the root node, showing the full tree
				// again.
				if (StringUtils.isNullString(keyword)) {
					ta.clear();
					ta.addNode(company);
					ta.notifyDataSetChanged();
				} else {
					descTxt.setText("");
					searchCar(keyword);
				}
			}
		});

	}

	private void initEvents() {
		findViewById(R.id.toPre).setOnClickListener(this);
		rightButton.setOnClickListener(this);
		findViewById(R.id.eidt_clear_img).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toPre:
			finish();
			break;
		case R.id.rightButton:
			if (from == 0) {
				// Ids are joined with a leading comma, then the first character is cut: ticked "A"
				// and "B" give ",A,B" and then "A,B". With nothing ticked an empty string is
				// returned.
				String str = "";
				List<CarNode> list = new ArrayList<CarNode>();
				getCheckedCarNode(company, list);
				for (CarNode carNode : list) {
					str += "," + carNode.getCarId();
				}
				if (!StringUtils.isNullString(str)) {
					str = str.substring(1, str.length());
				}
				Intent intent = new Intent();
				intent.putExtra("carIds", str);
				setResult(RESULT_OK, intent);
				finish();

			} else if (from == 2001) {
				String str = "";
				String carNo = "";
				String deviceId = "";
				List<CarNode> list = new ArrayList<CarNode>();
				getCheckedCarNode(company, list);
				// Only the first ticked car is used. With none ticked the stored selection is set
				// to "" and the result extras are empty strings.
				if (!list.isEmpty()) {
					str = list.get(0).getCarId();
					carNo = list.get(0).getCarNo();
					deviceId = list.get(0).getKeyId();
					SelectedCarDomain selectedCar = new SelectedCarDomain(str, carNo, deviceId);
					String json = applica.getGson().toJson(selectedCar);
					dpf.setUserSelectedCar(applica.getLoginUser().getUserId(), json);
				} else {
					dpf.setUserSelectedCar(applica.getLoginUser().getUserId(), "");
				}
				Intent intent = new Intent();
				intent.putExtra("carId", str);
				intent.putExtra("carNo", carNo);
				intent.putExtra("keyId", deviceId);
				setResult(RESULT_OK, intent);
				finish();
			} else if (from == 2003) {

				// The result is not returned here; the task's onPostExecute finishes the activity
				// once the save succeeds.
				ArrayList<CarNode> list = new ArrayList<CarNode>();
				getCheckedCarNode(company, list);
				new AddUserCaridsAsync(list).execute("");
			} else {
				List<CarNode> list = new ArrayList<CarNode>();
				getCheckedCarNode(company, list);
				String str = "";
				for (CarNode carNode : list) {
					str += "," + carNode.getCarId();
				}
				// This mode refuses an empty selection: it shows a prompt and stays open.
				if (StringUtils.isNullString(str)) {
					ToastUtil.showPrompt(mContext, "请选择监控车辆");
					return;
				}
				str = str.substring(1, str.length());
				Intent intent = new Intent();
				intent.putExtra("FenceCars", str);
				setResult(RESULT_OK, intent);
				finish();
			}

			break;
		case R.id.eidt_clear_img:
			searchedit.setText("");
			break;
		default:
			break;
		}
	}

	private void requestData() {
		IHashMap request = new IHashMap();
		// The JSON body is built by string concatenation, with the company and user ids taken from
		// the logged-in user.
		String reqData = "{\"Info\": [{" + "\"MethodName\":\"QueryCarGroupTree\"," + "\"CompanyId\":\""
				+ applica.getLoginUser().getCompanyId() + "\"," + "\"UserId\":\"" + applica.getLoginUser().getUserId()
				+ "\"}]}";
		request.setReqData(reqData);
		IHashMapRequest jsonObjectRequest = new IHashMapRequest(
				"http://app.fleet-service.example:8091/Service.asmx/GetInformation", request,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Each response replaces the whole company tree that search, ticking and
						// collection all walk.
						company = applica.getGson().fromJson(response, CompanyNode.class);
						// Only result code "100" counts as success; any other code shows the
						// load-failure text.
						if ("100".equals(company.getResultCode())) {
							if (StringUtils.isNullString(company.getComId())) {
								descTxt.setText("暂无数据");
								return;
							}
							// FenceCars and warnCars are split on commas, and each list ticks the
							// matching cars; both may apply.
							if (!StringUtils.isNullString(fenceCars)) {
								String[] strs = fenceCars.split(",");
								List<String> list = new ArrayList<String>();
								for (String string : strs) {
									list.add(string);
								}
								setCarChecked(list, company);
							}

							if (!StringUtils.isNullString(warnCars)) {
								String[] strs = warnCars.split(",");
								List<String> list = new ArrayList<String>();
								for (String string : strs) {
									list.add(string);
								}
								setCarChecked(list, company);
							}

							if (from == 0 && carIdList != null) {
								setCarChecked(carIdList, company);
							} else if (from == 2001 && defaultCarIdFromAlarmInfo != null) {
								List<String> temp = new ArrayList<String>();
								temp.add(defaultCarIdFromAlarmInfo);
								setCarChecked(temp, company);
							}

							// The adapter is built only after all pre-ticking, so the first render
							// already shows those cars ticked.
							ta = new TreeAdapter(CarListActivity.this, company);
							if (from == 2001) {
								ta.setSelectMode(true);
								ta.setNeedShowDetail(false);// 不需要显示车辆详情界面，只需要点击即可
							}
							ta.setCheckBox(true);
							ta.setExpandedCollapsedIcon(R.drawable.carmanager_outline_list_expand,
									R.drawable.carmanager_outline_list_collapse);
							ta.setExpandLevel(2);
							lvCarList.setAdapter(ta);
						} else {
							descTxt.setText("加载失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showPrompt(mContext, "加载失败：" + error.getMessage());
					}
				});
		// Caching is off, so every opening of the screen asks the server again.
		jsonObjectRequest.setShouldCache(false);
		applica.getQueue().add(jsonObjectRequest);

	}

	/**
	 * The tree is first marked by keyword and then re-added through addNodeWhenSearch, which works
	 * from those marks.
	 */
	protected void searchCar(String keyword) {
		searchCarFromTreeNode(company, keyword);
		ta.clear();
		ta.addNodeWhenSearch(company);
		ta.notifyDataSetChanged();
	}

	/**
	 * Walks the tree recursively and collapses every node that has children. Each CarNode is
	 * matched case-insensitively on carNo or comesolarId containing the keyword; for example "ab"
	 * matches carNo "XAB12". A match is marked expanded and searched, and a miss is cleared. In
	 * single mode every car visited is also unticked.
	 */
	private void searchCarFromTreeNode(Node treeNode, String keyword) {
		if (treeNode.getChildren() != null) {
			treeNode.setExpanded(false);
			for (Node node : treeNode.getChildren()) {
				if (node instanceof CarNode) {
					if (ta.isSingleMode()) {
						node.setChecked(false);
					}
					CarNode car = (CarNode) node;
					if (car.getCarNo().toLowerCase(Locale.getDefault())
							.contains(keyword.toLowerCase(Locale.getDefault()))
							|| car.getComesolarId().toLowerCase(Locale.getDefault())
									.contains(keyword.toLowerCase(Locale.getDefault()))) {
						node.setExpanded(true);
						car.setSearched(true);
					} else {
						node.setExpanded(false);
						car.setSearched(false);
					}
				} else {
					searchCarFromTreeNode(node, keyword);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Depth-first collection into the passed list, which is also returned. Ticked cars are added,
	 * and every other node is searched recursively. A null root returns the list unchanged, which
	 * covers a click before the tree has loaded.
	 */
	private List<CarNode> getCheckedCarNode(Node treeNode, List<CarNode> checkedCarNodes) {
		if (treeNode == null) {
			return checkedCarNodes;
		}
		if (treeNode.getChildren() != null) {
			for (Node node : treeNode.getChildren()) {
				if (node instanceof CarNode && node.isChecked()) {
					checkedCarNodes.add((CarNode) node);
				} else {
					getCheckedCarNode(node, checkedCarNodes);
				}
			}
		}
		return checkedCarNodes;
	}

	/**
	 * Ticks each car whose id is in carIds, recursing into non-car nodes. A matched id is removed
	 * right away, so every id ticks at most one car. Once the list is empty, later recursive calls
	 * return at once. The caller's list is changed.
	 */
	private void setCarChecked(List<String> carIds, Node parentNode) {
		if (carIds == null || carIds.size() == 0) {
			return;
		}
		if (parentNode.getChildren() != null) {
			for (Node node : parentNode.getChildren()) {
				if (node instanceof CarNode) {
					for (String carId : carIds) {
						if (carId.equals(((CarNode) node).getCarId())) {
							node.setChecked(true);
							carIds.remove(carId);
							break;
						}
					}
				} else {
					setCarChecked(carIds, node);
				}
			}
		}
	}

	/**
	 * Saves the ticked cars' ids for the logged-in user through the Hessian remote service. The
	 * result string tells onPostExecute what happened: "2" saved, "1" no remote service, "0"
	 * exception, null when no parameter was passed.
	 */
	private final class AddUserCaridsAsync extends AsyncTask<String, Integer, String> {
		private List<CarNode> cars;

		public AddUserCaridsAsync(List<CarNode> cars) {
			this.cars = cars;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The activity always calls execute(""), passing one parameter, so this branch runs.
			if (params != null && params.length >= 1) {
				try {
					RemoteHessianService carManageHessianRemote = HessianUtil.getHessianUtil()
							.getCarManageHessianRemote(mContext);
					if (carManageHessianRemote == null) {
						return "1";
					}
					// A comma is added after every car except the last, so cars a, b and c give
					// "a,b,c". An empty list sends an empty string.
					StringBuffer buffer = new StringBuffer();
					int temp = 0;
					for (CarNode car : cars) {
						buffer.append(car.getCarId());
						if (temp < cars.size() - 1) {
							buffer.append(",");
						}
						temp++;
					}

					carManageHessianRemote.saveUserCarIds(applica.getLoginUser().getUserId(), buffer.toString());
					return "2";
				} catch (Exception e) {
					return "0";
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("2".equals(result)) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			} else if ("0".equals(result)) {
				ToastUtil.showPrompt(mContext, "获取失败");
			} else if ("1".equals(result)) {
				ToastUtil.showPrompt(mContext, "请检查网络设置");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}
}
