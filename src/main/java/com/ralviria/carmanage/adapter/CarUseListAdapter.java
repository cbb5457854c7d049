/*
 * Binds a list of TasksBean rows to item_car_use views, one row per bean, showing its four fields.
 * The list is kept by reference, so callers change it in place and then call notifyDataSetChanged
 * to refresh the list view.
 */
package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralviria.carmanage.activity.R;

import java.util.List;

/**
 * 用车申请单列表适配器：单号、经办人、用车事由、出车时间
 */
public class CarUseListAdapter extends BaseAdapter {

	private Context mContext;
	private List<CarUseBean.TasksBean> list;

	public CarUseListAdapter(Context mContext, List<CarUseBean.TasksBean> list) {
		this.mContext = mContext;
		// The list must not be null, since getCount calls size() on it.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated only when no recycled one is offered; recycled views carry their
		// ViewHolder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_car_use, parent, false);
			holder = new ViewHolder();
			holder.tv_bizId = (TextView) convertView.findViewById(R.id.tv_bizId);
			holder.tv_linman = (TextView) convertView.findViewById(R.id.tv_linman);
			holder.tv_dsc = (TextView) convertView.findViewById(R.id.tv_dsc);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CarUseBean.TasksBean bean = list.get(position);
		// All four fields are set on every call, so a recycled row never keeps the previous bean's
		// text.
		holder.tv_bizId.setText(bean.getBizId());
		holder.tv_linman.setText(bean.getLinkman());
		holder.tv_dsc.setText(bean.getUsereasons());
		holder.time.setText(bean.getDeparturetime());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_bizId;
		TextView tv_linman;
		TextView tv_dsc;
		TextView time;
	}
}
