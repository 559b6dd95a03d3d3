// Stands in for the workflow server's SQLBuilder: an SQL query with scalars, named parameters, filters and sorters.
package com.valdador.pwfl.search.sql;

import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.query.NativeQuery;
import org.hibernate.type.Type;

/**
 * Filters are added to the query's own top-level WHERE (or make one), before its GROUP BY, HAVING
 * or ORDER BY; sorters extend or make its ORDER BY. Filter values are bound as parameters.
 */
public class SQLBuilder {

	private String query;
	private String countQuery;
	private final Map<String, Type> scalars = new LinkedHashMap<String, Type>();
	private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();
	private final List<SQLFilter> filters = new ArrayList<SQLFilter>();
	private final List<Sorter> sorters = new ArrayList<Sorter>();

	public SQLBuilder() {
	}

	public SQLBuilder(String query) {
		this.query = query;
	}

	public SQLBuilder(String query, Map<String, ?> parameters, List<SQLFilter> filters) {
		this.query = query;
		this.parameters.putAll(parameters);
		this.filters.addAll(filters);
	}

	public String getQuery() {
		return query;
	}

	public SQLBuilder setQuery(String query) {
		this.query = query;
		return this;
	}

	public String getCountQuery() {
		return countQuery;
	}

	/** The query that counts the rows of the query; without one the query itself is counted. */
	public void setCountQuery(String countQuery) {
		this.countQuery = countQuery;
	}

	/** Reads the column under its name with the given type; a later call for the same name replaces it. */
	public SQLBuilder addScalar(String columnAlias, Type type) {
		scalars.put(columnAlias, type);
		return this;
	}

	public Map<String, Type> getScalars() {
		return scalars;
	}

	public SQLBuilder setParameter(String name, Object value) {
		parameters.put(name, value);
		return this;
	}

	public void setParameters(Map<String, ?> parameters) {
		this.parameters.putAll(parameters);
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}

	public void addFilter(SQLFilter filter) {
		filters.add(filter);
	}

	public void addSorter(Sorter sorter) {
		sorters.add(sorter);
	}

	/** The SQL that runs, with the filters and sorters in it. */
	public String buildQuery() {
		return build(query, new LinkedHashMap<String, Object>(parameters), true);
	}

	/** The query with its filters and sorters, scalars and parameters, ready to run in the session. */
	public NativeQuery<?> createSQLQuery(Session session) {
		Map<String, Object> allParameters = new LinkedHashMap<String, Object>(parameters);
		NativeQuery<?> sqlQuery = session.createNativeQuery(build(false, allParameters));
		scalars.forEach(sqlQuery::addScalar);
		bind(sqlQuery, allParameters);
		return sqlQuery;
	}

	/** The query counting the rows of the query, with the filters' parameters; it gives one number. */
	public NativeQuery<?> createCountQuery(Session session) {
		Map<String, Object> allParameters = new LinkedHashMap<String, Object>(parameters);
		NativeQuery<?> countQuery = session.createNativeQuery(build(true, allParameters));
		bind(countQuery, allParameters);
		return countQuery;
	}

	/** Binds the parameters that the query names; others are left out. */
	private static void bind(NativeQuery<?> query, Map<String, Object> parameters) {
		parameters.forEach((name, value) -> {
			if (!query.getParameterMetadata().getNamedParameterNames().contains(name)) {
				return;
			}
			if (value instanceof Collection) {
				query.setParameterList(name, (Collection<?>) value);
			} else if (value instanceof Object[]) {
				query.setParameterList(name, (Object[]) value);
			} else {
				query.setParameter(name, value);
			}
		});
	}

	/** Builds the query (sorted) or the count query, adding the filter values to the parameters. */
	private String build(boolean count, Map<String, Object> allParameters) {
		if (!count) {
			return build(query, allParameters, true);
		}
		if (countQuery != null) {
			return build(countQuery, allParameters, false);
		}
		return "SELECT COUNT(*) FROM (" + build(query, allParameters, false) + ") counted_rows";
	}

	private String build(String sql, Map<String, Object> allParameters, boolean sorted) {
		StringBuilder condition = new StringBuilder();
		for (SQLFilter filter : filters) {
			String fragment = filter.buildConditionFragment(allParameters);
			if (fragment != null) {
				condition.append(condition.length() == 0 ? "" : " AND ").append(fragment);
			}
		}
		int tail = sql.length();
		for (String keyword : new String[] { "GROUP BY", "HAVING", "ORDER BY" }) {
			int at = topLevel(sql, keyword, 0);
			if (at >= 0 && at < tail) {
				tail = at;
			}
		}
		String head = sql.substring(0, tail);
		String rest = sql.substring(tail);
		if (condition.length() > 0) {
			int where = lastTopLevel(head, "WHERE");
			if (where >= 0) {
				int body = where + "WHERE".length();
				head = head.substring(0, body) + " (" + head.substring(body) + ") AND " + condition + " ";
			} else {
				head = head + " WHERE " + condition + " ";
			}
		}
		StringBuilder result = new StringBuilder(head).append(rest);
		if (sorted && !sorters.isEmpty()) {
			result.append(topLevel(rest, "ORDER BY", 0) >= 0 ? ", " : " ORDER BY ");
			for (int i = 0; i < sorters.size(); i++) {
				Sorter sorter = sorters.get(i);
				result.append(i == 0 ? "" : ", ").append(sorter.getProperty())
						.append(sorter.getDirection() == SortDirection.DESC ? " DESC" : " ASC");
			}
		}
		return result.toString();
	}

	private static int lastTopLevel(String sql, String keyword) {
		int last = -1;
		for (int at = topLevel(sql, keyword, 0); at >= 0; at = topLevel(sql, keyword, at + 1)) {
			last = at;
		}
		return last;
	}

	/** Where the keyword stands outside brackets and quotes, as a whole word, from the given index; -1 if nowhere. */
	private static int topLevel(String sql, String keyword, int from) {
		int depth = 0;
		char quote = 0;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				}
			} else if (c == '\'' || c == '"') {
				quote = c;
			} else if (c == '[') {
				quote = ']';
			} else if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			} else if (depth == 0 && i >= from && matchesWord(sql, i, keyword)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean matchesWord(String sql, int at, String keyword) {
		String[] words = keyword.split(" ");
		int i = at;
		for (int w = 0; w < words.length; w++) {
			if (w > 0) {
				int spaces = i;
				while (i < sql.length() && Character.isWhitespace(sql.charAt(i))) {
					i++;
				}
				if (i == spaces) {
					return false;
				}
			}
			if (!sql.regionMatches(true, i, words[w], 0, words[w].length())) {
				return false;
			}
			i += words[w].length();
		}
		boolean startsWord = at == 0 || !isWordChar(sql.charAt(at - 1));
		boolean endsWord = i == sql.length() || !isWordChar(sql.charAt(i));
		return startsWord && endsWord;
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '@' || c == '#';
	}
}
