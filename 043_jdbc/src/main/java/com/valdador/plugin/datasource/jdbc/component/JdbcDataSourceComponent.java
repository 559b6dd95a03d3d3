/*
 * Registers a JDBC data source type with the workflow platform and produces instances of it. The
 * platform calls the @Define method to learn the type: its id, display keys, category, the four
 * supported operations and the user-set parameters, all described through a fluent builder. For
 * each configured use, datasource is then called with the filled-in Parameters. It returns a new
 * JdbcDataSource that receives those parameters together with the two injected services, so the
 * query work is done in that instance rather than here.
 */
package com.valdador.plugin.datasource.jdbc.component;

import com.valdador.plugin.datasource.jdbc.Categories;
import com.valdador.plugin.datasource.jdbc.connection.DataSourceConnectionFactory;
import com.valdador.plugin.datasource.jdbc.db.ConnectionService;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.datasource.DataSourceDefinitionBuilder;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.datasource.annotation.DataSource;
import com.valdador.pwfl.datasource.annotation.DataSourceScript;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The class only describes the type and creates instances. It holds no per-instance state beyond
 * the two injected services, so one component object can serve every data source it creates.
 */
@DataSource
@DataSourceScript("scripts/form.js")
public class JdbcDataSourceComponent {

    /**
     * Both fields are filled by Spring injection, so they are set only when the platform creates
     * this component as a managed bean. datasource passes them on without checking them.
     */
    @Autowired
    private DataSourceConnectionFactory dataSourceConnectionFactory;

    /**
     * The same service references are handed to every JdbcDataSource created by this component.
     */
    @Autowired
    private ConnectionService connectionService;

    /**
     * Each parameter block opens with parameter() and is closed by create(), whose result is
     * chained straight into the next parameter() call or the final semicolon.
     */
    @Define
    public void definition(DataSourceDefinitionBuilder builder) {
        // Names and descriptions are dotted keys rather than display text. Only countQuery and
        // queryParametersParamType are marked optional, and only splitCharacter has a default,
        // ';'. No other parameter carries either setting.
        builder
                .id("jdbcDatasource")
                .name("jdbcDatasource.name")
                .description("jdbcDatasource.desc")
                .category(Categories.DATABASE)
                .operations(
                        DataSourceOperation.INSERT,
                        DataSourceOperation.READ,
                        DataSourceOperation.UPDATE,
                        DataSourceOperation.DELETE
                )
                .parameter()
                    .id("connection")
                    .name("jdbcQueryDatasource.parameter.connection")
                    .type(Types.STRING)
                .create()
                .parameter()
                    .id("query")
                    .name("jdbcQueryDatasource.parameter.query")
                    .description("jdbcQueryDatasource.parameter.query.description")
                    .type(Types.STRING)
                .create()
                .parameter()
                    .id("countQuery")
                    .name("jdbcQueryDatasource.parameter.countQuery")
                    .description("jdbcQueryDatasource.parameter.countQuery.description")
                    .type(Types.STRING)
                    .optional()
                .create()
                .parameter()
                    .id("queryParametersId")
                    .name("jdbcQueryDatasource.parameter.queryParametersId")
                    .description("jdbcQueryDatasource.parameter.queryParametersId.description")
                    .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                    .id("queryParametersName")
                    .name("jdbcQueryDatasource.parameter.queryParametersName")
                    .description("jdbcQueryDatasource.parameter.queryParametersName.description")
                    .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                    .id("queryParametersType")
                    .name("jdbcQueryDatasource.parameter.queryParametersType")
                    .description("jdbcQueryDatasource.parameter.queryParametersType.description")
                    .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                    .id("queryParametersParamType")
                    .name("jdbcQueryDatasource.parameter.queryParametersParamType")
                    .description("jdbcQueryDatasource.parameter.queryParametersParamType.description")
                    .type(Types.STRING_ARRAY)
                    .optional()
                .create()
                .parameter()
                    .id("queryResultColumnsId")
                    .name("jdbcQueryDatasource.parameter.queryResultColumnsId")
                    .description("jdbcQueryDatasource.parameter.queryResultColumnsId.description")
                    .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                    .id("queryResultColumnsName")
                    .name("jdbcQueryDatasource.parameter.queryResultColumnsName")
                    .description("jdbcQueryDatasource.parameter.queryResultColumnsName.description")
                    .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                    .id("splitCharacter")
                    .name("jdbcQueryDatasource.parameter.splitCharacter.name")
                    .description("jdbcQueryDatasource.parameter.splitCharacter.description")
                    .type(Types.STRING)
                    .defaultValue(";")
                .create()
        ;
    }

    /**
     * Builds a fresh instance on every call, so data sources created from different Parameters
     * share no parameter state. Nothing is cached here.
     */
    public DataSourceInstance datasource(Parameters parameters) {
        return new JdbcDataSource(parameters, dataSourceConnectionFactory, connectionService);
    }

}
