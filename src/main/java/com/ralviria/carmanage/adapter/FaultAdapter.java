/*
 * Shows OBD fault records, one row per ObdDtcDescDomain, with the fault code, description and
 * message time. setData swaps in the list and triggers a redraw. getCount and getItem treat a null
 * list as empty, and getView reuses inflated rows through a cached ViewHolder.
 */
package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralviria.carmanage.activity.R;
import com.ralviria.domain.ObdDtcDescDomain;

import java.util.List;

/**
 *故障信息
 */
public class FaultAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Null until setData runs. The reference is kept as passed, so later edits to the list need
     * another setData or notifyDataSetChanged before the view redraws.
     */
    private List<ObdDtcDescDomain> obdDtcDomainList;

    public FaultAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<ObdDtcDescDomain> obdDtcDomainList) {
        this.obdDtcDomainList = obdDtcDomainList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (obdDtcDomainList != null) {
            return obdDtcDomainList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (obdDtcDomainList != null) {
            return obdDtcDomainList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Without a recycled view, a new row is inflated and its three text views are looked up
        // once and stored in the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.fault_item, null);
            viewHolder.fault_code = (TextView) view.findViewById(R.id.dtcCode);
            viewHolder.fault_desc = (TextView) view.findViewById(R.id.dtcDesc);
            viewHolder.dtcTime = (TextView)view.findViewById(R.id.dtcTime);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ObdDtcDescDomain obdDtcDomain = obdDtcDomainList.get(position);
        // All three fields are set on every bind, so no text from a recycled row remains. Values
        // are shown as received, with no formatting.
        viewHolder.fault_code.setText(obdDtcDomain.getDtc());
        viewHolder.fault_desc.setText(obdDtcDomain.getDtcDesc());
        viewHolder.dtcTime.setText(obdDtcDomain.getMsgTime());
        return view;
    }

    final class ViewHolder {
        /**
         * fault_code is bound to the dtcCode view and fault_desc to the dtcDesc view.
         */
        TextView fault_code, fault_desc,dtcTime;
    }
}
