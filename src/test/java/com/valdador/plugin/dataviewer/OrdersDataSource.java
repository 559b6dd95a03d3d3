package com.valdador.plugin.dataviewer;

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
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.standin.StandIn;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.ApplicationContext;

/**
 * A datasource of given rows, one set per declaration, with typed columns: a value given for a
 * column selects the rows holding it ("query" the rows whose first column contains it); rows are
 * sorted and paged as asked.
 */
@DataSource
public class OrdersDataSource {

    static final String ID = "dv-test-rows";

    static final Map<String, List<Map<String, Object>>> ROWS = new ConcurrentHashMap<>();

    static final Map<String, Set<DataSourceParameter>> COLUMNS = new ConcurrentHashMap<>();

    @Define
    public void definition(DataSourceDefinitionBuilder builder) {
        builder.id(ID).name(ID).operations(DataSourceOperation.READ);
    }

    public DataSourceInstance datasource() {
        return new AbstractDataSourceInstance() {
            @Override
            public Set<DataSourceParameter> getInputParameters() {
                return Set.of();
            }

            @Override
            public Set<DataSourceParameter> getOutputParameters() {
                return COLUMNS.get(getDataSourceId());
            }

            @Override
            @SuppressWarnings({ "unchecked", "rawtypes" })
            public CountedResult<Map<String, Object>> getCountedData(Map<String, String> values, Map<String, String> filters,
                    Pagination pagination) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> row : ROWS.get(getDataSourceId())) {
                    boolean selected = values.entrySet().stream().allMatch(value -> value.getKey().equals("query")
                            ? String.valueOf(row.values().iterator().next()).contains(value.getValue())
                            : !row.containsKey(value.getKey()) || String.valueOf(row.get(value.getKey())).equals(value.getValue()));
                    if (selected) {
                        rows.add(new java.util.LinkedHashMap<>(row));
                    }
                }
                if (pagination.getSorter() != null && pagination.getSorter().getProperty() != null) {
                    Comparator<Map<String, Object>> order = Comparator.comparing(row -> (Comparable) row.get(pagination.getSorter().getProperty()));
                    rows.sort(pagination.getSorter().getDirection() == SortDirection.DESC ? order.reversed() : order);
                }
                List<Map<String, Object>> page = rows.stream().skip(pagination.getStart())
                        .limit(pagination.getLimit()).toList();
                return new CountedResult<>(rows.size(), new ArrayList<>(page));
            }
        };
    }

    /**
     * Declares a datasource of the rows, with the columns (id, type).
     */
    @SafeVarargs
    static void declare(String declarationId, Set<DataSourceParameter> columns, Map<String, Object>... rows) throws Exception {
        ApplicationContext root = StandIn.server().getRootContext();
        ComponentRegistry registry = root.getBean(ComponentRegistry.class);
        if (registry.get(ComponentKind.DATASOURCE, ID) == null) {
            registry.register("test", List.of(OrdersDataSource.class), root.getAutowireCapableBeanFactory());
        }
        ROWS.put(declarationId, List.of(rows));
        COLUMNS.put(declarationId, columns);
        root.getBean(DataSourceService.class).addDeclaration(
                new DataSourceDeclaration(declarationId, declarationId, ID, DataSourceOperation.READ, Map.of()));
    }
}
