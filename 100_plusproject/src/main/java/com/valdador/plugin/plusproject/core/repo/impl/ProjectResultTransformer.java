/*
 * Hibernate result transformer that turns each query row into a project carrying its index values:
 * column 0 is the project entity, and each further column becomes one index named by its alias.
 */
package com.valdador.plugin.plusproject.core.repo.impl;

import com.valdador.plugin.plusproject.core.index.IndexValue;
import com.valdador.plugin.plusproject.core.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.transform.ResultTransformer;

public class ProjectResultTransformer implements ResultTransformer {

	private static final long serialVersionUID = 1L;

	@Override
	public Object transformTuple(Object[] tuple, String[] aliases) {
		Project p = (Project) tuple[0];
		p.setIndexes(new ArrayList<IndexValue>());
		// Starts at 1 to skip the project column; e.g. aliases [p, cost, owner] yield two indexes,
		// cost and owner.
		for (int i = 1; i < aliases.length; i++) {
			p.setIndex(new IndexValue(aliases[i], tuple[i]));
		}
		return p;
	}

	@Override
	public List<?> transformList(List collection) {
		// Rows are already projects after transformTuple, so the list is returned unchanged.
		return collection;
	}

}
