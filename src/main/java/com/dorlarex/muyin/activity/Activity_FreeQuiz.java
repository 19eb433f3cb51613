/*
 * Runs a chat-style question screen: the user writes text, records voice or picks a picture, and
 * each message is added to the local answer list at once and then sent to the server. A qid of 0
 * means no question exists yet, so the first message is posted as a new question and the returned
 * id becomes qid; later messages are posted as answers to that qid. Pictures and voice clips are
 * uploaded first, and the returned file id is then posted as the message content, with type 3 for
 * images and 2 for voice. Failures go through the handler, which drops the last list entry. An
 * existing question's history is fetched ten items per page and prepended as the user pulls down
 * to refresh.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.AnswerAdapter;
import com.dorlarex.muyin.engien.Request_UpLoadFile;
import com.dorlarex.muyin.entity.AnswerContent;
import com.dorlarex.muyin.entity.AskQuestionEntity;
import com.dorlarex.muyin.myinterface.Return_UploadFile_Data;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.BitmapUtils;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.dorlarex.muyin.utils.ShowUtils;
import com.dorlarex.muyin.utils.SoundRecorder;
import com.dorlarex.muyin.utils.StringUtils;
import com.dorlarex.muyin.utils.TimeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own callback for message posts, list refresh, the hold-to-record button's touches,
 * recorder playback and file upload results.
 */
public class Activity_FreeQuiz extends BaseActivity implements SendRequest.GetData,
		XListView.IXListViewListener, View.OnTouchListener, SoundRecorder.PlayVoice,Return_UploadFile_Data {
	private String uid;
	// 底部的地方的所有控件
	private ImageView voicebtn;// 语音按钮
	private ImageView textbtn;// 文字按钮
	private Button pressbtntovoice;// 出现语音输入的时候的长按控件
	private EditText textcontented;// 文字输入框
	private LinearLayout tishilinea;// 提示线
	private LinearLayout takephoto;// 拍照选择的地方
	private ImageView tackcamearimage;// 相机
	private ImageView tackpicterimage;// 照片
	private ImageView sendpicter;// 发送图片的按钮
	private Button sendtextmessagebtn;// 发文字的按钮
	private Button sendassesstodoctor;// 发评价给医生
	private LinearLayout gotogeipinjia;// 去给评价的地方
	private LinearLayout lineaed;// 分隔的地方
	private SoundRecorder mSoundRecorder;// 录音工具
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int REQUEST_CAMERA = 10;// 打开照相机的返回码
	private static final int REQUEST_ALBUM = 11;// 打开相册的返回码
	// 顶部
	private TextView title;
	private ImageView leftimage, rightimage;
	private XListView xlistview;// 列表
	private AnswerAdapter adapter;// 回复适配器
	private List<AnswerContent> answerlist;// 回复列表
	/**
	 * Launch extras read in onCreate; is_close and answerId choose which rating controls init
	 * shows, and to_uid is sent with a new question and passed to the rating screen.
	 */
	private int answerId, is_close,to_uid,userType;
	/**
	 * Zero until a question exists; sendTextMessage picks question_add or answer_add on it, and
	 * getSuccessData sets it from the server's result once the first question is accepted.
	 */
	private int qid;// 消息
	/**
	 * History page to request next, starting at 1; onRefresh increments it only when the last page
	 * came back full.
	 */
	private int page = 1;
	int sendpage = 1;

	private String voicePath;// 要发送的语音的Path
	/**
	 * Length returned by the last stopRecording; sendTextMessage reads it as record_length for
	 * voice messages.
	 */
	int RecordingTime;// 那么保存录音的时间
	private Intent intent;
	/**
	 * Server id of the last uploaded image or voice file, written by UploadFileData and by the
	 * voice upload callback, and read by the handler.
	 */
	String fileid;
	private Request_UpLoadFile mRequest;
	/**
	 * Item count of the last history page, 0 before any load; onRefresh compares it with the page
	 * size of 10.
	 */
	private int listsize;//数据的items个数
	
	//头像
	private ImageView doctorimage;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequest = new Request_UpLoadFile(this, this);
		intent = getIntent();
		qid = intent.getIntExtra("qid", 0);// 如果是从大厅过来 的话，那么如果是从大厅过来的话，就说明这是一个已存在的一个问题，这个问题需要根据qid来查看具体的问题。
		to_uid = intent.getIntExtra("to_uid", 0);// 如果是在自选医生的时候，这里就传入了这个人的ID.
		is_close = intent.getIntExtra("is_close", 0);// 如果给过评价了那么就不能在进行评价了
		answerId = intent.getIntExtra("answerId", 0);// 影藏的控件，如果是影藏的，那就显示前一个页面进来的。
		userType=PreferenceUtils.getInt("suerType", 0);// 用户类型
		setContentView(R.layout.activity_freeaquiz);
	}

	/**
	 * uid is reloaded on every resume, so an id stored after the login screen opened by
	 * sendTextMessage is picked up when the user comes back.
	 */
	protected void onResume() {
		uid = PreferenceUtils.getPreference("user_id");
		super.onResume();

	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:// 返回
			finish();
			break;
		case R.id.voicebtn:// 语音按钮
			voicebtn.setVisibility(View.GONE);
			textbtn.setVisibility(View.VISIBLE);
			pressbtntovoice.setVisibility(View.VISIBLE);
			textcontented.setVisibility(View.GONE);
			hiedInput();// 隐藏键盘
			break;
		case R.id.textbtn:// 键盘按钮
			voicebtn.setVisibility(View.VISIBLE);
			textbtn.setVisibility(View.GONE);
			pressbtntovoice.setVisibility(View.GONE);
			textcontented.setVisibility(View.VISIBLE);
			break;
		case R.id.sendpicter:// 发送图片按钮
			hiedInput();// 隐藏键盘
			if (takephoto.getVisibility() == View.GONE) {
				takephoto.setVisibility(View.VISIBLE);
			} else {
				takephoto.setVisibility(View.GONE);
			}
			break;
		case R.id.sendtextmessagebtn:// 发送文字按钮
			// Only an empty string is rejected here; a spaces-only text would pass, but the text
			// watcher keeps this button hidden in that case.
			String content = textcontented.getText().toString();
			if (TextUtils.isEmpty(content)) {
				ShowUtils.showMsg(Activity_FreeQuiz.this, "请输入相关内容！");
				return;
			}

			// Type 1 marks a text entry and user_type 1 the local sender; the entry is shown
			// before the post, and removeListData takes it back if the post fails.
			AnswerContent answerContent = new AnswerContent();
			answerContent.setType(1);
			answerContent.setUser_type(1);
			answerContent.setAnswer_date_str(TimeUtils
					.currentLocalTimeString());
			answerContent.setUid(uid);
			answerContent.setContent(content);
			answerlist.add(answerContent);
			adapter.notifyDataSetChanged();
			// Jumps the list to its end so the new entry is visible.
			xlistview.setSelection(xlistview.getBottom());
			textcontented.setText("");
			tishilinea.setVisibility(View.GONE);
			hiedInput();// 隐藏键盘
			// Posts to the server; the reply arrives in this activity's getSuccessData or
			// getFailureData.
			sendTextMessage(uid, content, 1);
			break;
		case R.id.sendassesstodoctor:// 给医生评价
			Intent intent = new Intent(Activity_FreeQuiz.this,
					Activity_Doctor_Evaluate.class);
			// The rating screen receives to_uid under the key uid.
			intent.putExtra("uid", to_uid);
			startActivity(intent);
			break;
		case R.id.tackcamearimage:// 拍照上传
			// 获得图片
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the photo to one fixed file, imagechat.jpg, in external storage;
			// each capture overwrites it, and getImagePath reads it back from the same path.
			Uri imageUri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), "imagechat.jpg"));
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, REQUEST_CAMERA);
			break;
		case R.id.tackpicterimage:
			Intent intent2 = new Intent();
			intent2.addCategory(Intent.CATEGORY_OPENABLE);
			intent2.setType("image/*");
			// ACTION_OPEN_DOCUMENT exists only from API 19, so older devices use
			// ACTION_GET_CONTENT.
			if (Build.VERSION.SDK_INT < 19) {
				intent2.setAction(Intent.ACTION_GET_CONTENT);
			} else {
				intent2.setAction(Intent.ACTION_OPEN_DOCUMENT);
			}
			startActivityForResult(intent2, REQUEST_ALBUM);
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(final int requestCode, int resultCode,
			Intent arg2) {
		// A cancelled camera or picker returns another result code and is ignored, so nothing is
		// added to the list.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA:
				getImagePath(arg2, requestCode);
				break;
			case REQUEST_ALBUM:
				getImagePath(arg2, requestCode);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds a type 3 list entry from the chosen or captured picture and then uploads the file;
	 * the upload result comes back through UploadFileData.
	 */
	public void getImagePath(Intent data, int code) {
		File file = null;
		tishilinea.setVisibility(View.GONE);
		// Album results carry a content Uri, so the picture is decoded from a stream and written
		// to a new file by BitmapUtils.createFileName before upload.
		if (code == REQUEST_ALBUM) {
			if (data != null) {
				Uri uri = data.getData();
				try {
					InputStream inputStream = getContentResolver()
							.openInputStream(uri);
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					file = BitmapUtils.createFileName(bitmap);

					AnswerContent answerContents = new AnswerContent();
					answerContents
							.setAnswer_date_str(TimeUtils.currentLocalTimeString());
					// The local entry keeps the file path as content; the message the handler
					// posts later carries the server's file id instead.
					answerContents.setContent(file.toString());
					answerContents.setType(3);
					answerContents.setUid(uid);
					answerContents.setUser_type(1);
					answerContents.setBitmap(bitmap);
					answerlist.add(answerContents);
					adapter.notifyDataSetChanged();
					xlistview.setSelection(xlistview.getBottom());
					if (takephoto.getVisibility() == View.VISIBLE) {
						takephoto.setVisibility(View.GONE);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else {
			// The camera branch needs mounted external storage to read imagechat.jpg; otherwise
			// the method returns before adding an entry or uploading.
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory()
						+ "/imagechat.jpg";
				// The shown bitmap is decoded from the path returned by BitmapUtils.getimage,
				// while the file uploaded is imagechat.jpg itself.
				String urlpath = BitmapUtils.getimage(path);
				Bitmap bitmap = BitmapFactory.decodeFile(urlpath);
				file = new File(path);

				AnswerContent answerContents = new AnswerContent();
				answerContents
						.setAnswer_date_str(TimeUtils.currentLocalTimeString());
				answerContents.setContent(file.toString());
				answerContents.setType(3);
				answerContents.setUser_type(1);
				answerContents.setUid(uid);
				answerContents.setBitmap(bitmap);
				answerlist.add(answerContents);
				adapter.notifyDataSetChanged();
				xlistview.setSelection(xlistview.getBottom());
				if (takephoto.getVisibility() == View.VISIBLE) {
					takephoto.setVisibility(View.GONE);
				}
			} else {
				return;
			}
		}
		// 上传文件
		submitImage(file);
	}

	/*
	 * 初始化
	 */
	protected void init() {
		sendtextmessagebtn = (Button) findViewById(R.id.sendtextmessagebtn);
		mSoundRecorder = new SoundRecorder(this, ScreenUtils.getInstance(this)
				.getScreenWidth(), this);
		voicebtn = (ImageView) findViewById(R.id.voicebtn);// 语音
		textbtn = (ImageView) findViewById(R.id.textbtn);// 文字
		pressbtntovoice = (Button) findViewById(R.id.pressbtntovoice);// 长按进行录音
		tishilinea = (LinearLayout) findViewById(R.id.tishilinea);// 提示
		tackcamearimage = (ImageView) findViewById(R.id.tackcamearimage);// 获得拍照
		tackpicterimage = (ImageView) findViewById(R.id.tackpicterimage);// 得到照片
		textcontented = (EditText) findViewById(R.id.textcontented);// 文字输入框
		textcontented.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);// 支持换行
		textcontented.setImeOptions(EditorInfo.IME_ACTION_SEND);// 支持发送
		textcontented.setHorizontallyScrolling(false);// 多行输入
		textcontented.setSingleLine(false);// 多行输入
		// Swaps the send button and the picture button as the text changes. Example: for two
		// spaces the spaces are removed, str becomes empty, so the picture button shows; for " a"
		// str is "a" and the send button shows.
		textcontented.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = s.toString();
				if (str != null) {
					str = str.replace(" ", "");
				}
				if (s.length() > 0 && StringUtils.isEmpty(str) == false) {
					sendtextmessagebtn.setVisibility(View.VISIBLE);
					sendpicter.setVisibility(View.GONE);
				} else {
					sendtextmessagebtn.setVisibility(View.GONE);
					sendpicter.setVisibility(View.VISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		
		//附加的小的布局
		takephoto = (LinearLayout) findViewById(R.id.takephoto);// 附加布局
		// Assigned after the text watcher is registered; the watcher only uses it when the text
		// changes later.
		sendpicter = (ImageView) findViewById(R.id.sendpicter);// 发送图片选择
		gotogeipinjia = (LinearLayout) findViewById(R.id.gotogeipinjia);// 去评价
		sendassesstodoctor = (Button) findViewById(R.id.sendassesstodoctor);// 去评价
		//头像
		doctorimage=(ImageView) findViewById(R.id.doctorimage);
		// 上面部分
		leftimage = (ImageView) findViewById(R.id.leftimage);
		rightimage = (ImageView) findViewById(R.id.rightimage);
		rightimage.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.titletext);
		lineaed = (LinearLayout) findViewById(R.id.lineaed);
		title.setText("提出问题");

		// 点击事件
		leftimage.setOnClickListener(this);
		sendassesstodoctor.setOnClickListener(this);
		sendpicter.setOnClickListener(this);
		tackpicterimage.setOnClickListener(this);
		tackcamearimage.setOnClickListener(this);
		pressbtntovoice.setOnTouchListener(this);
		voicebtn.setOnClickListener(this);
		textbtn.setOnClickListener(this);
		sendtextmessagebtn.setOnClickListener(this);
		textcontented
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// 4 is EditorInfo.IME_ACTION_SEND, the action set above, so the keyboard's
						// send key runs the same steps as the send button; other actions return
						// false and keep default handling.
						if (actionId == 4) {
							String content = textcontented.getText().toString();
							if (TextUtils.isEmpty(content)) {
								ShowUtils.showMsg(Activity_FreeQuiz.this,
										"请输入相关内容！");
								return true;
							}

							AnswerContent answerContent = new AnswerContent();
							answerContent.setType(1);
							answerContent.setUser_type(1);
							answerContent.setAnswer_date_str(TimeUtils
									.currentLocalTimeString());
							answerContent.setUid(uid);
							answerContent.setContent(content);
							answerlist.add(answerContent);
							adapter.notifyDataSetChanged();
							xlistview.setSelection(xlistview.getBottom());
							textcontented.setText("");
							tishilinea.setVisibility(View.GONE);
							hiedInput();// 隐藏键盘
							sendTextMessage(uid, content, 1);
							return true;
						} else {
							return false;
						}
					}
				});
		// Tapping the input field, or giving it focus below, closes the photo panel.
		textcontented.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (takephoto.getVisibility() == View.VISIBLE) {
					takephoto.setVisibility(View.GONE);
				}
			}
		});
		textcontented.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (takephoto.getVisibility() == View.VISIBLE) {
						takephoto.setVisibility(View.GONE);
					}
				}
			}
		});

		// 设置列表
		xlistview = (XListView) findViewById(R.id.xlistview);// 聊天界面
		// The later setPullLoadEnable(false) wins, so only pull-to-refresh at the top stays active
		// and onLoadMore only resets the list state.
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(this);
		xlistview.setSelector(new ColorDrawable(0));// 去除点击背景颜色
		xlistview.setPullLoadEnable(false);// 底部不载入
		answerlist = new ArrayList<AnswerContent>();
		adapter = new AnswerAdapter(2, this, answerlist);
		xlistview.setAdapter(adapter);
		xlistview.setSelection(xlistview.getCount() - 1);

		Log.i("inff",is_close+"---"+answerId);
		// 判断是否是从哪里过来的，从问题大厅过来的就影藏某些功能
		if (is_close == 1) {
			if (answerId == 1) {// 如果是为1就说明是从已经回答界面过来的，所以就这两个不显示
				gotogeipinjia.setVisibility(View.GONE);
				lineaed.setVisibility(View.GONE);
			} else if (answerId == 2) {
				gotogeipinjia.setVisibility(View.VISIBLE);
				lineaed.setVisibility(View.GONE);
			}
		}

		// 如果不为0说明就有一个问题是存在的，那么在进入页面的时候就获得该详情，然后显示
		if (qid != 0) {
			tishilinea.setVisibility(View.GONE);
			getQuestionList(qid);
		}
	}

	/**
	 * 获得问题详情
	 */
	public void getQuestionList(int qid) {

		// Requests page number page of the question's answers, ten per page; the reply is parsed
		// into AskQuestionEntity and handed to setAdapters. Exceptions while building the request
		// are caught and nothing is shown.
		try {
			String url = NetAddress.getPublicUrl(NetAddress.SERVICE_ASK,
					NetAddress.answer_list);
			JSONObject object = new JSONObject();
			object.put("qid", qid);
			object.put("page_index", page);
			object.put("page_size", 10);
			Log.i("inff", object.toString());
			// Uses its own callback rather than the activity, so history replies never reach the
			// status handling in getSuccessData.
			SendRequest sendRequest = new SendRequest(
					Activity_FreeQuiz.this, new SendRequest.GetData() {

						public void getSuccessData(String message) {
							Log.i("inff", message);
							if (TextUtils.isEmpty(message) == false) {
								AskQuestionEntity question = HttpUtils
										.getPerson(message,
												AskQuestionEntity.class);
								List<AnswerContent> answers = question
										.getResult().getResult();
								setAdapters(answers);
							}
						}

						public void getFailureData(String message) {
							Log.i("inff", message);
							ShowUtils.showMsg(Activity_FreeQuiz.this,
									"获取数据失败！");
						}
					});
			sendRequest.sendPost(url, object, Activity_FreeQuiz.this);
		} catch (Exception e) {

		}
	}

	/**
	 * Prepends a history page. Each item is inserted at index 0 in turn, so the page's order is
	 * reversed: for data [a, b, c] and a list [x] the result is [c, b, a, x].
	 */
	public void setAdapters(List<AnswerContent> data) {
		if (data != null) {
			// listsize changes only when data is non-null, so a null page leaves the previous
			// count for onRefresh.
			listsize=data.size();
			for (int i = 0; i < data.size(); i++) {
				answerlist.add(0, data.get(i));
			}
		}
		// The first page scrolls to the newest entry at the end; older pages are added above
		// without a setSelection call.
		if (page == 1) {
			adapter.notifyDataSetChanged();
			xlistview.setSelection(xlistview.getCount() - 1);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/*
	 * 隐藏键盘
	 */
	public void hiedInput() {
		// peekDecorView returns null before the window's view exists, in which case there is no
		// keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * While the photo panel is open, Back only closes it; the key is not passed to
	 * super.onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截返回键操作
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& takephoto.getVisibility() == View.VISIBLE) {
			takephoto.setVisibility(View.GONE);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Pulling down asks for the next older page only if the last page was full. Example: a first
	 * page of 10 items leaves listsize 10, so page becomes 2 and is fetched; a page of 7 shows the
	 * no-more message. Before any load listsize is 0.
	 */
	public void onRefresh() {

		if (listsize <10) {
			ShowUtils.showMsg(this, "无更多历史数据！");
		} else {
			page++;
			getQuestionList(qid);
		}
		// onLoad runs right after the request is started, not from its reply.
		onLoad();
	}

	public void onLoadMore() {
		onLoad();
	}

	/**
	 * Receives replies to sendTextMessage posts. Parse errors are only printed, and a failure
	 * status shows a message without removing the list entry.
	 */
	public void getSuccessData(String message) {
		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject object = new JSONObject(message);
				int status = object.getInt("status");
				// With qid 0 the post created a question: status 0 is failure, any other status is
				// success and result carries the new qid, so every later message goes to
				// answer_add.
				if (qid == 0) {// 这个地方是说明问题首次提问
					if (status == 0) {
						ShowUtils.showMsg(Activity_FreeQuiz.this, "问题提交失败了");
					} else {
						ShowUtils.showMsg(Activity_FreeQuiz.this,
								"提问成功,请耐心等待回复(*^__^*)");
						qid = object.getInt("result");
						sendpage++;
					}

				} else {
					// For replies, 1 is success, worded for the replier when userType is 6; 2 or 4
					// means closed; 3 means another user answered first and the screen closes;
					// anything else is failure.
					if (status == 1) {
						if (userType==6){
							ShowUtils.showMsg(Activity_FreeQuiz.this,
									"回复问题成功(*^__^*)");
						}else{
							ShowUtils.showMsg(Activity_FreeQuiz.this,
									"提问成功,请耐心等待回复(*^__^*)");
						}
					} else if (status == 2 || status == 4) {
						ShowUtils.showMsg(Activity_FreeQuiz.this,
								"该问题已关闭，不能进行回复");
					} else if (status == 3) {
						ShowUtils.showMsg(Activity_FreeQuiz.this,
								"该问题已被别人抢答了!");
						finish();
					} else {
						ShowUtils.showMsg(Activity_FreeQuiz.this, "问题回复失败");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Network failures go to handler case 2, which shows an error and removes the last list entry.
	 */
	public void getFailureData(String message) {
		handler.obtainMessage(2).sendToTarget();
	}

	/**
	 * 完成列表加载
	 */
	private void onLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
	}

	private String url;

	/**
	 * 发送文字和语音消息，qid为0时提交新问题，否则回复已存在的问题
	 */
	public void sendTextMessage(String user_id, String content, int type) {

		// Without a stored user id nothing is sent and the login screen opens; the entry already
		// added to the list stays.
		if (TextUtils.isEmpty(user_id)) {
			ShowUtils.showMsg(Activity_FreeQuiz.this, "请先登录");
			startActivity(new Intent(Activity_FreeQuiz.this,
					LoginActivity.class));
		} else {
			try {
				JSONObject object = new JSONObject();
				object.put("uid", user_id);
				object.put("content", content);
				object.put("type", type);
				// Voice messages carry the length from the latest stopRecording; content is the
				// uploaded file id for types 2 and 3 and the typed text for type 1.
				if (type == 2) {
					object.put("record_length", RecordingTime);
				}

				// to_uid is added only for a new question and only when it is nonzero.
				if (qid == 0) {
					if (to_uid!=0){
						object.put("to_uid", to_uid);
					}
					url = NetAddress.getPublicUrl(NetAddress.SERVICE_ASK,
							NetAddress.question_add);
				} else {// 说明是已经存在了
					object.put("qid", qid);
					url = NetAddress.getPublicUrl(NetAddress.SERVICE_ASK,
							NetAddress.answer_add);
				}
				Log.i("inff", object.toString());
				// The activity is the callback, so the outcome lands in getSuccessData or
				// getFailureData above.
				SendRequest sendRequest = new SendRequest(
						Activity_FreeQuiz.this, Activity_FreeQuiz.this);
				sendRequest.sendPost_Second(url, object,
						Activity_FreeQuiz.this);
			} catch (Exception e) {
				// Exceptions while building the request take the same path as a network failure.
				handler.obtainMessage(2).sendToTarget();
			}
		}
	}

	/**
	 * 上传聊天图片
	 */
	public void submitImage(File file1) {
		// The upload result is expected in UploadFileData, this class's Return_UploadFile_Data
		// callback.
		mRequest.submitFile(file1, 0);
	}

	/**
	 * Holding the button records: ACTION_DOWN starts recording and stores the returned path,
	 * ACTION_UP stops and sends it. Returning false leaves the event to the button's own handling.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		try {
			if (v.getId() == R.id.pressbtntovoice) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {// 当按着事件的时候
					voicePath = startRecording();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {// 当松手事件的时候
					stopRecording(voicePath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 开始录音
	 */
	public String startRecording() {
		return mSoundRecorder.startRecording();
	}

	/**
	 * 录音结束
	 */
	public void stopRecording(String path) {
		// A null path or a length of 0 or less sends nothing and shows the too-short message.
		RecordingTime = mSoundRecorder.stopRecording();// 录音的时间
		if (path != null && RecordingTime > 0) {// 当录音还没结束就松开了，那么就不发送(当时间片短于0的时候就不发送了)
			if (tishilinea.getVisibility() == View.VISIBLE) {
				tishilinea.setVisibility(View.GONE);
			}
			Log.i("inff", RecordingTime + "");
			AnswerContent answers = new AnswerContent();
			answers.setContent(path);
			answers.setUser_type(1);
			answers.setAnswer_date_str(TimeUtils.currentLocalTimeString());
			answers.setType(2);
			answers.setUid(uid);
			answers.setRecord_length(RecordingTime);
			answerlist.add(answers);
			adapter.notifyDataSetChanged();
			xlistview.setSelection(xlistview.getBottom());
			// The voice entry is shown first; the upload and the later message post happen in
			// sentVoiceData.
			sentVoiceData(RecordingTime, new File(path));

		} else {
			ShowUtils.showMsg(Activity_FreeQuiz.this, "讲话的时间太短");
		}
	}

	/**
	 * 上传语音文件，成功后发送语音消息
	 */
	public void sentVoiceData(int REcord, File file) {
		// The file name is URL-encoded before going into the query string; for example "a b.x"
		// becomes "a+b.x".
		String FileName = URLEncoder.encode(file.getName());
		long FileSize = file.length();

		String url = NetAddress
				.getPublicImageUrl(NetAddress.VOICE_FILE_URL,
						NetAddress.ACTION_NAME_VOICE)
				+ "&FileName=" + FileName + "&FileSize=" + FileSize;
		// Uploads the clip; a successful reply is read as JSON with the file id at Body.FileId,
		// which is then posted as a type 2 message. A reply that fails to parse or lacks that
		// field goes to handler case 2; an empty reply does nothing.
		SendRequest sendRequest = new SendRequest(Activity_FreeQuiz.this,
				new SendRequest.GetData() {
					public void getSuccessData(String message) {
						if (TextUtils.isEmpty(message) == false) {
							try {
								JSONObject fileJson = new JSONObject(message);
								JSONObject object = fileJson
										.getJSONObject("Body");
								fileid = object.getString("FileId");
								sendTextMessage(uid, fileid, 2);
							} catch (Exception e) {
								handler.obtainMessage(2).sendToTarget();
							}
						}
					}

					public void getFailureData(String message) {
						handler.obtainMessage(2).sendToTarget();
					}
				});
		sendRequest.submitImage(url, file);
	}

	@Override
	protected void onDestroy() {
		// Voice playback in the adapter is stopped before the activity is torn down.
		adapter.stopPlayVoice(true);
		super.onDestroy();
	}

	public void setPlayingMode(boolean m) {

	}

	/**
	 * Created during construction on the main thread and bound to its looper, so list changes
	 * requested from callbacks run on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 1 follows an image upload reported as successful: an empty fileid is still
			// treated as failure, otherwise the id is posted as a type 3 message.
			case 1:
				if (TextUtils.isEmpty(fileid)) {
					ShowUtils.showMsg(Activity_FreeQuiz.this, "消息发送失败");
					removeListData();
				} else {
					sendTextMessage(uid, fileid, 3);
				}
				break;
			case 2:
				ShowUtils.showMsg(Activity_FreeQuiz.this, "消息发送失败");
				removeListData();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Stores the file id before posting, since handler case 1 reads fileid; type 0 means success
	 * and any other value failure.
	 */
	public void UploadFileData(int type, int id, String fileid) {
		this.fileid = fileid;
		if (type == 0) {
			handler.obtainMessage(1).sendToTarget();
		} else {
			handler.obtainMessage(2).sendToTarget();
		}
	}

	/*
	 * 当发送失败的时候就删除该条数据
	 */
	public void removeListData() {
		// Drops the last entry, taken to be the message whose send failed; with an empty list
		// nothing happens.
		if (answerlist.size() > 0) {
			answerlist.remove(answerlist.size() - 1);
			adapter.notifyDataSetChanged();
			xlistview.setSelection(xlistview.getBottom());
		}
	}
}
