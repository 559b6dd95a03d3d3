/*
 * Declares the text data source to the platform with its id, translation keys for name and
 * description, category, the INSERT and READ operations and its configuration parameters. It also
 * creates TextDataSource instances from configured values. The parameter ids declared here are the
 * keys TextDataSource reads, and each enum-valued setting is a string holding a constant name that
 * TextDataSource converts with valueOf.
 */
package com.valdador.plugin.datasource.text.component;

import com.valdador.plugin.datasource.Categories;
import com.valdador.plugin.datasource.text.enums.FileLocation;
import com.valdador.plugin.datasource.text.enums.NewLineMode;
import com.valdador.plugin.datasource.text.enums.SplitMode;
import com.valdador.plugin.datasource.text.enums.WriteMode;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.datasource.DataSourceDefinitionBuilder;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.datasource.annotation.DataSource;
import com.valdador.pwfl.datasource.annotation.DataSourceScript;

import java.nio.charset.StandardCharsets;

@DataSourceScript("dist/datasources/text/TextDataSourceComponent/pwe_dynamic_form.js")
@DataSource
public class TextDataSourceComponent {
	/**
	 * Id under which the data source is registered; the translation keys below start with the same
	 * text.
	 */
	public static final String COMPONENT_ID = "textdatasources.TextDataSourceComponent";

	@Define
	public void definition(DataSourceDefinitionBuilder builder) {
		// Defaults are writeMode APPEND, separator ";", charset UTF-8 and newLineMode as the
		// constant matching the server's line separator. fileLocation defaults to FILE_PATH,
		// readSplitMode to NONE and executeDocumentClassActions to false. TextDataSource falls
		// back to these when a value is absent. The separator is used as a regular expression when
		// lines are split. inputParameterId is the only parameter not marked optional, yet the
		// name and type arrays must have its length.
		builder.id(COMPONENT_ID)
		.name("textdatasources.TextDataSourceComponent.name")
		.description("textdatasources.TextDataSourceComponent.desc")
		.category(Categories.TEXT)
		.operations(DataSourceOperation.INSERT, DataSourceOperation.READ)

		.parameter()
		.id("filePath")
		.name("textdatasources.TextDataSourceComponent.param.filePath.name")
		.description("textdatasources.TextDataSourceComponent.param.filePath.desc")
		.type(Types.STRING)
		.optional()
		.create()

		.parameter()
		.id("writeMode")
		.name("textdatasources.TextDataSourceComponent.param.writeMode.name")
		.description("textdatasources.TextDataSourceComponent.param.writeMode.desc")
		.type(Types.STRING)
		.optional()
		.defaultValue(WriteMode.APPEND.name())
		.create()

		.parameter()
		.id("tabularDataSeparator")
		.name("textdatasources.TextDataSourceComponent.param.tabularDataSeparator.name")
		.description("textdatasources.TextDataSourceComponent.param.tabularDataSeparator.desc")
		.type(Types.STRING)
		.optional()
		.defaultValue(";")
		.create()

		.parameter()
		.id("inputParameterId")
		.name("textdatasources.TextDataSourceComponent.param.inputParameterId.name")
		.description("textdatasources.TextDataSourceComponent.param.inputParameterId.desc")
		.type(Types.STRING_ARRAY)
		.create()

		.parameter()
		.id("inputParameterName")
		.name("textdatasources.TextDataSourceComponent.param.inputParameterName.name")
		.description("textdatasources.TextDataSourceComponent.param.inputParameterName.desc")
		.type(Types.STRING_ARRAY)
		.optional()
		.create()

		.parameter()
		.id("inputParameterType")
		.name("textdatasources.TextDataSourceComponent.param.inputParameterType.name")
		.description("textdatasources.TextDataSourceComponent.param.inputParameterType.desc")
		.type(Types.STRING_ARRAY)
		.optional()
		.create()

		.parameter()
		.id("charset")
		.name("textdatasources.TextDataSourceComponent.param.charset.name")
		.description("textdatasources.TextDataSourceComponent.param.charset.desc")
		.type(Types.STRING)
		.optional()
		.defaultValue(StandardCharsets.UTF_8.name())
		.create()

		.parameter()
		.id("newLineMode")
		.name("textdatasources.TextDataSourceComponent.param.newLineMode.name")
		.description("textdatasources.TextDataSourceComponent.param.newLineMode.desc")
		.type(Types.STRING)
		.optional()
		.defaultValue(NewLineMode.fromValue(System.lineSeparator()).name())
		.create()

		.parameter()
		.id("fileLocation")
		.name("textdatasources.TextDataSourceComponent.param.fileLocation.name")
		.description("textdatasources.TextDataSourceComponent.param.fileLocation.desc")
		.type(Types.STRING)
		.optional()
		.defaultValue(FileLocation.FILE_PATH.name())
		.create()

		.parameter()
		.id("fileId")
		.name("textdatasources.TextDataSourceComponent.param.fileId.name")
		.description("textdatasources.TextDataSourceComponent.param.fileId.desc")
		.type(Types.STRING)
		.optional()
		.create()

		.parameter()
		.id("readSplitMode")
		.name("textdatasources.TextDataSourceComponent.param.readSplitMode.name")
		.description("textdatasources.TextDataSourceComponent.param.readSplitMode.desc")
		.type(Types.STRING)
		.optional()
		.defaultValue(SplitMode.NONE.name())
		.create()

		.parameter()
		.id("filename")
		.name("textdatasources.TextDataSourceComponent.param.filename.name")
		.type(Types.STRING)
		.optional()
		.create()

		.parameter()
		.id("documentClassName")
		.name("textdatasources.TextDataSourceComponent.param.documentClassName.name")
		.type(Types.STRING)
		.optional()
		.create()

		.parameter()
		.id("executeDocumentClassActions")
		.name("textdatasources.TextDataSourceComponent.param.executeDocumentClassActions.name")
		.type(Types.BOOLEAN)
		.optional()
		.defaultValue(false)
		.create();
	}

	/**
	 * Each call builds a new TextDataSource from the given parameters, which reads all settings
	 * and looks up its services during construction.
	 */
	public DataSourceInstance datasource(Parameters parameters) {
		return new TextDataSource(parameters);
	}


}
