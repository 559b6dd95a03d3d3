/*
 * Runs one stored, parameterised SQL statement against a named connection. The constructor reads
 * the "connection" and "query" settings, pulls the placeholder names out of the query, formats the
 * query from them and builds the parameter definitions. update() turns the incoming data into
 * string values and logs the query. It then gets a DataSource for the connection from the factory,
 * binds the values and executes the statement. Input parameters are the built definitions; output
 * parameters are empty.
 */
package com.valdador.plugin.datasource.jdbc.update;

import com.google.common.collect.Sets;
import com.valdador.plugin.datasource.jdbc.common.JdbcDatasourcesUtils;
import com.valdador.plugin.datasource.jdbc.connection.DataSourceFactory;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.datasource.AbstractDataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceParameter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class JdbcUpdateDataSource extends AbstractDataSourceInstance {

	private static final Logger log = LoggerFactory.getLogger(JdbcUpdateDataSource.class);

	private DataSourceFactory dataSourceFactory;

	private String connection;
	private String query;
	private List<String> rawQueryParameters;
	private Map<String, DataSourceParameter> parameters;

	public JdbcUpdateDataSource(Parameters parameters, DataSourceFactory dataSourceFactory) {
		this.dataSourceFactory = dataSourceFactory;
		this.connection = parameters.get("connection");

		// The placeholder names are read first because the query formatting on the next line and
		// the parameter binding in update() both depend on this list.
		this.rawQueryParameters = JdbcDatasourcesUtils.readParametersFromQuery(parameters.get("query"));
		this.query = JdbcDatasourcesUtils.getQueryWithFormattedParameters(parameters.get("query"), rawQueryParameters);
		// buildParameters takes a list of name lists, so this single query's names are wrapped in
		// a one-element list.
		this.parameters = JdbcDatasourcesUtils.buildParameters(parameters, Collections.singletonList(rawQueryParameters));
	}

	public void update(Map<String, Object> data) {
		Map<String, String> values = JdbcDatasourcesUtils.prepareValuesMap(data);
		JdbcDatasourcesUtils.logQueries(log, query, values, rawQueryParameters);

		DataSource dataSource = dataSourceFactory.getDataSource(connection);
		
		// try-with-resources closes the connection whether the update succeeds or fails.
		try (Connection conn = dataSource.getConnection()) {
			Assert.notNull(conn, "Could not connect to database. Check configuration.");
			PreparedStatement preparedStatement = conn.prepareStatement(query);
			
			JdbcDatasourcesUtils.setStatementParameters(preparedStatement, rawQueryParameters, values, parameters);
			
			preparedStatement.executeUpdate();
		} catch(Exception e) {
			// Every failure, including a null connection rejected by the assertion, is rethrown
			// unchecked with the original exception as its cause.
			throw new RuntimeException(e);
		}
	}

	@Override
	public Set<DataSourceParameter> getInputParameters() {
		// Copies the definitions into a new linked set, keeping the map's iteration order.
		return Sets.newLinkedHashSet(parameters.values());
	}

	@Override
	public Set<DataSourceParameter> getOutputParameters() {
		// An update returns no data, so no output parameters are declared.
		return new HashSet<>();
	}

}
