/*
 * Registers the "jdbcQueryDatasource" data source type, annotated as deprecated with
 * "jdbcDatasource" as its replacement and paired with the script "scripts/form-old.js". The
 * definition method declares the type read-only in the database category. Its settings cover
 * connection, query, count query, query parameters and result columns, each labelled with message
 * keys. The datasource method turns a configured Parameters object into a working instance by
 * combining it with the injected DataSourceFactory.
 */
package com.valdador.plugin.datasource.jdbc.query;

import com.valdador.plugin.datasource.jdbc.Categories;
import com.valdador.plugin.datasource.jdbc.connection.DataSourceFactory;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.datasource.DataSourceDefinitionBuilder;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.datasource.annotation.DataSource;
import com.valdador.pwfl.datasource.annotation.DataSourceScript;

import org.springframework.beans.factory.annotation.Autowired;

@com.valdador.pwfl.util.annotation.Deprecated(replacement = "jdbcDatasource")
@DataSource
@DataSourceScript("scripts/form-old.js")
public class JdbcQueryDataSourceComponent {

    /**
     * Passed to every instance, which uses it to look up the named connection on each data
     * request.
     */
    @Autowired
    private DataSourceFactory dataSourceFactory;

    /**
     * Each parameter()…create() chain adds one setting. Its id must match the key
     * JdbcQueryDataSource reads: "connection", "query", "countQuery", "queryResultColumnsId" and
     * "queryResultColumnsName". The three queryParameters arrays are string arrays like the result
     * column ones.
     */
    @Define
    public void definition(DataSourceDefinitionBuilder builder) {
        builder.id("jdbcQueryDatasource").name("jdbcQueryDatasource.name").description("jdbcQueryDatasource.description")
                .category(Categories.DATABASE).operations(DataSourceOperation.READ).parameter().id("connection")
                .name("jdbcQueryDatasource.parameter.connection").type(Types.STRING).create().parameter().id("query")
                .name("jdbcQueryDatasource.parameter.query").description("jdbcQueryDatasource.parameter.query.description")
                .type(Types.STRING).create().parameter().id("countQuery").name("jdbcQueryDatasource.parameter.countQuery")
                .description("jdbcQueryDatasource.parameter.countQuery.description").type(Types.STRING).create().parameter()
                .id("queryParametersId").name("jdbcQueryDatasource.parameter.queryParametersId")
                .description("jdbcQueryDatasource.parameter.queryParametersId.description").type(Types.STRING_ARRAY).create()
                .parameter().id("queryParametersName").name("jdbcQueryDatasource.parameter.queryParametersName")
                .description("jdbcQueryDatasource.parameter.queryParametersName.description").type(Types.STRING_ARRAY).create()
                .parameter().id("queryParametersType").name("jdbcQueryDatasource.parameter.queryParametersType")
                .description("jdbcQueryDatasource.parameter.queryParametersType.description").type(Types.STRING_ARRAY).create()
                .parameter().id("queryResultColumnsId").name("jdbcQueryDatasource.parameter.queryResultColumnsId")
                .description("jdbcQueryDatasource.parameter.queryResultColumnsId.description").type(Types.STRING_ARRAY).create()
                .parameter().id("queryResultColumnsName").name("jdbcQueryDatasource.parameter.queryResultColumnsName")
                .description("jdbcQueryDatasource.parameter.queryResultColumnsName.description").type(Types.STRING_ARRAY)
                .create();
    }

    /**
     * Nothing is cached: each call builds a fresh instance, which parses both queries again in its
     * constructor.
     */
    public DataSourceInstance datasource(Parameters parameters) {
        return new JdbcQueryDataSource(parameters, dataSourceFactory);
    }

}
