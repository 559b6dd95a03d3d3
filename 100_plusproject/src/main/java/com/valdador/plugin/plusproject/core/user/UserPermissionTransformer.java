/*
 * Hibernate result transformer that turns rows of a user and an object permission into distinct
 * UserPermission wrappers. Rows are grouped by the user's object id. The first row seen for a user
 * creates the wrapper and sets its permission map, and later rows for that user are ignored. The
 * list is built up across rows and handed back in place of Hibernate's list.
 */
package com.valdador.plugin.plusproject.core.user;

import com.valdador.plugin.plusproject.core.security.ObjectPermission;
import com.valdador.pwfl.administration.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.transform.ResultTransformer;

/**
 * Jest to transformer uzywany do transformowania wyniku zapytania o uprawniena
 * zalogowanego, aby wynik byl listÄ… userow (uprawnienia utworzonych za
 * posrednitwem zespolow!) z poumiarkowanymi uprawnieniami                                         
 *
 */
public class UserPermissionTransformer implements ResultTransformer {

	private Map<Long, UserPermission> users = new HashMap<Long, UserPermission>();

	private List<UserPermission> list = new ArrayList<UserPermission>();

	@Override
	public Object transformTuple(Object[] tuple, String[] aliases) {
		User userData = (User) tuple[0];
		ObjectPermission perm = (ObjectPermission) tuple[1];
		boolean hit = false;
		UserPermission user;
		if (users.containsKey(userData.getObjectId())) {
			user = users.get(userData.getObjectId());
			hit = true;
		} else {
			user = new UserPermission(userData);
			users.put(userData.getObjectId(), user);
			user.setPermissions(perm.buildPermissionMap());
		}

		if (!hit) {
			list.add(user);
		}
		// The per-row value is thrown away because transformList returns the collected list rather
		// than the collection Hibernate passes in.
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List transformList(List collection) {
		return list;
	}

}
