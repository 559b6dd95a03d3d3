// Stands in for the workflow server's operation panel storage: the users' panels and their elements in the host database.
package com.talrarex.database.operationPanel;

import com.valdador.pwfl.database.DataSourceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class OperationPanelMethods {

	private OperationPanelMethods() {
	}

	/** The user's first panel (the one made first), or null when the user has none. */
	public static OperationPanelTable getFirstOperationPanelForUser(String userName) {
		try (Connection connection = DataSourceFactory.getDataSource().getConnection();
				PreparedStatement statement = connection.prepareStatement(
						"SELECT id, username, name FROM pm_operationpanel WHERE username = ? ORDER BY id")) {
			statement.setString(1, userName);
			try (ResultSet result = statement.executeQuery()) {
				return result.next() ? new OperationPanelTable(result.getLong(1), result.getString(2), result.getString(3)) : null;
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read the operation panels of " + userName, e);
		}
	}

	/** The panel element of the id, or null when there is none. */
	public static OperationPanelParametersTable getOperationPanelParameters(Long id) {
		try (Connection connection = DataSourceFactory.getDataSource().getConnection();
				PreparedStatement statement = connection.prepareStatement(
						"SELECT id, panelid, name, type, params, position, is_count FROM pm_operationpanelparameters WHERE id = ?")) {
			statement.setLong(1, id);
			try (ResultSet result = statement.executeQuery()) {
				return result.next() ? new OperationPanelParametersTable(result.getLong(1), result.getLong(2), result.getString(3),
						result.getString(4), result.getString(5), result.getInt(6), result.getBoolean(7)) : null;
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read the operation panel element " + id, e);
		}
	}
}
