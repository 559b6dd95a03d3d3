/*
 * Records which task fields an update actually supplied. Each overridden setter first stores the
 * value through the superclass, then raises a matching flag. The is...Set getters report those
 * flags, so a caller applying the update can tell a field left untouched from one deliberately
 * set, even to null. Flags start false and nothing here lowers them.
 */
package com.valdador.plugin.plusproject.core.task;

import org.joda.time.LocalDate;

public class UpdateTaskDefinitionImpl extends TaskDefinitionImpl implements UpdateTaskDefinition {

	public UpdateTaskDefinitionImpl() {

	}

	/**
	 * No flag accompanies this field, so a null executor id cannot be told apart from one never
	 * set.
	 */
	private Long executorId;

	/**
	 * Explicit false initializers run after super returns, so those flags read false afterwards
	 * even if the superclass constructor calls an overridden setter; the four flags declared
	 * without initializers would keep such a value.
	 */
	public UpdateTaskDefinitionImpl(String name, String userName) {
		super(name, userName);
	}

	private boolean descSet = false;
	private boolean nameSet = false;
	private boolean noteSet = false;

	private boolean parentProjectSet = false;
	private boolean parentTaskSet = false;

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
		this.nameSet = true;
	}

	@Override
	public void setDescription(String description) {
		super.setDescription(description);
		this.descSet = true;
	}

	@Override
	public boolean isDescriptionSet() {
		return descSet;
	}

	@Override
	public void setPlannedEndDate(LocalDate plannedEndDate) {
		super.setPlannedEndDate(plannedEndDate);
		this.plannedEndDateSet = true;
	}

	@Override
	public boolean isUnitsSet() {
		return unitSet;
	}

	@Override
	public Long getExecutorId() {
		return executorId;
	}

	@Override
	public void setExecutorId(Long executorId) {
		this.executorId = executorId;
	}

	@Override
	public void setEffortExpression(String effortExpression) {
		super.setEffortExpression(effortExpression);
		this.effortSet = true;
	}

	@Override
	public void setPercentComplete(Integer percentComplete) {
		super.setPercentComplete(percentComplete);
		this.percentCompleteSet = true;
	}

	@Override
	public void setUnits(Integer units) {
		super.setUnits(units);
		this.unitSet = true;
	}

	@Override
	public void setParentProjectId(Long parentProjectId) {
		super.setParentProjectId(parentProjectId);
		this.parentProjectSet = true;
	}

	@Override
	public void setParentTaskId(Long parentTaskId) {
		super.setParentTaskId(parentTaskId);
		this.parentTaskSet = true;
	}

	@Override
	public boolean isParentProjectSet() {
		return parentProjectSet;
	}

	@Override
	public boolean isParentTaskSet() {
		return parentTaskSet;
	}

	/**
	 * True when either parent id was assigned; for example, calling only setParentTaskId(null)
	 * gives true.
	 */
	@Override
	public boolean isParentSet() {
		return parentProjectSet || parentTaskSet;
	}

	@Override
	public void setNote(String note) {
		super.setNote(note);
		this.noteSet = true;
	}

	@Override
	public boolean isNoteSet() {
		return noteSet;
	}

}
