/*
 * Shows one image URL in a zoomable PhotoView with a circular progress bar. newInstance stores the
 * URL in the arguments, and onCreate reads it back. onCreateView starts the ImageLoader load with
 * two listeners. One shows the bar when loading starts and hides it on completion, failure or
 * cancel, and the other feeds it a percentage. Display options are built once and held in a static
 * field shared by every instance.
 */
package com.dorlarex.muyin.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.myview.CircleProgressBar;
import com.dorlarex.muyin.photoview.PhotoView;

public class ViewPagerPreviewImageFragment extends Fragment {
	private static final String KEY = "image";
	private ImageLoader imageload;
	private PhotoView view_pager_preview_image_iv;
	public static DisplayImageOptions options;
	private String image;
	private CircleProgressBar mCircleProgressBar;

	public static ViewPagerPreviewImageFragment newInstance(String image) {
		ViewPagerPreviewImageFragment fragment = new ViewPagerPreviewImageFragment();
		Bundle args = new Bundle();
		// The String is stored with putSerializable and read back with getString under the same
		// key, which works because String is Serializable.
		args.putSerializable(KEY, image);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			image = getArguments().getString(KEY);

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.loadlayout, null);
		view_pager_preview_image_iv = (PhotoView) view
				.findViewById(R.id.photoview);
		mCircleProgressBar = (CircleProgressBar) view
				.findViewById(R.id.progress1);
		imageload = ImageLoader.getInstance();

		imageload.displayImage(image, view_pager_preview_image_iv,
				getDisPlay(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						mCircleProgressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						mCircleProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						mCircleProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						mCircleProgressBar.setVisibility(View.GONE);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String arg0, View arg1,
							int current, int total) {
						// Multiplying before dividing keeps integer precision: 300 of 1200 bytes
						// gives 30000 / 1200 = 25, whereas 300 / 1200 * 100 would give 0.
						int progress = (current * 100) / total;
						mCircleProgressBar.setProgress(progress);
					}
				});
		return view;
	}

	public DisplayImageOptions getDisPlay() {
		// Built on first call and then reused across all instances. Empty URIs and failures both
		// show image_service. RGB_565 uses two bytes per pixel instead of four. Loading waits 800
		// ms, and IN_SAMPLE_INT scales large images down by a whole-number factor.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.image_service)
					.showImageOnFail(R.drawable.image_service)
					.cacheInMemory(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(800)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		}
		return options;
	}

}
