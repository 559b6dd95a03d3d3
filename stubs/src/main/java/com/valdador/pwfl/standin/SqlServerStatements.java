// Stands in for SQL Server's syntax that the embedded database lacks, in Hibernate's statements: the bitwise AND (column & n) runs as BITAND(column, n), and a criteria query's full outer join to an association as a left outer join.
package com.valdador.pwfl.standin;

import java.util.regex.Pattern;

import org.hibernate.resource.jdbc.spi.StatementInspector;

/**
 * Hibernate joins an association of a criteria query with a full outer join when the query asks
 * for one; rows of the association alone would carry no entity of the query, so the join keeps the
 * rows of the entity (and their association, if any), as a left outer join does.
 */
public class SqlServerStatements implements StatementInspector {

	private static final long serialVersionUID = 1L;

	private static final Pattern BITWISE_AND = Pattern.compile("\\(\\s*([\\w.]+)\\s*&\\s*(\\d+)\\s*\\)");

	private static final Pattern FULL_JOIN = Pattern.compile("\\bfull outer join\\b", Pattern.CASE_INSENSITIVE);

	@Override
	public String inspect(String sql) {
		if (sql.indexOf('&') >= 0) {
			sql = BITWISE_AND.matcher(sql).replaceAll("BITAND($1, $2)");
		}
		return FULL_JOIN.matcher(sql).replaceAll("left outer join");
	}
}
