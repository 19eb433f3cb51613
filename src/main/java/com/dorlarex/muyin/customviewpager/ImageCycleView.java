package com.dorlarex.muyin.customviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.ADInfo;

import java.util.ArrayList;

/**
 * A banner that pages through pictures by itself (every 3 seconds, endlessly) with a dot per
 * picture showing the current one. The pictures are loaded by the listener's displayImage and a
 * tap on one goes to its onImageClick. Touching the banner pauses the cycle.
 */
public class ImageCycleView extends LinearLayout {
	/** Time each picture is shown before the next one, in ms. */
	private static final long CYCLE_DELAY = 3000;
	/** Times the pictures are repeated in the pager, so it can be swiped either way for long. */
	private static final int LOOPS = 200;

	private ViewPager mPager;
	private LinearLayout mIndicatorGroup;
	private ImageView[] mIndicators = new ImageView[0];
	private final ArrayList<ADInfo> mInfos = new ArrayList<ADInfo>();
	private ImageCycleViewListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mAttached;
	private boolean mVisible = true;
	private boolean mTouching;

	private final Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			if (mInfos.size() > 1 && !mTouching && mPager.getAdapter() != null) {
				mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
			}
			mHandler.postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_banner_content, this, true);
		mPager = (ViewPager) findViewById(R.id.pager_banner);
		mIndicatorGroup = (LinearLayout) findViewById(R.id.viewGroup);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (!mInfos.isEmpty()) {
					selectIndicator(position % mInfos.size());
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					recentre();
				}
			}
		});
	}

	/**
	 * Shows the banners of infoList (a copy is kept, so a later change to the list needs another
	 * call) and starts cycling. Each picture is loaded through listener.displayImage(url, view);
	 * a tap calls listener.onImageClick(info, index in infoList, view).
	 */
	public void setImageResources(ArrayList<ADInfo> infoList, ImageCycleViewListener listener) {
		stopCycle();
		mListener = listener;
		mInfos.clear();
		if (infoList != null) {
			mInfos.addAll(infoList);
		}
		buildIndicators();
		mPager.setAdapter(new CycleAdapter());
		if (mInfos.size() > 1) {
			mPager.setCurrentItem(mInfos.size() * (LOOPS / 2), false);
		}
		selectIndicator(0);
		startCycle();
	}

	private void buildIndicators() {
		mIndicatorGroup.removeAllViews();
		int count = mInfos.size();
		mIndicators = new ImageView[count];
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = dp(4);
			params.rightMargin = dp(4);
			mIndicatorGroup.addView(dot, params);
			mIndicators[i] = dot;
		}
		// one picture needs no dots
		mIndicatorGroup.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
	}

	private void selectIndicator(int index) {
		for (int i = 0; i < mIndicators.length; i++) {
			mIndicators[i].setImageResource(i == index ? R.drawable.page_indicator_focused
					: R.drawable.page_indicator_unfocused);
		}
	}

	/** Jumps back to the middle copy of the same picture when a swipe has neared either end. */
	private void recentre() {
		int count = mInfos.size();
		if (count <= 1) {
			return;
		}
		int current = mPager.getCurrentItem();
		if (current < count || current >= count * (LOOPS - 1)) {
			mPager.setCurrentItem(count * (LOOPS / 2) + current % count, false);
		}
	}

	private void startCycle() {
		mHandler.removeCallbacks(mCycleTask);
		if (mAttached && mVisible && mInfos.size() > 1) {
			mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
		}
	}

	private void stopCycle() {
		mHandler.removeCallbacks(mCycleTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mTouching = true;
			stopCycle();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTouching = false;
			startCycle();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		startCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		mAttached = false;
		stopCycle();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		mVisible = visibility == View.VISIBLE;
		if (mVisible) {
			startCycle();
		} else {
			stopCycle();
		}
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The pages: the pictures repeated LOOPS times (once when there is only one).
	 */
	private class CycleAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			int count = mInfos.size();
			return count > 1 ? count * LOOPS : count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final int index = position % mInfos.size();
			final ADInfo info = mInfos.get(index);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onImageClick(info, index, v);
					}
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (mListener != null) {
				mListener.displayImage(info.getUrl(), imageView);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Loads the banner pictures and handles taps on them.
	 */
	public interface ImageCycleViewListener {
		/** A banner was tapped; position is its index in the list given to setImageResources. */
		void onImageClick(ADInfo info, int position, View imageView);

		/** Loads the picture at imageURL into imageView. */
		void displayImage(String imageURL, ImageView imageView);
	}
}
