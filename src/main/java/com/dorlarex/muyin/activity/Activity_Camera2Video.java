/*
 * Opens the camera once both the permission and the TextureView's surface are ready: onResume,
 * onRequestPermissionsResult and onSurfaceTextureAvailable can each call openCamera, whose null
 * check keeps a single camera. During recording the camera is unlocked and handed to a
 * MediaRecorder. The tick runnable counts whole seconds on the main-thread handler. showState
 * redraws the buttons from the recording, recorded and seconds fields. stopRecording alone decides
 * whether a finished clip is kept, and pausing or losing the surface goes through it before the
 * camera is released.
 */
package com.dorlarex.muyin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.utils.ShowUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Records a video with the back camera (preview in a TextureView, MediaRecorder on the camera)
 * and returns it to Activity_Myfcai (request 10088) as RESULT_OK with extra "path", the local mp4
 * file. As with RecordActivity a clip must last at least 30 seconds to be saved; recording stops
 * by itself at 60 seconds. Without a result (back, or too short) nothing is kept.
 */
public class Activity_Camera2Video extends Activity implements View.OnClickListener,
		TextureView.SurfaceTextureListener {

	private static final String TAG = "Activity_Camera2Video";
	/**
	 * Checked against the tick counter, not the recorder's duration: a clip stopped at 30.4 s has
	 * seconds = 30 and is kept, while one stopped at 29.9 s has 29 and is deleted.
	 */
	private static final int MIN_SECONDS = 30;
	/**
	 * Passed to setMaxDuration as 60000 ms; the recorder's info callback then calls stopRecording.
	 */
	private static final int MAX_SECONDS = 60;
	private static final int REQUEST_PERMISSIONS = 1;

	private TextureView texture;
	private Button recordBtn, save;
	private ImageView recordIv;

	private Camera camera;
	/**
	 * Stays -1 until openCamera runs; it also picks the CamcorderProfile.
	 */
	private int cameraId = -1;
	/**
	 * Computed once in openCamera and reused as the recorder's orientation hint.
	 */
	private int orientation;
	private MediaRecorder recorder;
	private File videoFile;
	/**
	 * Once this is false, a pending tick returns without reposting, which ends the chain.
	 */
	private boolean recording;
	/** A finished clip of at least MIN_SECONDS is in videoFile. */
	private boolean recorded;
	private int seconds;
	/**
	 * Limits the permission dialog to one request per instance; onResume runs again after the
	 * dialog closes and would otherwise ask in a loop.
	 */
	private boolean permissionsAsked;
	/**
	 * Created on the main thread, so tick can update the views directly.
	 */
	private final Handler handler = new Handler();

	/** One tick a second while recording. */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!recording) {
				return;
			}
			seconds++;
			showState();
			// Only one chain runs: start posts it once, and every stop path removes it.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_camera2_video);
		texture = (TextureView) findViewById(R.id.texture);
		recordBtn = (Button) findViewById(R.id.recordBtn);
		recordIv = (ImageView) findViewById(R.id.recordIv);
		save = (Button) findViewById(R.id.save);
		recordBtn.setOnClickListener(this);
		save.setOnClickListener(this);
		texture.setSurfaceTextureListener(this);
		showState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!hasPermissions()) {
			if (!permissionsAsked && Build.VERSION.SDK_INT >= 23) {
				permissionsAsked = true;
				requestPermissions(new String[] { Manifest.permission.CAMERA,
						Manifest.permission.RECORD_AUDIO }, REQUEST_PERMISSIONS);
			}
			// Without permission nothing opens here; a grant opens the camera from
			// onRequestPermissionsResult.
			return;
		}
		// On the first resume the surface may not exist yet; onSurfaceTextureAvailable opens the
		// camera instead.
		if (texture.isAvailable()) {
			openCamera(texture.getSurfaceTexture());
		}
	}

	@Override
	protected void onPause() {
		// The recorder holds the camera, so it is stopped first; under MIN_SECONDS that also
		// deletes the clip.
		if (recording) {
			stopRecording();
		}
		releaseCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Drops a pending tick so it cannot run after the views are gone.
		handler.removeCallbacks(tick);
		releaseRecorder();
		releaseCamera();
		super.onDestroy();
	}

	private boolean hasPermissions() {
		if (Build.VERSION.SDK_INT < 23) {
			return true;
		}
		return checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
				&& checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_PERMISSIONS) {
			return;
		}
		if (hasPermissions()) {
			if (texture.isAvailable()) {
				openCamera(texture.getSurfaceTexture());
			}
		} else {
			ShowUtils.showMsg(this, "没有相机或录音权限，无法录制视频");
			finish();
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		if (hasPermissions()) {
			openCamera(surface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if (recording) {
			stopRecording();
		}
		releaseCamera();
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	/**
	 * Opens the back camera (or the first one) and starts the preview on the texture.
	 */
	private void openCamera(SurfaceTexture surface) {
		if (camera != null) {
			return;
		}
		try {
			cameraId = findBackCamera();
			if (cameraId < 0) {
				ShowUtils.showMsg(this, "没有可用的摄像头");
				finish();
				return;
			}
			camera = Camera.open(cameraId);
			orientation = cameraOrientation(cameraId);
			camera.setDisplayOrientation(orientation);
			Camera.Parameters params = camera.getParameters();
			List<String> focusModes = params.getSupportedFocusModes();
			if (focusModes != null
					&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
			// Can be null, in which case the default preview size stays.
			Camera.Size previewSize = params.getPreferredPreviewSizeForVideo();
			if (previewSize != null) {
				params.setPreviewSize(previewSize.width, previewSize.height);
			}
			params.setRecordingHint(true);
			camera.setParameters(params);
			camera.setPreviewTexture(surface);
			camera.startPreview();
		} catch (Exception e) {
			// Any failure releases a partly opened camera before the screen closes.
			Log.e(TAG, "camera", e);
			releaseCamera();
			ShowUtils.showMsg(this, "照相机初始化失败！");
			finish();
		}
	}

	private int findBackCamera() {
		int count = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return i;
			}
		}
		// Falls back to camera 0 when none faces back; -1 only when the device has no camera.
		return count > 0 ? 0 : -1;
	}

	/**
	 * Degrees the camera image is turned for the current screen rotation; used for the preview
	 * and written into the video.
	 */
	private int cameraOrientation(int id) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(id, info);
		int degrees = 0;
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		default:
			break;
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front camera, sensor 270, screen rotation 0: (360 - 270 % 360) % 360 = 90, which
			// also undoes the mirror.
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		// Back camera, sensor 90: rotation 0 gives (90 - 0 + 360) % 360 = 90, and rotation 90
		// gives 0.
		return (info.orientation - degrees + 360) % 360;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recordBtn:
			// One button cycles through three states: stop while recording, discard a kept clip,
			// or start.
			if (recording) {
				stopRecording();
			} else if (recorded) {
				// 重录
				deleteVideo();
				recorded = false;
				showState();
			} else {
				startRecording();
			}
			break;
		case R.id.save:
			// Stops an ongoing clip only once it is long enough, so the check below then finds it
			// recorded.
			if (recording && seconds >= MIN_SECONDS) {
				stopRecording();
			}
			if (recorded && videoFile != null && videoFile.exists()) {
				Intent intent = new Intent();
				intent.putExtra("path", videoFile.getAbsolutePath());
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void startRecording() {
		if (camera == null) {
			ShowUtils.showMsg(this, "照相机未就绪");
			return;
		}
		try {
			videoFile = newVideoFile();
			recorder = new MediaRecorder();
			// The camera must be unlocked before setCamera; releaseRecorder locks it again
			// afterwards.
			camera.unlock();
			recorder.setCamera(camera);
			// Sources, then the profile (format, encoders, size), then the file.
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			// Uses 480p where the camera supports it, otherwise the lowest profile.
			CamcorderProfile profile = CamcorderProfile.hasProfile(cameraId,
					CamcorderProfile.QUALITY_480P) ? CamcorderProfile.get(cameraId,
					CamcorderProfile.QUALITY_480P) : CamcorderProfile.get(cameraId,
					CamcorderProfile.QUALITY_LOW);
			recorder.setProfile(profile);
			recorder.setOrientationHint(orientation);
			recorder.setMaxDuration(MAX_SECONDS * 1000);
			recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
						stopRecording();
					}
				}
			});
			// MediaRecorder needs the output file before prepare and prepare before start.
			recorder.setOutputFile(videoFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			recording = true;
			recorded = false;
			seconds = 0;
			// The first tick comes one second after start, so seconds counts completed seconds.
			handler.postDelayed(tick, 1000);
			showState();
		} catch (Exception e) {
			// Releasing the recorder also relocks the camera, and the partial file is removed.
			Log.e(TAG, "record", e);
			releaseRecorder();
			deleteVideo();
			ShowUtils.showMsg(this, "无法开始录制视频");
		}
	}

	/**
	 * Ends the clip: kept when it reached MIN_SECONDS, else deleted.
	 */
	private void stopRecording() {
		if (!recording) {
			return;
		}
		recording = false;
		// The counter is frozen before the stop, so the length check below uses the final count.
		handler.removeCallbacks(tick);
		boolean ok = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// Stopped before any frame was written.
			ok = false;
		}
		releaseRecorder();
		// Worked example: stopped after 45 ticks with a successful stop, the clip is kept and the
		// button reads 重录.
		if (ok && seconds >= MIN_SECONDS) {
			recorded = true;
		} else {
			recorded = false;
			deleteVideo();
			ShowUtils.showMsg(this, "视频至少需要录制" + MIN_SECONDS + "秒，请重新录制");
		}
		showState();
	}

	private void releaseRecorder() {
		if (recorder != null) {
			// reset before release returns the recorder to its idle state first.
			recorder.reset();
			recorder.release();
			recorder = null;
			if (camera != null) {
				try {
					camera.lock();
				} catch (RuntimeException e) {
					Log.e(TAG, "lock", e);
				}
			}
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			try {
				camera.stopPreview();
			} catch (RuntimeException e) {
				Log.e(TAG, "stopPreview", e);
			}
			camera.release();
			camera = null;
		}
	}

	private File newVideoFile() throws IOException {
		// Uses the app's external movies folder, falling back to internal storage when external
		// storage is unavailable.
		File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		if (dir == null) {
			dir = getFilesDir();
		}
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		// Names the file after the current time in milliseconds.
		return new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
	}

	private void deleteVideo() {
		if (videoFile != null && videoFile.exists() && !videoFile.delete()) {
			Log.w(TAG, "cannot delete " + videoFile);
		}
		// Cleared even when the delete fails, so a later save cannot return the file.
		videoFile = null;
	}

	private void showState() {
		recordIv.setVisibility(recording ? View.VISIBLE : View.INVISIBLE);
		if (recording) {
			recordBtn.setText("停止 " + seconds + "s");
		} else if (recorded) {
			recordBtn.setText("重录");
		} else {
			recordBtn.setText("录制");
		}
		// Saving is enabled for a kept clip or for a running one that has passed MIN_SECONDS.
		boolean canSave = recorded || (recording && seconds >= MIN_SECONDS);
		save.setEnabled(canSave);
		save.setBackgroundColor(canSave ? 0xFFFF6F91 : 0xFF555555);
	}

	@Override
	public void onBackPressed() {
		// Unlike stopRecording there is no length check or toast, because the clip is deleted
		// below anyway.
		if (recording) {
			recording = false;
			handler.removeCallbacks(tick);
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				Log.w(TAG, "stop", e);
			}
			releaseRecorder();
		}
		// Leaving without saving keeps nothing.
		deleteVideo();
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
