/*
 * Upgrade task that reads every row of jdbcds_connection and encrypts each password with
 * TextCipher. It writes the encrypted value back by row id, using one prepared update statement
 * reused for all rows. Rollback does nothing, and @SneakyThrows lets SQLExceptions escape run()
 * unchecked.
 */
package com.valdador.plugin.datasource.jdbc.upgrader_tasks;

import com.talrarex.security.TextCipher;
import com.valdador.upgrader.change.ChangeContext;
import com.valdador.upgrader.change.task.Task;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lombok.SneakyThrows;

public class EncryptPasswords implements Task {
	private static final String SELECT_QUERY = "SELECT * FROM jdbcds_connection";
	private static final String UPDATE_QUERY = "UPDATE jdbcds_connection SET password = ? WHERE id = ?";

	@Override
	@SneakyThrows
	public void run() {
		// The connection belongs to the upgrade context, so it is not closed here.
		Connection connection = ChangeContext.connection();
		try(PreparedStatement preparedStatement = connection.prepareStatement(SELECT_QUERY);
			PreparedStatement updateStatement = connection.prepareStatement(UPDATE_QUERY);
			ResultSet resultSet = preparedStatement.executeQuery();) {	

			// Each row is read and updated within one pass over the open result set.
			while (resultSet.next()) {
				String id = resultSet.getString("id");
				String password = resultSet.getString("password");
				updateStatement.setString(1, TextCipher.encrypt(password));
				updateStatement.setString(2, id);
				updateStatement.executeUpdate();
			}
		}
	}

	@Override
	public void rollback() {}
}
