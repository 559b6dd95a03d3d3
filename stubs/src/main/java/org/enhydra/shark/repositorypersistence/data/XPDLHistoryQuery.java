// Stands in for the engine's repository query over replaced package versions (org.enhydra.shark.repositorypersistence.data.XPDLHistoryQuery).
package org.enhydra.shark.repositorypersistence.data;

import com.lutris.appserver.server.sql.DBTransaction;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class XPDLHistoryQuery {

	private final DBTransaction transaction;
	private final QueryBuilder builder = new QueryBuilder(XPDLHistoryDO.TABLE, XPDLHistoryDO.COLUMNS);
	private int readSkip;
	private int databaseLimit;

	public XPDLHistoryQuery(DBTransaction transaction) {
		this.transaction = transaction;
	}

	public void setQueryXPDLId(String id) {
		builder.addWhere("XPDLId", id);
	}

	/** Rows to skip before the first one read. */
	public void setReadSkip(int readSkip) {
		this.readSkip = readSkip;
	}

	/** The most rows to read (0: no limit). */
	public void setDatabaseLimit(int databaseLimit) {
		this.databaseLimit = databaseLimit;
	}

	/** Readies the query before its builder is changed; the rows are read by getDOArray or getCount. */
	protected void hitDatabase() {
	}

	protected QueryBuilder getQueryBuilder() {
		return builder;
	}

	public XPDLHistoryDO[] getDOArray() throws SQLException {
		hitDatabase();
		List<XPDLHistoryDO> rows = new ArrayList<>();
		try (PreparedStatement statement = builder.select(transaction.getConnection(), "*", readSkip, databaseLimit);
				ResultSet result = statement.executeQuery()) {
			while (result.next()) {
				rows.add(new XPDLHistoryDO(result));
			}
		}
		return rows.toArray(new XPDLHistoryDO[0]);
	}

	/** The number of matching rows, skip and limit aside. */
	public int getCount() throws SQLException {
		hitDatabase();
		try (PreparedStatement statement = builder.select(transaction.getConnection(), "COUNT(*)", 0, 0);
				ResultSet result = statement.executeQuery()) {
			result.next();
			return result.getInt(1);
		}
	}
}
