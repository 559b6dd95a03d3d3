// Stands in for the workflow server's criteria MatchMode: where a like pattern may match.
package com.valdador.pwfl.support.hibernate.criterion;

public enum MatchMode {
	EXACT(org.hibernate.criterion.MatchMode.EXACT),
	START(org.hibernate.criterion.MatchMode.START),
	END(org.hibernate.criterion.MatchMode.END),
	ANYWHERE(org.hibernate.criterion.MatchMode.ANYWHERE);

	private final org.hibernate.criterion.MatchMode hibernateMode;

	MatchMode(org.hibernate.criterion.MatchMode hibernateMode) {
		this.hibernateMode = hibernateMode;
	}

	public org.hibernate.criterion.MatchMode toHibernate() {
		return hibernateMode;
	}
}
