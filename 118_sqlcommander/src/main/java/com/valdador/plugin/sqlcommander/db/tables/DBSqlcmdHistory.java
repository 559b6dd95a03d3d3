/*
 * JPA entity for pm_sqlcmd_history, where each row holds one query text with the login of the user
 * who ran it and a timestamp. The database assigns the id through an identity column, so the id
 * stays null until the row is inserted.
 */
package com.valdador.plugin.sqlcommander.db.tables;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A query a user ran in the SQL Commander, with the time it was last saved.
 */
@Entity
@Table(name = "pm_sqlcmd_history")
public class DBSqlcmdHistory {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * Required column of up to 8000 characters.
	 */
	@Column(name = "query", length = 8000, nullable = false)
	private String query;

	@Column(name = "userlogin", nullable = false)
	private String userLogin;

	/**
	 * The field is named timestamp but maps to the column query_timestamp; it may be null.
	 */
	@Column(name = "query_timestamp")
	private Timestamp timestamp;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getUserLogin() {
		return userLogin;
	}

	public void setUserLogin(String userLogin) {
		this.userLogin = userLogin;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		// Prints the whole query text.
		return "DBSqlcmdHistory [id=" + id + ", query=" + query + ", userLogin=" + userLogin + ", timestamp=" + timestamp + "]";
	}
}
