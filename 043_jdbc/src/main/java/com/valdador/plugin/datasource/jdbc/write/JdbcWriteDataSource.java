/*
 * Writes one record per save call by running a single parameterised SQL statement against a named
 * connection. The constructor parses the configured query once: it extracts the parameter names,
 * derives the statement text and builds the parameter definitions. save then binds the incoming
 * values through those same names and executes the update. The definitions are exposed as inputs,
 * and there are no outputs.
 */
package com.valdador.plugin.datasource.jdbc.write;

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

public class JdbcWriteDataSource extends AbstractDataSourceInstance {
	
	private static final Logger log = LoggerFactory.getLogger(JdbcWriteDataSource.class);
    
    private DataSourceFactory dataSourceFactory;
    private String connection;
    private String query;
    private List<String> rawQueryParameters;
    private Map<String, DataSourceParameter> parameters;

    public JdbcWriteDataSource(Parameters parameters, DataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.connection = parameters.get("connection");
        // The raw names must be read first because both the rewritten query and the parameter
        // definitions are derived from them.
        rawQueryParameters = JdbcDatasourcesUtils.readParametersFromQuery(parameters.get("query"));
        this.query = JdbcDatasourcesUtils.getQueryWithFormattedParameters(parameters.get("query"), rawQueryParameters);
        // The raw names go in wrapped as a one-element list of lists.
        this.parameters = JdbcDatasourcesUtils.buildParameters(parameters, Collections.singletonList(rawQueryParameters));
    }

    @Override
    public void save(Map<String, Object> data) {
    	Map<String, String> values = JdbcDatasourcesUtils.prepareValuesMap(data);
    	JdbcDatasourcesUtils.logQueries(log, query, values, rawQueryParameters);
        // The DataSource is looked up by connection name on each save rather than held in a field.
        DataSource dataSource = dataSourceFactory.getDataSource(this.connection);
        try (Connection con = dataSource.getConnection()) {
            // A null connection raises IllegalArgumentException, which the catch below wraps like
            // any other failure.
            Assert.notNull(con, "Could not connect to database. Check configuration.");
            PreparedStatement preparedStatement = con.prepareStatement(this.query);
            JdbcDatasourcesUtils.setStatementParameters(preparedStatement, rawQueryParameters, values, parameters);
            preparedStatement.executeUpdate();
        } catch (Exception ex) {
        	// Every failure, checked or not, reaches the caller as a RuntimeException wrapping the
        	// cause, after try-with-resources has closed the connection.
        	throw new RuntimeException(ex);
        }
    }

    @Override
    public Set<DataSourceParameter> getInputParameters() {
        // Returns a new linked set, so callers get the map's iteration order and adding to the set
        // leaves the stored map untouched.
        return Sets.newLinkedHashSet(parameters.values());
    }

    @Override
    public Set<DataSourceParameter> getOutputParameters() {
        // The empty set marks this as a write-only source that produces no values.
        return new HashSet<>();
    }
}
