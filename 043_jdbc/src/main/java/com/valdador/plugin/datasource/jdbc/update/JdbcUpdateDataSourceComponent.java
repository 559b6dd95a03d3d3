/*
 * Registers the deprecated "jdbcUpdateDatasource", which supports only the UPDATE operation.
 * definition() declares its category and five parameters: the connection name, the query text, and
 * three string arrays with per-parameter ids, names and types. datasource() builds a
 * JdbcUpdateDataSource from the supplied Parameters and the injected DataSourceFactory.
 */
package com.valdador.plugin.datasource.jdbc.update;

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

/*
 * This data source is deprecated.
 * You can replace it with <code>jdbcDatasource</code>.
 */
@com.valdador.pwfl.util.annotation.Deprecated(replacement="jdbcDatasource")
@DataSource
@DataSourceScript("scripts/form-old.js")
public class JdbcUpdateDataSourceComponent {
	
	/**
	 * Injected by Spring and passed to every instance that datasource() creates.
	 */
	@Autowired
	private DataSourceFactory dataSourceFactory;
	
	@Define
	public void definition(DataSourceDefinitionBuilder builder) {
		// The ids "connection" and "query" must match the keys JdbcUpdateDataSource reads. The
		// other three parameters reach it only through the full Parameters object it passes to
		// buildParameters. The labels reuse the jdbcQueryDatasource message keys.
		builder.id("jdbcUpdateDatasource")
			.name("jdbcUpdateDatasource.name").description("jdbcUpdateDatasource.description")
			.category(Categories.DATABASE)
			.operations(DataSourceOperation.UPDATE)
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
				.create();
	}
		
	/**
	 * Each call returns a new instance built from the given parameters.
	 */
	public DataSourceInstance datasource(Parameters parameters) {
		return new JdbcUpdateDataSource(parameters, dataSourceFactory);
	}
}
