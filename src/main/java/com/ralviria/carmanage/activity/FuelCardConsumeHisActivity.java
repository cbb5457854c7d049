/*
 * Lists fuel card spending for one car. It reads the car id and plate from the intent, titles the
 * screen with the plate when one is given, and sends QueryCarOilCardConsDetail through the shared
 * Volley queue. A successful reply fills a summary line and an OilCardAdapter list. A loading
 * dialog stays up from the moment the request is sent until either callback dismisses it.
 */
package com.ralviria.carmanage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.adapter.OilCardAdapter;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.OilCardResponse;
import com.ralviria.carmanage.utils.ToastUtil;

/**
 * 加油卡消费记录
 * Extras: "carId" and "carNo" of the car whose oil card is shown (from the car record).
 */
public class FuelCardConsumeHisActivity extends BaseActivity {

	private String carId;
	private TextView descTxt;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuel_card_consume_his);
		carId = getIntent().getStringExtra("carId");
		initTopTitle();
		descTxt = (TextView) findViewById(R.id.descTxt);
		listView = (ListView) findViewById(R.id.listview);
		queryOilCardHis();
	}

	private void initTopTitle() {
		// When no plate is passed, the title falls back to the plain heading without brackets.
		String carNo = getIntent().getStringExtra("carNo");
		((TextView) findViewById(R.id.topTitle)).setText(carNo == null ? "加油卡消费记录" : "加油卡消费记录(" + carNo + ")");
		findViewById(R.id.toPre).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** The card's fillings, every month (an empty Month). */
	private void queryOilCardHis() {
		getLoadingProgressDialog().setLoadingText("加载中...");
		// Both the success and error callbacks dismiss this dialog.
		progressDialog.show();
		IHashMap param = new IHashMap();
		// carId is inserted between literal quotes as given; an empty Month asks for every month.
		param.setReqData("{\"Info\": [{\"MethodName\":\"QueryCarOilCardConsDetail\",\"CarId\":\"" + carId + "\",\"Month\":\"\"}]}");
		IHashMapRequest request = new IHashMapRequest("http://app.fleet-service.example:8091/Service.asmx/GetInformation", param,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						OilCardResponse oilCard = applica.getGson().fromJson(response, OilCardResponse.class);
						// Code "100" fills the summary and the list, "101" shows that no card is
						// bound to the car, and any other code shows a load failure toast.
						if ("100".equals(oilCard.getResultCode())) {
							// The summary has three lines: card number, total litres and total
							// amount.
							descTxt.setText("卡号：" + oilCard.getCardNo() + "\n加油量：" + oilCard.getTotalLittler()
									+ " 升\n油费总额：" + oilCard.getTotalAmount() + " 元");
							listView.setAdapter(new OilCardAdapter(mContext, oilCard.getData()));
						} else if ("101".equals(oilCard.getResultCode())) {
							descTxt.setText("该车辆未绑定加油卡");
						} else {
							ToastUtil.showPrompt(mContext, "加载失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						ToastUtil.showPrompt(mContext, "加载失败：" + error.getMessage());
					}
				});
		// Caching is off, so reopening the screen always fetches fresh data.
		request.setShouldCache(false);
		applica.getQueue().add(request);
	}
}
