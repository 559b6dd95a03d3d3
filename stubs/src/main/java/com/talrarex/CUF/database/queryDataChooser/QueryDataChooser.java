// Stands in for the workflow server's query data chooser row (table pm_querydatachooser): a named SQL query and the names of the values its ? marks take.
package com.talrarex.CUF.database.queryDataChooser;

public class QueryDataChooser {

	private final String name;
	private final String query;
	private final String parameters;

	public QueryDataChooser(String name, String query, String parameters) {
		this.name = name;
		this.query = query;
		this.parameters = parameters;
	}

	public String getName() {
		return name;
	}

	public String getQuery() {
		return query;
	}

	/** The names of the values the query's ? marks take, comma separated; null when it takes none. */
	public String getParameters() {
		return parameters;
	}
}
