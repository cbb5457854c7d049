/*
 * Renders the approval history of an order as a timeline. Each row shows who handled a step, when,
 * the comment, whether it is processed and the step's name, next to a marker image. The first row
 * is treated as the submission: its comment is forced to 提交 and its marker uses point_t, while
 * later rows use point_c. The step date is converted from yyyyMMddHHmmss to yyyy-MM-dd HH:mm:ss
 * when it parses and is kept as received otherwise.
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
import com.ralviria.carmanage.domain.HOrderHisInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderhisAdapter extends BaseAdapter{
	static class ViewClass {
		ImageView iv;
		TextView tv;
		TextView nv;
		TextView cv;
		TextView sv;
		TextView nodename;
	}

	private Context context;
    private List<HOrderHisInfo> orderList;
    /**
     * Set again on every getView call from the current row's result, just before it is shown.
     */
    private String status_string;
    private LayoutInflater listContainer; // 视图容器

    public OrderhisAdapter(Context context, List<HOrderHisInfo> orderList) {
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        listContainer = LayoutInflater.from(context);
		ViewClass vcc = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.order_history_item,
					null);

			vcc = new ViewClass();
			
			vcc.iv = (ImageView) convertView.findViewById(R.id.order_status);
			vcc.tv = (TextView) convertView.findViewById(R.id.agree_nameedit);
			vcc.nv = (TextView) convertView.findViewById(R.id.agree_timeedit);
			vcc.cv = (TextView) convertView.findViewById(R.id.comment_edit);
            vcc.sv = (TextView) convertView.findViewById(R.id.status_edit);
            vcc.nodename = (TextView) convertView.findViewById(R.id.process_name);
			convertView.setTag(vcc);
		} else {
			vcc = (ViewClass) convertView.getTag();
		}

		String username = orderList.get(position).getUsername();
		String wfDate = orderList.get(position).getWfDate();
		String comments = orderList.get(position).getComments();
		String nodeName = orderList.get(position).getNodeName();
		// Only a result of exactly "0" counts as unprocessed; any other value, null included,
		// shows 已处理.
		if ("0".equals(orderList.get(position).getResult())){
		    status_string = "未处理";
		}else{
		    status_string = "已处理";
		}

		// The four-letter string null coming from the data is shown as empty.
		if ("null".equals(comments)) {
			comments = "";
		}
		// Runs after the null check, so row 0 always reads 提交 whatever comment it carries.
		if (position == 0) {
			comments = "提交";
		}

        // 创建SimpleDateFormat类，指定原时间格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // 创建SimpleDateFormat类，指定显示的日期格式
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A 14-digit yyyyMMddHHmmss value gains dashes, a space and colons. A null or empty value
        // skips parsing, and a value that fails to parse is logged and displayed unchanged.
        try {
            if (wfDate != null && !"".equals(wfDate)) {
                Date dt = sdf.parse(wfDate);
                // 将接口返回的原格式时间字符串解析成显示的时间字符串
                wfDate = sdf2.format(dt);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

		vcc.nv.setText(wfDate);
		vcc.tv.setText(username);
		vcc.cv.setText(comments);
		vcc.sv.setText(status_string);
		vcc.nodename.setText(nodeName);
		// The marker is set on every bind because a recycled row may still show the other marker.
		if (position == 0) {
			vcc.iv.setBackgroundResource(R.drawable.point_t);
		} else {
			vcc.iv.setBackgroundResource(R.drawable.point_c);
		}
        return convertView;
	}
}
