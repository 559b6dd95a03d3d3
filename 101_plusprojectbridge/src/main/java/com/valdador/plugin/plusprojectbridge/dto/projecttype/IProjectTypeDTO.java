/*
 * Adapts a plugin API project type to the bridge model's IProjectType interface. It holds the API
 * object and forwards each getter to it, with no copying or conversion of values.
 */
package com.valdador.plugin.plusprojectbridge.dto.projecttype;

import com.valdador.plusprojectbridge.model.basic.IProjectType;

public class IProjectTypeDTO implements IProjectType {

    private com.valdador.pwfl.plugin.plusproject.api.IProjectType wrapped;

    public IProjectTypeDTO(com.valdador.pwfl.plugin.plusproject.api.IProjectType type) {
        wrapped = type;
    }

    /**
     * Hands back the exact API object passed to the constructor, for callers that must work with
     * the API directly.
     */
    public com.valdador.pwfl.plugin.plusproject.api.IProjectType getOroginalIProjectType() {
        return wrapped;
    }

    @Override
    public String getProjectMask() {
        return wrapped.getProjectMask();
    }

    @Override
    public String getTaskMask() {
        return wrapped.getTaskMask();
    }

    @Override
    public String getClassName() {
        return wrapped.getClassName();
    }

    @Override
    public Long getId() {
        return wrapped.getId();
    }
}
