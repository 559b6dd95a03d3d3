// Stands in for the workflow server's model of the project-management bridge: the changes to make to a project; each field says whether it was given.
package com.valdador.plusprojectbridge.model.project;

import java.util.List;
import org.joda.time.LocalDate;

public interface UpdateProjectDefinition {

	Long getId();

	Long getParentId();

	void setParentId(Long parentId);

	boolean isParentSet();

	Long getTypeId();

	void setTypeId(Long typeId);

	boolean isTypeSet();

	String getDescription();

	void setDescription(String description);

	String getName();

	void setName(String name);

	void setPlannedEndDate(LocalDate date);

	LocalDate getPlannedEndDate();

	void setEffortExpression(String expression);

	String getEffortExpression();

	void setUnits(Integer units);

	Integer getUnits();

	void setPercentComplete(Integer percentComplete);

	Integer getPercentComplete();

	boolean isNameSet();

	boolean isDescriptionSet();

	boolean isEffortSet();

	boolean isPlannedEndDateSet();

	boolean isPercentCompleteSet();

	boolean isUnitsSet();

	void setIndex(IndexValue indexValue);

	List<IndexValue> getIndexes();
}
