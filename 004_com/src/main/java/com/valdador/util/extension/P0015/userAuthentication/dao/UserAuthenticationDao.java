/*
 * Adds to the generic EditableDao, keyed by Long ids, operations to save, update and delete a
 * UserAuthenticationData row and to find one by its cid.
 */
package com.valdador.util.extension.P0015.userAuthentication.dao;

import com.valdador.pwfl.support.EditableDao;
import com.valdador.util.extension.P0015.userAuthentication.UserAuthenticationData;

public interface UserAuthenticationDao extends EditableDao<UserAuthenticationData, Long> {
	public void addUserAuthentication(UserAuthenticationData user);
	public void updateUserAuthentication(UserAuthenticationData user);
	public boolean deleteByUser(UserAuthenticationData user);
	public UserAuthenticationData getByCid(String cid);
}
