/*
 * Shows a list of fuel card transactions, one row each with time, fuel grade, litres, unit price,
 * cost, remaining balance and station address. The list is given once in the constructor and kept
 * by reference. getView inflates a new row or reuses a recycled one through the ViewClass holder
 * kept in its tag. It then fills each field with a Chinese label and unit.
 */
package com.ralviria.carmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.domain.response.OilCard;

import java.util.List;

public class OilCardAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must not be null, because getCount and getView read it directly.
     */
    private List<OilCard> oilCardList;
    private LayoutInflater listContainer; // 视图容器

    public OilCardAdapter(Context context, List<OilCard> oilCardList) {
        this.context = context;
        this.oilCardList = oilCardList;
    }

    @Override
    public int getCount() {
        return oilCardList.size();
    }
    
    /**
     * Returns no item, and getItemId returns 0 for every row; only getCount and getView use the
     * list.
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
        // Inflates a row only when none is available to recycle; a recycled row already carries
        // its holder as its tag.
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.oil_card_item, null);
            vcc = new ViewClass();
            vcc.timeLong = (TextView) convertView.findViewById(R.id.timeLong);
            vcc.type = (TextView) convertView.findViewById(R.id.type);
            vcc.time2 = (TextView) convertView.findViewById(R.id.time2);
            vcc.fee1 = (TextView) convertView.findViewById(R.id.fee1);
            vcc.fee2 = (TextView) convertView.findViewById(R.id.fee2);
            vcc.money = (TextView) convertView.findViewById(R.id.money);
            vcc.address = (TextView) convertView.findViewById(R.id.address);
            convertView.setTag(vcc);
        } else {
            vcc = (ViewClass) convertView.getTag();
        }
        
        OilCard oc = oilCardList.get(position);
        String opeTime = oc.getOpeTime();
        String oilNo = oc.getOilNo();
        String littler = oc.getLittler();
        String price = oc.getPrice();
        String amount = oc.getAmount();
        String balance = oc.getBalance();
        String address = oc.getAddress();
        
        vcc.timeLong.setText(opeTime);
        // Values are shown as OilCard returns them, with no parsing. A litre value of 40 and a
        // price of 7.5 display as 加油量：40 升 and 油价：7.5 元/升, and a null value in a labelled field
        // shows as the text null.
        vcc.type.setText("油品：" + oilNo);
        vcc.time2.setText("加油量：" + littler + " 升");
        vcc.fee1.setText("油价：" + price + " 元/升");
        vcc.fee2.setText("油费：" + amount + " 元");
        vcc.money.setText("余额：" + balance + " 元");
        vcc.address.setText("地点：" + address);
        
        return convertView;
    }
    
    /**
     * Caches the seven text views of one row and is kept in the row's tag.
     */
    static class ViewClass {
        TextView timeLong;          // 时间
        TextView type;              // 油品
        TextView time2;             // 加油量
        TextView fee1;              // 油价
        TextView money;             // 余额
        TextView fee2;              // 油费
        TextView address;           // 地点
    }
}
