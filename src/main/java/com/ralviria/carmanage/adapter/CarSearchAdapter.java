/*
 * Lists car search results, one row per car with its plate number and an online-status label. The
 * list is fixed at construction. getView maps terminal status 0, 1 and 2 to offline, online and
 * unknown.
 */
package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.domain.HAllCarInfo;

import java.util.List;

public class CarSearchAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private Context context; 
	private String status;
	private List<HAllCarInfo> carSearchList;
	
	static class ViewClass {
		TextView tv1;
		TextView tv2;
	}
	
	
	public CarSearchAdapter(Context context,List<HAllCarInfo> carSearchList) {
		this.context = context;
		// Stored by reference, and getCount reads its size directly, so the list must not be null.
		this.carSearchList = carSearchList;
	}
	
	@Override
	public int getCount() {
		return carSearchList.size();				
	}

	@Override
	public Object getItem(int arg0) {
		// getItem returns null and getItemId returns 0, so callers must read the car from their
		// own list by position.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		listContainer = LayoutInflater.from(this.context);
		if ( index < carSearchList.size()) {// 防止下标越界
			// convertView is not reused: a fresh row is inflated on every call.
			convertView = listContainer.inflate(R.layout.car_search_list_item,null);
			ViewClass vc = new ViewClass();
			vc.tv1 = (TextView) convertView.findViewById(R.id.tv_carlist_info);
			vc.tv2 = (TextView) convertView.findViewById(R.id.iv_carlist_state);
			convertView.setTag(vc);
			
			if(carSearchList.get(index).getTermStatus().equals("0")) {
				status = "离线";
			}
			else if(carSearchList.get(index).getTermStatus().equals("2")) {
				status = "未知";
			} else if(carSearchList.get(index).getTermStatus().equals("1")) {
				status = "在线";
			}
			vc.tv1.setText(carSearchList.get(index).getCarNo());
			vc.tv2.setText(status);
		}
		
		return convertView;
	}

}
