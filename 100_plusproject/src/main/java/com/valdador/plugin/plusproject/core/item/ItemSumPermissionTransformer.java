package com.valdador.plugin.plusproject.core.item;

import com.valdador.plugin.plusproject.core.security.ObjectPermission;
import com.valdador.plugin.plusproject.core.security.Permission;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.transform.ResultTransformer;

/**
 * Transformuje kolekcję do listy obiektów {@link BaseItem} oraz przypisuje
 * im uprawnienia zbudowane z kolejnych kolumn wyniku
 */
public class ItemSumPermissionTransformer implements ResultTransformer {

	private List<BaseItem> list = new ArrayList<BaseItem>();

	@Override
	public Object transformTuple(Object[] tuple, String[] aliases) {
		BaseItem item = (BaseItem) tuple[0];
		ObjectPermission perm = new ObjectPermission();
		// Columns after the item carry permission values. Each alias must name a Permission column
		// and each value must be an Integer.
		for (int i = 1; i < tuple.length; i++) {
			String columnName = aliases[i];
			Integer intValue = (Integer) tuple[i];
			Permission.getPermissionByColumnName(columnName).set(perm, intValue);
		}
		item.setPermissions(perm);
		list.add(item);
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<?> transformList(List collection) {
		// Returns the items collected by transformTuple and ignores the collection argument, so
		// each instance holds the results of one query.
		return list;
	}

}
