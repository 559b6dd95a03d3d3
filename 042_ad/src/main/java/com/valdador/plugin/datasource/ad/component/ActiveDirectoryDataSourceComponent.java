/*
 * Registers the Active Directory data source with the platform. definition declares its id,
 * category, read-only operation and the configuration parameters a user fills in. datasource
 * builds a runtime instance from those filled-in values together with the injected connection
 * provider. The parameter ids declared here are the keys the instance constructor reads, so
 * renaming one on only one side breaks the lookup.
 */
package com.valdador.plugin.datasource.ad.component;

import com.valdador.plugin.datasource.ad.Categories;
import com.valdador.plugin.datasource.ad.connection.ActiveDirectoryConnectionProvider;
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
@DataSourceScript("scripts/ad-form.js")
public class ActiveDirectoryDataSourceComponent {

	/**
	 * Injected by Spring and handed to every instance that datasource creates.
	 */
	@Autowired
	private ActiveDirectoryConnectionProvider activeDirectoryConnectionProvider;

	@Define
	public void definition(DataSourceDefinitionBuilder builder) {
		// The importFilterParameters arrays and the three outputParameters arrays are read index
		// by index as parallel lists, so their entries must line up and have equal lengths.
		// importFilter is declared optional, and arrayDataSeparator falls back to <,> when not
		// set.
		builder.id("adDatasource").name("adDatasource.name").description("adDatasource.desc")
			.category(Categories.AD).operations(DataSourceOperation.READ)
		// @formatter:off
			.parameter()
				.id("domainName")
				.name("adDatasource.parameter.domainName.name")
				.description("adDatasource.parameter.domainName.desc")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("DNPath")
				.name("adDatasource.parameter.DNPath.name")
				.description("adDatasource.parameter.DNPath.desc")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("importFilter")
				.name("adDatasource.parameter.importFilter.name")
				.description("adDatasource.parameter.importFilter.desc")
				.type(Types.STRING)
				.optional()
				.create()
			.parameter()
				.id("importFilterParametersId")
				.name("adDatasource.parameter.importFilterParametersId.name")
				.description("adDatasource.parameter.importFilterParametersId.desc")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("importFilterParametersName")
				.name("adDatasource.parameter.importFilterParametersName.name")
				.description("adDatasource.parameter.importFilterParametersName.desc")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("arrayDataSeparator")
				.name("adDatasource.parameter.arrayDataSeparator.name")
				.description("adDatasource.parameter.arrayDataSeparator.desc")
				.type(Types.STRING)
				.defaultValue("<,>")
				.create()
			.parameter()
				.id("outputParametersId")
				.name("adDatasource.parameter.outputParametersId.name")
				.description("adDatasource.parameter.outputParametersId.desc")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("outputParametersName")
				.name("adDatasource.parameter.outputParametersName.name")
				.description("adDatasource.parameter.outputParametersName.desc")
				.type(Types.STRING_ARRAY)
				.create()	
			.parameter()
				.id("outputParametersAttribute")
				.name("adDatasource.parameter.outputParametersAttribute.name")
				.description("adDatasource.parameter.outputParametersAttribute.desc")
				.type(Types.STRING_ARRAY)
				.create();
		// @formatter:on
	}

	/**
	 * Each call creates a new instance that reads its parameters once in its constructor, while
	 * all instances share the one injected provider.
	 */
	public DataSourceInstance datasource(Parameters parameters) {
		return new ActiveDirectoryDataSource(parameters, activeDirectoryConnectionProvider);
	}
}
