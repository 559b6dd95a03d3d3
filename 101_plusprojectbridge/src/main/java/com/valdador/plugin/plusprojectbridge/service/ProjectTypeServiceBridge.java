/*
 * Bridges the plugin API project-type service, wrapping each core ProjectType it returns in a
 * ProjectTypeDto so callers only see bridge model types.
 */
package com.valdador.plugin.plusprojectbridge.service;

import com.valdador.plugin.plusproject.api.ProjectTypeService;
import com.valdador.plugin.plusprojectbridge.ServiceBridge;
import com.valdador.plugin.plusprojectbridge.dto.projecttype.ProjectTypeDto;
import com.valdador.plusprojectbridge.model.projecttype.ProjectType;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class ProjectTypeServiceBridge extends ServiceBridge<ProjectTypeService> implements com.valdador.plusprojectbridge.service.ProjectTypeService {
    public ProjectTypeServiceBridge() {
        super(ProjectTypeService.class);
    }

    @Override
    @Transactional
    public CountedResult<ProjectType> getAll() {
        // The core result's total is copied unchanged, and its data list is wrapped element by
        // element in order. getAll is marked Spring @Transactional, so the core call and the
        // wrapping run inside one transaction.
        CountedResult<com.valdador.plugin.plusproject.core.project.ProjectType> types = service().getAll();
        CountedResult<ProjectType> result = new CountedResult<>();
        result.setTotal(types.getTotal());

        List<ProjectType> wrapped = new ArrayList<>();
        for (com.valdador.plugin.plusproject.core.project.ProjectType projectType : types.getData()) {
            ProjectTypeDto dto = new ProjectTypeDto(projectType);
            wrapped.add(dto);
        }

        result.setData(wrapped);
        return result;
    }

    @Override
    public ProjectType findBySymbol(String symbol) {
        // Looks up the type through the core getBySymbol. A null result is passed on as null
        // rather than wrapped, so callers must check for it.
        com.valdador.plugin.plusproject.core.project.ProjectType projectType = service().getBySymbol(symbol);
        if (projectType == null) {
            return null;
        }
        return new ProjectTypeDto(projectType);
    }
}
