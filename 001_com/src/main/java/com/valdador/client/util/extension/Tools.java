package com.valdador.client.util.extension;

import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.Comment;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.type.StandardBasicTypes;

/**
 * Helpers of the client's extensions: their queries, stored by name in the table pm_cust_queries,
 * and process comments.
 */
public class Tools {

	/** The stored query of the name, or an empty string when there is none. */
	public static String getQueryFromDB(String queryName) {
		String[] queries = getQuerysFromDB(queryName);
		return queries.length > 0 ? queries[0] : "";
	}

	/** The stored queries of the name, in the order they were stored (a query, then its count query). */
	public static String[] getQuerysFromDB(String queryName) {
		SQLBuilder builder = new SQLBuilder("SELECT query FROM pm_cust_queries");
		builder.addScalar("query", StandardBasicTypes.STRING);
		builder.addFilter(new SimpleSQLFilter("name", queryName, FilterOperator.EQ));
		List<Map<String, Object>> rows = FinderFactory.getSQLFinder().find(builder);
		return rows.stream().map(row -> (String) row.get("query")).toArray(String[]::new);
	}

	/** Adds the comment to the process as the administrator; a blank comment is not added. */
	public static void addCommentAsAdmin(String sComment, String sActivityId, String sProcessId) {
		if (StringUtils.isBlank(sComment)) {
			return;
		}
		Comment comment = new Comment();
		comment.setActivityId(sActivityId);
		comment.setProcessId(sProcessId);
		comment.setComment(sComment);
		comment.setTimestamp(new Date().getTime());
		comment.setUserId("admin");
		ServiceFactory.getCommentService().createComment(comment);
	}
}
