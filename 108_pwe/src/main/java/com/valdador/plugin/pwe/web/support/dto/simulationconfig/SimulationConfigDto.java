/*
 * Holds one user's simulation display settings as a plain bean that SimulationConfigDtoBuilder
 * fills from a SimulationConfig and reads back into one.
 */
package com.valdador.plugin.pwe.web.support.dto.simulationconfig;

public class SimulationConfigDto {
	/**
	 * Speed and form display time are primitives, so a DTO on which they were never set reports
	 * 0.0 and 0 rather than null.
	 */
	private double speedValue;
	/**
	 * These Boolean flags may be null; build(config) always sets them to true or false, while the
	 * no-argument build() leaves them null.
	 */
	private Boolean showForms;
	private int formDisplayTimeValue;
	private String distinctionColor;
	private Boolean fitMap;
	private Boolean showSummary;
	private Boolean animationsOn;

	public double getSpeedValue() {
		return speedValue;
	}

	public void setSpeedValue(double speedValue) {
		this.speedValue = speedValue;
	}

	public Boolean getShowForms() {
		return showForms;
	}

	public void setShowForms(Boolean showForms) {
		this.showForms = showForms;
	}

	public int getFormDisplayTimeValue() {
		return formDisplayTimeValue;
	}

	public void setFormDisplayTimeValue(int formDisplayTimeValue) {
		this.formDisplayTimeValue = formDisplayTimeValue;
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
