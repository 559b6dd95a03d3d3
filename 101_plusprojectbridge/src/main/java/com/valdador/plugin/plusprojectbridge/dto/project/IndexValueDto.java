/*
 * Bridges an index value between the bridge model and the plugin core. It either wraps an existing
 * core IndexValue or builds a new one.
 */
package com.valdador.plugin.plusprojectbridge.dto.project;

import com.valdador.plusprojectbridge.model.project.IndexValue;

public class IndexValueDto extends IndexValue {
    
    private com.valdador.plugin.plusproject.core.index.IndexValue wrapped;
    
    public IndexValueDto(
	    com.valdador.plugin.plusproject.core.index.IndexValue wrapped) {
	super();
	this.wrapped = wrapped;
    }
    
    public IndexValueDto(IndexValue indexValue) {
	super();
	// Symbol and value are copied into a fresh core object. UpdateProjectDefinitionDto.setIndex
	// converts its argument this way.
	this.wrapped = new com.valdador.plugin.plusproject.core.index.IndexValue(indexValue.getSymbol(),indexValue.getValue());
    }

    public com.valdador.plugin.plusproject.core.index.IndexValue getOriginalIndexValue() {
	return wrapped;
    }

}
