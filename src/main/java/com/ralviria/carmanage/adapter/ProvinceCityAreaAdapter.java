/*
 * Lists province, city or district choices and shows a check image on the entry whose name equals
 * the default category passed to the constructor. Data comes in through addData, which replaces
 * the list and refreshes; before that the adapter is empty. Although the class is typed on T,
 * getView fills a row only when the item is a ProvinceInfo. Rows of other types keep whatever a
 * recycled view last showed, or the layout's defaults.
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
import com.ralviria.carmanage.domain.response.ProvinceInfo;

import java.util.List;

/**
 * 省、市、区的适配器
 * @param <T>
 */
public class ProvinceCityAreaAdapter<T> extends BaseAdapter {

    private List<T> provinceCityAreaList;
    /**
     * Compared with each item's dicName; it must be non-null because getView calls equals on it.
     */
    private String defaultCategory;

    private Context mContext;

    public ProvinceCityAreaAdapter(Context context, String defaultCategory) {
        this.mContext = context;
        this.defaultCategory = defaultCategory;
    }

    public int getCount() {
        if (provinceCityAreaList != null) {
            return provinceCityAreaList.size();
        } else {
            return 0;
        }
    }

    public T getItem(int position) {
        if (provinceCityAreaList != null) {
            return provinceCityAreaList.get(position);
        } else {
            return null;
        }
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces rather than appends: the given list becomes the whole data set.
     */
    public void addData(List<T> provinceCityAreaList) {
        this.provinceCityAreaList = provinceCityAreaList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.province_city_area_item, null);
            holder = new Holder();
            holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTV);
            holder.selectImg = (ImageView) convertView.findViewById(R.id.selectImg);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        T t = getItem(position);
        if (t instanceof ProvinceInfo) {
            holder.nameTextView.setText(((ProvinceInfo) t).getDicName());

            // The match is exact and case-sensitive. With defaultCategory A, only the row named A
            // shows the image, and every other row hides it with GONE.
            if (defaultCategory.equals(((ProvinceInfo) t).getDicName())) {
                holder.selectImg.setVisibility(View.VISIBLE);
            } else {
                holder.selectImg.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    static class Holder {

        TextView nameTextView;
        ImageView selectImg;
    }
}
