package com.dorlarex.muyin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

/**
 * Pager over a fixed list of ready-made views (the banner images): page i is view i. The pages
 * are the views themselves, so isViewFromObject compares by identity.
 */
public class CustomPagerAdapter extends PagerAdapter {

	private ArrayList<View> views;

	public CustomPagerAdapter(ArrayList<View> views) {
		super();
		this.views = views == null ? new ArrayList<View>() : views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view can have only one parent; one still attached (page not yet destroyed) is taken
		// off first.
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
