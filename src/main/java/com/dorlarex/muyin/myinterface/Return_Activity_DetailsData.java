package com.dorlarex.muyin.myinterface;

import com.dorlarex.muyin.entity.EntitySameDetail;

/**
 * Answer of engien.Request_Activity_Details: the details of one same-city activity.
 */
public interface Return_Activity_DetailsData {

	/** The activity's details (null until a request succeeded) and a status, always 0. */
	void ReturnActivityData(EntitySameDetail entity, int status);
}
