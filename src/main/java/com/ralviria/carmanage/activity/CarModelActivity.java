/*
 * Shows one selection list for picking a car serial, a model year or a car model, chosen by the
 * "from" extra, and returns the picked item to the caller with result code 1. onCreate reads the
 * extras for that mode before initView, so the title and the click handler can branch on from. The
 * year list comes straight from the intent. Serial and model lists are loaded by
 * GetCategoryDataAsync into serialList or moduleList and then bound on the main thread. The
 * refresh icon reruns that task, and finish adds a fallback model result when the model list is
 * empty.
 */
package com.ralviria.carmanage.activity;

import com.ralviria.carmanage.data.Constants;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralviria.carmanage.adapter.CarCategorySelectAdapter;
import com.ralviria.carmanage.hessian.RemoteHessianService;
import com.ralviria.carmanage.utils.HessianUtil;
import com.ralviria.carmanage.utils.ToastUtil;
import com.ralviria.entity.TCarModel;
import com.ralviria.entity.TCarSerial;

import java.util.ArrayList;
import java.util.List;

public class CarModelActivity extends BaseActivity {

	private ListView listView;
	private ProgressBar progressBar;
	private LinearLayout cf_nomessage_layout;
	private ImageView cf_error_refresh;
	public List<TCarSerial> serialList;
	public List<TCarModel> moduleList;
	private String selectYear;
	private String defaultCategory;
	private ArrayList<String> years;
	private int serialId;
	public int brandId;// 车系
	private int from;// 选择类型（18选车系、19选年款、20选车型）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing "from" extra falls back to serial selection, so a caller that only passes
		// brandId still gets the serial list.
		from = intent.getIntExtra("from", Constants.FROM_CAR_SERIES);
		defaultCategory = intent.getStringExtra("defaultCategory");
		// Each mode reads only its own extras; the others keep their defaults (0 or null) and are
		// not read in that mode.
		if (from == Constants.FROM_CAR_SERIES) {
			brandId = intent.getIntExtra("brandId", 0);
		} else if (from == Constants.FROM_YEAR_SELECT) {
			years = intent.getStringArrayListExtra("years");
		} else if (from == Constants.FROM_MODULE_SELECT) {
			serialId = intent.getIntExtra("serialId", 0);
			selectYear = intent.getStringExtra("selectYear");
		}
		setContentView(R.layout.car_select_year_or_module_activity);
		initView();
		if (from == Constants.FROM_CAR_SERIES) {
			new GetCategoryDataAsync().execute();
		} else if (from == Constants.FROM_YEAR_SELECT) {
			years = intent.getStringArrayListExtra("years");
			// Year mode needs no remote call: the passed-in years are shown directly, with
			// defaultCategory handed to the adapter.
			CarCategorySelectAdapter<String> adapter = new CarCategorySelectAdapter<String>(
					this, years, defaultCategory);
			listView.setAdapter(adapter);
		} else if (from == Constants.FROM_MODULE_SELECT) {
			new GetCategoryDataAsync().execute();
		}
	}

	private void initView() {

		ImageView goBack = (ImageView) this.findViewById(R.id.toPre);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CarModelActivity.this.finish();
			}
		});

		// 标题
		TextView topTitle = (TextView) this.findViewById(R.id.topTitle);
		if (from == Constants.FROM_CAR_SERIES) {
			topTitle.setText("选择车系");
		} else if (from == Constants.FROM_YEAR_SELECT) {
			topTitle.setText("选择年款");
		} else if (from == Constants.FROM_MODULE_SELECT) {
			topTitle.setText("选择车型");
		}

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Each mode casts the clicked adapter item to the type its adapter was built with
				// and returns it under its own key. The call to finish then runs the overridden
				// finish below.
				Intent intent = null;
				if (from == Constants.FROM_CAR_SERIES) {
					TCarSerial carSerial = (TCarSerial) parent.getAdapter()
							.getItem(pos);
					intent = new Intent();
					intent.putExtra("carSerial", carSerial);
					setResult(1, intent);
				} else if (from == Constants.FROM_YEAR_SELECT) {
					String year = (String) parent.getAdapter().getItem(pos);
					intent = new Intent();
					intent.putExtra("selectYear", year);
					setResult(1, intent);
				} else if (from == Constants.FROM_MODULE_SELECT) {
					TCarModel model = (TCarModel) parent.getAdapter().getItem(
							pos);
					intent = new Intent();
					intent.putExtra("carModel", model);
					setResult(1, intent);
				}
				finish();
			}
		});

		// 加载数据的
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Both views start hidden; GetCategoryDataAsync shows the progress bar while loading and
		// shows the error layout on failure.
		progressBar.setVisibility(View.GONE);

		// 没有消息
		cf_nomessage_layout = (LinearLayout) findViewById(R.id.cf_nomessage_layout);
		cf_nomessage_layout.setVisibility(View.GONE);

		// 刷新列表的按钮
		cf_error_refresh = (ImageView) findViewById(R.id.cf_error_refresh);
		cf_error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new task is created per click, because an AsyncTask instance can be executed
				// only once.
				new GetCategoryDataAsync().execute();
			}
		});
	}

	/**
	 * Loads the serial or model list off the main thread and reports 1 (loaded), 2 (exception) or
	 * 3 (no remote service). onPostExecute turns that into either a bound adapter or a toast plus
	 * the error layout.
	 */
	private final class GetCategoryDataAsync extends
			AsyncTask<String, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressBar.setVisibility(View.VISIBLE);
			// Hides the error layout left over from an earlier failed attempt before retrying.
			cf_nomessage_layout.setVisibility(View.GONE);
		}

		@Override
		protected Integer doInBackground(String... arg0) {
			try {
				RemoteHessianService service = HessianUtil.getHessianUtil()
						.getRemote(mContext);
				if (service == null) {
					return 3;
				}
				// Writes only the field for the current mode; in year mode nothing is fetched and
				// 1 is still returned.
				if (from == Constants.FROM_CAR_SERIES) {
					serialList = service.getCarSerialByBrandId(brandId);
				} else if (from == Constants.FROM_MODULE_SELECT) {
					moduleList = service.getCarModelBySerialIdAndYear(serialId,
							selectYear);
				}
				return 1;
			} catch (Exception e) {
				return 2;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			CarCategorySelectAdapter<TCarSerial> adapter;
			switch (result) {
			case 1:
				if (from == Constants.FROM_CAR_SERIES) {
					adapter = new CarCategorySelectAdapter<TCarSerial>(
							CarModelActivity.this, serialList, defaultCategory);
					listView.setAdapter(adapter);
				} else if (from == Constants.FROM_MODULE_SELECT) {
					CarCategorySelectAdapter<TCarModel> carCategoryAdapter;
					carCategoryAdapter = new CarCategorySelectAdapter<TCarModel>(
							CarModelActivity.this, moduleList,
							defaultCategory);
					listView.setAdapter(carCategoryAdapter);
				}
				break;
			case 2:
				ToastUtil.showPrompt(mContext, "出错了");
				cf_nomessage_layout.setVisibility(View.VISIBLE);
				break;
			case 3:
				ToastUtil.showPrompt(mContext, "请检查您的网络");
				cf_nomessage_layout.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	@Override
	public void finish() {
		// In model mode an unloaded or empty list leaves nothing to click. Leaving through finish,
		// for example via the back icon, still returns result code 1 with a placeholder TCarModel
		// carrying a fixed name. A clicked model keeps its own result, because the list was then
		// non-empty.
		if (from == Constants.FROM_MODULE_SELECT) {
			if (moduleList == null || moduleList.isEmpty()) {
				TCarModel model = new TCarModel();
				model.setModelName("其他");
				Intent intent = new Intent();
				intent.putExtra("carModel", model);
				setResult(1, intent);
			}
		} 
		super.finish();
	}
}
