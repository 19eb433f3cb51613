/*
 * Shows one gallery entry from a PersonElegantEntity passed in through newInstance arguments. The
 * entry's image is loaded with ImageLoader into an ImageView stretched to fill its bounds. Entries
 * whose table item type is "7" load the video preview picture and show a play button instead.
 * Tapping that button opens file_img_url as video/mp4 with an ACTION_VIEW intent.
 */
package com.dorlarex.muyin.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.PersonElegantEntity;
import com.dorlarex.muyin.utils.BitmapUtils;
import com.dorlarex.muyin.utils.ShowUtils;

public class ViewPagerDoctorImageFragment extends Fragment{
	private String url;
	private static final String KEY="image";
	private ImageView bannerImageView;
	private ImageLoader mImageLoader;
	private ImageView playImageView;
	private PersonElegantEntity mPersonElegantEntity;
	/**
	 * The entity is stored as Serializable under KEY, so the fragment can rebuild it from its
	 * arguments after recreation.
	 */
	public static ViewPagerDoctorImageFragment newInstance(PersonElegantEntity mPerson){
		ViewPagerDoctorImageFragment doctorImageFragment=new ViewPagerDoctorImageFragment();
		Bundle args=new Bundle();
		args.putSerializable(KEY, mPerson);
		doctorImageFragment.setArguments(args);
		return doctorImageFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The entity is set only from arguments, so this fragment has to be built through
		// newInstance before onCreateView reads it.
		if(getArguments() != null){
			mPersonElegantEntity=(PersonElegantEntity)getArguments().getSerializable(KEY);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.doctorphotosview,null);
		bannerImageView=(ImageView)view.findViewById(R.id.viewpagerimage);
		bannerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		playImageView=(ImageView)view.findViewById(R.id.playimageview);
		playImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowUtils.showMsg(getActivity(), "9090909090909");
				// Plays file_img_url, the same field that is shown as the picture for entries of
				// other types.
				String url_str=mPersonElegantEntity.getFile_img_url();
				Intent it = new Intent(Intent.ACTION_VIEW);
				 Uri uri = Uri.parse(url_str);
				 it.setDataAndType(uri, "video/mp4");
				getActivity().startActivity(it);
			}
		});
		mImageLoader=ImageLoader.getInstance();
		// The play button becomes visible only on this branch; its visibility for other types
		// comes from the layout.
		if(mPersonElegantEntity.getTable_item_type().equals("7")){
			url=mPersonElegantEntity.getVideo_pic_id();
			playImageView.setVisibility(View.VISIBLE);
		}else{
			url=mPersonElegantEntity.getFile_img_url();		
		}
		mImageLoader.displayImage(url, bannerImageView, BitmapUtils.getDisPlay());
		return view;
	}
	
}
