/*
 * Registers the PRN file data source with the platform. definition declares its id, translation
 * keys, category, the single INSERT operation and nine configuration parameters, and datasource
 * builds a PrnDataSource from the values a user configured. The two path parameter arrays and the
 * four write field arrays are parallel, matched by index, and PrnDataSource rejects either group
 * when its lengths differ.
 */
package com.valdador.plugin.prndatasources.prnfiles.datasources;

import com.valdador.plugin.prndatasources.Categories;
import com.valdador.plugin.prndatasources.prnfiles.charsets.SupportedPrnCharset;
import com.valdador.plugin.prndatasources.prnfiles.datasources.params.HandleExistingFileMode;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.datasource.DataSourceDefinitionBuilder;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.datasource.annotation.DataSource;
import com.valdador.pwfl.datasource.annotation.DataSourceScript;

/**
 * Attaches the given script file to this data source definition.
 */
@DataSource
@DataSourceScript("dist/prn-files/datasources/PrnDataSourceComponent/pwe_dynamic_form.js")
public class PrnDataSourceComponent {

	@Define
	public void definition(DataSourceDefinitionBuilder def) {
		// Names and descriptions are translation keys, not display text. The charset defaults to
		// UTF-8's charset name and handleExistingFileMode to EXTEND, both held as plain strings.
		// pathToFile may contain {PWFL_HOME} or {WORKING_DIRECTORY}, plus {id} tags whose ids are
		// listed in pathParametersId, and writeInputParametersType may be left blank to mean
		// STRING.
		def
			.id("prndatasources.prnfiles.datasources.PrnDataSourceComponent")
			.name("prndatasources.prnfiles.datasources.PrnDataSourceComponent.name")
			.description("prndatasources.prnfiles.datasources.PrnDataSourceComponent.desc")
			.category(new Category[]{Categories.PRN_FILES})
			.operations(DataSourceOperation.INSERT)
			.parameter()
				.id("pathToFile")
				.name("prndatasources.prnfiles.datasources.PrnDataSourceComponent.param.pathToFile.name")
				.description("prndatasources.prnfiles.datasources.PrnDataSourceComponent.param.pathToFile.desc")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("charsetName")
				.name("prndatasources.prnfiles.datasources.PrnDataSourceComponent.param.charsetName.name")
				.description("prndatasources.prnfiles.datasources.PrnDataSourceComponent.param.charsetName.desc")
				.type(Types.STRING)
				.defaultValue(SupportedPrnCharset.UTF_8.getCharsetName())
				.create()
			.parameter()
				.id("handleExistingFileMode")
				.name("prndatasources.prnfiles.datasources.PrnDataSourceComponent.param.handleExistingFileMode.name")
				.description("prndatasources.prnfiles.datasources.PrnDataSourceComponent.param.handleExistingFileMode.desc")
				.type(Types.STRING)
				.defaultValue(HandleExistingFileMode.EXTEND.name())
				.create()
			.parameter()
				.id("pathParametersId")
				.name("prndatasources.prnfiles.datasources.PrnDataSourceComponent.param.pathParametersId.name")
				.description("prndatasources.prnfiles.datasources.PrnDataSourceComponent.param.pathParametersId.desc")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("pathParametersName")
				.name("prndatasources.prnfiles.datasources.PrnDataSourceComponent.param.pathParametersName.name")
				.description("prndatasources.prnfiles.datasources.PrnDataSourceComponent.param.pathParametersName.desc")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("writeInputParametersId")
				.name("prndatasources.prnfiles.datasources.PrnDataSourceComponent.param.writeInputParametersId.name")
				.description("prndatasources.prnfiles.datasources.PrnDataSourceComponent.param.writeInputParametersId.desc")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("writeInputParametersName")
				.name("prndatasources.prnfiles.datasources.PrnDataSourceComponent.param.writeInputParametersName.name")
				.description("prndatasources.prnfiles.datasources.PrnDataSourceComponent.param.writeInputParametersName.desc")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("writeInputParametersLength")
				.name("prndatasources.prnfiles.datasources.PrnDataSourceComponent.param.writeInputParametersLength.name")
				.description("prndatasources.prnfiles.datasources.PrnDataSourceComponent.param.writeInputParametersLength.desc")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("writeInputParametersType")
				.name("prndatasources.prnfiles.datasources.PrnDataSourceComponent.param.writeInputParametersType.name")
				.description("prndatasources.prnfiles.datasources.PrnDataSourceComponent.param.writeInputParametersType.desc")
				.type(Types.STRING_ARRAY)
				.create();
	}

	/**
	 * Returns a new instance on each call. The PrnDataSource constructor checks the path tags and
	 * array lengths, so a misconfigured data source fails here rather than at execute.
	 */
	public DataSourceInstance datasource(Parameters parameters) {
		return new PrnDataSource(parameters);
	}
}
