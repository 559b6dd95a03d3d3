/*
 * Registers the SAP data source with the platform. definition declares its id, category, read-only
 * operation and configurable parameters. datasource builds a SapDataSource from the values a user
 * supplied, handing it the injected SAP service, authorization service and XML reader. The
 * parameter ids declared here are the exact keys SapDataSource reads in its constructor, so
 * renaming one on only one side leaves that value unread.
 */
package com.valdador.plugin.datasource.sap.component;

import com.valdador.plugin.datasource.sap.Categories;
import com.valdador.plugin.datasource.sap.auth.service.AuthorizationService;
import com.valdador.plugin.datasource.sap.service.SapService;
import com.valdador.plugin.datasource.sap.xml.XmlDataReader;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.datasource.DataSourceDefinitionBuilder;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.datasource.annotation.DataSource;
import com.valdador.pwfl.datasource.annotation.DataSourceScript;

import org.springframework.beans.factory.annotation.Autowired;

@DataSource
@DataSourceScript("scripts/sap-ds-form.js")
public class SapDataSourceComponent {

    @Autowired
    private SapService sapService;

    @Autowired
    private AuthorizationService authService;

    @Autowired
    private XmlDataReader xmlReader;

    @Define
    public void definition(DataSourceDefinitionBuilder builder) {
        // Only READ is offered, since SapDataSource only answers queries. devMode defaults to
        // false. cacheTime is declared as an integer with a Long default of 30, and the
        // constructor reads it as a Long, applying its own 30-second fallback when it is absent.
        // The array parameters are parallel: the i-th entries of inputId, inputName and
        // inputBapiParamPath form one input mapping, and outputId, outputName and outputXPath form
        // one output mapping. Arrays of unequal length are rejected when the instance is built.
        builder.id("sapDatasource")
                .name("sapDatasource.name")
                .description("sapDatasource.desc")
                .category(Categories.SAP)
                .operations(DataSourceOperation.READ)
                .parameter()
                .id("authorizationId")
                .name("sapDatasource.parameter.authorizationId.name")
                .description("sapDatasource.parameter.authorizationId.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("functionName")
                .name("sapDatasource.parameter.functionName.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("devMode")
                .name("sapDatasource.parameter.devMode.name")
                .type(Types.BOOLEAN)
                .defaultValue(Boolean.FALSE)
                .create()
                .parameter()
                .id("cacheTime")
                .name("sapDatasource.parameter.cacheTime.name")
                .description("sapDatasource.parameter.cacheTime.desc")
                .type(Types.INTEGER)
                .defaultValue(30L)
                .create()
                .parameter()
                .id("inputId")
                .name("sapDatasource.parameter.inputId.name")
                .description("sapDatasource.parameter.inputId.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("inputBapiParamPath")
                .name("sapDatasource.parameter.inputBapiParamPath.name")
                .description("sapDatasource.parameter.inputBapiParamPath.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("inputName")
                .name("sapDatasource.parameter.inputName.name")
                .description("sapDatasource.parameter.inputName.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("outputId")
                .name("sapDatasource.parameter.outputId.name")
                .description("sapDatasource.parameter.outputId.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("outputXPath")
                .name("sapDatasource.parameter.outputXPath.name")
                .description("sapDatasource.parameter.outputXPath.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("outputName")
                .name("sapDatasource.parameter.outputName.name")
                .description("sapDatasource.parameter.outputName.desc")
                .type(Types.STRING_ARRAY)
                .create();
    }

    /**
     * Each call creates a new instance and with it a new cache, so cached SAP results are never
     * shared between instances. The constructor throws when paired arrays differ in length.
     */
    public DataSourceInstance datasource(Parameters parameters) throws Exception {
        return new SapDataSource(sapService, authService, xmlReader, parameters);
    }

}
