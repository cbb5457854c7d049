/*
 * Shows a selectable list of car serials, model names or plain strings, marking the entry whose
 * name equals the default category with a check image. Holders keep the row views, so recycled
 * rows are rebound rather than inflated again.
 */
package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.carmanage.activity.R;
import com.ralviria.entity.TCarModel;
import com.ralviria.entity.TCarSerial;

import java.util.List;

public class CarCategorySelectAdapter<T> extends BaseAdapter {

	private Context              mContext;
	private List<T>              carSerialList;
	private String               defaultCategory;
	
	/**
	 * The list is kept as the given reference, and a null list gives an empty adapter.
	 */
	public CarCategorySelectAdapter(Context context,List<T> carSerialList,String defaultCategory){
		this.mContext = context;
		this.carSerialList = carSerialList;
		this.defaultCategory = defaultCategory;
	}
	
	@Override
	public int getCount() {
		return carSerialList != null ? carSerialList.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return carSerialList != null ? carSerialList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.car_select_item, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.selectImg = (ImageView) convertView.findViewById(R.id.selectImg);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		T t = getItem(position);
		// Each supported item type is matched by instanceof and compared on its own name field.
		// Image visibility is set on both branches so that a recycled row does not keep an earlier
		// mark; items of any other type leave the row's views as they were.
		if (t instanceof TCarSerial) {
			holder.name.setText(((TCarSerial)t).getSerialName());
			if (((TCarSerial)t).getSerialName().equals(defaultCategory)) {
				holder.selectImg.setVisibility(View.VISIBLE);
			}else {
				holder.selectImg.setVisibility(View.GONE);
			}
		}else if(t instanceof String){
			holder.name.setText((String)t);
			if (((String)t).equals(defaultCategory)) {
				holder.selectImg.setVisibility(View.VISIBLE);
			}else {
				holder.selectImg.setVisibility(View.GONE);
			}
		}else if(t instanceof TCarModel){
			holder.name.setText(((TCarModel)t).getModelName());
			if (((TCarModel)t).getModelName().equals(defaultCategory)) {
				holder.selectImg.setVisibility(View.VISIBLE);
			}else {
				holder.selectImg.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	static class Holder {
		TextView  name;
		ImageView selectImg;
	}
}
