/*
 * JPA entity that stores a SQL text under a name in pm_scheduledtask_dbqueries. Hibernate fills
 * the id from the named sequence, and the name is the natural id, so a row can be loaded by its
 * name without knowing its id.
 */
package com.valdador.plugin.scheduldedtask.db.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.NaturalId;

/**
 * A stored SQL query, looked up by its name.
 */
@Entity
@Table(name = DBQuery.TABLE_NAME)
@SequenceGenerator(name = DBQuery.SEQUENCER_NAME, sequenceName = DBQuery.SEQUENCER_NAME)
public class DBQuery {

	public static final String TABLE_NAME = "pm_scheduledtask_dbqueries";
	/**
	 * Used both as the generator name and as the database sequence name, so the id mapping refers
	 * to this constant.
	 */
	public static final String SEQUENCER_NAME = "pm_scheduledtask_dbqueries_seq";

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCER_NAME)
	@Column(unique = true, nullable = false)
	private Long id;

	/**
	 * Natural id, so Hibernate can load a row by this name; by default Hibernate treats a natural
	 * id as immutable.
	 */
	@NaturalId
	@Column(name = "query_name", nullable = false)
	private String queryName;

	/**
	 * The column holds at most 4000 characters of query text.
	 */
	@Column(name = "query", nullable = false, length = 4000)
	private String query;

	public Long getId() {
		return id;
	}

	public String getQueryName() {
		return queryName;
	}

	public String getQuery() {
		return query;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public void setQuery(String query) {
		this.query = query;
	}

}
