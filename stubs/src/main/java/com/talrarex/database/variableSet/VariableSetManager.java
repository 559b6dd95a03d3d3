// Stands in for the workflow server's access to stored variable values (table pm_variableset of the server's database).
package com.talrarex.database.variableSet;

import com.valdador.pwfl.standin.HostDatabase;

import org.springframework.jdbc.core.JdbcTemplate;

public final class VariableSetManager {

	private VariableSetManager() {
	}

	/** The stored value of the key, or null. */
	public static VariableSetTable getVariableSetValue(VariableSetPrimaryKey key) {
		return new JdbcTemplate(HostDatabase.dataSource()).query(
				"SELECT variablevalue FROM pm_variableset WHERE activityid = ? AND processid = ? AND variableid = ?", (row, i) -> {
					VariableSetTable value = new VariableSetTable();
					value.setPrimaryKey(key);
					value.setSVariableValue(row.getString(1));
					return value;
				}, key.getSActivityId(), key.getSProcessId(), key.getSVariableId()).stream().findFirst().orElse(null);
	}
}
