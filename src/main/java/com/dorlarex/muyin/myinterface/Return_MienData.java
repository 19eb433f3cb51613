package com.dorlarex.muyin.myinterface;

import com.dorlarex.muyin.entity.PersonElegantEntity;

import java.util.List;

/**
 * Answer of engien.Request_Mien_Data: a user's cards (photos, certificates, videos).
 */
public interface Return_MienData {

	/** The cards of the last successful request and a status (0). */
	void returnmienData(List<PersonElegantEntity> list, int status);
}
