/*
 * Supplies a read-only datasource whose rows come from a static map that tests fill, so a task can
 * be pointed at a declaration holding chosen file ids. declare() registers the class with the
 * server's ComponentRegistry the first time, stores the rows under the declaration id and adds a
 * READ declaration with that id. Each instance then looks up its rows by its own datasource id
 * when read.
 */
package com.valdador.plugin.system.diagnostic;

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
 * A datasource of given file ids (column id), one list per declaration: the files the delete task
 * removes.
 */
@DataSource
public class DeletedFilesDataSource {

    static final String ID = "diagnostic-test-files";

    /**
     * Keyed by declaration id; each declaration owns one row list.
     */
    static final Map<String, List<Map<String, Object>>> ROWS = new ConcurrentHashMap<>();

    @Define
    public void definition(DataSourceDefinitionBuilder builder) {
        // Only READ is offered, matching the READ declarations that declare() adds.
        builder.id(ID).name(ID).operations(DataSourceOperation.READ);
    }

    public DataSourceInstance datasource() {
        return new AbstractDataSourceInstance() {
            @Override
            public Set<DataSourceParameter> getInputParameters() {
                // No input or output parameters are declared; rows carry whatever keys the test
                // put in, such as id.
                return Set.of();
            }

            @Override
            public Set<DataSourceParameter> getOutputParameters() {
                return Set.of();
            }

            @Override
            public CountedResult<Map<String, Object>> getCountedData(Map<String, String> values, Map<String, String> filters,
                    Pagination pagination) {
                // Returns the whole list with its size as the count, ignoring values, filters and
                // pagination; the rows must have been stored by declare() under this id first.
                List<Map<String, Object>> rows = ROWS.get(getDataSourceId());
                return new CountedResult<>(rows.size(), rows);
            }
        };
    }

    static void declare(String declarationId, List<Map<String, Object>> rows) throws Exception {
        ApplicationContext root = StandIn.server().getRootContext();
        ComponentRegistry registry = root.getBean(ComponentRegistry.class);
        // Registration happens only when no datasource with this id is known yet, so repeated
        // declare() calls do not register the class twice.
        if (registry.get(ComponentKind.DATASOURCE, ID) == null) {
            registry.register("test", List.of(DeletedFilesDataSource.class), root.getAutowireCapableBeanFactory());
        }
        // The rows are stored before the declaration is added, so any read through the declaration
        // finds them.
        ROWS.put(declarationId, rows);
        root.getBean(DataSourceService.class).addDeclaration(
                new DataSourceDeclaration(declarationId, declarationId, ID, DataSourceOperation.READ, Map.of()));
    }
}
