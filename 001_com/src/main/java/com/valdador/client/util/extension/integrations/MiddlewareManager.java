package com.valdador.client.util.extension.integrations;

import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.sql.SQLBuilder;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Queries of the IFS middleware database, whose connection the system parameters
 * Middleware.Url, Middleware.User and Middleware.Password name.
 */
public class MiddlewareManager {

	/** One page of the rows of the builder's query, and the number of all its rows. */
	public static CountedResult<Map<String, Object>> getIfsQueryResults(SQLBuilder builder, int start, int limit) {
		NamedParameterJdbcTemplate jdbc = new NamedParameterJdbcTemplate(new DriverManagerDataSource(
				SystemProperties.getString("Middleware.Url"), SystemProperties.getString("Middleware.User"),
				SystemProperties.getString("Middleware.Password")));
		List<Map<String, Object>> rows = jdbc.queryForList(builder.getQuery(), builder.getParameters());
		String countQuery = builder.getCountQuery() != null ? builder.getCountQuery()
				: "SELECT COUNT(*) FROM (" + builder.getQuery() + ") q";
		Long total = jdbc.queryForObject(countQuery, builder.getParameters(), Long.class);
		int from = Math.min(start, rows.size());
		int to = limit > 0 ? Math.min(from + limit, rows.size()) : rows.size();
		return new CountedResult<Map<String, Object>>(total == null ? 0 : total, rows.subList(from, to));
	}
}
