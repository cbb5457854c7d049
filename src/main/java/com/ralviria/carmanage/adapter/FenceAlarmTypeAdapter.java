/*
 * Shows electronic fence types as a single-choice list of names with radio buttons. The choice is
 * kept in each ElectronicFenceType's checked flag. Tapping a row or its button checks that type,
 * clears every type whose dicValue differs, and redraws so each button reads its flag again.
 * setData supplies the types, and the first choice shown is whatever flags the supplied list
 * carries.
 */
package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.domain.response.ElectronicFenceType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FenceAlarmTypeAdapter extends BaseAdapter {
    private Context context;
    private List<ElectronicFenceType> electronicFences;
    private Map<String, Boolean> states = new HashMap<>();

    public FenceAlarmTypeAdapter(Context ctx) {
        this.context = ctx;
    }

    public void setData(List<ElectronicFenceType> electronicFences) {
        this.electronicFences = electronicFences;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (electronicFences != null) {
            return electronicFences.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (electronicFences != null) {
            return electronicFences.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View v = view;
        ViewHolder vh;
        if (v == null) {
            v = LayoutInflater.from(this.context).inflate(R.layout.electronic_fence_type_item, null);
            vh = new ViewHolder();
            vh.userName = (TextView) v.findViewById(R.id.typeName);
            vh.rdBtn = (RadioButton) v.findViewById(R.id.radio_btn);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        final ElectronicFenceType electronicFenceType = electronicFences.get(position);
        vh.userName.setText(electronicFenceType.getDicName());
        // Tapping a type that is already checked returns early, so a second tap cannot clear the
        // choice.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (electronicFenceType.isChecked()) {
                    return;
                } else {
                    electronicFenceType.setChecked(true);
                    // Other types are matched by dicValue, not by identity. For example, tapping
                    // the type with dicValue 2 among values 1, 2 and 3 keeps 2 checked and clears
                    // 1 and 3.
                    for (ElectronicFenceType obdDto : electronicFences) {
                        if (!obdDto.getDicValue().equals(electronicFenceType.getDicValue())) {
                            obdDto.setChecked(false);
                        }
                    }
                    // The redraw is what updates the radio buttons, since the loop only changes
                    // the model flags.
                    notifyDataSetChanged();
                }

            }
        });
        // The radio button gets the same handler as the row, because the button takes its own
        // click instead of passing it to the row.
        vh.rdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (electronicFenceType.isChecked()) {
                    return;
                } else {
                    electronicFenceType.setChecked(true);
                    for (ElectronicFenceType obdDto : electronicFences) {
                        if (!obdDto.getDicValue().equals(electronicFenceType.getDicValue())) {
                            obdDto.setChecked(false);
                        }
                    }
                    notifyDataSetChanged();
                }

            }
        });
        // Set on every bind from the model flag, so a recycled row shows the current item's
        // choice.
        vh.rdBtn.setChecked(electronicFenceType.isChecked());

        return v;
    }

    static class ViewHolder {
        TextView userName;
        RadioButton rdBtn;
    }
}
