/*
 * Registers the SOAP data source type with the platform and creates its instances. definition
 * declares the id, category, operations and the configuration parameters the editor collects.
 * datasource passes those collected Parameters, together with the two injected services, to a new
 * SoapDataSource. Every key SoapDataSource reads in its constructor is declared here, so renaming
 * an id on either side breaks the other.
 */
package com.valdador.plugin.datasource.soap.component;

import com.valdador.plugin.datasource.soap.Categories;
import com.valdador.plugin.datasource.soap.auth.provider.AuthProviderComponent;
import com.valdador.plugin.datasource.soap.auth.service.AuthorizationService;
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
@DataSourceScript("scripts/soap-datasource-form.js")
public class SoapDataSourceComponent {

    /**
     * Injected by Spring and passed to every instance, which uses it to look up the configured
     * authorizationId; it is null until the container wires this bean.
     */
    @Autowired
    private AuthorizationService authorizationService;

    /**
     * Injected by Spring and shared by all instances; SoapDataSource calls it to apply the
     * resolved authorization to each outgoing request.
     */
    @Autowired
    private AuthProviderComponent authProviderComponent;

    /**
     * Each parameter() … create() pair adds one parameter, and optional() marks it as not
     * required. endpointUrl, requestMessage and targetNamespace have no optional(). Nor do the
     * input ids and names or the output ids, names, types and XPaths. splitCharacter and both
     * timeouts carry defaults instead.
     */
    @Define
    public void definition(DataSourceDefinitionBuilder builder) {
        // Input ids, names and array tag names, and output ids, names, types, XPaths and child
        // node names, are separate string arrays. SoapDataSource hands them together to SoapUtil
        // to build its parameter sets. requestMessage is the envelope template whose "{id}"
        // placeholders receive input values, and splitCharacter is applied as a regular
        // expression. Timeouts are in seconds, so the defaults 60 and 120 become 60000 and 120000
        // ms.
        builder
                .id("soapDatasource")
                .name("soapDatasource.name")
                .description("soapDatasource.desc")
                .category(Categories.SOAP)
                .operations(DataSourceOperation.READ, DataSourceOperation.INSERT, DataSourceOperation.UPDATE, DataSourceOperation.DELETE)
                .parameter()
                    .id("wsdlUrlHidden")
                    .name("soapDatasource.parameter.wsdlUrl.name")
                    .description("soapDatasource.parameter.wsdlUrl.desc")
                    .type(Types.STRING)
                    .optional()
                .create()
                .parameter()
                    .id("wsdlXmlHidden")
                    .name("soapDatasource.parameter.wsdlXml.name")
                    .description("soapDatasource.parameter.wsdlXml.desc")
                    .type(Types.STRING)
                    .optional()
                .create()
                .parameter()
                    .id("authorizationId")
                    .name("soapDatasource.parameter.authorizationId.name")
                    .description("soapDatasource.parameter.authorizationId.desc")
                    .type(Types.STRING)
                    .optional()
                .create()
                .parameter()
                    .id("endpointUrl")
                    .name("soapDatasource.parameter.endpointUrl.name")
                    .description("soapDatasource.parameter.endpointUrl.desc")
                    .type(Types.STRING)
                .create()
                .parameter()
                    .id("soapAction")
                    .name("soapDatasource.parameter.soapAction.name")
                    .type(Types.STRING)
                    .optional()
                .create()
                .parameter()
                    .id("requestMessage")
                    .name("soapDatasource.parameter.requestMessage.name")
                    .description("soapDatasource.parameter.requestMessage.desc")
                    .type(Types.STRING)
                .create()
                .parameter()
                    .id("targetNamespace")
                    .name("soapDatasource.parameter.targetNamespace.name")
                    .description("soapDatasource.parameter.targetNamespace.desc")
                    .type(Types.STRING)
                .create()
                .parameter()
                .id("splitCharacter")
                .name("soapDatasource.parameter.splitCharacter.name")
                .description("soapDatasource.parameter.splitCharacter.desc")
                .type(Types.STRING)
                .defaultValue(";")
                .create()
                .parameter()
                    .id("inputParametersId")
                    .name("soapDatasource.parameter.inputParametersId.name")
                    .description("soapDatasource.parameter.inputParametersId.desc")
                    .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                    .id("inputParametersName")
                    .name("soapDatasource.parameter.inputParametersName.name")
                    .description("soapDatasource.parameter.inputParametersName.desc")
                    .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                    .id("inputParametersType")
                    .name("soapDatasource.parameter.inputParametersType.name")
                    .description("soapDatasource.parameter.inputParametersType.desc")
                    .type(Types.STRING_ARRAY).optional()
                .create()
                .parameter()
                .id("inputArrayTagName")
                .name("soapDatasource.parameter.inputArrayTagName.name")
                .description("soapDatasource.parameter.inputArrayTagName.desc")
                .type(Types.STRING_ARRAY).optional()
                .create()
                .parameter()
                    .id("outputParametersId")
                    .name("soapDatasource.parameter.outputParametersId.name")
                    .description("soapDatasource.parameter.outputParametersId.desc")
                    .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                    .id("outputParametersName")
                    .name("soapDatasource.parameter.outputParametersName.name")
                    .description("soapDatasource.parameter.outputParametersName.desc")
                    .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                    .id("outputParametersType")
                    .name("soapDatasource.parameter.outputParametersType.name")
                    .description("soapDatasource.parameter.outputParametersType.desc")
                    .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                    .id("outputParametersXpath")
                    .name("soapDatasource.parameter.outputParametersXpath.name")
                    .description("soapDatasource.parameter.outputParametersXpath.desc")
                    .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                    .id("outputParametersChildNodeName")
                    .name("soapDatasource.parameter.outputParametersChildNodeName.name")
                    .description("soapDatasource.parameter.outputParametersChildNodeName.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                .create()
                .parameter()
                    .id("connectTimeout")
                    .name("soapDatasource.parameter.connectTimeout.name")
                    .description("soapDatasource.parameter.connectTimeout.desc")
                    .type(Types.INTEGER)
                    .defaultValue(60)
                .create()
                .parameter()
                    .id("readTimeout")
                    .name("soapDatasource.parameter.readTimeout.name")
                    .description("soapDatasource.parameter.readTimeout.desc")
                    .type(Types.INTEGER)
                    .defaultValue(120)
                .create();
    }

    /**
     * Creates a fresh SoapDataSource on each call, so configuration is fixed per instance while
     * the injected services are shared. It must run after injection, or the instance receives null
     * services.
     */
    public DataSourceInstance datasource(Parameters parameters) {
        return new SoapDataSource(authorizationService, authProviderComponent, parameters);
    }
}
