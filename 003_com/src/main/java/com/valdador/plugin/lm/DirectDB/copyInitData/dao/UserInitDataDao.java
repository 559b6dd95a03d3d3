/*
 * Declares the lookup, update, delete, listing and insert operations for UserInitData entities
 * keyed by a Long id, extending the generic EditableDao contract.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.UserInitData;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface UserInitDataDao extends EditableDao<UserInitData, Long> {
	UserInitData getValueById(Long lId);

	List<UserInitData> getUserInitDataByNr(int nr);

	List<UserInitData> getUserInitDataByLogin(String sLogin);

	boolean deleteValueByNr(Long lId);

	void updateUserInitData(UserInitData userInit);

	List<UserInitData> getAllUserInitData();

	long addToTable(UserInitData userInitData);
}
