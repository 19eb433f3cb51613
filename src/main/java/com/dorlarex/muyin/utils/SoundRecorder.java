/*
 * Records microphone audio to a file while a dialog shows the live level, and plays audio files
 * back. `startRecording` prepares the recorder and posts message 0; the handler then starts a
 * polling thread that reads the amplitude. The thread posts message 1 to redraw the level, and
 * once 20 seconds have passed it posts message 2 to start a 10-second countdown. When the
 * countdown runs out it calls `stopRecording`, which sets `stopped` to end the loop and converts
 * the measured duration to seconds. Playback runs on its own thread and uses `playToken` so a
 * player built after a stop request is released instead of played.
 */
package com.dorlarex.muyin.utils;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.myview.RecordingImageView;

import java.io.File;

/**
 * The handler is created with no looper argument, so it runs on the thread that constructs this
 * object.
 */
public class SoundRecorder {
	/**
	 * 主UI
	 */
	private Context context;
	/**
	 * 显示倒计时的UI
	 */
	private TextView recording_dialog_time;
	/**
	 * Dialog显示音量的View
	 */
	private RecordingImageView recording_dialog_view;
	/**
	 * 录音提示的dialog
	 */
	private Dialog recordingDialog;
	/**
	 * 录音器
	 */
	private MediaRecorder mRecorder;
	/**
	 * 播放音频的
	 */
	private MediaPlayer mPlayer;
	/**
	 * 播放请求的序号，用于判断后台线程创建的播放器是否仍然有效
	 */
	private int playToken;
	/**
	 * 当前录音的振幅
	 */
	private int level;
	/**
	 * 记录当前的状态,false为正在录音,true为没有录音，默认为正在录音。
	 */
	private volatile boolean stopped;
	/**
	 * 子线程刷新图片的大小
	 */
	public Handler handler = new Handler() {
		// Each message code maps to one action: 0 starts polling, 1 redraws the level, 2 starts
		// the countdown.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				watchAmplitude();
				break;
			case 1:
				showLevel();
				break;
			case 2:
				startCountDown();
				break;
			}
		};
	};
	/**
	 * 录音文件的全路径
	 */
	private String newFileName;
	/**
	 * Recording 的实际宽度
	 */
	private int width;
	/**
	 * Recording的计时器
	 */
	private Runnable runnable;
	/**
	 * Recording记录倒计时
	 */
	private int countDownTime;
	/**
	 * 是否开启了倒计时模式，false为没有开启，true为开启了
	 */
	private boolean countDown;
	/**
	 * Recording 时间计算
	 */
	private long startTime;
	private long stopTime;

	/**
	 * Recording录音的时长（毫秒）
	 */
	private int endTime;
	/**
	 * Called with `true` when a played file finishes.
	 */
	private PlayVoice playVoice;

	public interface PlayVoice {
		public void setPlayingMode(boolean mode);
	}

	/**
	 * `width` must be set before `recordingDialogInit`, which sizes the dialog from it.
	 */
	public SoundRecorder(Context context, int width, PlayVoice playVoice) {
		super();
		this.context = context;
		this.width = width;
		recordingDialogInit();/* 初始化 */
		this.playVoice = playVoice;
	}

	/**
	 * 销毁，释放播放器和dialog
	 */
	public void myDestroy() {
		// Playback is stopped first so no player outlives this object; a later call reaching the
		// dialog or context finds them null.
		stopPlayVoice();
		newFileName = null;
		if (recordingDialog != null) {
			recordingDialog.dismiss();
			recordingDialog = null;
		}
		context = null;
	}

	/**
	 * 开始录音，返回录音文件的路径，失败时返回null
	 */
	public String startRecording() {
		// Stays null unless every step through `start()` succeeds, so a null return means nothing
		// is recording.
		String filePathName = null;
		try {
			// Reset before the polling thread starts, otherwise its loop would exit at once after
			// a previous stop.
			stopped = false;
			startTime = System.currentTimeMillis();
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 设置输出格式
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			// 录音时长限制30S
			mRecorder.setMaxDuration(30000);
			// 设置语音编码。
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// 创建一个路径
			newFileName = newFileName();
			mRecorder.setOutputFile(newFileName);
			// 准备录音，开始录音
			mRecorder.prepare();
			mRecorder.start();
			// 显示dialog
			dialogShow();
			handler.sendEmptyMessage(0);// 子线程，更新dialog的图片
			filePathName = newFileName;
		} catch (Exception e) {
			Toast.makeText(context, "录音失败，请重试", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return filePathName;
	}

	// 结束录音，返回录音时长（秒）
	public int stopRecording() {
		int time = 0;
		// The dialog and any pending countdown tick go first; setting `stopped` then ends the
		// polling loop before the recorder is released.
		dialogGone();
		stopCountDown();
		if (!stopped)
			stopped = true;
		if (mRecorder != null) {
			try {
				// If `stop()` throws, the catch still releases and clears the recorder so the next
				// start builds a new one.
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
			} catch (Exception e) {
				mRecorder.release();
				mRecorder = null;
				e.printStackTrace();
			}
		}
		// 不足0.6秒视为0，否则四舍五入为秒
		if (endTime < 600)
			time = 0;
		else 
			time = (endTime + 500) / 1000;
		// `endTime` comes from the polling thread. For example, 599 ms gives 0, 600 gives 1, 1499
		// gives 1 and 1500 gives 2.
		return time;
	}

	private void dialogShow() {
		recording_dialog_view.setVisibility(View.VISIBLE);
		recording_dialog_time.setVisibility(View.GONE);
		// Shows 10 to match the starting value that `countDown` assigns.
		recording_dialog_time.setText(String.valueOf(10));
		recordingDialog.show();
	}

	private void dialogGone() {
		if (recordingDialog != null)
			recordingDialog.dismiss();
		recording_dialog_view.setVisibility(View.GONE);
		recording_dialog_time.setVisibility(View.VISIBLE);
	}

	/**
	 * 当前录音的初始化，包括dialog的初始化，滚动的图片的绑定
	 */
	private void recordingDialogInit() {
		// The dialog is created once; later calls only re-bind its layout and views.
		if (recordingDialog == null)
			recordingDialog = new Dialog(context, R.style.recording_dialog);
		recordingDialog.setContentView(R.layout.recording_dialog);
		/* 录音的图片 */
		recording_dialog_view = (RecordingImageView) recordingDialog
				.findViewById(R.id.recording_dialog_view);
		recording_dialog_time = (TextView) recordingDialog
				.findViewById(R.id.recording_dialog_time);
		/* 获得window窗口的属性 */
		Window dialogWindow = recordingDialog.getWindow();
		/* 设置窗口的宽和高 */
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Integer division makes the dialog a square about half the given width: 1080 gives 135 *
		// 4 = 540, and 1083 also gives 540.
		lp.width = width / 8 * 4;
		lp.height = lp.width;
		lp.alpha = 1;

		/* 设置窗口的透明度 */
		recordingDialog.getWindow().setAttributes(lp);

	}

	/**
	 * 创建一个文件并返回路径
	 * 
	 * @return
	 */
	private String newFileName() {
		String filePath = null;
		// Uses external storage when mounted, otherwise the system root directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			filePath = Environment.getExternalStorageDirectory() + File.separator;
		} else {
			filePath = Environment.getRootDirectory() + File.separator;
		}
		File file = new File(filePath);
		if (!file.exists())
			file.mkdirs();
		// The name is fixed, so each recording replaces the file left by the previous one.
		return filePath+"rcd123"+".mp3";
	}

	/**
	 * 开始倒计时。
	 */
	public void startCountDown() {
		// The flag ignores the repeated message 2 that the polling thread keeps sending until the
		// countdown is active.
		if (!countDown) {
			if (runnable == null)
				countDown();
			// A zero delay makes the first tick show 10 at once.
			handler.postDelayed(runnable, 0);
			countDown = true;
			recording_dialog_view.setVisibility(View.GONE);
			recording_dialog_time.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 停止倒计时。
	 */
	public void stopCountDown() {
		countDown = false;
		if (handler != null)
			handler.removeCallbacks(runnable);
		if (runnable != null) {
			// Dropping the runnable makes the next start build a new one with the count reset to
			// 10.
			runnable = null;
		}
	}

	/**
	 * 开启计时器
	 */
	public void countDown() {
		// Each tick reschedules itself, shows the count, then decrements it. It shows 10 down to 0
		// over about ten seconds; after 0 the count is -1 and recording stops. Because the
		// countdown starts near 20 s, recording ends near the 30 s recorder limit.
		countDownTime = 10;
		runnable = new Runnable() {
			public void run() {
				try {
					handler.postDelayed(this, 1000);
					recording_dialog_time.setText(String
							.valueOf(countDownTime--));
					if (countDownTime == -1) {
						// `stopRecording` also removes the tick just rescheduled above, so the
						// countdown ends here.
						stopRecording();
						stopCountDown();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 刷新dialog
	 */
	private void showLevel() {
		recording_dialog_view.setProgress(level);
		// 获取当前的时间
		stopTime = System.currentTimeMillis();
	}

	/**
	 * 子线程读取振幅并通知刷新
	 */
	private void watchAmplitude() {
		new Thread() {
			@Override
			public void run() {
				try {
					// pivDeep表示振幅
					if (mRecorder == null || recording_dialog_view == null)
						return;
					while (!stopped) {
						// getMaxAmplitude reports the peak since the previous call. A zero reading
						// lowers level by one per pass instead.
						int amplitude = mRecorder.getMaxAmplitude() / 2;
						if (amplitude > 0) {
							level = amplitude;
							handler.sendEmptyMessage(1);
							endTime = (int) (stopTime - startTime);
							// After 20000 ms, message 2 is requested until the countdown flag is
							// set.
							if (endTime > 20000) {
								if (countDown == false)
									handler.sendEmptyMessage(2);
							}
						} else {
							level--;
							handler.sendEmptyMessage(1);
							endTime = (int) (stopTime - startTime);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 播放语音
	 */
	public void playVoice(final String voicePath) {
		stopPlayVoice();/* 停止播放 */
		// The token is read after `stopPlayVoice` has incremented it, so it identifies this
		// request.
		final int token;
		synchronized (this) {
			token = playToken;
		}
		new Thread() {
			public void run() {
				try {
					final MediaPlayer player = new MediaPlayer();
					synchronized (SoundRecorder.this) {
						// If a stop or another play happened since the token was read, the numbers
						// differ and this player is released unused.
						if (token != playToken) {
							player.release();
							return;
						}
						// Stored under the lock so `stopPlayVoice` can release it; setup and start
						// run outside the lock.
						mPlayer = player;
					}
					player.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							playVoice.setPlayingMode(true);
						}
					});
					player.setDataSource(voicePath);
					player.prepare();
					player.start();
				} catch (Exception e) {
					System.out.println("播放声音异常了");
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 停止播放语音
	 */
	public void stopPlayVoice() {
		synchronized (this) {
			// Incrementing invalidates every playback thread that has not yet stored its player.
			playToken++;
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		}
	}

}
