package com.dorlarex.muyin.myinterface;

import com.dorlarex.muyin.entity.User;

/**
 * Answer of engien.Request_login: the logged-in user and the server's message.
 */
public interface Return_LoginData {

	/** The user (null when the login failed), a status (0) and the message to show. */
	void ReturnMessage(User user, int status, String message);
}
