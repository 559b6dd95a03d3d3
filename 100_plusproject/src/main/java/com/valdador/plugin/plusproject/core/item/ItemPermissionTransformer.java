package com.valdador.plugin.plusproject.core.item;

import com.valdador.plugin.plusproject.core.security.ObjectPermission;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.transform.ResultTransformer;

/**
 * Transformuje kolekcję do listy obiektów {@link BaseItem} oraz przypisuje
 * uprawnienia danego obiektu do aktualnie zalogowanego użytkownika
 */
public class ItemPermissionTransformer implements ResultTransformer {

	private List<BaseItem> list = new ArrayList<BaseItem>();

	@Override
	public Object transformTuple(Object[] tuple, String[] aliases) {
		// Each row holds the item first and its ObjectPermission second.
		BaseItem item = (BaseItem) tuple[0];
		ObjectPermission perm = (ObjectPermission) tuple[1];
		item.setPermissions(perm);
		list.add(item);
		// Rows are collected in list and transformList returns that list instead of its argument,
		// so one instance serves one query.
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<?> transformList(List collection) {
		return list;
	}

}
