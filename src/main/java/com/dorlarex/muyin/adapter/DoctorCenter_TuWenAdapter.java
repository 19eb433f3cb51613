/*
 * Lists ProResult_Detial_Entity answers, each with the answerer's real name, a relative creation
 * time and a text chosen by the entry's type. Views are inflated once and then reused through
 * ViewHolder.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.ProResult_Detial_Entity;

import java.util.List;

public class DoctorCenter_TuWenAdapter extends BaseAdapter {

	private Context context;
    private List<ProResult_Detial_Entity> list ;

    public DoctorCenter_TuWenAdapter(Context context,List<ProResult_Detial_Entity> list){
    	this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entity itself, so a caller can cast the result to ProResult_Detial_Entity.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

  
  private class ViewHolder{
  	TextView tv_item_centre_doctor_username,tv_item_centre_doctor_time,tv_item_centre_doctor_question;
  }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A row is inflated only when no recycled view is offered, and its three TextViews are
        // cached in the tag.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_center_doctor_ancwer,null);
            vh = new ViewHolder();
            
            vh.tv_item_centre_doctor_username = (TextView) convertView.findViewById(R.id.tv_item_centre_doctor_username);
            vh.tv_item_centre_doctor_time = (TextView) convertView.findViewById(R.id.tv_item_centre_doctor_time);
            vh.tv_item_centre_doctor_question = (TextView) convertView.findViewById(R.id.tv_item_centre_doctor_question);
            convertView.setTag(vh);
        }else{
        	vh = (ViewHolder) convertView.getTag();
        }
        
        ProResult_Detial_Entity pde = list.get(position);
        vh.tv_item_centre_doctor_username.setText(pde.getReal_name());
        vh.tv_item_centre_doctor_time.setText(pde.getCreate_date_diff());
        // Type 1 shows getContent, and every other type, including 2, shows getContent_show. For
        // example, type 3 falls through to the last branch.
        if (pde.getType()==1) {
        	vh.tv_item_centre_doctor_question.setText(pde.getContent());
		}else if (pde.getType() == 2) {
			vh.tv_item_centre_doctor_question.setText(pde.getContent_show());
		}else{
			vh.tv_item_centre_doctor_question.setText(pde.getContent_show());
		}
        return convertView;
    }

}
