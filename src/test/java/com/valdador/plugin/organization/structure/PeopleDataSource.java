/*
 * Defines one in-memory READ datasource type and lets tests declare any number of named
 * datasources of it, each backed by its own rows. declare registers the class with the component
 * registry the first time, stores the rows in ROWS under the declaration id and adds a declaration
 * that points at the shared type id. Reads later return the stored rows of the instance's
 * datasource id, which the tests rely on matching that declaration id.
 */
package com.valdador.plugin.organization.structure;

import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.registry.ComponentRegistry;
import com.valdador.pwfl.datasource.AbstractDataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceDefinitionBuilder;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.datasource.DataSourceParameter;
import com.valdador.pwfl.datasource.DataSourceService;
import com.valdador.pwfl.datasource.annotation.DataSource;
import com.valdador.pwfl.datasource.dao.DataSourceDeclaration;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.standin.StandIn;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.ApplicationContext;

/**
 * A datasource of given rows, one set per declaration: the people a structure task reads.
 */
@DataSource
public class PeopleDataSource {

    /**
     * The single type id that every declaration refers to; it is also the key used to check
     * whether registration already happened.
     */
    static final String ID = "osm-test-people";

    /**
     * Keyed by declaration id; declaring the same id again replaces its rows.
     */
    static final Map<String, List<Map<String, Object>>> ROWS = new ConcurrentHashMap<>();

    @Define
    public void definition(DataSourceDefinitionBuilder builder) {
        builder.id(ID).name(ID).operations(DataSourceOperation.READ);
    }

    /**
     * The instance ignores input values, filters and pagination.
     */
    public DataSourceInstance datasource() {
        return new AbstractDataSourceInstance() {
            @Override
            public Set<DataSourceParameter> getInputParameters() {
                // There are no declared parameters; the columns come only from the keys of the row
                // maps.
                return Set.of();
            }

            @Override
            public Set<DataSourceParameter> getOutputParameters() {
                return Set.of();
            }

            @Override
            public CountedResult<Map<String, Object>> getCountedData(Map<String, String> values, Map<String, String> filters,
                    Pagination pagination) {
                // The total is the full row count, and the whole list is returned whatever page is
                // asked for.
                List<Map<String, Object>> rows = ROWS.get(getDataSourceId());
                return new CountedResult<>(rows.size(), rows);
            }
        };
    }

    @SafeVarargs
    static void declare(String declarationId, Map<String, Object>... rows) throws Exception {
        ApplicationContext root = StandIn.server().getRootContext();
        ComponentRegistry registry = root.getBean(ComponentRegistry.class);
        // Registers the class only once, so repeated declares from several tests do not register
        // it twice.
        if (registry.get(ComponentKind.DATASOURCE, ID) == null) {
            registry.register("test", List.of(PeopleDataSource.class), root.getAutowireCapableBeanFactory());
        }
        // List.of copies the varargs into an unmodifiable list and throws NullPointerException on
        // a null row.
        ROWS.put(declarationId, List.of(rows));
        // The declaration uses declarationId as both its id and its name, with no extra
        // properties.
        root.getBean(DataSourceService.class).addDeclaration(
                new DataSourceDeclaration(declarationId, declarationId, ID, DataSourceOperation.READ, Map.of()));
    }
}
