/*
 * Wraps a plugin core Sorter as a bridge-model Sorter subclass, or builds a new core Sorter from a
 * model one.
 */
package com.valdador.plugin.plusprojectbridge.dto;

import com.valdador.plusprojectbridge.model.basic.sql.Sorter;

public class SorterDto extends Sorter {

    private com.valdador.plugin.plusproject.core.search.Sorter wrapped;
    
    public SorterDto(
	    com.valdador.plugin.plusproject.core.search.Sorter wrapped) {
	super();
	this.wrapped = wrapped;
    }

    public SorterDto(Sorter sorter) {
	super();
	// Only the property is copied into a new core Sorter, so getOriginalSorter returns that new
	// object, not the argument.
	this.wrapped = new com.valdador.plugin.plusproject.core.search.Sorter(sorter.getProperty());
    }
    
    public com.valdador.plugin.plusproject.core.search.Sorter getOriginalSorter() {
	return wrapped;
    }
}
