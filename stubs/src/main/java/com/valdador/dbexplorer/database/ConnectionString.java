// Stands in for the database explorer's JDBC connection string; the kind of server is read from the URL.
package com.valdador.dbexplorer.database;

public class ConnectionString {

	private final String url;

	public ConnectionString(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/** The server kind the URL talks to (an embedded database counts as the server it emulates: MODE=...). */
	public DatabaseType getType() {
		String lower = url.toLowerCase();
		if (lower.startsWith("jdbc:sqlserver:") || lower.contains(";mode=mssqlserver")) {
			return DatabaseType.MSSQL;
		} else if (lower.startsWith("jdbc:oracle:") || lower.contains(";mode=oracle")) {
			return DatabaseType.ORACLE;
		} else if (lower.startsWith("jdbc:postgresql:") || lower.contains(";mode=postgresql")) {
			return DatabaseType.POSTGRESQL;
		}
		throw new IllegalStateException("Unknown database server of " + url);
	}

	/** The name of the database (catalog) the URL connects to, or null when it names none. */
	public String getCatalog() {
		java.util.regex.Matcher property = java.util.regex.Pattern.compile("(?i)[;?&](?:databaseName|database)=([^;&]+)").matcher(url);
		if (property.find()) {
			return property.group(1);
		}
		String lower = url.toLowerCase();
		if (lower.startsWith("jdbc:h2:")) {
			String path = url.substring("jdbc:h2:".length()).split(";")[0];
			path = path.substring(path.lastIndexOf(':') + 1);
			return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
		}
		java.util.regex.Matcher name = java.util.regex.Pattern.compile("//[^/]+/([^?;]+)").matcher(url);
		return name.find() ? name.group(1) : null;
	}
}
