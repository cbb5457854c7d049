/*
 * Lists a vehicle's parking stops; each row shows the stop duration, the begin–end time range and
 * the place, next to a marker dot. The list is fixed at construction and must be non-null. Rows
 * are inflated once and then reused through the ViewClass holder in the view's tag. Row 0 gets the
 * point_t marker and every other row gets point_c, the same timeline style as the order history
 * list.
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
import com.ralviria.carmanage.domain.response.CarStopPosition;

import java.util.List;

public class ParkingListAdapter extends BaseAdapter {

    private Context context;
    private List<CarStopPosition> carStopPositionList;
    private LayoutInflater listContainer; // 视图容器

    public ParkingListAdapter(Context context, List<CarStopPosition> carStopPositionList) {
        this.context = context;
        this.carStopPositionList = carStopPositionList;
    }

    @Override
    public int getCount() {
        return carStopPositionList.size();
    }
    
    /**
     * Returns null, and getItemId returns 0, for every row, so callers cannot fetch a stop through
     * the adapter.
     */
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
            convertView = listContainer.inflate(R.layout.parking_list_item, null);
            vcc = new ViewClass();
            vcc.order_status = (ImageView) convertView.findViewById(R.id.order_status);
            vcc.timeLong = (TextView) convertView.findViewById(R.id.timeLong);
            vcc.time2 = (TextView) convertView.findViewById(R.id.time2);
            vcc.address = (TextView) convertView.findViewById(R.id.address);
            convertView.setTag(vcc);
        } else {
            vcc = (ViewClass) convertView.getTag();
        }

        // Times are shown as received, joined by a spaced dash, so a begin of 08:00 and an end of
        // 09:30 give 08:00 - 09:30.
        CarStopPosition  carStopPosition = carStopPositionList.get(position);
        String stopTime = carStopPosition.getStopTime();
        String beginTime = carStopPosition.getBeginTime();
        String endTime = carStopPosition.getEndTime();
        String stopPlace = carStopPosition.getStopPlace();

        vcc.timeLong.setText(stopTime);
        vcc.time2.setText(beginTime + " - " + endTime);
        vcc.address.setText(stopPlace);

        // Reset on each bind because a recycled row may carry the other marker.
        if (position == 0) {
            vcc.order_status.setBackgroundResource(R.drawable.point_t);
        } else {
            vcc.order_status.setBackgroundResource(R.drawable.point_c);
        }

        return convertView;
    }
    
    /**
     * Holds the marker image and the three text views of one row.
     */
    static class ViewClass {
        ImageView order_status;     //圆点
        TextView timeLong;          // 停留时长
        TextView time2;             // 起止时间
        TextView address;           // 地点
    }
}
