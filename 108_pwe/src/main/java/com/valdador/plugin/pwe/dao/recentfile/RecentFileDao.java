/*
 * Declares RecentFile lookups: a user's newest entries, one entry by user and location, and
 * entries by location name, optionally narrowed to one location.
 */
package com.valdador.plugin.pwe.dao.recentfile;

import com.valdador.plugin.pwe.model.recentfile.RecentFile;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface RecentFileDao extends EditableDao<RecentFile, Long> {

	List<RecentFile> getByUser(String userId, int maxResults);

	RecentFile getByUserAndLocation(String userId, String location);

	List<RecentFile> getByLocationName(String locationName);

	List<RecentFile> getByLocation(String locationName, String location);

}
