/*
 * Project definition for partial updates. Each overridden setter stores the value through the
 * superclass and then raises a flag, so a caller can tell a field that was explicitly supplied,
 * even as null, from one that was left untouched. All flags start false and are never cleared.
 */
package com.valdador.plugin.plusproject.core.project;

import org.joda.time.LocalDate;

public class UpdateProjectDefinitionImpl extends ProjectDefinitionImpl implements UpdateProjectDefinition {
	
	private boolean descSet=false;
	private boolean nameSet=false;
	
	private boolean typeSet=false;
	private boolean plannedEndDateSet;
	private boolean effortSet;
	private boolean percentCompleteSet;
	
	private boolean unitSet;
	@Override
	public boolean isPlannedEndDateSet() {
		return plannedEndDateSet;
	}
	@Override
	public boolean isEffortSet() {
		return effortSet;
	}
	@Override
	public boolean isPercentCompleteSet() {
		return percentCompleteSet;
	}
	@Override
	public boolean isNameSet() {
		return nameSet;
	}
	@Override
	public void setName(String name) {
		super.setName(name);
		nameSet=true;
	}
	@Override
	public void setDescription(String description) {
		super.setDescription(description);
		descSet=true;
	}
	public boolean isDescriptionSet(){
		return descSet;
	}
	@Override
	public void setEffortExpression(String effortExpression) {
		super.setEffortExpression(effortExpression);
		effortSet=true;
	}
	@Override
	public void setPercentComplete(Integer percentComplete) {
		super.setPercentComplete(percentComplete);
		percentCompleteSet=true;
	}
	@Override
	public void setUnits(Integer units) {
		super.setUnits(units);
		unitSet=true;
	}
	@Override
	public void setPlannedEndDate(LocalDate plannedEndDate) {
		super.setPlannedEndDate(plannedEndDate);
		plannedEndDateSet=true;
	}
	@Override
	public boolean isUnitsSet() {
		return unitSet;
	}
	public boolean isTypeSet(){
		return typeSet;
	}
	@Override
	public void setTypeId(Long type) {
		super.setTypeId(type);
		typeSet=true;
	}
	@Override
	public boolean isParentSet(){
		// Unlike the other flags, this one is derived from the value, so a parent id explicitly
		// set to null reads as not set.
		return getParentId()!=null;
	}

}
