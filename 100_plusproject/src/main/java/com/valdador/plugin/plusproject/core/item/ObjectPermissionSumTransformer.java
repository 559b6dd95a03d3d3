package com.valdador.plugin.plusproject.core.item;

import com.valdador.plugin.plusproject.core.security.ObjectPermission;
import com.valdador.plugin.plusproject.core.security.Permission;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.transform.ResultTransformer;

/**
 * Transformuje kolekcję do listy elementów {@link ObjectPermission} czyli
 * uprawnień danych do obiektu dla wszystkich użytkownikow
 */
public class ObjectPermissionSumTransformer implements ResultTransformer {

	private List<ObjectPermission> list = new ArrayList<ObjectPermission>();

	@Override
	public Object transformTuple(Object[] tuple, String[] aliases) {
		// The first column is the object id as a Long. The remaining columns are Integer
		// permission values, keyed by their alias.
		Long oid = (Long) tuple[0];
		ObjectPermission perm = new ObjectPermission();
		for (int i = 1; i < tuple.length; i++) {
			String columnName = aliases[i];
			Integer intValue = (Integer) tuple[i];
			Permission.getPermissionByColumnName(columnName).set(perm, intValue);
		}
		perm.setObjectId(oid);
		list.add(perm);
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<?> transformList(List collection) {
		// Returns the permissions collected by transformTuple and ignores the collection argument,
		// so each instance holds the results of one query only.
		return list;
	}

}
