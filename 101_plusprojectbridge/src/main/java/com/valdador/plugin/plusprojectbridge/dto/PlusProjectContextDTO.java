/*
 * Adapts the plugin API's PlusProjectContext to the bridge-model interface of the same name by
 * forwarding each call to the wrapped instance. getOriginalPlusProjectContext hands that same
 * instance back for calls into the plugin API.
 */
package com.valdador.plugin.plusprojectbridge.dto;

import com.valdador.plusprojectbridge.model.PlusProjectContext;

public class PlusProjectContextDTO implements PlusProjectContext{

    private com.valdador.plugin.plusproject.api.PlusProjectContext wrapped;

    public PlusProjectContextDTO(
	    com.valdador.plugin.plusproject.api.PlusProjectContext wrapped) {
	super();
	this.wrapped = wrapped;
    }
    
    public com.valdador.plugin.plusproject.api.PlusProjectContext getOriginalPlusProjectContext() {
	return this.wrapped;
    }

    @Override
    public void setCurrentUser(String userName) {
	wrapped.setCurrentUser(userName);
    }
    
    @Override
    public String getCurrentUser() {
	return wrapped.getCurrentUser();
    }

    @Override
    public void clear() {
	wrapped.clear();
    }
}
