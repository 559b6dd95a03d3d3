/*
 * JPA entity for pm_pwe_recent_file, keyed by a sequence id. The table declares no unique
 * constraint, so several rows may share a user and a location.
 */
package com.valdador.plugin.pwe.model.recentfile;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

/**
 * A package a user opened lately: where it was opened from and when (epoch milliseconds).
 */
@Entity
@Table(name = "pm_pwe_recent_file")
@SequenceGenerator(name = "pwe_recent_file", sequenceName = "pm_pwe_recent_file_id")
public class RecentFile implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Taken from the pm_pwe_recent_file_id sequence when the entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "pwe_recent_file")
	private Long id;

	/**
	 * User identifier, at most 128 characters.
	 */
	@Column(name = "user_id", length = 128)
	private String userId;

	/**
	 * Location text up to 1024 characters; locationName is a separate label column capped at 16.
	 */
	@Column(name = "location", length = 1024)
	private String location;

	@Column(name = "location_name", length = 16)
	private String locationName;

	/**
	 * Primitive long, so an entity never given a time holds 0 and writes 0 to the column, never
	 * null.
	 */
	@Column(name = "open_time")
	private long openTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public long getOpenTime() {
		return openTime;
	}

	public void setOpenTime(long openTime) {
		this.openTime = openTime;
	}
}
