/*
 * Binds a list of HTaskInfo records to ListView rows, one row per list element. getView reuses a
 * recycled row when it is given one, keeping that row's child views in a ViewHolder stored as its
 * tag. It then fills in the order number, the type name, the reformatted creation time, an
 * optional trip line and a status icon chosen from realStatus. The list is stored as passed, so
 * getCount reports its current size.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 车辆订单 listView适配器
 */
public class CarOrderListAdapter extends BaseAdapter {

	/**
	 * Rows are read from this list by position, and getCount returns its size, so it must not be
	 * null.
	 */
	private List<HTaskInfo> orderList;

	private LayoutInflater listContainer;

	private Context context;

	private Bitmap icRed;
	private Bitmap icBlue;
	private Bitmap icGreen;

	public CarOrderListAdapter(Context context, List<HTaskInfo> orderList) {
		super();
		this.context = context;
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View covertView, ViewGroup parent) {
		ViewHolder tagHolder = null;
		listContainer = LayoutInflater.from(context);
		// A null view means there is no recycled row, so a new one is inflated. Its children are
		// looked up once and kept in a ViewHolder tag, so a reused row can skip findViewById.
		if (covertView == null) {
			covertView = listContainer.inflate(R.layout.car_order_list_item,
					null);
			tagHolder = new ViewHolder();
			tagHolder.iv = (ImageView) covertView
					.findViewById(R.id.order_status);
			tagHolder.tv = (TextView) covertView.findViewById(R.id.order_no);
			tagHolder.ov = (TextView) covertView.findViewById(R.id.order_type);
			tagHolder.nv = (TextView) covertView.findViewById(R.id.order_time);
			tagHolder.tripLayout = (LinearLayout) covertView
					.findViewById(R.id.tripLayout);
			tagHolder.tripe = (TextView) covertView
					.findViewById(R.id.order_tripe);
			covertView.setTag(tagHolder);
		} else {
			tagHolder = (ViewHolder) covertView.getTag();
		}
		String ordertype = orderList.get(position).getBiztypename();
		String orderid = orderList.get(position).getBizid();
		String nodeid = orderList.get(position).getNodeid();
		String ordertime = orderList.get(position).getCreatedon();
		String processid = orderList.get(position).getProcessid();
		String status = orderList.get(position).getStatus();
		String ordertypename = orderList.get(position).getBiztypename();
		String realstatus = orderList.get(position).getRealStatus();

		// 图片 转换
		icBlue = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.blue);
		icGreen = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.green);
		icRed = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.red);
		// 时间 转换
		SimpleDateFormat timeDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat dataTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Null or empty times are shown as they are. Otherwise a value in yyyy/MM/dd HH:mm:ss form
		// is rewritten as yyyy-MM-dd HH:mm:ss. If parsing fails, the stack trace is printed and
		// the original string is displayed unchanged.
		if (ordertime != null && !"".equals(ordertime)) {
			try {
				Date tempDate = timeDate.parse(ordertime);
				ordertime = dataTime.format(tempDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		tagHolder.ov.setText(ordertypename);
		tagHolder.nv.setText(ordertime);
		tagHolder.tv.setText(orderid);

		// 没有出发地时不展现行程
		if (!StringUtils.isNullString(orderList.get(position).getStartPlace())) {
			// Visibility is set in both branches because a recycled row keeps the visibility left
			// by its previous item.
			tagHolder.tripLayout.setVisibility(View.VISIBLE);
			tagHolder.tripe.setText(orderList.get(position).getStartPlace()
					+ "  至    " + orderList.get(position).getToPlace());
		} else {
			tagHolder.tripLayout.setVisibility(View.GONE);
		}

		// Only 0, 1 and 2 set an icon; any other value clears the icon.
		if ("0".equals(realstatus)) {
			tagHolder.iv.setImageBitmap(icRed);
		} else if ("1".equals(realstatus)) {
			tagHolder.iv.setImageBitmap(icGreen);
		} else if ("2".equals(realstatus)) {
			tagHolder.iv.setImageBitmap(icBlue);
		} else {
			// Clearing the image matters for recycled rows, which would otherwise keep the icon of
			// the item they last showed.
			tagHolder.iv.setImageDrawable(null);
		}
		return covertView;
	}

	/**
	 * Holds the child views of one inflated row; it is stored as the row's tag and read back when
	 * the row is reused.
	 */
	static class ViewHolder {
		TextView tv;
		TextView ov;
		TextView nv;
		ImageView iv;
		LinearLayout tripLayout;
		TextView tripe;
	}
}
