/*
 * Declares per-user recent-file operations. They read a user's entries, record an open for disc,
 * system or saved locations with an optional open time, and rewrite or delete system-location
 * entries.
 */
package com.valdador.plugin.pwe.service.recentfile;

import com.valdador.plugin.pwe.web.support.dto.recentfile.RecentFileDto;

import java.util.List;

public interface RecentFileService {

	List<RecentFileDto> getForUser(String userId);

	RecentFileDto getForUser(String userId, String location);

	boolean setForDisc(String userId, String location);

	boolean setForDisc(String userId, String location, long openTime);

	boolean setForSystem(String userId, String location);

	boolean setForSystem(String userId, String location, long openTime);

	boolean setForSaved(String userId, String location);

	boolean setForSaved(String userId, String location, long openTime);

	void updateForSystem();

	void deleteForSystem(String location);

}
