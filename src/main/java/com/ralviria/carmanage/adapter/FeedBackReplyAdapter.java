/*
 * Lists feedback entries with their content, time and a reply marker, and opens a detail screen
 * for a tapped entry. setData supplies the list. getView picks the marker from the status string
 * and attaches a click listener. The listener passes the FeedBack to FeedBackDetailActivity as a
 * serializable extra under the key feedBack.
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

import com.ralviria.carmanage.activity.FeedBackDetailActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.domain.response.FeedBack;

import java.util.List;

public class FeedBackReplyAdapter extends BaseAdapter {
    private Context mContext;
    private List<FeedBack> feedBackList;
    public FeedBackReplyAdapter(Context mContext) {
        this.mContext = mContext;
    }
    public void setData(List<FeedBack> feedBackList) {
        this.feedBackList = feedBackList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if (feedBackList != null) {
            return feedBackList.size();
        }
        return 0;
    }
    @Override
    public Object getItem(int position) {
        if (feedBackList != null) {
            return feedBackList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.feedback_reply_item, null);
            viewHolder.replyCount = (TextView) view.findViewById(R.id.replyCount);
            viewHolder.createTime= (TextView) view.findViewById(R.id.createTime);
            viewHolder.reply= (TextView) view.findViewById(R.id.reply);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final FeedBack feedBack = feedBackList.get(position);
        // The replyCount view shows the feedback's content text, not a count.
        viewHolder.replyCount.setText(feedBack.getContent());
        viewHolder.createTime.setText(feedBack.getFeedTime());
        // Only a status equal to the string 0 counts as unanswered. Null or any other value shows
        // 有回复 in red. Both branches set both text and colour, so a recycled row never keeps the
        // previous entry's colour.
        if("0".equals(feedBack.getStatus())){
            viewHolder.reply.setText("未回复");
            viewHolder.reply.setTextColor(mContext.getResources().getColor(R.color.black));
        }else{
            viewHolder.reply.setText("有回复");
            viewHolder.reply.setTextColor(mContext.getResources().getColor(R.color.red));
        }
        // The listener is reset on every bind and captures this row's FeedBack, so a recycled row
        // opens the entry it now shows.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, FeedBackDetailActivity.class);
                Bundle bundle = new Bundle();
                // The key feedBack is what FeedBackDetailActivity receives. FeedBack must stay
                // Serializable for putSerializable to accept it.
                bundle.putSerializable("feedBack", feedBack);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    final class ViewHolder {
        TextView replyCount,reply,createTime;
    }
}
