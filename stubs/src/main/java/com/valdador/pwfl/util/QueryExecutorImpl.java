// Stands in for the workflow server's query executor: native SQL and entity saving on the host's H2 database.
package com.valdador.pwfl.util;

import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.standin.HostDatabase;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.hibernate.SQLQuery;

public class QueryExecutorImpl implements QueryExecutor {

	@Override
	public SQLQuery createSQLQuery(String sql) {
		return HostDatabase.sessionFactory().getCurrentSession().createSQLQuery(sql);
	}

	@Override
	public SQLQuery createSQLQuery(SQLBuilder builder) {
		Map<String, Object> parameters = new LinkedHashMap<>(builder.getParameters());
		SQLQuery query = createSQLQuery(build(builder, parameters));
		parameters.forEach(query::setParameter);
		builder.getScalars().forEach(query::addScalar);
		return query;
	}

	/** The builder's query with its filters and sorters; the filter values are added to the parameters. */
	private static String build(SQLBuilder builder, Map<String, Object> parameters) {
		try {
			Method build = SQLBuilder.class.getDeclaredMethod("build", boolean.class, Map.class);
			build.setAccessible(true);
			return (String) build.invoke(builder, false, parameters);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot build the query of " + builder.getQuery(), e);
		}
	}

	@Override
	public Serializable save(Object entity) {
		return HostDatabase.inSession(session -> session.save(entity));
	}
}
