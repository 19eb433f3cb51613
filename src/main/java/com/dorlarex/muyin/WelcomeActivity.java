package com.dorlarex.muyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.utils.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * First-launch guide: the pages viewpager01, 02, 03 and 05 in a ViewPager with a dot per page.
 * Leaving it through the last page's button or the skip link saves pref "welcome" true, so
 * MainActivity opens TabActivity directly from then on, and opens TabActivity.
 */
public class WelcomeActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/** The guide pages in showing order (there is no viewpager04). */
	private static final int[] PAGE_LAYOUTS = { R.layout.viewpager01, R.layout.viewpager02,
			R.layout.viewpager03, R.layout.viewpager05 };

	private ViewPager guidePagers;
	private LinearLayout viewPoints;
	private LinearLayout linearLayoout01;
	private TextView skipText;
	private Button enterButton;
	private List<View> pageViews;
	private ImageView[] points;
	/** Set once the guide is left, so a double tap does not open TabActivity twice. */
	private boolean left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpagers);
		guidePagers = (ViewPager) findViewById(R.id.guidePagers);
		viewPoints = (LinearLayout) findViewById(R.id.viewPoints);
		linearLayoout01 = (LinearLayout) findViewById(R.id.linearLayoout01);
		skipText = (TextView) findViewById(R.id.view2);
		skipText.setOnClickListener(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		pageViews = new ArrayList<View>();
		for (int i = 0; i < PAGE_LAYOUTS.length; i++) {
			pageViews.add(inflater.inflate(PAGE_LAYOUTS[i], guidePagers, false));
		}
		// Only the last page has the enter button.
		enterButton = (Button) pageViews.get(pageViews.size() - 1).findViewById(R.id.view1);
		enterButton.setOnClickListener(this);

		initPoints(inflater);
		guidePagers.setAdapter(new GuideAdapter());
		guidePagers.addOnPageChangeListener(this);
		setCurrentPoint(0);
	}

	/**
	 * One dot (layout viewpagerlayout) per page in viewPoints; a dot also turns to its page.
	 */
	private void initPoints(LayoutInflater inflater) {
		points = new ImageView[pageViews.size()];
		for (int i = 0; i < points.length; i++) {
			ImageView point = (ImageView) inflater.inflate(R.layout.viewpagerlayout, viewPoints,
					false);
			final int page = i;
			point.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					guidePagers.setCurrentItem(page);
				}
			});
			viewPoints.addView(point);
			points[i] = point;
		}
	}

	private void setCurrentPoint(int position) {
		for (int i = 0; i < points.length; i++) {
			points[i].setImageResource(i == position ? R.drawable.ic_viewpager_select
					: R.drawable.ic_viewpager_noselect);
		}
		// The last page has its own button, so the skip link is hidden there.
		boolean last = position == pageViews.size() - 1;
		linearLayoout01.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view1:// 立即体验
		case R.id.view2:// 跳过
			enterApp();
			break;
		default:
			break;
		}
	}

	/**
	 * Marks the guide as seen and goes on to the main tabs.
	 */
	private void enterApp() {
		if (left) {
			return;
		}
		left = true;
		PreferenceUtils.saveBoolean("welcome", true);
		startActivity(new Intent(this, TabActivity.class));
		finish();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentPoint(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WelcomeScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WelcomeScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * Shows the inflated guide pages.
	 */
	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pageViews.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
