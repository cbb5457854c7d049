/*
 * Shows monitored vehicles, one row each with department, plate number, last speed, use state and
 * status. The list is given at construction and read directly, so it must be non-null. Each new
 * row builds a ViewHolder whose constructor has ButterKnife fill its annotated fields, and
 * recycled rows fetch that holder from the tag.
 */
package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralviria.carmanage.activity.R;
import com.ralviria.entity.WatchCarBean;

import java.util.List;

public class WatchCarAdapter extends BaseAdapter {
    private Context context;
    private List<WatchCarBean.DataListBean> list;

    public WatchCarAdapter(Context context, List<WatchCarBean.DataListBean> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItem in the other adapters here, this returns the real bean at the position.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false keeps the layout's own width
            // and height parameters without adding the row to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_watch_car, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_dept.setText(list.get(position).getGROUPNAME());
        holder.tv_carNo.setText(list.get(position).getCarNo());
        holder.tv_speed.setText(list.get(position).getLast_speed());
        // Only an isUse value of exactly "1" reads 非空闲; any other value, null included, reads 空闲.
        holder.tv_use_status.setText("1".equals(list.get(position).getIsUse())?"非空闲":"空闲");
        holder.tv_status.setText(list.get(position).getStatus());

        return convertView;
    }

    /**
     * The fields stay package-visible because the injector in this package assigns them directly.
     */
    public class ViewHolder {
        @InjectView(R.id.tv_dept)
        TextView tv_dept;
        @InjectView(R.id.tv_carNo)
        TextView tv_carNo;
        @InjectView(R.id.tv_speed)
        TextView tv_speed;
        @InjectView(R.id.tv_use_status)
        TextView tv_use_status;
        @InjectView(R.id.tv_status)
        TextView tv_status;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }


}
