/*
 * Shows application orders in a list, one row per HTaskInfo. Each row holds the business id, the
 * type name, the creation time, an optional start-to-destination line and a colored status icon.
 * setData copies the incoming list and redraws, and getItem returns the typed entry. getView
 * reuses inflated rows through a ViewClass holder kept in the view tag, then fills every field
 * from the entry at that index.
 */
package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.domain.HTaskInfo;
import com.ralviria.carmanage.utils.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请单列表适配器
 */
public class CarOrderListAdapter2 extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;
	private List<HTaskInfo> orderList;
	/**
	 * Holds a row's child views so recycled rows skip findViewById; it is stored as the row's tag.
	 */
	static class ViewClass {
		ImageView iv;
		TextView tv;
		TextView ov;
		TextView nv;
		TextView tripe;
		LinearLayout tripLayout;
	}
	private Bitmap icBlue;
	private Bitmap icGreen;
	private Bitmap icRed;
	
	public CarOrderListAdapter2(Context context) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
	}
	
	/**
	 * A null list throws here, since the ArrayList copy constructor needs a collection.
	 */
	public void setData(List<HTaskInfo> list) {
		// a copy: the screen refills its list on a worker thread while this one is shown
		this.orderList = new ArrayList<HTaskInfo>(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if(orderList != null)
			return orderList.size();
		return 0;
	}

	@Override
	public HTaskInfo getItem(int index) {
		if(orderList != null)
			return orderList.get(index);
		return null;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}
	
	/**
	 * 获取申请单名称、申请单类型、状态
	 */
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewClass vc = null;
		if (convertView == null) {
			// Inflated against the parent but not attached, so the layout's root parameters apply
			// and the list view adds the row itself.
			convertView = listContainer.inflate(R.layout.car_order_list_item,
					parent, false);
			vc = new ViewClass();
			vc.iv = (ImageView) convertView.findViewById(R.id.order_status);
			vc.tv = (TextView) convertView.findViewById(R.id.order_no);
			vc.ov = (TextView) convertView.findViewById(R.id.order_type);
			vc.nv = (TextView) convertView.findViewById(R.id.order_time);
			vc.tripLayout = (LinearLayout) convertView.findViewById(R.id.tripLayout);
			vc.tripe = (TextView) convertView.findViewById(R.id.order_tripe);
			convertView.setTag(vc);
		} else {
			vc = (ViewClass) convertView.getTag();
		}
		HTaskInfo hTaskInfo = getItem(index);
		String bizTypeID = hTaskInfo.getBiztypename();
		String BizId = hTaskInfo.getBizid();
		String NodeId = hTaskInfo.getNodeid();
		String CreatedOn = hTaskInfo.getCreatedon();
		String ProcessId = hTaskInfo.getProcessid();
		String Status = hTaskInfo.getStatus();
		

		String biztypename = hTaskInfo.getBiztypename();
		String realStatus = hTaskInfo.getRealStatus();

		icBlue = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.blue);
		icGreen = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.green);
		icRed = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.red);

		// Parses the server time in yyyy/MM/dd HH:mm:ss form and prints it again with dashes in
		// place of slashes.
		DateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A null or empty time skips parsing; on a parse failure the original string is shown
		// unchanged.
		try {
			if (CreatedOn != null && !"".equals(CreatedOn)) {
				CreatedOn = outputFormat.format(inputFormat.parse(CreatedOn));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		vc.ov.setText(biztypename);
		vc.nv.setText(CreatedOn);
		vc.tv.setText(BizId);
		// Visibility is set in both branches because a recycled row might still show the trip line
		// of an earlier order.
		if (!StringUtils.isNullString(hTaskInfo.getStartPlace())) {
			//有数据才显示那行布局
			vc.tripLayout.setVisibility(View.VISIBLE);
			vc.tripe.setText(hTaskInfo.getStartPlace() + "  至    " + hTaskInfo.getToPlace());
		}else {
			vc.tripLayout.setVisibility(View.GONE);
		}
		
		// realStatus "0" shows red, "1" green and "2" blue; any other value leaves the icon as it
		// was.
		if ("0".equals(realStatus)) {
			vc.iv.setImageBitmap(icRed);	
		}else if ("1".equals(realStatus)) {
			vc.iv.setImageBitmap(icGreen);
		}else if ("2".equals(realStatus)) {
			vc.iv.setImageBitmap(icBlue);
		}
		

		return convertView;
	}

}
