/*
 * Spring service that looks up a data source instance by declaration id through the injected
 * DataSourceService, then hands that instance the parameters and pagination and returns its
 * counted result unchanged.
 */
package com.valdador.plugin.organization.structure.ds.servicies;

import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceService;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DSServiceImpl implements DSService {

    @Autowired
    private DataSourceService dsService;

    @Override
    public CountedResult<Map<String, Object>> execute(String declarationId, Map<String, String> parameters, Pagination pagination) {
        // The instance is looked up again on every call, and this class keeps no state between
        // calls.
        DataSourceInstance dataSourceInstance = dsService.getDataSource(declarationId);

        return dataSourceInstance.execute(parameters, pagination);
    }
}
