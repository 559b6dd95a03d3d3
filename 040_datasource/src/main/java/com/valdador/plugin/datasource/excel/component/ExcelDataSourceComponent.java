/*
 * Registers the spreadsheet data source. The definition method declares its id, its category, the
 * four supported operations and every parameter that the ExcelDataSource constructor reads. The
 * datasource method builds a new ExcelDataSource from the given parameters, taking the operation
 * from the context. The class annotations attach the data source marker and the script path
 * scripts/form.js to the class.
 */
package com.valdador.plugin.datasource.excel.component;

import com.valdador.plugin.datasource.excel.Categories;
import com.valdador.pwfl.component.Category;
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

@DataSource
@DataSourceScript("scripts/form.js")
public class ExcelDataSourceComponent {

    /**
     * The parameter ids declared here are the keys ExcelDataSource reads from Parameters, so
     * renaming one here requires the same change there. inputParametersType is read only for
     * UPDATE, and sourceType falls back to its declared default when it is empty.
     */
    @Define
    public void definition(DataSourceDefinitionBuilder builder) {
        // Each parameter()...create() block declares one parameter. sourceType defaults to local,
        // and only the value googleDrive switches to Drive handling. pathToFile,
        // googleDriveConfigId and googleFileId are optional, since which of them applies depends
        // on sourceType. The six array parameters form parallel lists whose lengths
        // ExcelDataSource checks in pairs or threes. handleExisting defaults to extend,
        // handleNewKey to block and defaultNumericFormat to true.
        builder
            .id("excelDatasource")
            .name("excelDatasource.name")
            .description("excelDatasource.desc")
            .category(new Category[]{Categories.EXCEL})
            .operations(DataSourceOperation.READ, DataSourceOperation.DELETE, DataSourceOperation.INSERT, DataSourceOperation.UPDATE)
            .parameter()
                .id("sourceType")
                .name("excelDatasource.parameter.sourceType.name")
                .description("excelDatasource.parameter.sourceType.desc")
                .type(Types.STRING)
                .defaultValue("local")
                .optional()
            .create()
            .parameter()
                .id("googleDriveConfigId")
                .name("excelDatasource.parameter.googleDriveConfigId.name")
                .description("excelDatasource.parameter.googleDriveConfigId.desc")
                .type(Types.STRING)
                .optional()
            .create()
            .parameter()
                .id("googleFileId")
                .name("excelDatasource.parameter.googleFileId.name")
                .description("excelDatasource.parameter.googleFileId.desc")
                .type(Types.STRING)
                .optional()
            .create()
            .parameter()
                .id("pathToFile")
                .name("excelDatasource.parameter.pathToFile.name")
                .description("excelDatasource.parameter.pathToFile.desc")
                .type(Types.STRING)
                .optional()
            .create()
            .parameter()
                .id("sheetName")
                .name("excelDatasource.parameter.sheetName.name")
                .description("excelDatasource.parameter.sheetName.desc")
                .type(Types.STRING)
            .create()
            .parameter()
                .id("handleExisting")
                .name("excelDatasource.parameter.handleExisting.name")
                .description("excelDatasource.parameter.handleExisting.desc")
                .type(Types.STRING)
                .defaultValue("extend")
            .create()
            .parameter()
                .id("handleNewKey")
                .name("excelDatasource.parameter.handleNewKey.name")
                .description("excelDatasource.parameter.handleNewKey.desc")
                .type(Types.STRING)
                .optional()
                .defaultValue("block")
            .create()
            .parameter()
                .id("pathParametersId")
                .name("excelDatasource.parameter.pathParametersId.name")
                .description("excelDatasource.parameter.pathParametersId.desc")
                .type(Types.STRING_ARRAY)
            .create()
            .parameter()
                .id("pathParametersName")
                .name("excelDatasource.parameter.pathParametersName.name")
                .description("excelDatasource.parameter.pathParametersName.desc")
                .type(Types.STRING_ARRAY)
            .create()
            .parameter()
                .id("inputParametersHeader")
                .name("excelDatasource.parameter.inputParametersHeader.name")
                .description("excelDatasource.parameter.inputParametersHeader.desc")
                .type(Types.STRING_ARRAY)
            .create()
            .parameter()
                .id("inputParametersType")
                .name("excelDatasource.parameter.inputParametersType.name")
                .description("excelDatasource.parameter.inputParametersType.desc")
                .type(Types.STRING_ARRAY)
            .create()
            .parameter()
                .id("outputParametersId")
                .name("excelDatasource.parameter.outputParametersId.name")
                .description("excelDatasource.parameter.outputParametersId.desc")
                .type(Types.STRING_ARRAY)
            .create()
            .parameter()
                .id("outputParametersName")
                .name("excelDatasource.parameter.outputParametersName.name")
                .description("excelDatasource.parameter.outputParametersName.desc")
                .type(Types.STRING_ARRAY)
            .create()
            .parameter()
                .id("outputParametersHeader")
                .name("excelDatasource.parameter.outputParametersHeader.name")
                .description("excelDatasource.parameter.outputParametersHeader.desc")
                .type(Types.STRING_ARRAY)
            .create()
            .parameter()
                .id("defaultNumericFormat")
                .name("excelDatasource.parameter.defaultNumericFormat.name")
                .description("excelDatasource.parameter.defaultNumericFormat.desc")
                .type(Types.BOOLEAN)
                .defaultValue(Boolean.TRUE)
            .create();
    }

    /**
     * Builds a fresh instance for each call, so the googleFileId and sheetName values that execute
     * overwrites stay within that instance.
     */
    public DataSourceInstance datasource(Parameters parameters, DataSourceContext context, Translator translator) {
        return new ExcelDataSource(parameters, context.getOperation(), translator);
    }

}
