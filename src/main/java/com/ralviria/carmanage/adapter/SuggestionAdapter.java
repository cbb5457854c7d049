/*
 * Displays Baidu map search suggestions, one row per SuggestionInfo, with city and keyword on the
 * first line and the district on the second. ArrayAdapter provides storage and item access. Only
 * row inflation and binding are replaced here, with the holder cached in the view's tag.
 */
package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.ralviria.carmanage.activity.R;

import java.util.List;

public class SuggestionAdapter extends ArrayAdapter<SuggestionResult.SuggestionInfo>{

    private Context mContext;

    /**
     * textViewResourceId goes only to ArrayAdapter; getView inflates suggestion_item itself, so
     * that id does not shape the rows.
     */
    public SuggestionAdapter(Context context, int textViewResourceId,
                          List<SuggestionResult.SuggestionInfo> objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        SuggestionResult.SuggestionInfo info = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.suggestion_item, null);
            holder.suggest_city = (TextView) convertView.findViewById(R.id.suggest_city);
            holder.suggest_district = (TextView) convertView.findViewById(R.id.suggest_district);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // City and key are joined with no separator, so city 上海市 and key 人民广场 give 上海市人民广场; a null
        // part shows as the text null.
        holder.suggest_city.setText(info.city + info.key);
        holder.suggest_district.setText(info.district);


        return convertView;
    }

    final class ViewHolder {
        TextView suggest_city;
        TextView suggest_district;
    }
}
