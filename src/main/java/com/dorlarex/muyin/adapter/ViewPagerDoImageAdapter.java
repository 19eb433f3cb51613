/*
 * Pages through a list of person entries, giving each page a doctor-image fragment built from the
 * entry at that position. The constructor also builds a list of image URLs from the entries. When
 * the first entry's item type is "7" it starts from the second entry, otherwise from the first.
 * The page count is the full size of the entry list in both cases.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dorlarex.muyin.entity.ADInfo;
import com.dorlarex.muyin.entity.PersonElegantEntity;
import com.dorlarex.muyin.fragment.ViewPagerDoctorImageFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerDoImageAdapter extends FragmentPagerAdapter {
	    private Context mContext;
	  	private List<ADInfo> adlist=new ArrayList<ADInfo>();
	  	private List<PersonElegantEntity> list;
	  	public ViewPagerDoImageAdapter(Context context,List<PersonElegantEntity> list,FragmentManager fm) {
	  		super(fm);
	        mContext = context;
	        this.list=list;
	  		// Requires a non-empty list. get(0) throws on an empty one, and a null type string
	  		// throws on equals.
	  		if(list.get(0).getTable_item_type().equals("7")){
	  			for (int i=1;i<list.size();i++) {
	  	  		       ADInfo adinfo=new ADInfo();
	  	  		       adinfo.setUrl(list.get(i).getFile_img_url());
	  	  		       adlist.add(adinfo);
	  	  	    }
	  		}else{
	  			 for (int i=0;i<list.size();i++) {
	 	  		       ADInfo adinfo=new ADInfo();
	 	  		       adinfo.setUrl(list.get(i).getFile_img_url());
	 	  		       adlist.add(adinfo);
	 	  	    } 
	  		}
		}

		@Override
		public Fragment getItem(int arg0) {
			// FragmentPagerAdapter calls this only when it holds no fragment for the position yet,
			// so a fragment is created per position on first need.
			return ViewPagerDoctorImageFragment.newInstance(list.get(arg0));
		}

		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
}
