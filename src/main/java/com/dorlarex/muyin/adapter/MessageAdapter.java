/*
 * Shows notification messages as rows holding a title, a content line, a month-day date and a
 * category icon. Rows are recycled through a ViewHolder kept in the view tag. getView reads each
 * entry's creation time in seconds, converts it to milliseconds for the date helper, and picks the
 * icon from the entry's integer type.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.EntityMessage;
import com.dorlarex.muyin.utils.TimeUtils;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private List<EntityMessage> list;
    private Context context;

    public MessageAdapter(List<EntityMessage> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike position-based adapters, this returns the message entity itself.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Inflates with no parent, so one layout instance is built per new row and then reused
            // through its tag.
            convertView = View.inflate(context, R.layout.item_message, null);
            vh = new ViewHolder();
            vh.iv_item = (ImageView) convertView.findViewById(R.id.item_message_iv);
            vh.tv_title = (TextView) convertView.findViewById(R.id.item_message_title);
            vh.tv_date = (TextView) convertView.findViewById(R.id.item_message_date);
            vh.tv_content = (TextView) convertView.findViewById(R.id.item_message_content);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        EntityMessage em = list.get(position);
        // A null entry leaves a recycled row showing the previous message's text and icon.
        if (em != null) {
            vh.tv_title.setText(em.getTitle());
            vh.tv_content.setText(em.getContent());
            // The create date is in seconds. The 1000L makes the product long, so 1,600,000,000 s
            // becomes 1,600,000,000,000 ms without int overflow.
            long time = em.getCreate_date() * 1000L;
            vh.tv_date.setText(TimeUtils.dateToMessageMD(time));

            // Codes -7 and -6 share one icon, as do -4 and -1. Zero, any positive type and any
            // code below -7 fall to the default icon.
            switch (em.getType()) {
                case -7:
                    vh.iv_item.setImageResource(R.drawable.quanzi);
                    break;

                case -6:
                    vh.iv_item.setImageResource(R.drawable.quanzi);
                    break;

                case -5:
                    vh.iv_item.setImageResource(R.drawable.menzhen);
                    break;

                case -4:
                    vh.iv_item.setImageResource(R.drawable.tuwen);
                    break;

                case -3:
                    vh.iv_item.setImageResource(R.drawable.goumai);
                    break;

                case -2:
                    vh.iv_item.setImageResource(R.drawable.huodong);
                    break;

                case -1:
                    vh.iv_item.setImageResource(R.drawable.tuwen);
                    break;

                default:
                    vh.iv_item.setImageResource(R.drawable.xitong);
                    break;
            }

        }


        return convertView;
    }


    private class ViewHolder {
        ImageView iv_item;
        TextView tv_title;
        TextView tv_date;
        TextView tv_content;

    }
}
