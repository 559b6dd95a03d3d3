/*
 * Wraps a plugin core UpdateProjectDefinition as the bridge-model interface; its isXxxSet flags
 * mark which fields were supplied. Getters and setters forward to the wrapped object, and each
 * flag query reads the wrapped object's own flag, so the core class alone decides when a field
 * counts as set. Index values cross in both directions through IndexValueDto.
 */
package com.valdador.plugin.plusprojectbridge.dto.project;

import com.valdador.plusprojectbridge.model.project.IndexValue;
import com.valdador.plusprojectbridge.model.project.UpdateProjectDefinition;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class UpdateProjectDefinitionDto implements UpdateProjectDefinition{

    private com.valdador.plugin.plusproject.core.project.UpdateProjectDefinition wrapped;
    
    public UpdateProjectDefinitionDto(
	    com.valdador.plugin.plusproject.core.project.UpdateProjectDefinition wrapped) {
	super();
	this.wrapped = wrapped;
    }
    
    /**
     * Returns the same object given to the constructor, so everything set through this wrapper is
     * visible on it.
     */
    public com.valdador.plugin.plusproject.core.project.UpdateProjectDefinition getOriginalUpdateProjectDefinition() {
	return this.wrapped;
    }

    @Override
    public Long getTypeId() {
	return wrapped.getTypeId();
    }

    @Override
    public void setTypeId(Long typeId) {
	wrapped.setTypeId(typeId);
    }

    @Override
    public String getDescription() {
	return wrapped.getDescription();
    }

    @Override
    public void setDescription(String desc) {
	wrapped.setDescription(desc);
    }

    @Override
    public String getName() {
	return wrapped.getName();
    }

    @Override
    public void setName(String name) {
	wrapped.setName(name);
    }

    @Override
    public void setPlannedEndDate(LocalDate date) {
	wrapped.setPlannedEndDate(date);
    }

    @Override
    public LocalDate getPlannedEndDate() {
	return wrapped.getPlannedEndDate();
    }

    @Override
    public void setEffortExpression(String expression) {
	wrapped.setEffortExpression(expression);
    }

    @Override
    public String getEffortExpression() {
	return wrapped.getEffortExpression();
    }

    @Override
    public void setUnits(Integer units) {
	wrapped.setUnits(units);
    }

    @Override
    public Integer getUnits() {
	return wrapped.getUnits();
    }

    @Override
    public void setPercentComplete(Integer complete) {
	wrapped.setPercentComplete(complete);
    }

    @Override
    public Integer getPercentComplete() {
	return wrapped.getPercentComplete();
    }

    @Override
    public Long getId() {
	return wrapped.getId();
    }

    @Override
    public boolean isNameSet() {
	// Because setters forward to the same object, calling setName through this wrapper affects
	// isNameSet exactly as a direct call on the core object would. The same holds for every other
	// flag.
	return wrapped.isNameSet();
    }

    @Override
    public boolean isDescriptionSet() {
	return wrapped.isDescriptionSet();
    }

    @Override
    public boolean isEffortSet() {
	return wrapped.isEffortSet();
    }

    @Override
    public boolean isPlannedEndDateSet() {
	return wrapped.isPlannedEndDateSet();
    }

    @Override
    public boolean isPercentCompleteSet() {
	return wrapped.isPercentCompleteSet();
    }

    @Override
    public boolean isUnitsSet() {
	return wrapped.isUnitsSet();
    }

    @Override
    public void setIndex(IndexValue indexValue) {
	// The model value's symbol and value are copied into a new core IndexValue. The wrapped
	// definition receives that copy, not the argument.
	wrapped.setIndex(new IndexValueDto(indexValue).getOriginalIndexValue());
    }

    @Override
    public List<IndexValue> getIndexes() {
	// The list is built anew on each call, in core order. Each entry wraps the core value itself,
	// so getOriginalIndexValue on an entry returns the object the wrapped definition holds.
	List<IndexValue> result = new ArrayList<IndexValue>();
	for (com.valdador.plugin.plusproject.core.index.IndexValue indexValue : wrapped.getIndexes()) {
	    result.add(new IndexValueDto(indexValue));
	}
	return result;
    }

    @Override
    public boolean isTypeSet() {
	// Like the other flags, the type flag is answered by the wrapped object, so a setTypeId
	// through this wrapper updates it as a direct call would.
	return wrapped.isTypeSet();
    }

    @Override
    public Long getParentId() {
	return wrapped.getParentId();
    }

    @Override
    public void setParentId(Long parentId) {
	wrapped.setParentId(parentId);
    }

    @Override
    public boolean isParentSet() {
	// Parent id and its flag follow the same forwarding rule: setParentId here and on the core
	// object have the same effect on isParentSet.
	return wrapped.isParentSet();
    }
    
}
