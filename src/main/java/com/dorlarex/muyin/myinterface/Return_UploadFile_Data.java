package com.dorlarex.muyin.myinterface;

/**
 * Answer of engien.Request_UpLoadFile: the outcome of one file upload.
 */
public interface Return_UploadFile_Data {

	/**
	 * The upload's RspStatusCode (0 stored, -1 failed), the id the caller gave with the file, and
	 * the file id the server assigned (null on failure).
	 */
	void UploadFileData(int status, int defId, String fileId);
}
