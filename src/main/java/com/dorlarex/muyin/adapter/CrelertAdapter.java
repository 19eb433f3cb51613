/*
 * Binds a list of Gruops into circle rows and drives joining and leaving those circles over the
 * network. getView chooses which controls a row shows from mPosition and each group's ISjoin flag.
 * It wires taps to open Activity_Circle, to joinGruop or exitGroup, or to showBottomDialog, which
 * confirms a leave. joinGruop and exitGroup post to endpoints built by NetAddress. When the
 * reply's status is 0 they change ISjoin on the shared list and call notifyDataSetChanged, so the
 * rows are rebound with the new buttons.
 */
package com.dorlarex.muyin.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.activity.Activity_Circle;
import com.dorlarex.muyin.entity.Gruops;
import com.dorlarex.muyin.myview.CircleBitmapDisplayer;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.List;

import org.json.JSONObject;

public class CrelertAdapter extends BaseAdapter implements SendRequest.GetData{
	private Context context;
	private Gruops gruops;
	private LayoutInflater inflater;
	private List<Gruops> listg;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Row mode read on every bind: 0 shows only the cancel icon, and any other value shows either
	 * the join or the exit button depending on ISjoin.
	 */
	private int mPosition;
	/**
	 * Only stores the mode; rows already on screen keep their controls until getView binds them
	 * again.
	 */
	public void setposition(int position){
		this.mPosition = position;
	}
	
	public CrelertAdapter (Context context,List<Gruops> list){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listg = list;
		imageLoader = ImageLoader.getInstance();
		// One options object is shared by every row: logos are cached in memory and on disk and
		// drawn through CircleBitmapDisplayer.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new CircleBitmapDisplayer())
		.build();
	}
	
	@Override
	public int getCount() {
		return listg.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index rather than the Gruops element, so callers that need the group must
		// read listg themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder= null;
		// A view is inflated only when none is recycled, and its child lookups are stored once in
		// the ViewHolder tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.crelert_item, null);
			holder = new ViewHolder();
			holder.heandImageView = (ImageView) convertView.findViewById(R.id.criterImageView);
			holder.title= (TextView) convertView.findViewById(R.id.crilreTitle);
			holder.zannum= (TextView) convertView.findViewById(R.id.zannumtext);
			holder.answernum= (TextView) convertView.findViewById(R.id.answernumtext);
			holder.addcreitrlbtn= (Button) convertView.findViewById(R.id.addcreitrlbtn);
			holder.exitgroupbtn= (Button) convertView.findViewById(R.id.exitgroupbtn);
			holder.ll_circle_context = (LinearLayout) convertView.findViewById(R.id.ll_circle_context);
			holder.iv_cannel_circel = (ImageView) convertView.findViewById(R.id.iv_cannel_circel);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Kept final so the listeners below capture this row's group; the listeners are replaced
		// on each bind, so a recycled view never acts on the group it showed before.
		final Gruops gruops =listg.get(position);
		// Every branch sets the visibility of all three controls because a recycled view keeps
		// whatever visibility its previous row left. For example, ISjoin 1 shows exit and hides
		// join, while ISjoin 2 (the value exitGroup writes) shows join.
		if(mPosition==0){//0：我的圈子  1：全部圈子
			holder.addcreitrlbtn.setVisibility(View.GONE);
			holder.exitgroupbtn.setVisibility(View.GONE);
			holder.iv_cannel_circel.setVisibility(View.VISIBLE);
		}else{
			holder.iv_cannel_circel.setVisibility(View.GONE);
			if(gruops.getISjoin()==1){
				holder.exitgroupbtn.setVisibility(View.VISIBLE);
				holder.addcreitrlbtn.setVisibility(View.GONE);
			}else{
				holder.exitgroupbtn.setVisibility(View.GONE);
				holder.addcreitrlbtn.setVisibility(View.VISIBLE);
			}
		}
		
		
		if(gruops!=null){
			holder.title.setText(gruops.getGroup_name());
			holder.answernum.setText(gruops.getComments());
			holder.zannum.setText(gruops.getMember_count());
			String logo = gruops.getGroup_logo();
			Log.i("inff_logo", logo);
			imageLoader.displayImage(logo, holder.heandImageView, options);
		}
		// In the mode-0 list, leaving goes through a bottom confirmation dialog instead of a
		// direct request.
		holder.iv_cannel_circel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showBottomDialog(uid, gruops.getGroup_id(), position);
			}
		});
		
		holder.addcreitrlbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDataType=2;
				joinGruop(uid, gruops.getGroup_id(),position);
			}
		});
		holder.exitgroupbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDataType=1;
				exitGroup(uid, gruops.getGroup_id(),position);
			}
		});
		// Tapping the row body opens Activity_Circle and passes the group's id and name as extras.
		holder.ll_circle_context.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int group_id = gruops.getGroup_id();
				Intent intent = new Intent(context,Activity_Circle.class);
				intent.putExtra("group_id", group_id);
				intent.putExtra("group_name", gruops.getGroup_name());
				context.startActivity(intent);
				
			}
		});
		
		return convertView;
	}
	/**
	 * Holds the child views found once per inflated row, so rebinding skips findViewById.
	 */
	class ViewHolder{
		private ImageView heandImageView;
		private TextView title;
		private TextView content;
		private TextView zannum;
		private TextView answernum;
		private Button addcreitrlbtn;
		private Button exitgroupbtn;
		private LinearLayout ll_circle_context;
		private ImageView iv_cannel_circel;
	}
	private Dialog bottom_choice_dialog;
	/**
	 * Shows a full-width bottom dialog whose confirm button leaves group gid and drops the row at
	 * position.
	 */
	protected void showBottomDialog(final String uid,final int gid,final int position) {
		// Any dialog still showing is dismissed before a new one is built, so only one is visible
		// at a time.
		if(! (bottom_choice_dialog==null) && bottom_choice_dialog.isShowing())
		{
			bottom_choice_dialog.dismiss();
			bottom_choice_dialog=null;
		}
		 bottom_choice_dialog = new Dialog(context, R.style.custom_dialog);
		bottom_choice_dialog.show();
		// The width and gravity are applied after show(), which makes the dialog span the screen
		// width and sit at the bottom.
		WindowManager.LayoutParams lp = bottom_choice_dialog.getWindow().getAttributes();
		lp.width = ScreenUtils.getInstance(context).getScreenWidth();
		bottom_choice_dialog.getWindow().setAttributes(lp);
		bottom_choice_dialog.getWindow().setGravity(Gravity.BOTTOM);
		bottom_choice_dialog.setContentView(R.layout.alertdialog_bottom_canncel);
		Button btn_take_canncel = (Button) bottom_choice_dialog.findViewById(R.id.btn_takecanncel);
		btn_take_canncel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is removed at once, without waiting for the server reply. exitGroup has
				// already captured the Gruops object, so its success callback updates that object
				// even after it has left listg.
				exitGroup(uid, gid, position);
				listg.remove(position);
				notifyDataSetChanged();
				bottom_choice_dialog.dismiss();
			}
		});
		Button btn_cancle = (Button) bottom_choice_dialog.findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bottom_choice_dialog.dismiss();
			}
		});

	}
	
	private int getDataType;
	/**
	 * 加入圈子
	 * @param user_id	
	 * @param group_id
	 */
	public void joinGruop(String user_id,int group_id,final int position){
		getDataType=1;
		try {
			String url = NetAddress.getPublicUrl(NetAddress.CIRCLE_URL, NetAddress.Join_groups);
			// user_id and group_id go as top-level fields here, while exitGroup nests them under a
			// where object.
			JSONObject params = new JSONObject();
			params.put("user_id", user_id);
			params.put("group_id", group_id);
			SendRequest mSendRequest = new SendRequest(context, new SendRequest.GetData() {
				
				@Override
				public void getSuccessData(String value) {
					try {
						JSONObject object = new JSONObject(value);
						int status = object.getInt("status");
						// Status 0 counts as success and sets ISjoin to 1, so the rebound row
						// shows the exit button. Any other status, a reply that cannot be parsed,
						// or the failure callback leaves the list unchanged.
						if(status==0){
							ShowUtils.showToast(context, "加入圈子成功！", R.drawable.ic_launcher,Gravity.CENTER);
							listg.get(position).setISjoin(1);
							notifyDataSetChanged();
						}else{
							ShowUtils.showToast(context, "加入圈子失败，稍后再试！", R.drawable.ic_launcher,Gravity.CENTER);
						}
					} catch (Exception e) {
						
					}
				
				}
				
				@Override
				public void getFailureData(String value) {
					ShowUtils.showToast(context, "加入圈子失败,请稍后再试！", R.drawable.ic_launcher,Gravity.CENTER);
				}
			});
				// If building the URL or the parameters throws, the catch below swallows it, so no
				// request is sent and no toast appears.
				mSendRequest.sendPost(url, params,context);
		} catch (Exception e) {
		}
	
		
	}
	/**
	 * Read once when the adapter is created; every click passes this same value as user_id.
	 */
	private String uid = PreferenceUtils.getPreference("user_id");
	
	/**
	 * 退出圈子
	 * @param user_id
	 * @param group_id
	 */
	public void exitGroup(String user_id,int group_id,final int position){
		// Fetched before the request so the callback updates this exact object even if the row at
		// position is removed in the meantime, as showBottomDialog does.
		final Gruops target = listg.get(position);
		getDataType=2;
		try {
			String url = NetAddress.getPublicUrl(NetAddress.CIRCLE_URL, NetAddress.exit_group);
			JSONObject params = new JSONObject();
			JSONObject jo = new JSONObject();
			jo.put("user_id", user_id);
			jo.put("group_id", group_id);
			// The server expects the user and group ids wrapped inside a where object for this
			// call.
			params.put("where", jo);
			SendRequest mSendRequest = new SendRequest(context, new SendRequest.GetData() {
				
				@Override
				public void getSuccessData(String value) {
					try {
						JSONObject object = new JSONObject(value);
						int status = object.getInt("status");
						if(status==0){
							ShowUtils.showToast(context, "圈子退出成功！", R.drawable.ic_launcher,Gravity.CENTER);
							// Any value other than 1 makes getView show the join button, so 2
							// turns this group's row back to joinable.
							target.setISjoin(2);
							notifyDataSetChanged();
						}else{
							ShowUtils.showToast(context, "圈子退出失败，稍后再试！", R.drawable.ic_launcher,Gravity.CENTER);
						}
					} catch (Exception e) {
						
					}
					
				}
				
				@Override
				public void getFailureData(String value) {
					ShowUtils.showToast(context, "退出圈子失败,请稍后再试！", R.drawable.ic_launcher,Gravity.CENTER);
				}
			});
			mSendRequest.sendPost(url, params,context);
		} catch (Exception e) {
		}
	}
	/**
	 * These adapter-level callbacks stay empty; each request registers its own anonymous GetData
	 * instead.
	 */
	@Override
	public void getSuccessData(String value) {
		
	}
	@Override
	public void getFailureData(String value) {
		
	}

}
