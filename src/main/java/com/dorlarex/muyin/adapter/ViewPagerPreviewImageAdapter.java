/*
 * Pages through preview images with one fragment per entry, each created from that entry's URL.
 * The page count is the list's size, and the list is held by reference.
 */
package com.dorlarex.muyin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorlarex.muyin.entity.ADInfo;
import com.dorlarex.muyin.fragment.ViewPagerPreviewImageFragment;

import java.util.List;

public class ViewPagerPreviewImageAdapter extends FragmentPagerAdapter {
        private List<ADInfo> imageStr;
        
        public ViewPagerPreviewImageAdapter(List<ADInfo> list, FragmentManager fm) {
        	super(fm);
        	imageStr = list;
		}
		@Override
		public Fragment getItem(int i) {
			// Only the URL string is handed to the fragment, not the whole entry.
			return ViewPagerPreviewImageFragment.newInstance(imageStr.get(i).getUrl());
		}

		@Override
		public int getCount() {
			return imageStr.size();
		}
}
