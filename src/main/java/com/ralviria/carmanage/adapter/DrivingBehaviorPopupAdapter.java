/*
 * Shows behaviour type names as check boxes in a popup, each taking its checked state from the
 * static isSelected map keyed by position. The constructor resets that map, so every position
 * starts unchecked. Code elsewhere can change entries, and the next getView call shows them.
 */
package com.ralviria.carmanage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.ralviria.carmanage.activity.R;

import java.util.HashMap;
import java.util.Map;

public class DrivingBehaviorPopupAdapter extends ArrayAdapter<String> {
    private LayoutInflater inflater;
    /**
     * Static, so one map is shared by all instances and replaced by each new adapter. Keys run
     * from 0 to behaTypes.length minus 1.
     */
    public static Map<Integer, Boolean> isSelected;

    public DrivingBehaviorPopupAdapter(Activity context, String[] behaTypes) {
        super(context, 0, behaTypes);
        inflater = context.getLayoutInflater();
        isSelected = new HashMap<>();
        for (int i = 0; i < behaTypes.length; i++) {
            isSelected.put(i, false);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.driving_behavior_popup_item, null);
            holder = new Holder();
            holder.behaTypeChoose = (CheckBox) view.findViewById(R.id.behaTypeChoose);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        String behaType = getItem(position);
        holder.behaTypeChoose.setText(behaType);
        // Unboxing the map value needs an entry for every position, which the constructor puts in
        // place.
        holder.behaTypeChoose.setChecked(isSelected.get(position));
        return view;
    }

    public class Holder {
        public CheckBox behaTypeChoose;
    }
}
