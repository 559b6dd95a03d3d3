/*
 * Describes the XML data source and creates its instances. definition fills the supplied builder
 * with the id, name and description keys, the flat-files category, the DELETE, INSERT and READ
 * operations and every configuration parameter. datasource builds a new XmlDataSource from the
 * configured values on each call and hands it the injected template service. Each parameter id
 * declared here is a key that XmlDataSource reads from Parameters. The parallel array parameters
 * (ids, names, XPaths and the like) must stay index-aligned, because XmlDataSource pairs them by
 * position and rejects length mismatches. validator returns a fresh validator instance.
 */
package com.valdador.plugin.datasource.xml.component;

import com.valdador.plugin.datasource.xml.Categories;
import com.valdador.plugin.datasource.xml.services.XmlTemplatesService;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.datasource.DataSourceDefinitionBuilder;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.datasource.DataSourceValidator;
import com.valdador.pwfl.datasource.annotation.DataSource;
import com.valdador.pwfl.datasource.annotation.DataSourceScript;

import org.springframework.beans.factory.annotation.Autowired;

@DataSource
@DataSourceScript("scripts/form.js")
public class XmlDataSourceComponent {

    /**
     * Set by field injection after construction; every XmlDataSource this class creates receives
     * this same service instance, which INSERT uses to look up stored templates.
     */
    @Autowired
    private XmlTemplatesService xmlTemplatesService;

    /**
     * Each parameter() … create() block adds one parameter, and the name and description strings
     * follow the xmlDatasource.parameter.<id>.name/.desc pattern, so renaming an id means changing
     * those keys and the key that XmlDataSource reads.
     */
    @Define
    public void definition(DataSourceDefinitionBuilder builder) {
        // charsetName defaults to UTF-8 and is passed to Charset.forName. xpathToDelete defaults
        // to an empty string and is used only by DELETE. omitXmlDeclaration defaults to false.
        // When xmlTemplate is absent, INSERT skips the template lookup. Of the optional arrays,
        // XmlDataSource pads only writeInputParametersArrayElementXPath and
        // outputParametersChildNodeName with nulls when they are empty.
        // writeInputParametersAttributes, writeInputParametersNodeType and
        // attributesParametersAddEmpty are length-checked as given, so they still need one entry
        // per id.
        builder.id("xmlDatasource")
                .name("xmlDatasource.name")
                .description("xmlDatasource.desc")
                .category(Categories.FLAT_FILES)
                .operations(DataSourceOperation.DELETE, DataSourceOperation.INSERT, DataSourceOperation.READ)

                .parameter()
                .id("pathToFile")
                .name("xmlDatasource.parameter.pathToFile.name")
                .description("xmlDatasource.parameter.pathToFile.desc")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("charsetName")
                .name("xmlDatasource.parameter.charsetName.name")
                .type(Types.STRING)
                .defaultValue("UTF-8")
                .create()

                .parameter()
                .id("xmlTemplate")
                .name("xmlDatasource.parameter.xmlTemplate.name")
                .description("xmlDatasource.parameter.xmlTemplate.desc")
                .type(Types.STRING)
                .optional()
                .create()

                .parameter()
                .id("handleExisting")
                .name("xmlDatasource.parameter.handleExisting.name")
                .description("xmlDatasource.parameter.handleExisting.desc")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("xpathToDelete")
                .name("xmlDatasource.parameter.xpathToDelete.name")
                .description("xmlDatasource.parameter.xpathToDelete.desc")
                .type(Types.STRING)
                .defaultValue("")
                .create()

                .parameter()
                .id("omitXmlDeclaration")
                .name("xmlDatasource.parameter.omitXmlDeclaration.name")
                .description("xmlDatasource.parameter.omitXmlDeclaration.desc")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()

                .parameter()
                .id("pathParametersId")
                .name("xmlDatasource.parameter.pathParametersId.name")
                .description("xmlDatasource.parameter.pathParametersId.desc")
                .type(Types.STRING_ARRAY)
                .create()

                .parameter()
                .id("pathParametersName")
                .name("xmlDatasource.parameter.pathParametersName.name")
                .description("xmlDatasource.parameter.pathParametersName.desc")
                .type(Types.STRING_ARRAY)
                .create()

                .parameter()
                .id("attributesParametersId")
                .name("xmlDatasource.parameter.attributesParametersId.name")
                .description("xmlDatasource.parameter.attributesParametersId.desc")
                .type(Types.STRING_ARRAY)
                .create()

                .parameter()
                .id("attributesParametersName")
                .name("xmlDatasource.parameter.attributesParametersName.name")
                .description("xmlDatasource.parameter.attributesParametersName.desc")
                .type(Types.STRING_ARRAY)
                .create()

                .parameter()
                .id("attributesParametersAddEmpty")
                .name("xmlDatasource.parameter.attributesParametersAddEmpty.name")
                .description("xmlDatasource.parameter.attributesParametersAddEmpty.desc")
                .type(Types.BOOLEAN_ARRAY)
                .optional()
                .create()

                .parameter()
                .id("writeInputParametersId")
                .name("xmlDatasource.parameter.writeInputParametersId.name")
                .description("xmlDatasource.parameter.writeInputParametersId.desc")
                .type(Types.STRING_ARRAY)
                .create()

                .parameter()
                .id("writeInputParametersTagName")
                .name("xmlDatasource.parameter.writeInputParametersTagName.name")
                .description("xmlDatasource.parameter.writeInputParametersTagName.desc")
                .type(Types.STRING_ARRAY)
                .create()

                .parameter()
                .id("writeInputParametersParentXPath")
                .name("xmlDatasource.parameter.writeInputParametersParentXPath.name")
                .description("xmlDatasource.parameter.writeInputParametersParentXPath.desc")
                .type(Types.STRING_ARRAY)
                .create()

                .parameter()
                .id("writeInputParametersArrayElementXPath")
                .name("xmlDatasource.parameter.writeInputParametersArrayElementXPath.name")
                .description("xmlDatasource.parameter.writeInputParametersArrayElementXPath.desc")
                .optional()
                .type(Types.STRING_ARRAY)
                .create()

                .parameter()
                .id("writeInputParametersAttributes")
                .name("xmlDatasource.parameter.writeInputParametersAttributes.name")
                .description("xmlDatasource.parameter.writeInputParametersAttributes.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()

                .parameter()
                .id("writeInputParametersNodeType")
                .name("xmlDatasource.parameter.writeInputParametersNodeType.name")
                .description("xmlDatasource.parameter.writeInputParametersNodeType.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()

                .parameter()
                .id("deleteInputParametersId")
                .name("xmlDatasource.parameter.deleteInputParametersId.name")
                .description("xmlDatasource.parameter.deleteInputParametersId.desc")
                .type(Types.STRING_ARRAY)
                .create()

                .parameter()
                .id("deleteInputParametersName")
                .name("xmlDatasource.parameter.deleteInputParametersName.name")
                .description("xmlDatasource.parameter.deleteInputParametersName.desc")
                .type(Types.STRING_ARRAY)
                .create()

                .parameter()
                .id("outputParametersId")
                .name("xmlDatasource.parameter.outputParametersId.name")
                .description("xmlDatasource.parameter.outputParametersId.desc")
                .type(Types.STRING_ARRAY)
                .create()

                .parameter()
                .id("outputParametersName")
                .name("xmlDatasource.parameter.outputParametersName.name")
                .description("xmlDatasource.parameter.outputParametersName.desc")
                .type(Types.STRING_ARRAY)
                .create()

                .parameter()
                .id("outputParametersXPath")
                .name("xmlDatasource.parameter.outputParametersXPath.name")
                .description("xmlDatasource.parameter.outputParametersXPath.desc")
                .type(Types.STRING_ARRAY)
                .create()

                .parameter()
                .id("outputParametersChildNodeName")
                .name("xmlDatasource.parameter.outputParametersChildNodeName.name")
                .description("xmlDatasource.parameter.outputParametersChildNodeName.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create();
    }

    /**
     * The XmlDataSource constructor checks array lengths, the path placeholders and the charset,
     * so bad configuration throws here rather than in execute.
     */
    public DataSourceInstance datasource(Parameters parameters){
        return new XmlDataSource(xmlTemplatesService, parameters);
    }

    /**
     * Builds a new XmlDataSourceValidator on each call; nothing from this component is passed to
     * it.
     */
    public DataSourceValidator validator() {
        return new XmlDataSourceValidator();
    }
}
