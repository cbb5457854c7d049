package com.ralviria.carmanage.activity;

import android.os.Bundle;

/**
 * 加油卡消费记录
 */
public class FuelCardConsumeHisActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuel_card_consume_his);
		initTopTitle();
	}

	private void initTopTitle() {

		
	}
}
