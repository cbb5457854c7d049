/*
 * Shows one row per DriverStatistics record. setData swaps in a new list and asks the view to
 * redraw, getCount and getItem report on that list, and getView fills fourteen text cells of a
 * reused row. Each row reuses the dirver_statistics layout with its header and group-name areas
 * hidden, so only the figure cells show. Figures arrive as strings: a value that
 * StringUtils.isNullString flags is shown as 0, and each figure gets a unit suffix.
 */
package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.domain.DriverStatistics;
import com.ralviria.carmanage.utils.StringUtils;

import java.util.List;

public class DriverStatisticsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Null until setData is first called; getCount treats null as an empty list, so the list view
     * asks for no rows before then.
     */
    private List<DriverStatistics> Drivers;

    public DriverStatisticsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the list reference as passed and calls notifyDataSetChanged, so the attached view asks
     * getCount and getView again.
     */
    public void setData(List<DriverStatistics> Drivers) {
        this.Drivers = Drivers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (Drivers != null) {
            return Drivers.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (Drivers != null) {
            return Drivers.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with a driver across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means no recycled row is available: a new row is inflated, each cell is
        // looked up once and the cells are cached in a ViewHolder tag. Otherwise the cached holder
        // from getTag is reused and findViewById is skipped.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dirver_statistics, null);
            viewHolder = new ViewHolder();
            viewHolder.header = (LinearLayout) view.findViewById(R.id.header);
            viewHolder.groupNameLayout = (RelativeLayout) view.findViewById(R.id.groupNameLayout);
            viewHolder.groupName = (TextView) view.findViewById(R.id.groupName);
            viewHolder.tv1 = (TextView) view.findViewById(R.id.tv1);
            viewHolder.tv2 = (TextView) view.findViewById(R.id.tv2);
            viewHolder.tv3 = (TextView) view.findViewById(R.id.tv3);
            viewHolder.tv4 = (TextView) view.findViewById(R.id.tv4);
            viewHolder.tv5 = (TextView) view.findViewById(R.id.tv5);
            viewHolder.tv6 = (TextView) view.findViewById(R.id.tv6);
            viewHolder.tv7 = (TextView) view.findViewById(R.id.tv7);
            viewHolder.tv8 = (TextView) view.findViewById(R.id.tv8);
            viewHolder.tv9 = (TextView) view.findViewById(R.id.tv9);
            viewHolder.tv10 = (TextView) view.findViewById(R.id.tv10);
            viewHolder.tv11 = (TextView) view.findViewById(R.id.tv11);
            viewHolder.tv12 = (TextView) view.findViewById(R.id.tv12);
            viewHolder.tv13 = (TextView) view.findViewById(R.id.tv13);
            viewHolder.tv14 = (TextView) view.findViewById(R.id.tv14);
            // The header and group-name parts of the layout are hidden once, when the row is
            // inflated. Recycled rows keep that state because nothing here shows them again.
            viewHolder.groupNameLayout.setVisibility(View.GONE);
            viewHolder.header.setVisibility(View.GONE);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Every cell is overwritten on each call, because a recycled row still holds the previous
        // driver's text.
        DriverStatistics driver = Drivers.get(position);
        viewHolder.tv1.setText(driver.getDriverName());
        // Empty figures fall back to 0 before the unit is added: when isNullString flags the use
        // count, the cell reads 0次, and a count of 12 reads 12次.
        viewHolder.tv2.setText((StringUtils.isNullString(driver.getUseNum()) ? "0" : driver.getUseNum()) + "次");
        viewHolder.tv3.setText((StringUtils.isNullString(driver.getConfirmMile()) ? "0" : driver.getConfirmMile()) + "km");
        viewHolder.tv4.setText((StringUtils.isNullString(driver.getTotalOil()) ? "0" : driver.getTotalOil()) + "L");
        // The string is appended as received, so no rounding or unit conversion happens here;
        // hours get 小时, mileage km and oil L.
        viewHolder.tv5.setText((StringUtils.isNullString(driver.getTotalTime()) ? "0" : driver.getTotalTime()) + "小时");
        viewHolder.tv6.setText((StringUtils.isNullString(driver.getQuickStart()) ? "0" : driver.getQuickStart()) + "次");
        viewHolder.tv7.setText((StringUtils.isNullString(driver.getQuickStop()) ? "0" : driver.getQuickStop()) + "次");
        viewHolder.tv8.setText((StringUtils.isNullString(driver.getSharpTurn()) ? "0" : driver.getSharpTurn()) + "次");
        viewHolder.tv9.setText((StringUtils.isNullString(driver.getHighSpeed()) ? "0" : driver.getHighSpeed()) + "次");
        viewHolder.tv10.setText((StringUtils.isNullString(driver.getLongIdle()) ? "0" : driver.getLongIdle()) + "次");
        viewHolder.tv11.setText((StringUtils.isNullString(driver.getSpeedNotEqual()) ? "0" : driver.getSpeedNotEqual()) + "次");
        viewHolder.tv12.setText((StringUtils.isNullString(driver.getOverWorkDay()) ? "0" : driver.getOverWorkDay()) + "小时");
        viewHolder.tv13.setText((StringUtils.isNullString(driver.getOverWorkWeekend()) ? "0" : driver.getOverWorkWeekend()) + "小时");
        viewHolder.tv14.setText((StringUtils.isNullString(driver.getOverWorkHoliday()) ? "0" : driver.getOverWorkHoliday()) + "小时");
        return view;
    }

    /**
     * Attached to its row through setTag. tv1 holds the driver name and tv2 to tv14 hold the
     * figures, in the order getView fills them.
     */
    final class ViewHolder {
        LinearLayout header;
        RelativeLayout groupNameLayout;
        TextView groupName, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12,tv13,tv14;
    }
}
