// Stands in for the workflow server's sequence service: named number sequences in the server's database.
package com.valdador.pwfl.database.sequence;

import com.valdador.pwfl.standin.HostDatabase;

import org.springframework.jdbc.core.JdbcTemplate;

public class SequenceService {

	public boolean sequenceExist(String name) {
		Integer count = jdbc().queryForObject("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_NAME = ?", Integer.class, name);
		return count != null && count > 0;
	}

	public void createSequence(String name, long start, long step) {
		jdbc().execute("CREATE SEQUENCE " + quoted(name) + " START WITH " + start + " INCREMENT BY " + step);
	}

	public long getNextSequenceValue(String name) {
		return jdbc().queryForObject("SELECT NEXT VALUE FOR " + quoted(name), Long.class);
	}

	/** The value the sequence gave last (its start less one step before the first use). */
	public long getCurrentSequenceValue(String name) {
		return jdbc().queryForObject("SELECT BASE_VALUE - \"INCREMENT\" FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_NAME = ?", Long.class, name);
	}

	private static String quoted(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private static JdbcTemplate jdbc() {
		return new JdbcTemplate(HostDatabase.dataSource());
	}
}
