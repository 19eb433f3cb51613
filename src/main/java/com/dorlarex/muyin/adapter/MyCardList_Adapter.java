/*
 * Shows uploaded certificate images as square rows, each marked with its approval state. Rows are
 * recycled through a ViewHolder in the view tag. On every bind, getView sizes the image to the
 * screen width on both sides, loads the picture through the shared ImageLoader or shows a
 * placeholder, and then picks either a status text or a stamp icon from the approval status code.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.CardEntity;
import com.dorlarex.muyin.utils.BitmapUtils;
import com.dorlarex.muyin.utils.ScreenUtils;

import java.util.List;

/**
 * 描述 :认证卡 -列表项的适配器
 */

public class MyCardList_Adapter extends BaseAdapter {
    private Context context;
    private List<CardEntity> list;
    private ImageLoader mLoader;
    /**
     * The shared ImageLoader singleton must already be configured before rows are bound.
     */
    public MyCardList_Adapter(Context context, List<CardEntity> list) {
        this.context = context;
        this.list = list;
        mLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the CardEntity, so callers get an index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflates from the parent's context rather than the stored one; the stored context is
            // used only for screen sizing.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_gzzcard, null);
            holder.iv_content_add = (ImageView) convertView
                    .findViewById(R.id.iv_content_add);
            holder.shenhtongguo = (ImageView) convertView
                    .findViewById(R.id.shenhtongguo);
            holder.shenhtypecode = (TextView) convertView
                    .findViewById(R.id.shenhtypecode);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // Runs on every bind, new or recycled, and makes the image square at full screen width: on
        // a 1080 px screen it is 1080 by 1080 px.
        ViewGroup.LayoutParams layoutParams = holder.iv_content_add.getLayoutParams();
        layoutParams.width = ScreenUtils.getInstance(context).getScreenWidth();
        layoutParams.height = ScreenUtils.getInstance(context).getScreenWidth();
        holder.iv_content_add.setLayoutParams(layoutParams);
        CardEntity cardEntity = list.get(position);

        //判断
        if (cardEntity != null) {
            //图片链接
            String file_img_url = cardEntity.getFile_img_url();
            if (!TextUtils.isEmpty(file_img_url)) {
                mLoader.displayImage(file_img_url, holder.iv_content_add,
                        BitmapUtils.getDisPlay());
            } else {
                //未上传图片
                holder.iv_content_add.setImageResource(R.drawable.image_service);
            }

            //审核状态
            int status = cardEntity.getApprove_status();
            Log.i("inff", status + "===" + position);
            // 0 shows only the "under review" text; 1 and 2 hide the text and show a passed or
            // rejected stamp. Any other code changes neither view, so a recycled row keeps the
            // previous card's marker.
            if (status == 0) {
                //该证的状态是审核中
                holder.shenhtongguo.setVisibility(View.GONE);
                holder.shenhtypecode.setVisibility(View.VISIBLE);
                holder.shenhtypecode.setText("状态：审核中");
            } else if (status == 1) {
                //该证的状态是通过
                holder.shenhtypecode.setVisibility(View.GONE);
                holder.shenhtongguo.setVisibility(View.VISIBLE);
                holder.shenhtongguo
                        .setImageResource(R.drawable.icon_shuiyin);
            } else if (status == 2) {
                //该证的状态是未通过
                holder.shenhtypecode.setVisibility(View.GONE);
                holder.shenhtongguo.setVisibility(View.VISIBLE);
                holder.shenhtongguo
                        .setImageResource(R.drawable.icon_shwtg);

            }
        }
        return convertView;
    }

    class ViewHolder {

        ImageView iv_content_add, shenhtongguo;
        TextView shenhtypecode;

    }
}
