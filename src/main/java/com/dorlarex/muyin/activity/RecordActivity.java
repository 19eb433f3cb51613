/*
 * Records a portrait video from the camera into one fixed file and returns that file's path to the
 * caller. The surface callbacks open the camera and start the preview. The record button unlocks
 * that camera, hands it to a MediaRecorder and starts a TimerTask that fires once per second. The
 * task runs off the main thread and posts messages to the handler, which updates the label,
 * enables saving after 30 seconds and stops recording at 60. The recorder and camera fields are
 * shared by stopvedio and the surface and destroy callbacks, and each sets a field to null once it
 * has released it.
 */
package com.dorlarex.muyin.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.utils.ShowUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class RecordActivity extends Activity implements View.OnClickListener,
		SurfaceHolder.Callback {

	File videoFile;
	MediaRecorder mRecorder;
	Camera mCamera;

	/**
	 * Every recording overwrites this one path, and the same value is returned to the caller on
	 * save.
	 */
	private String vediopath = "/sdcard/doctor.mp4";

	private SurfaceView sView;
	private Button luzhi;
	private Button save;
	/**
	 * Set only after start succeeds, so stopvedio never calls stop on a recorder that did not
	 * start.
	 */
	private boolean isRecording = false;
	private ImageView ztb;
	
	
	/**
	 * Seconds since recording began; the timer thread increments it, and the handler and save
	 * button read it on the main thread.
	 */
	int time = 0;
	private TextView tv;

	private Timer timer = new Timer();

	/**
	 * Runs on the main thread, so every view change from the timer arrives here: 1 is a tick, 2 is
	 * the 60-second limit, 100 is a camera failure.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Saving opens from the 30th tick on; at time 29 the button stays disabled.
				if (time >= 30) {
                      save.setClickable(true);
                      save.setBackgroundResource(R.drawable.linear_appcol_noline);
				}
				// After the first tick the record button shows "取消", which onClick checks by its
				// text.
				luzhi.setText("取消");
				tv.setText(time + "s");
				break;

			case 2:
				
				save.setBackgroundResource(R.drawable.linear_appcol_noline);
				save.setClickable(true);
				ztb.setVisibility(View.VISIBLE);
				stopvedio();
				break;
			case 100:
				ShowUtils.showMsg(RecordActivity.this,"照相机初始化失败！");
				finish();
				break;
			
			default:
				break;
			}
		};
	};
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			time++;
			// Ticks 1 through 59 post updates; from tick 60 each tick posts message 2, which
			// stopvedio tolerates because it nulls what it released.
			if (time < 60) {
				handler.obtainMessage(1).sendToTarget();
			} else {
				handler.obtainMessage(2).sendToTarget();

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_video_record1);
		initView();
	}
    
	/**
	 * Opens the camera with a 90-degree display rotation and unlocks it; any failure posts message
	 * 100, which shows an error and closes the activity.
	 */
	private void intcamer(){
		try {
			mCamera = Camera.open();
		    Camera.Parameters params = mCamera.getParameters();
	        mCamera.setDisplayOrientation(90);
		    mCamera.setParameters(params);
	        mCamera.stopPreview();
		    mCamera.unlock();
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(100).sendToTarget();
		}
		
	}
	@SuppressWarnings("deprecation")
	private void initView() {
		sView = (SurfaceView) findViewById(R.id.surfaceview);
		luzhi = (Button) findViewById(R.id.recordIv);
		tv = (TextView) findViewById(R.id.aa);
		luzhi.setOnClickListener(this);
		save = (Button) findViewById(R.id.saverecode);
		save.setClickable(false);
		ztb = (ImageView) findViewById(R.id.ztb);
		save.setOnClickListener(this);
		SurfaceHolder surfaceHolder = sView.getHolder();
		surfaceHolder.setFixedSize(1280, 720);
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.addCallback(this);
		// 设置surfaceview不维护自己的缓冲区
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recordIv:
			// The text is "取消" only once recording has ticked, so a click then leaves without a
			// result.
			if(luzhi.getText().toString().equals("取消")){
				finish();
				return;
			}
			// 按下录
			// 判断外存
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "SD卡不存在，请插入SD卡！", 0).show();
				return;
			}
			if (mRecorder == null) {
				mRecorder = new MediaRecorder();
			}
			try {
				// Unlocking lets setCamera hand the camera to the recorder; mCamera comes from
				// surfaceChanged, and any exception here closes the activity.
				mCamera.unlock();
				// 创建存放录像文件
				videoFile = new File(vediopath);
				mRecorder.setCamera(mCamera);
				// MediaRecorder needs this order: sources, output format, encoders, size and bit
				// rate, output file and preview, then prepare and start.
				mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);// 声音
				mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);// 视频源
				mRecorder.setOrientationHint(90);//输出视频会被旋转90度
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 视频输出格式MP4
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 音频格式
				mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);// 视频格式
				mRecorder.setVideoSize(320, 240);
				// 3 * 1024 * 1024 is 3,145,728 bits per second.
				mRecorder.setVideoEncodingBitRate(3 * 1024 * 1024);// 视频编码比特率
				mRecorder.setOutputFile(videoFile.getAbsolutePath());// 保存到指定目录
				mRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
				mRecorder.prepare();
				mRecorder.start();
				// The first tick comes one second after start, then one every second.
				timer.schedule(task, 1000, 1000);
				isRecording = true;
			} catch (Exception e) {
				// 异常直接销毁此activity
				e.printStackTrace();
				this.finish();
			}
			break;
		case R.id.saverecode:// 跳转发送录制
			Log.i("inff", "ssss");
			// Clicks before 30 seconds do nothing.
			if (time >= 30) {
				stopvedio();
				// After the recorder and camera are released, a 200 ms delay passes, then -1
				// (Activity.RESULT_OK) returns the path under "path".
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
					
						Intent intent = new Intent();
						intent.putExtra("path", vediopath);
						setResult(-1, intent);
						finish();
					}
				}, 200);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The recorder is stopped and released before the camera it uses; the null checks let repeated
	 * calls from the handler, save and onDestroy skip the work.
	 */
	private void stopvedio() {
		if (isRecording && mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
		try {
			if (mCamera != null) {
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		stopvedio();
	}

	SurfaceHolder mSurfaceHolder;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 获取holder
		mSurfaceHolder = holder;
	}

	/**
	 * Opens the camera, binds its preview to the holder and starts it rotated 90 degrees; if
	 * binding fails, the camera is released and there is no preview.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		mCamera = Camera.open();
			try {
				mCamera.setPreviewDisplay(holder);
			} catch (Exception e) {
				e.printStackTrace();
				ShowUtils.showMsg(this, "照相机初始化异常！");
				mCamera.release();
				mCamera = null;
				return;
			}
		
		// set the rotation

		mCamera.setDisplayOrientation(90);
		// 开始视频预览
		mCamera.startPreview();
		mSurfaceHolder = holder;
	}

	/**
	 * Releases both devices without stopping the recorder and drops the view references.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.sView = null;
		this.mSurfaceHolder = null;
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

}
