/*
 * Uploads one file to the file service and reports its status code and file id through a
 * Return_UploadFile_Data callback. submitFile builds the upload address by appending query
 * parameters for name, size, resize options and mode, then hands the address and the file to
 * SendRequest.submitImage. The result returns in getSuccessData or getFailureData, and -1 marks a
 * local or network failure.
 */
package com.dorlarex.muyin.engien;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorlarex.muyin.entity.BaseUpImageEntity;
import com.dorlarex.muyin.myinterface.Return_UploadFile_Data;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;

import java.io.File;
import java.net.URLEncoder;

/** 上传图片或者文件，返回状态及文件id **/
public class Request_UpLoadFile implements SendRequest.GetData {

	private SendRequest mSend;
	private Return_UploadFile_Data mReturn;
	private Context mContext;
	/**
	 * The caller's tag for the upload, echoed back in every callback. A second submitFile call
	 * before the first one answers overwrites it, so one instance tracks one upload at a time.
	 */
	private int mDefId;

	public Request_UpLoadFile(Context mContext, Return_UploadFile_Data mReturn) {
		super();
		this.mContext = mContext;
		this.mReturn = mReturn;
		mSend = new SendRequest(mContext, this);
	}

	/**
	 * 上传图片或者文件
	 **/
	public void submitFile(File mFile, int mDefId) {
		this.mDefId = mDefId;
		try {
			// The single-argument encode uses the platform default charset; a name such as "a
			// b.jpg" becomes "a+b.jpg".
			String file_name = URLEncoder.encode(mFile.getName());
			long file_size = mFile.length();
			int isReSuffix = 1;
			int height = 1000;
			int width = 1000;
			String mark = "t";
			String modes = "W";

			StringBuilder up_url = new StringBuilder();
			// The query continues directly after the getPublicImageUrl address with "&". A
			// 2048-byte "a b.jpg" adds
			// "&FileName=a+b.jpg&FileSize=2048&IsReSuffix=1&Height=1000&Width=1000&Mark=t&Mode=W"
			// after the channel parameter.
			up_url.append(NetAddress.getPublicImageUrl(NetAddress.SERVICE_FILE,
					NetAddress.UpLoadImage)).append("&ChannelNo=")
					.append("muying_android").append("&FileName=")
					.append(file_name).append("&FileSize=").append(file_size)
					.append("&IsReSuffix=").append(isReSuffix)
					.append("&Height=").append(height).append("&Width=")
					.append(width).append("&Mark=").append(mark)
					.append("&Mode=").append(modes);
			mSend.submitImage(up_url.toString(), mFile);
		} catch (Exception e1) {
			mReturn.UploadFileData(-1, mDefId, null);
		}
	}

	@Override
	public void getSuccessData(String data) {
		if (TextUtils.isEmpty(data)) {
			mReturn.UploadFileData(-1, mDefId, null);
			return;
		}
		BaseUpImageEntity BaseUpImage = HttpUtils.getPerson(data,
				BaseUpImageEntity.class);
		// The status comes from the response head rather than a top-level field. It is passed
		// through as-is, together with the body's file id.
		int status = BaseUpImage.getHead().getRspStatusCode();
		String imageId = BaseUpImage.getBody().getFileId();
		Log.i("inff", status +"----"+ data);
		mReturn.UploadFileData(status, mDefId, imageId);
	}

	@Override
	public void getFailureData(String reason) {
		mReturn.UploadFileData(-1, mDefId, null);
	}

}
