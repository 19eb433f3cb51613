/*
 * Lists staff members as rows with a name, a job title, a score and an avatar, reusing rows
 * through a ViewHolder kept in the view tag. getView maps the user type code to a job title and
 * hands the logo address to the shared ImageLoader on every bind.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.utils.BitmapUtils;

import java.util.List;

public class MyEmployeeAdapter extends BaseAdapter {
    private Context context;
    private List<User> list;
    private ImageLoader loader;

    public MyEmployeeAdapter(Context context, List<User> list) {
        this.list = list;
        this.context = context;
        loader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the User at that position.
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
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_centre_employee, null);
            vh.tv_item_centre_employee_name = (TextView) convertView.findViewById(R.id.tv_item_centre_employee_name);
            vh.tv_item_centre_employee_type = (TextView) convertView.findViewById(R.id.tv_item_centre_employee_type);
            vh.iv_item_centre_employee = (ImageView) convertView.findViewById(R.id.iv_item_centre_employee);
            vh.tv_item_centre_employee_score = (TextView) convertView.findViewById(R.id.tv_item_centre_employee_score);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        User user = list.get(position);

        vh.tv_item_centre_employee_name.setText("姓名: " + user.getReal_name());

        String subjectName = "";
        // Type 3 and type 4 each map to a job title; any other type leaves subjectName empty, so
        // the row shows only the "职务: " prefix.
        switch (user.getUser_type()) {
            case 3:
                subjectName = "催乳师";
                break;

            case 4:
                subjectName = "月嫂";
                break;
        }

        vh.tv_item_centre_employee_type.setText("职务: " + subjectName);

        String image = user.getLogo_url();
        // The logo address is passed on as it is, with no emptiness check, so the loader's display
        // options decide what shows when it is missing.
        loader.displayImage(image, vh.iv_item_centre_employee, BitmapUtils.getDisPlay());

        // The score is joined to the prefix by string concatenation, so a number prints in its
        // default Java text form.
        vh.tv_item_centre_employee_score.setText("评分: " + user.getColligation_score());

        return convertView;
    }

    class ViewHolder {
        private ImageView iv_item_centre_employee;
        private TextView tv_item_centre_employee_name;
        private TextView tv_item_centre_employee_score;
        private TextView tv_item_centre_employee_type;

    }
}
