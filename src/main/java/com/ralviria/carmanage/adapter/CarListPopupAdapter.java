/*
 * Binds cars to a popup list, one text row per car that shows its plate number in a color set by
 * terminal status. setData keeps the given list by reference and redraws. Until it is called, the
 * list counts as empty.
 */
package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.domain.HAllCarInfo;

import java.util.List;

public class CarListPopupAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Null until setData runs; getCount then reports 0 and getItem returns null.
	 */
	private List<HAllCarInfo> popCarList;
	public CarListPopupAdapter(Context c){
		this.mContext = c;
	}
	
	public void setData(List<HAllCarInfo> list) {
		this.popCarList = list; 
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if(popCarList != null)
			return popCarList.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(popCarList != null)
			return popCarList.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; 
		// The first bind inflates the row and stores its TextView in a ViewHolder tag; later binds
		// reuse that holder.
		if(convertView == null) {
			holder= new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.car_list_popup_item, null);
			holder.carNo = (TextView) convertView.findViewById(R.id.carNo);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		HAllCarInfo orderInfo = popCarList.get(position);
		//终端状态为1用绿色，否则白色
		String termStatus = orderInfo.getTermStatus();
		// Both branches set a color because rows are recycled; without the else, a reused row
		// could keep the green of a car it showed earlier.
		if ("1".equals(termStatus)) {
			holder.carNo.setTextColor(Color.GREEN);
		}else {
			holder.carNo.setTextColor(Color.WHITE);
		}
		holder.carNo.setText(orderInfo.getCarNo());
		return convertView;
	}

	final class ViewHolder {
		TextView carNo;
	}
}
