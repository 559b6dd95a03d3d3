// Stands in for the database explorer's basic data types: the kinds of column it tells apart, each with the SQL type it creates.
package com.valdador.dbexplorer.database.type;

import java.sql.Types;

public enum BasicDataType {
	TEXT("VARCHAR(4000)"), INTEGER("INTEGER"), BIGINT("BIGINT"), DECIMAL("DECIMAL(19,4)"), FLOAT("DOUBLE"), BOOLEAN("BOOLEAN"),
	DATE("DATE"), TIME("TIME"), DATETIME("TIMESTAMP"), BINARY("VARBINARY(65535)");

	private final String sqlType;

	BasicDataType(String sqlType) {
		this.sqlType = sqlType;
	}

	public String getSqlType() {
		return sqlType;
	}

	/** The basic type of a JDBC type (java.sql.Types). */
	public static BasicDataType of(int jdbcType) {
		switch (jdbcType) {
		case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT:
			return INTEGER;
		case Types.BIGINT:
			return BIGINT;
		case Types.DECIMAL: case Types.NUMERIC:
			return DECIMAL;
		case Types.FLOAT: case Types.DOUBLE: case Types.REAL:
			return FLOAT;
		case Types.BOOLEAN: case Types.BIT:
			return BOOLEAN;
		case Types.DATE:
			return DATE;
		case Types.TIME: case Types.TIME_WITH_TIMEZONE:
			return TIME;
		case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
			return DATETIME;
		case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
			return BINARY;
		default:
			return TEXT;
		}
	}
}
