/*
 * Runs a Hibernate native query and normalises its rows to Object arrays, so single-column results
 * have the same shape as multi-column ones.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Component;

@Component
public class DataResultResolverImpl implements DataResultResolver {

	@SuppressWarnings("unchecked")
	@Override
	public List<Object[]> resolve(SQLQuery sqlQuery) {
		List<?> list = sqlQuery.list();
		if(CollectionUtils.isNotEmpty(list)) {
			Object first = list.get(0);
			// Only the first row is inspected; if it is an array, the whole list is assumed to
			// hold arrays and is returned as is.
			if(first != null && first.getClass().isArray()) {
				return (List<Object[]>) list;
			} else {
				return convertToArrayObjects(list);
			}
		}
		// A null or empty result gives a new empty list.
		return new ArrayList<Object[]>();
	}

	// ----- PRIVATE -----
	
	private List<Object[]> convertToArrayObjects(List<?> list) {
		List<Object[]> data = new ArrayList<Object[]>();
		for(Object object : list) {
			// e.g. a scalar query returning 5 and 7 becomes [[5], [7]].
			Object[] datum = new Object[] { object };
			data.add(datum);
		}
		return data;
	}
	
}
