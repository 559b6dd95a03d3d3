// Stands in for the engine's repository query over the loaded package versions (org.enhydra.shark.repositorypersistence.data.XPDLQuery).
package org.enhydra.shark.repositorypersistence.data;

import com.lutris.appserver.server.sql.DBTransaction;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class XPDLQuery {

	private final DBTransaction transaction;
	private final QueryBuilder builder = new QueryBuilder(XPDLDO.TABLE, XPDLDO.COLUMNS);
	private boolean unique;
	private List<XPDLDO> results;
	private int next;

	public XPDLQuery(DBTransaction transaction) {
		this.transaction = transaction;
	}

	public void setQueryXPDLId(String id) {
		builder.addWhere("XPDLId", id);
	}

	public void setQueryXPDLVersion(String version) {
		builder.addWhere("XPDLVersion", version);
	}

	/** Makes the query fail when more than one row matches. */
	public void requireUniqueInstance() {
		unique = true;
	}

	public XPDLDO[] getDOArray() throws SQLException {
		return results().toArray(new XPDLDO[0]);
	}

	/** The next matching row, or null when there is none. */
	public XPDLDO getNextDO() throws SQLException {
		List<XPDLDO> rows = results();
		return next < rows.size() ? rows.get(next++) : null;
	}

	private List<XPDLDO> results() throws SQLException {
		if (results == null) {
			List<XPDLDO> rows = new ArrayList<>();
			try (PreparedStatement statement = builder.select(transaction.getConnection(), "*", 0, 0);
					ResultSet result = statement.executeQuery()) {
				while (result.next()) {
					rows.add(new XPDLDO(result));
				}
			}
			if (unique && rows.size() > 1) {
				throw new SQLException("More than one package version matches the query");
			}
			results = rows;
		}
		return results;
	}
}
