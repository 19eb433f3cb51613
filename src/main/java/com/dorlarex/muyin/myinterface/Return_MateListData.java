package com.dorlarex.muyin.myinterface;

import com.dorlarex.muyin.entity.User;

import java.util.List;

/**
 * Answer of engien.Request_MateListData: one page of service providers.
 */
public interface Return_MateListData {

	/** The users of the page (empty on failure), a status (0) and the page number requested. */
	void mateReturnListData(List<User> list, int status, int page);
}
