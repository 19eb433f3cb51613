package com.dorlarex.muyin.myinterface;

import com.dorlarex.muyin.entity.User;

/**
 * Answer of engien.Request_UserData: a user's profile fetched by uid.
 */
public interface Return_UserData {

	/**
	 * The user (null unless a request succeeded), a status (0) and the outcome: 1 success,
	 * 2 non-zero status, 3 unreadable reply, 4 network failure, 0 request not built.
	 */
	void LoginDataReturn(User user, int status, int result);
}
