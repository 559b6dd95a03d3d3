/*
 * Declares a read-only test datasource and registers it with the running server. declare checks
 * the registry first and, only when the id is absent, registers the class and adds a datasource
 * declaration, so calling it again does nothing. The instance serves three fixed rows filtered by
 * the prefix input. Each row also carries an internal column that is not an output parameter, and
 * apricot's amount is a string although amount is declared INTEGER.
 */
package com.valdador.plugin.eventfunctions;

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

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.ApplicationContext;

/**
 * A datasource of fixed rows (name, amount) that keeps those whose name starts with the input "prefix".
 */
@DataSource
public class RowsDataSource {

    /**
     * Serves as the id, the name and the declaration names, and the tests send it as datasourceId.
     */
    static final String ID = "ef-test-rows";

    @Define
    public void definition(DataSourceDefinitionBuilder builder) {
        builder.id(ID).name(ID).operations(DataSourceOperation.READ);
    }

    public DataSourceInstance datasource() {
        return new AbstractDataSourceInstance() {
            @Override
            public Set<DataSourceParameter> getInputParameters() {
                return Set.of(new DataSourceParameter("prefix", "prefix", "STRING"));
            }

            @Override
            public Set<DataSourceParameter> getOutputParameters() {
                return Set.of(new DataSourceParameter("name", "name", "STRING"), new DataSourceParameter("amount", "amount", "INTEGER"));
            }

            @Override
            public CountedResult<Map<String, Object>> getCountedData(Map<String, String> values, Map<String, String> filters,
                    Pagination pagination) {
                // A missing prefix defaults to the empty string, which every name starts with, so
                // all three rows are kept; filters and pagination play no part.
                List<Map<String, Object>> rows = List.of(row("apple", 3), row("apricot", "7"), row("banana", 5)).stream()
                        .filter(row -> ((String) row.get("name")).startsWith(values.getOrDefault("prefix", "")))
                        .collect(Collectors.toList());
                // The count is the filtered size, for example 2 for the prefix ap.
                return new CountedResult<>(rows.size(), rows);
            }
        };
    }

    private static Map<String, Object> row(String name, Object amount) {
        // LinkedHashMap keeps the columns in the order name, amount, internal.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("name", name);
        row.put("amount", amount);
        row.put("internal", "x");
        return row;
    }

    static void declare() throws Exception {
        ApplicationContext root = StandIn.server().getRootContext();
        ComponentRegistry registry = root.getBean(ComponentRegistry.class);
        // The registry check lets both test classes call declare without registering the
        // datasource twice.
        if (registry.get(ComponentKind.DATASOURCE, ID) == null) {
            registry.register("test", List.of(RowsDataSource.class), root.getAutowireCapableBeanFactory());
            root.getBean(DataSourceService.class).addDeclaration(new DataSourceDeclaration(ID, ID, ID, DataSourceOperation.READ, Map.of()));
        }
    }
}
