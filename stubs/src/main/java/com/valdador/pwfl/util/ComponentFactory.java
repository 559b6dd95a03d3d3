// Stands in for the workflow server's factory of its components.
package com.valdador.pwfl.util;

public final class ComponentFactory {

	private ComponentFactory() {
	}

	public static QueryExecutor getQueryExecutor() {
		return ServiceFactory.lookup(QueryExecutor.class);
	}
}
