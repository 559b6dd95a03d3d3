// Stands in for the workflow server's HibernateCriteriaExecutor: runs criteria over the host's own entities.
package com.valdador.pwfl.support.hibernate.criterion;

import com.valdador.pwfl.standin.HostDatabase;

import java.util.List;

public class HibernateCriteriaExecutor {

	@SuppressWarnings("unchecked")
	public <T> List<T> findByCriteria(HibernateCriteria<T> criteria) {
		return HostDatabase.inSession(session -> (List<T>) criteria.getDetachedCriteria().getExecutableCriteria(session).list());
	}
}
