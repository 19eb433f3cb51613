package com.dorlarex.muyin.choosephoto;

import com.dorlarex.muyin.R;

/**
 * Video chooser (Activity_Myfcai, request 1212): the device's videos, newest first; the chosen
 * one's file path comes back with RESULT_OK in extra "VideoUrl".
 */
public class BucketVideoHomeFragmentActivity extends BucketHomeFragmentActivity {

	@Override
	protected boolean isVideo() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_media_video_chooser;
	}
}
