/*
 * Lists the car stopping positions handed over by the launching screen in the intent extra
 * "carStopPositionList". Nothing is fetched here: if the list is missing or empty, the list's
 * empty view shows a no-data message instead.
 */
package com.ralviria.carmanage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralviria.carmanage.adapter.ParkingListAdapter;
import com.ralviria.carmanage.domain.response.CarStopPosition;

import java.util.List;

public class ParkingListActivity extends BaseActivity {
    private List<CarStopPosition> carStopPositionList;
    private ListView listView;
    private ParkingListAdapter parkingListAdapter;
    private TextView descTxt;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The extra is read before setContentView and cast without a check. It is null when the
		// caller did not set it, which updateCarList treats the same as an empty list.
		carStopPositionList = (List<CarStopPosition>) getIntent().getSerializableExtra("carStopPositionList");
		
		setContentView(R.layout.parking_list);
		initViews();
		initEvents();
		updateCarList();
	}
	
    private void initViews() {
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText("停车点列表");
		listView = (ListView) findViewById(R.id.listview);
		descTxt = (TextView)findViewById(R.id.descTxt);
    	// descTxt doubles as the empty view, so it stays hidden while the list has rows.
    	listView.setEmptyView(descTxt);
    }
    
    private void initEvents() {
		ImageView ivBack = (ImageView) findViewById(R.id.toPre);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
    }
    
    private void updateCarList(){
    	// With no positions no adapter is attached, so the empty view set in initViews becomes
    	// visible with this text.
    	if(carStopPositionList!=null && !carStopPositionList.isEmpty()){
    		parkingListAdapter = new ParkingListAdapter(mContext, carStopPositionList);
	    	listView.setAdapter(parkingListAdapter);
    	} else {
    		descTxt.setText("暂无数据");
    	}
    }
    
}
