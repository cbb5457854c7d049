/*
 * Shows alarm records as a numbered timeline. A row shows the date header only when its day
 * differs from the row above, and the connector lines are hidden above the first row and below the
 * last. `setData` replaces the list and redraws. Rows are read in list order, so grouping under
 * headers follows that order.
 */
package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.utils.TimeUtil;
import com.ralviria.domain.MsgAlarminfoDomainNew;

import java.util.List;

public class AlarmInfoAdapter extends BaseAdapter {
	private Context mContext;
	private List<MsgAlarminfoDomainNew> newList;

	public AlarmInfoAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Keeps the caller's list by reference; a null list gives zero rows.
	 */
	public void setData(List<MsgAlarminfoDomainNew> newList) {
		this.newList = newList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (newList != null) {
			return newList.size();
		}
		return 0;
	}

	@Override
	public MsgAlarminfoDomainNew getItem(int position) {
		if (newList != null) {
			return newList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.alarm_info_list_item, null);
			viewHolder.dateLinearLayout = (LinearLayout) convertView.findViewById(R.id.dateLinearLayout);
			viewHolder.dateStrTextView = (TextView) convertView.findViewById(R.id.dateStr);
			viewHolder.timeStrTextView = (TextView) convertView.findViewById(R.id.timeStr);
			viewHolder.historyOrderTextView = (TextView) convertView.findViewById(R.id.history_order);
			viewHolder.descTextView = (TextView) convertView.findViewById(R.id.desc);
			viewHolder.lineTextView = (TextView) convertView.findViewById(R.id.line);
			viewHolder.line2TextView = (TextView) convertView.findViewById(R.id.line2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MsgAlarminfoDomainNew msgAlarminfoDomainNew = getItem(position);
		// The upper connector is hidden on the first row and the lower one on the last row, so the
		// timeline begins and ends at the outer entries.
		if (position == 0) {
			viewHolder.lineTextView.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.lineTextView.setVisibility(View.VISIBLE);
		}
		if (position == newList.size() - 1) {
			viewHolder.line2TextView.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.line2TextView.setVisibility(View.VISIBLE);
		}

		// Alarm dates are read in "yyyy-MM-dd HH:mm:ss" form and split into a day string for the
		// header and an hour:minute string for the row.
		String tString = msgAlarminfoDomainNew.getAlarmDate();
		String dateStr = TimeUtil.getStringByString(tString, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		String timeStr = TimeUtil.getStringByString(tString, "yyyy-MM-dd HH:mm:ss", "HH:mm");
		// Compares the day with the previous item. For example, three alarms on one day followed
		// by one on the next day show headers only on rows 0 and 3.
		if (position != 0) {
			String lastTempStr = getItem(position - 1).getAlarmDate();
			String lastStr = TimeUtil.getStringByString(lastTempStr, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
			if (dateStr.equals(lastStr)) {
				viewHolder.dateLinearLayout.setVisibility(View.GONE);
			} else {
				viewHolder.dateLinearLayout.setVisibility(View.VISIBLE);
			}
		} else {
			viewHolder.dateLinearLayout.setVisibility(View.VISIBLE);
		}

		viewHolder.dateStrTextView.setText(dateStr);
		viewHolder.timeStrTextView.setText(timeStr);

		// The displayed order number is 1-based.
		viewHolder.historyOrderTextView.setText("" + (position + 1));
		viewHolder.descTextView.setText(msgAlarminfoDomainNew.getAlarmDesc());
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row, including the two connector lines.
	 */
	final class ViewHolder {
		LinearLayout dateLinearLayout;
		TextView dateStrTextView;
		TextView timeStrTextView;
		TextView historyOrderTextView;
		TextView descTextView;
		TextView lineTextView;
		TextView line2TextView;
	}
}
