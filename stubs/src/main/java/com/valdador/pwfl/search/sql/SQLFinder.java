// Stands in for the workflow server's SQLFinder: runs an SQLBuilder's query on the host database.
package com.valdador.pwfl.search.sql;

import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.standin.HostDatabase;

import java.util.List;
import java.util.Map;

import org.hibernate.query.NativeQuery;
import org.hibernate.transform.AliasToEntityMapResultTransformer;

/** Each row is a map from column name (as given to addScalar, or as the query labels it) to value. */
public class SQLFinder {

	public List<Map<String, Object>> find(SQLBuilder builder) {
		return HostDatabase.inSession(session -> rows(builder.createSQLQuery(session), null, null));
	}

	/** One page of rows (from start, at most limit; a null or 0 limit means all) and the number of all rows. */
	public CountedResult<Map<String, Object>> find(SQLBuilder builder, Integer start, Integer limit) {
		return HostDatabase.inSession(session -> {
			long total = ((Number) builder.createCountQuery(session).uniqueResult()).longValue();
			return new CountedResult<Map<String, Object>>(total, rows(builder.createSQLQuery(session), start, limit));
		});
	}

	@SuppressWarnings({ "unchecked", "deprecation" })
	private static List<Map<String, Object>> rows(NativeQuery<?> query, Integer start, Integer limit) {
		if (start != null && start > 0) {
			query.setFirstResult(start);
		}
		if (limit != null && limit > 0) {
			query.setMaxResults(limit);
		}
		query.setResultTransformer(AliasToEntityMapResultTransformer.INSTANCE);
		return (List<Map<String, Object>>) query.list();
	}
}
