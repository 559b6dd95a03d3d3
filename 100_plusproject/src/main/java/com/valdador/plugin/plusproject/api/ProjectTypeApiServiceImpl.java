/*
 * Exposes project type queries through the plugin API. Listing all types with a total count,
 * looking one up by symbol, and listing a type's indexes are each passed unchanged to the
 * autowired core-package ProjectTypeService.
 */
package com.valdador.plugin.plusproject.api;

import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.plusproject.core.index.ProjectIndex;
import com.valdador.plugin.plusproject.core.project.ProjectType;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Provides(ProjectTypeService.class)
public class ProjectTypeApiServiceImpl implements ProjectTypeService {

    @Autowired
    private com.valdador.plugin.plusproject.core.project.ProjectTypeService pts;

    @Override
    public CountedResult<ProjectType> getAll() {
        return pts.getAll();
    }

    @Override
    public List<ProjectIndex> getIndexes(Long typeId) {
        return pts.getIndexes(typeId);
    }

    @Override
    public ProjectType getBySymbol(String symbol) {
        return pts.getBySymbol(symbol);
    }
}
