/*
 * Shows a question-and-answer chat as a list whose rows are text, voice or picture bubbles, each
 * in a received or sent layout. getView builds the matching layout through createViewByMessage,
 * caches its views in a ViewHolder, then hands the row to one of three handlerMessage methods.
 * Direction comes from getDirect, which uses the mode passed to the constructor and the user_id
 * preference. Voice playback is shared across rows through isPlayings, mPosition, isPlayBotton and
 * isComplete. A click starts or stops a clip, and the SoundRecorder completion callback
 * setPlayingMode triggers a redraw that resets the finished row.
 */
package com.dorlarex.muyin.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.AnswerContent;
import com.dorlarex.muyin.myview.CircleBitmapDisplayer;
import com.dorlarex.muyin.utils.BitmapUtils;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.dorlarex.muyin.utils.SoundRecorder;

import java.util.List;

/**
 * Implements SoundRecorder.PlayVoice so the recorder can report the end of playback back to this
 * adapter.
 */
public class AnswerAdapter extends BaseAdapter implements SoundRecorder.PlayVoice{

	private Context context;
	private List<AnswerContent> list;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions options;
	
	
    /**
     * Kept so setVoiceStopStatePic can stop the animation of the last started row and reset it to
     * its first frame.
     */
    AnimationDrawable voiceAnimation;
    private SoundRecorder soundRecorder;
    private boolean isPlayings = false;//初始化时播放器状态
    /**
     * isPlayBotton is true when no clip holds the player; while it is false, only the row at
     * mPosition accepts voice clicks.
     */
    protected boolean isFirstBotton=false;
    protected boolean isPlayBotton=true;
    
	
	public AnswerAdapter(int type,Context context,List<AnswerContent> list) {
		
		// The uid field initializer has already run here. The parse result is discarded, so it
		// only acts as a check: a non-numeric stored id throws NumberFormatException from the
		// constructor.
		if (!TextUtils.isEmpty(uid)) {
			
			//uid必须为数字
			Integer.parseInt(uid);
		}
		this.type=type;
		this.context=context;
		this.list=list;
		inflater=LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		// Avatar options: placeholder while loading and on failure, memory and disk caching,
		// RGB_565 decoding and a circular displayer.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.mini_avatar_shadow)
			.showImageOnFail(R.drawable.mini_avatar_shadow)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			// 设置图片的解码类型//
			.displayer(new CircleBitmapDisplayer())
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();	
		// Passing this registers the adapter as the callback that receives setPlayingMode when
		// playback ends.
		soundRecorder = new SoundRecorder(context,ScreenUtils.getInstance(context).getScreenWidth(),this);
	}
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
		
	}
	
	//通过list  分析当前的position  
	@Override
	public int getItemViewType(int position) {
		// Maps content type 1 (text), 3 (image) and 2 (voice) plus direction onto the six view
		// type constants; any other content type yields -1.
		AnswerContent message = list.get(position);
		int type=-1;
		
		if (message.getType()==1) {
			if (getDirect(message)==MESSAGE_DIRECT_RECEIVE) {
				
				type=TYPE_RECEIVE_TEXT;
			}else {
				type=TYPE_SEND_TEXT;
			}
		}else if (message.getType()==3) {
			
			if (getDirect(message)==MESSAGE_DIRECT_RECEIVE) {
				type=TYPE_RECEIVE_IMAGE;
			}else {
				type=TYPE_SEND_IMAGE;
			}
			
		}else if (message.getType()==2) {
			
			if (getDirect(message)==MESSAGE_DIRECT_RECEIVE) {
				type=TYPE_RECEIVE_VOICE;
			}else {
				type=TYPE_SEND_VOICE;
			}
			
			
		}
		
		return type;
	}
	
	//创建view对象
	private View createViewByMessage(AnswerContent message,int position) {
		
		// The default branch falls back to the text layouts, so any unknown content type still
		// inflates a row.
		View view=null;
		//通过消息的类型，创建不同的view对象，生成新的listview的条目
		switch (message.getType()) {
		case 1:
		
			if (getDirect(message)==MESSAGE_DIRECT_RECEIVE) {
				view=inflater.inflate(R.layout.layout_received_message, null);
			}else {
				view=inflater.inflate(R.layout.layout_send_message, null);
			}
			break;
		case 2:

			if (getDirect(message)==MESSAGE_DIRECT_RECEIVE) {
				view=inflater.inflate(R.layout.layout_received_voice, null);
			}else {
				view=inflater.inflate(R.layout.layout_send_voice, null);
			}
			break;
		case 3:
			
			if (getDirect(message)==MESSAGE_DIRECT_RECEIVE) {
				view=inflater.inflate(R.layout.layout_received_picture, null);
			}else {
				view=inflater.inflate(R.layout.layout_send_picture, null);
			}
			break;
		default:
			if (getDirect(message)==MESSAGE_DIRECT_RECEIVE) {
				view=inflater.inflate(R.layout.layout_received_message, null);
			}else {
				view=inflater.inflate(R.layout.layout_send_message, null);
			}
		}
		
		return view;
	}
	
	//六种不同的消息类型，接受文本，图片，语音     发送文本，图片，语音
	public static final int TYPE_RECEIVE_TEXT=0;
	public static final int TYPE_RECEIVE_IMAGE=1;
	public static final int TYPE_RECEIVE_VOICE=2;
	public static final int TYPE_SEND_TEXT=3;
	public static final int TYPE_SEND_IMAGE=4;
	public static final int TYPE_SEND_VOICE=5;
	
	//消息的方向     接受和发送
	
	public static final int MESSAGE_DIRECT_RECEIVE=1;
	public static final int MESSAGE_DIRECT_SEND=0;
	
	@Override
	public int getViewTypeCount() {
		return 6;
	}

	
	public void stopPlayVoice(boolean isplay) {
		// Does nothing when isplay is false; otherwise it stops the recorder's current playback
		// without touching row icons or state flags.
		if (isplay) {
			if (soundRecorder!=null) {
				soundRecorder.stopPlayVoice();
			}
		}
	}
	
	private int type;  //用来区分 面诊
	/**
	 * In mode 1, or when no user id is stored, any user_type other than 1 counts as received.
	 * Otherwise a message counts as sent only when its uid equals the stored id: with uid "42", a
	 * message from "42" gives MESSAGE_DIRECT_SEND (0) and one from "7" gives
	 * MESSAGE_DIRECT_RECEIVE (1).
	 */
	private int getDirect(AnswerContent message) {
		
		int direct=0;
		if (type==1) {
			if (message.getUser_type()!=1) {
				direct=MESSAGE_DIRECT_RECEIVE;
			}
			return direct;
		}
		
		if (TextUtils.isEmpty(uid)) {
			if (message.getUser_type()!=1) {
				direct=MESSAGE_DIRECT_RECEIVE;
			}
			
			return direct;
		}
		if (!uid.equals(message.getUid())) {
			
			direct=MESSAGE_DIRECT_RECEIVE;
		}
		return direct;
	}
	private String uid=PreferenceUtils.getPreference("user_id");  //当前用户的uid，用于区分方向
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		//AnswerContent获取每一个消息holder 主要用来做保持   ,viewhodler.getTag
		AnswerContent answerContent = list.get(position);
		
		ViewHolder holder=null;
		// A recycled view is reused as is, so its holder only has the fields found for the content
		// type it was first built for. This works because recycling is keyed by getItemViewType.
		if (view==null) {
			
			holder=new ViewHolder();
			//不同的消息类型，对应不同的xml布局
			view=createViewByMessage(answerContent, position);
			
			// Each branch looks up only the views that the layouts for that content type contain;
			// the final else covers pictures.
			if (answerContent.getType()==1) {
				
				holder.timestamp=(TextView)view.findViewById(R.id.timestamp);
				holder.iv_userhead=(ImageView)view.findViewById(R.id.iv_userhead);
				holder.tv_chatcontent=(TextView)view.findViewById(R.id.tv_chatcontent);
				
			}else if (answerContent.getType()==2) {
				
				holder.timestamp=(TextView)view.findViewById(R.id.timestamp);
				holder.iv_userhead=(ImageView)view.findViewById(R.id.iv_userhead);
				holder.iv_voice=(ImageView)view.findViewById(R.id.iv_voice);
				holder.tv_length=(TextView)view.findViewById(R.id.tv_length);
			}else {
				holder.timestamp=(TextView)view.findViewById(R.id.timestamp);
				holder.iv_userhead=(ImageView)view.findViewById(R.id.iv_userhead);
				holder.iv_sendPicture=(ImageView)view.findViewById(R.id.iv_sendPicture);
			}
			view.setTag(holder);//将holder绑定到view对象上
		}else {
			holder=(ViewHolder)view.getTag();//获取holder
			
		}
		//此方法为通过不同的type对view对象设置不同的值
		switch (answerContent.getType()) {
		case 1:
			
			handlerMessageText(holder,answerContent);
			
			break;
		case 3:
			
			handlerMessageImage(answerContent,holder);
			
			break;
			
		case 2:
			
			
			handlerMessageVoice(holder,answerContent,position);
			
			break;
		}
		return view;
	}
	
	
	//设置文本
	public void handlerMessageText(final ViewHolder holder,final AnswerContent answerContent) {
		
		holder.timestamp.setText(answerContent.getAnswer_date_str());
		holder.tv_chatcontent.setText(answerContent.getContent());
		
		// Only entries with user_type 2 get their logo loaded into the avatar.
		if (answerContent.getUser_type()==2) {
			String doctorheand=answerContent.getLogo();
			loader.displayImage(doctorheand, holder.iv_userhead, options);
		}
	}
		
		//为图片添加点击事件
	public void handlerMessageImage(final AnswerContent answerContent,final ViewHolder holder) {
		
		final Bitmap bitmap = answerContent.getBitmap();
		final String content = answerContent.getContent();
		String creattime=answerContent.getAnswer_date_str();
		if (!TextUtils.isEmpty(creattime)) {
			
			holder.timestamp.setText(creattime);
		}
		
		// A bitmap held in memory is scaled to 200 by 250 pixels. Otherwise the ImageView is sized
		// to the same 200 by 250 and content is treated as an image location for the ImageLoader.
		if (bitmap!=null) {
			//创建缩放后的图片
			Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, 200, 250, true);
			holder.iv_sendPicture.setImageBitmap(createScaledBitmap);
			
		}else {
			//通过路径加载图片
			ViewGroup.LayoutParams lp = holder.iv_sendPicture.getLayoutParams();
			lp.width=200;
			lp.height=250;
			holder.iv_sendPicture.setLayoutParams(lp);
			loader.displayImage(answerContent.getContent(), holder.iv_sendPicture, BitmapUtils.getDisPlay());
		}
		
		if (answerContent.getUser_type()==2) {
			String doctorheand=answerContent.getLogo();
			loader.displayImage(doctorheand, holder.iv_userhead, options);
		}
		// The listener captures the unscaled bitmap and content, so the dialog shows the full-size
		// image or reloads it from content.
		holder.iv_sendPicture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				//通过对话框显示大图
				showBigImageDialog(bitmap,content);
			}

		}); 
		
	}
	
	/**
	 * Position of the row last started or stopped; together with isComplete it tells a redraw
	 * which row just finished.
	 */
	protected int mPosition;  
	private boolean isComplete;  
	//设置语言内容
	//为语音播放添加事件
	public void handlerMessageVoice(final ViewHolder holder,final AnswerContent answerContent,final int position) {

		
		final String voicepath = answerContent.getContent();
		int voicetime = answerContent.getRecord_length();
		String createtime=answerContent.getAnswer_date_str();
		if (!TextUtils.isEmpty(createtime)) {
			
			holder.timestamp.setText(createtime);
		}
		if (voicetime!=0) {
			
			// Shown as seconds followed by two quotes, for example 12 becomes 12''. A length of 0
			// clears the text.
			holder.tv_length.setText(voicetime+"\'\'");
		}else {
			holder.tv_length.setText("");
		}
		// The icon is left alone on the row currently playing so a redraw does not replace its
		// running animation; every other row gets the static icon for its direction.
		if (!(isPlayings&&mPosition==position)) {
			holder.iv_voice.setImageResource(getDirect(answerContent)==MESSAGE_DIRECT_RECEIVE?R.drawable.chatfrom_voice_playing:R.drawable.chatto_voice_playing);
		}
		
		// Set by setPlayingMode when a clip ends. It is cleared before setVoiceStopStatePic so the
		// notifyDataSetChanged issued there does not repeat the reset on the next redraw.
		if (mPosition==position&&isComplete) {
			
			Log.i("inff", mPosition+" poistion has completed");
			isComplete=false;
			setVoiceStopStatePic(position);
		}
		
		holder.iv_voice.setOnClickListener(new View.OnClickListener() {
		
			//做本地的录音设置 
			public void onClick(View paramView) {
				

				// While a clip plays isPlayBotton is false, so only a click on the playing row
				// passes, and setVoiceState then stops it.
				if (isPlayBotton||mPosition==position) {
					isPlayBotton=false;
					//添加语言时的状态变化
					setVoiceState(holder,answerContent,voicepath,position);
					
				}
			}
		});
		
	}
	
	//设置语音播放时的状态
	public void setVoiceState(ViewHolder holder,AnswerContent answerContent,String voicepath,int position) {
		
		// Toggles playback. When playing, it restores the static icon, stops the recorder and
		// frees the player. When idle, it starts the animated icon and plays voicepath. The three
		// branches differ only in how the icon is chosen: by user_type when no user id is stored
		// or in mode 1, and by comparing uids otherwise.
		if (voicepath!=null) {

			if (TextUtils.isEmpty(uid)) {

				if (isPlayings) {

					if (answerContent.getUser_type()==2) {
						holder.iv_voice.setImageResource(R.drawable.chatfrom_voice_playing);
					}else {

						holder.iv_voice.setImageResource(R.drawable.chatto_voice_playing);
					}

					soundRecorder.stopPlayVoice();
					mPosition=position;
					isPlayBotton=true;
					isPlayings=false;
				}else {

					if (answerContent.getUser_type()==1) {
						holder.iv_voice.setImageResource(R.anim.voice_to_icon);
					}else {
						holder.iv_voice.setImageResource(R.anim.voice_from_icon);
					}
					// The animated resources are expected to be AnimationDrawables; the cast fails
					// on any other drawable.
					voiceAnimation = (AnimationDrawable)holder.iv_voice.getDrawable();
					voiceAnimation.start();
					
					soundRecorder.playVoice(voicepath);

					mPosition=position;
					isPlayings=true;
				}
			}else if (type==1) {
				//面诊的语音处理
				if (isPlayings) {
					
					if (answerContent.getUser_type()==2) {
						holder.iv_voice.setImageResource(R.drawable.chatfrom_voice_playing);
					}else {

						holder.iv_voice.setImageResource(R.drawable.chatto_voice_playing);
					}
					
					soundRecorder.stopPlayVoice();
					mPosition=position;
					isPlayBotton=true;
					isPlayings=false;
				}else {
					
					if (answerContent.getUser_type()==1) {
						holder.iv_voice.setImageResource(R.anim.voice_to_icon);
					}else {
						holder.iv_voice.setImageResource(R.anim.voice_from_icon);
					}
					voiceAnimation = (AnimationDrawable)holder.iv_voice.getDrawable();
					voiceAnimation.start();
					
					soundRecorder.playVoice(voicepath);
					
					mPosition=position;
					isPlayings=true;
				}
				
			}else {
				if (isPlayings) {
						
					if (!uid.equals(answerContent.getUid())) {
				
						holder.iv_voice.setImageResource(R.drawable.chatfrom_voice_playing);
					}else {
						
						holder.iv_voice.setImageResource(R.drawable.chatto_voice_playing);
					}
					
					soundRecorder.stopPlayVoice();
					
					mPosition=position;
					isPlayBotton=true;
					isPlayings=false;
				}else {
				
					if (uid.equals(answerContent.getUid())) {
						holder.iv_voice.setImageResource(R.anim.voice_to_icon);
					}else {
						holder.iv_voice.setImageResource(R.anim.voice_from_icon);
					}
					voiceAnimation = (AnimationDrawable)holder.iv_voice.getDrawable();
					voiceAnimation.start();
					
					soundRecorder.playVoice(voicepath);
					
					mPosition=position;
					isPlayings=true;
				}
			}
		}
	}
	
	/**
	 * Stops and rewinds the last animation and the recorder, frees the player for any row, then
	 * redraws the list.
	 */
	public void setVoiceStopStatePic(int position) {
		
		if (voiceAnimation!=null) {
			
			voiceAnimation.stop();
			voiceAnimation.selectDrawable(0);
		}
		soundRecorder.stopPlayVoice();
		
		mPosition=position;
		isPlayings=false;
		isPlayBotton=true;
		notifyDataSetChanged();
	}
	class ViewHolder{
		
		TextView timestamp;  //时间
		TextView tv_chatcontent;     //发文消息
		ImageView iv_userhead;      //用户头像
		ImageView iv_sendPicture;   //发送图片
		ImageView iv_voice;
		TextView tv_length;         //语音时间
		ProgressBar progressBar;
	}
	
	//定义点击图片时弹出的对话框
	public void showBigImageDialog(Bitmap bitmap,String content) {
			
			View view=inflater.inflate(R.layout.bigimagelayout,null);
			ImageView bigimage=(ImageView)view.findViewById(R.id.bigimage);
			
			if (bitmap==null) {
				loader.displayImage(content, bigimage, BitmapUtils.getDisPlay());
			}else {
				
				bigimage.setImageBitmap(bitmap);
			}
			final Dialog dialog=new Dialog(context, R.style.custom_dialog);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.setContentView(view);
			dialog.show();
			
			bigimage.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View paramView) {
					dialog.dismiss();
				}
			});
		}

	/**
	 * Called when playback ends. It marks the clip complete and frees the player, then redraws so
	 * handlerMessageVoice can reset the row at mPosition.
	 */
	@Override
	public void setPlayingMode(boolean isPlaying) {
		
		isPlayings=false;
		isComplete=true;
		isPlayBotton=true;
		Log.i("inff", isPlayings+"---"+"--"+isPlaying);
		notifyDataSetChanged();
	}
	
}
