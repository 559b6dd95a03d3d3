/*
 * Registers a CSV-backed data source with the workflow platform and creates its runtime instance.
 * The platform side calls the @Define method to collect the source's id, message keys, supported
 * operations and configurable parameters through the fluent builder. It later calls datasource
 * with the values chosen for one use, so all file reading and writing happens in the returned
 * CSVDataSource rather than here.
 */
package com.valdador.plugin.datasource.csv.component;

import com.valdador.plugin.datasource.csv.Categories;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.datasource.DataSourceContext;
import com.valdador.pwfl.datasource.DataSourceDefinitionBuilder;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.datasource.annotation.DataSource;
import com.valdador.pwfl.datasource.annotation.DataSourceScript;
import com.valdador.pwfl.translation.Translator;

/**
 * Marked as a data source through the annotation and tied to the named script resource. The class
 * holds no fields, so calls on it share no state.
 */
@DataSource
@DataSourceScript("scripts/csvform.js")
public class CSVDataSourceComponent {

    /**
     * Fills the builder in one chained expression. Each parameter() opens a parameter definition
     * that create() closes so the chain can continue, so every parameter entry must end with
     * create() before the next one starts. Names and descriptions are message keys, not display
     * text.
     */
    @Define
    public void definition(DataSourceDefinitionBuilder builder) {
        // All four operations are declared: read, delete, insert and update. Parameters marked
        // optional() may be left unset, and those with defaultValue fall back to it: charsetName
        // becomes UTF-8, handleExisting becomes extend, deleteType becomes FIRST, handleNewKey
        // becomes BLOCK, format becomes Default and useHeaderData becomes true. Parameters with
        // neither, such as outputParametersId and inputParametersType, carry no fallback in this
        // definition.
        builder
                .id("csvDatasource")
                .name("csvDatasource.name")
                .description("csvDatasource.desc")
                .category(Categories.CSV)
                .operations(new DataSourceOperation[]
                        {DataSourceOperation.READ, DataSourceOperation.DELETE, DataSourceOperation.INSERT, DataSourceOperation.UPDATE})
                .parameter().id("pathToFile").name("datasource.parameter.pathToFile.name")
                .description("datasource.parameter.pathToFile.desc").type(Types.STRING).optional().create()
                .parameter().id("handleExisting").name("datasource.parameter.handleExisting.name")
                .description("datasource.parameter.handleExisting.desc").type(Types.STRING)
                .defaultValue("extend").create()
                .parameter().id("pathParametersId").name("excelDatasource.parameter.pathParametersId.name")
                .description("excelDatasource.parameter.pathParametersId.desc").type(Types.STRING_ARRAY).optional().create()
                .parameter().id("pathParametersName").name("excelDatasource.parameter.pathParametersName.name")
                .description("excelDatasource.parameter.pathParametersName.desc").type(Types.STRING_ARRAY).create()
                .parameter().id("charsetName").name("excelDatasource.parameter.charsetName.name")
                .type(Types.STRING).defaultValue("UTF-8").create()
                .parameter().id("format").name("datasource.parameter.format.name")
                .description("datasource.parameter.format.desc").type(Types.STRING)
                .defaultValue("Default").create()
                .parameter().id("separator").name("datasource.parameter.separator.name")
                .description("datasource.parameter.separator.desc").type(Types.STRING).optional().create()
                .parameter().id("quoteChar").name("datasource.parameter.quoteChar.name")
                .description("datasource.parameter.quoteChar.desc").type(Types.STRING).optional().create()
                .parameter().id("deleteType").name("datasource.parameter.deleteType.name")
                .description("datasource.parameter.deleteType.desc").type(Types.STRING)
                .defaultValue("FIRST").optional().create()
                .parameter().id("handleNewKey").name("datasource.parameter.handleNewKey.name")
                .description("datasource.parameter.handleNewKey.desc").type(Types.STRING)
                .optional().defaultValue("BLOCK").create()
                .parameter().id("inputParametersHeader").name("datasource.parameter.inputParametersHeader.name")
                .description("datasource.parameter.inputParametersHeader.desc").type(Types.STRING_ARRAY).create()
                .parameter().id("inputParametersType").name("datasource.parameter.inputParametersType.name")
                .description("datasource.parameter.inputParametersType.desc").type(Types.STRING_ARRAY).create()
                .parameter().id("outputParametersId").name("datasource.parameter.outputParametersId.name")
                .description("datasource.parameter.outputParametersId.desc").type(Types.STRING_ARRAY).create()
                .parameter().id("outputParametersName").name("datasource.parameter.outputParametersName.name")
                .description("datasource.parameter.outputParametersName.desc").type(Types.STRING_ARRAY).create()
                .parameter().id("outputParametersHeader").name("datasource.parameter.outputParametersHeader.name")
                .description("datasource.parameter.outputParametersHeader.desc").type(Types.STRING_ARRAY).optional().create()
                .parameter().id("outputParametersType").name("datasource.parameter.outputParametersType.name")
                .description("datasource.parameter.outputParametersType.desc").type(Types.STRING_ARRAY).create()
                .parameter().id("useHeaderData").name("datasource.parameter.useHeaderData.name")
                .description("datasource.parameter.useHeaderData.desc").type(Types.BOOLEAN).defaultValue(true).create();
    }

    /**
     * Builds a new CSVDataSource on each call from the resolved parameter values, the call's
     * context and the translator used for messages. Nothing is cached, so each returned instance
     * reflects only the parameters it was given.
     */
    public DataSourceInstance datasource
            (Parameters params, DataSourceContext context, Translator translator) {
        return new CSVDataSource(params, context, translator);
    }

}
