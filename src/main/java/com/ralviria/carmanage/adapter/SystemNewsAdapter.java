/*
 * Shows announcement items as rows of title and creation date, taking its items from setData.
 */
package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralviria.carmanage.activity.R;
import com.ralviria.domain.ObdNewsDomain;

import java.util.List;

/**
 * APP的公告信息的适配器
 *
 */
public class SystemNewsAdapter extends BaseAdapter {

	private Context mContext;
	private List<ObdNewsDomain> newList;

	public SystemNewsAdapter(Context mContext){
		this.mContext = mContext;
	}

	/**
	 * Replaces the list reference and redraws; until this is called, getCount returns 0 and the
	 * list shows no rows.
	 */
	public void setData(List<ObdNewsDomain> newList){
		this.newList = newList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newList != null?newList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return newList != null?newList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;

		// Inflates a row only when no recycled view is passed in, and keeps the two text views in
		// a tag so rebinding skips findViewById.
		if(convertView == null){

			view = LayoutInflater.from(mContext).inflate(
					R.layout.system_news_item2, null);
			holder = new ViewHolder();

			holder.title = (TextView) view.findViewById(R.id.title);
			holder.date = (TextView) view.findViewById(R.id.date);

			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		ObdNewsDomain domain = newList.get(position);

		holder.title.setText(domain.getNewtitle());
		holder.date.setText(domain.getCreatedon());

		return view;
	}

	final class ViewHolder{
		TextView title;
		TextView date;
	}

}
