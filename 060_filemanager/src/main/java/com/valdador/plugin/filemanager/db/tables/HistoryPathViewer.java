/*
 * Maps one row of pm_filemanager_history_path to a JPA entity with plain getters and setters. The
 * provider fills the id when the row is inserted.
 */
package com.valdador.plugin.filemanager.db.tables;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.sql.Timestamp;

/**
 * A path a user opened in the file manager, with the time it was last used.
 */
@Entity
@Table(name = "pm_filemanager_history_path")
public class HistoryPathViewer {

	/**
	 * With IDENTITY the database column generates the key, so the id stays null until the row has
	 * been inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Column(name = "path", nullable = false)
	private String path;

	/**
	 * Declared NOT NULL like path, so both must be set before persisting.
	 */
	@Column(name = "user_login", nullable = false)
	private String userLogin;

	/**
	 * The only nullable data column; its column name differs from the field name.
	 */
	@Column(name = "path_timestamp")
	private Timestamp timestamp;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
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
		// Lists every field; a null field prints as "null".
		return "HistoryPathViewer [id=" + id + ", path=" + path + ", userLogin=" + userLogin + ", timestamp=" + timestamp + "]";
	}
}
