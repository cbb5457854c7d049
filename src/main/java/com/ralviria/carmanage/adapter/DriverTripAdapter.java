/*
 * Lists DriverTrip rows, each with a check box, reformatted start and end times, places, mileage
 * and a stop time. The checked state lives in each DriverTrip's isChecked field, not in the view.
 * Tapping a row or its box flips that field and the box together, so the state survives row
 * recycling. setData supplies the list; getView reformats times through TimeUtil and leaves the
 * stop-time text blank on the last row.
 */
package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.domain.response.DriverTrip;
import com.ralviria.carmanage.utils.TimeUtil;

import java.util.List;

public class DriverTripAdapter extends BaseAdapter {
    private Context context;
    private Button rightButton;
    private List<DriverTrip> orderList;

    public DriverTripAdapter(Context context, Button rightButton) {
        this.context = context;
        this.rightButton = rightButton;
    }

    public void setData(List<DriverTrip> orderList) {
        this.orderList = orderList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (orderList != null) {
            return orderList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (orderList != null) {
            return orderList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewClass viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.driver_trip_item, null);
            viewHolder = new ViewClass();
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            viewHolder.HisStartTime = (TextView) view.findViewById(R.id.hisstarttime);
            viewHolder.HisEndTime = (TextView) view.findViewById(R.id.hisendtime);
            viewHolder.HisStartPlace = (TextView) view.findViewById(R.id.hisstartplace);
            viewHolder.HisEndPlace = (TextView) view.findViewById(R.id.hisendplace);
            viewHolder.Hisdistance = (TextView) view.findViewById(R.id.hidistance);
            viewHolder.Histime = (TextView) view.findViewById(R.id.histime);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewClass) view.getTag();
        }
        final DriverTrip hOrderList = orderList.get(position);
        String starttime = hOrderList.getBeginTime();
        String endtime = hOrderList.getEndTime();
        // Times are parsed as yyyy/MM/dd HH:mm:ss and shown as MM-dd HH:mm, which drops the year
        // and the seconds. What TimeUtil returns for input that does not match decides what the
        // row shows.
        starttime = TimeUtil.getStringByString(starttime, "yyyy/MM/dd HH:mm:ss", "MM-dd HH:mm");
        endtime = TimeUtil.getStringByString(endtime, "yyyy/MM/dd HH:mm:ss", "MM-dd HH:mm");
        String startPlace = hOrderList.getStartPlace();
        String endPlace = hOrderList.getArrivePlace();
        String distance = hOrderList.getTripMileage();
        String stopTime = hOrderList.getStopTime();
        // The box is set from the model on every bind, because a recycled row may still carry the
        // previous trip's check mark.
        if (hOrderList.isChecked) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        viewHolder.HisStartTime.setText(starttime);
        viewHolder.HisEndTime.setText(endtime);
        viewHolder.HisStartPlace.setText(startPlace);
        viewHolder.HisEndPlace.setText(endPlace);
        viewHolder.Hisdistance.setText("行程:" + distance + "km");
        // Only rows before the last show a stop time. With 3 trips, positions 0 and 1 show 停留 plus
        // their stop time and position 2 is set to empty text, which also clears text left by
        // recycling.
        if (position != getCount() - 1) {
            viewHolder.Histime.setText("停留" + stopTime);

        } else {
            viewHolder.Histime.setText("");
        }
        // Listeners are replaced on every bind so they capture this position's trip. The handler
        // sets the box to the opposite of the old flag and then flips the flag, which keeps the
        // view and the model equal.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.checkBox.setChecked(!hOrderList.isChecked);
                hOrderList.isChecked = !hOrderList.isChecked;
            }
        });
        // Tapping anywhere on the row does the same toggle as tapping the box itself.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.checkBox.setChecked(!hOrderList.isChecked);
                hOrderList.isChecked = !hOrderList.isChecked;
            }
        });
        return view;
    }

    /**
     * Caches one row's child views, stored with setTag so recycled rows skip findViewById.
     */
    static class ViewClass {
        CheckBox checkBox;
        TextView HisStartTime;
        TextView HisEndTime;
        TextView HisStartPlace;
        TextView HisEndPlace;
        TextView Hisdistance;
        TextView Histime;
    }
}
