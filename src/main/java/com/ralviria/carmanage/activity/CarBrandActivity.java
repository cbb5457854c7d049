/*
 * Shows a list of car brands sorted by first letter and returns the one the user taps. onCreate
 * binds the views and wires the letter side bar to jump within the list. It then either titles the
 * screen from a CarBrand passed in the extras or starts BrandListAsync. That task fetches brands
 * over Hessian in the background and sorts them. On success it hands them to the adapter and only
 * then installs the click listener that sends the chosen TCarBrand back to the caller.
 */
package com.ralviria.carmanage.activity;

import com.ralviria.carmanage.data.Constants;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.carmanage.adapter.CarBrandSortAdapter;
import com.ralviria.carmanage.domain.CarBrand;
import com.ralviria.carmanage.hessian.RemoteHessianService;
import com.ralviria.carmanage.utils.HessianUtil;
import com.ralviria.carmanage.view.SideBar;
import com.ralviria.entity.TCarBrand;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CarBrandActivity extends BaseActivity {
	/**
	 * Caller's mode from the "from" extra, FROM_CAR_BRAND when absent; FROM_CAR_SERIES hides the
	 * side bar.
	 */
	private int from;
	private CarBrandSortAdapter adapter;
	private ListView carBrandListView;
	private ProgressBar progressBar;
	public List<CarBrand> carBrandList;
	private CarBrand cb;
	private SideBar sideBar;// 右边快速检索
	private TextView letter;// 右边字母
	private Handler handler = new Handler();

	/**
	 * Filled on the background thread by BrandListAsync and read on the UI thread in onPostExecute
	 * once the task reports success.
	 */
	private List<TCarBrand> objList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		from = getIntent().getIntExtra("from", Constants.FROM_CAR_BRAND);
		setContentView(R.layout.car_brand);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		letter = (TextView) findViewById(R.id.letter);
		if (from == Constants.FROM_CAR_SERIES) {
			sideBar.setVisibility(View.GONE);
		}
		ImageView toPre = (ImageView) findViewById(R.id.toPre);
		TextView tvTitle = (TextView) findViewById(R.id.topTitle);
		toPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		carBrandListView = (ListView) findViewById(R.id.carBrandListView);
		adapter = new CarBrandSortAdapter(CarBrandActivity.this);
		carBrandListView.setAdapter(adapter);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String str) {
				if (adapter != null) {
					// 该字母首次出现的位置
					int position = adapter.getPositionForSection(str.charAt(0));
					if (position != -1) {
						letter.setText(str);
						letter.setVisibility(View.VISIBLE);
						carBrandListView.setSelection(position);
						// The big letter overlay hides itself 500 ms after each jump.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								letter.setVisibility(View.GONE);
							}
						}, 500);
					}
				}
			}
		});

		Bundle bundle = this.getIntent().getExtras();
		// A CarBrand passed under "objects" switches to the second-level mode, which hides the
		// side bar and starts no brand download in this branch.
		if (bundle != null && bundle.getSerializable("objects") != null) {
			// 二级界面
			sideBar.setVisibility(View.GONE);
			cb = (CarBrand) bundle.getSerializable("objects");
			tvTitle.setText(cb.getName());
		} else {
			// 一级界面
			tvTitle.setText("车辆品牌");
			// One dummy argument is passed so the params length check in doInBackground lets the
			// download run.
			new BrandListAsync().execute("");
		}
	}

	private final class BrandListAsync extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			// Result codes read by onPostExecute: "2" loaded and sorted, "1" no remote service,
			// "0" any exception, including a null first letter during sorting; null only when
			// called without arguments.
			if (params != null && params.length >= 1) {
				try {
					RemoteHessianService hessianService = HessianUtil.getHessianUtil().getRemote(mContext);
					if (hessianService != null) {
						objList = hessianService.getAllCarBrandNew();
						// Sorted ascending by brand first letter, so brands sharing a letter sit
						// together for the side bar's section lookup.
						Collections.sort(objList, new Comparator<TCarBrand>() {

									@Override
									public int compare(TCarBrand o1, TCarBrand o2) {
										return o1.getBrandFirstletter().compareTo(o2.getBrandFirstletter());
									}
								});
						return "2";
					} else {
						return "1";
					}
				} catch (Exception e) {
					return "0";
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			// Item clicks are wired only after a successful load, so a failed load leaves the list
			// without click handling.
			if ("2".equals(result)) {
				adapter.setData(objList);
				carBrandListView.setOnItemClickListener(new ItemClick1Listener());
			} else if ("1".equals(result)) {
				Toast.makeText(CarBrandActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();

			} else if ("0".equals(result)) {
				Toast.makeText(CarBrandActivity.this, "车辆品牌加载失败", Toast.LENGTH_SHORT).show();

			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	class ItemClick1Listener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The chosen brand goes back to the caller under "carBrand" with result code 1, then
			// the screen closes.
			TCarBrand object = (TCarBrand) parent.getAdapter().getItem(position);
			Intent intent = new Intent();
			intent.putExtra("carBrand", object);
			setResult(1, intent);
			finish();
		}

	}

}
