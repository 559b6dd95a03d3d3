/*
 * Holds one user's simulation display settings as a JPA entity. The unique constraint on user_id
 * allows one row per user id. Every setter stores its argument as given, with no range or format
 * checks, so the values are exactly what callers supply.
 */
package com.valdador.plugin.pwe.model.simulationconfig;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.io.Serializable;

@Entity
@Table(name = "pm_pwe_simulation_config", uniqueConstraints = { @UniqueConstraint(columnNames = { "user_id" }) })
@SequenceGenerator(name = "pwe_simulation_config", sequenceName = "pm_pwe_simulation_config_id")
public class SimulationConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "pwe_simulation_config")
	private Long id;

	// User ids are capped at 128 characters, the same as in the user settings table.
	@Column(name = "user_id", length = 128)
	private String userId;

	// With no name given, the column is called speed. As a primitive double it holds 0.0 on a new
	// object and cannot represent a missing value.
	@Column
	private double speed;

	// The Boolean flags in this class may be null, so code that reads them must handle null apart
	// from true and false.
	@Column(name = "show_forms")
	private Boolean showForms;

	// A primitive int, so a new object holds 0 until set, and negative values pass through the
	// setter unchanged.
	@Column(name = "form_display_time")
	private int formDisplayTime;

	// Unlike the same-named field on the user settings entity, this column declares no length, so
	// the JPA default of 255 characters applies.
	@Column(name = "distinction_color")
	private String distinctionColor;

	@Column(name = "fit_map")
	private Boolean fitMap;

	@Column(name = "show_summary")
	private Boolean showSummary;

	// Shares its column name with the user settings entity but is stored separately, so the two
	// values can differ for one user.
	@Column(name = "animations_on")
	private Boolean animationsOn;

	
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

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public Boolean getShowForms() {
		return showForms;
	}

	public void setShowForms(Boolean showForms) {
		this.showForms = showForms;
	}

	public int getFormDisplayTime() {
		return formDisplayTime;
	}

	public void setFormDisplayTime(int formDisplayTime) {
		this.formDisplayTime = formDisplayTime;
	}

	public String getDistinctionColor() {
		return distinctionColor;
	}

	public void setDistinctionColor(String distinctionColor) {
		this.distinctionColor = distinctionColor;
	}

	public Boolean getFitMap() {
		return fitMap;
	}

	public void setFitMap(Boolean fitMap) {
		this.fitMap = fitMap;
	}

	public Boolean getShowSummary() {
		return showSummary;
	}

	public void setShowSummary(Boolean showSummary) {
		this.showSummary = showSummary;
	}

	public Boolean getAnimationsOn() {
		return animationsOn;
	}

	public void setAnimationsOn(Boolean animationsOn) {
		this.animationsOn = animationsOn;
	}

}
