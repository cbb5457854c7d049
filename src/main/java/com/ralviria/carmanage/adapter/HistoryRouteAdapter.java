/*
 * Lists one vehicle's trips for a day as rows showing start and end times, places, mileage and
 * stop time, and opens a route detail screen when a row is tapped. The host screen supplies the
 * list through setData, which replaces the whole list and asks the list view to redraw. Until then
 * the adapter reports zero rows. Each row's click handler captures that row's record along with
 * the key and the last coordinates passed to the constructor. It casts the context to the route
 * history screen to start the detail screen for a result with request code 100.
 */
package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.activity.VehicleRouteDetailActivity;
import com.ralviria.carmanage.activity.VehicleRouteHisActivity;
import com.ralviria.carmanage.domain.QueryCarTracePerDayData;
import com.ralviria.carmanage.utils.TimeUtil;

import java.util.List;

/**
 * 车辆历史路线适配器
 */

public class HistoryRouteAdapter extends BaseAdapter {

    /**
     * Holds the six text views of one inflated row, stored as the row view's tag, so recycled rows
     * skip the findViewById lookups.
     */
    static class ViewClass {
        TextView HisStartTime; // 出发时间
        TextView HisEndTime; // 到达时间
        TextView HisStartPlace; // 出发地点
        TextView HisEndPlace; // 到达地点
        TextView Hisdistance; // 行程
        TextView Histime; // 停留
    }

    private Context context;
    private String keyid;
    /**
     * Optional fallback coordinates: when either is null, the click handler sends the tapped
     * trip's own message coordinates instead.
     */
    private String lastLatitude, lastLongitude;
    private List<QueryCarTracePerDayData> historyList;
    private LayoutInflater listContainer; // 视图容器

    public HistoryRouteAdapter(Context context, String keyid, String lastLatitude, String lastLongitude) {
        this.context = context;
        this.keyid = keyid;
        this.lastLatitude = lastLatitude;
        this.lastLongitude = lastLongitude;
    }

    /**
     * Keeps the given list by reference, so later changes to it show only after another
     * notifyDataSetChanged.
     */
    public void setData(List<QueryCarTracePerDayData> historyList) {
        this.historyList = historyList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view can be attached before data arrives.
        if (historyList != null) {
            return historyList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (historyList != null) {
            return historyList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        listContainer = LayoutInflater.from(context);
        ViewClass vcc = null;
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // holder built; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.vehicle_route_his_item, null);
            vcc = new ViewClass();
            vcc.HisStartTime = (TextView) convertView.findViewById(R.id.hisstarttime);
            vcc.HisEndTime = (TextView) convertView.findViewById(R.id.hisendtime);
            vcc.HisStartPlace = (TextView) convertView.findViewById(R.id.hisstartplace);
            vcc.HisEndPlace = (TextView) convertView.findViewById(R.id.hisendplace);
            vcc.Hisdistance = (TextView) convertView.findViewById(R.id.hidistance);
            vcc.Histime = (TextView) convertView.findViewById(R.id.histime);
            convertView.setTag(vcc);
        } else {
            vcc = (ViewClass) convertView.getTag();
        }
        // Reads straight from the list; getCount returns 0 for a null list, so no row is requested
        // before data is set. Times arrive as yyyy/MM/dd HH:mm:ss and are cut down to HH:mm, so a
        // begin time ending in 08:05:30 shows as 08:05.
        final QueryCarTracePerDayData mo = historyList.get(position);
        // 出发时间
        String hisStartTime = TimeUtil.getStringByString(mo.getBeginTime(),
                "yyyy/MM/dd HH:mm:ss", "HH:mm");
        // 到达时间
        String hisEndTime = TimeUtil.getStringByString(mo.getEndTime(), "yyyy/MM/dd HH:mm:ss",
                "HH:mm");
        // 出发地点
        String hisStartPlace = mo.getStartPlace();
        // 到达地点
        String hisEndPlace = mo.getArrivePlace();
        // 行程
        String hisDistance = mo.getTripMileage();
        // 停留
        String hisStopTime = mo.getStopTime();

        // 设置
        vcc.HisStartTime.setText(hisStartTime);
        vcc.HisEndTime.setText(hisEndTime);
        vcc.HisStartPlace.setText(hisStartPlace);
        vcc.HisEndPlace.setText(hisEndPlace);
        // Mileage is shown between a 行程: prefix and a km suffix, so 12.5 becomes 行程:12.5km.
        vcc.Hisdistance.setText("行程:" + hisDistance + "km");

        // Every trip but the last shows the stop that follows it. The last row's stop text is
        // cleared, which also wipes text left behind by a recycled row. With three trips, rows 0
        // and 1 show 停留 plus their stop time and row 2 shows nothing.
        if (position != getCount() - 1) {
            vcc.Histime.setText("停留" + hisStopTime);
        } else {
            vcc.Histime.setText("");
        }

        // A new listener is set on every bind, so the captured record always matches the row's
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VehicleRouteDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("begintime", mo.getBeginTime());
                bundle.putString("endtime", mo.getEndTime());
                bundle.putString("keyid", keyid);
                if (lastLatitude != null && lastLongitude != null) {
                    bundle.putString("lastLatitude", lastLatitude);
                    bundle.putString("lastLongitude", lastLongitude);
                } else {
                    bundle.putString("lastLatitude", mo.getMsgLatitude());
                    bundle.putString("lastLongitude", mo.getMsgLongitude());
                }
                // This list always sends type 0.
                bundle.putInt("type", 0);
                intent.putExtras(bundle);
                // The cast requires the adapter to be built with the route history screen as its
                // context; any other context throws ClassCastException on tap.
                VehicleRouteHisActivity vrha = (VehicleRouteHisActivity) context;
                vrha.startActivityForResult(intent, 100);
            }
        });
        return convertView;
    }
}
