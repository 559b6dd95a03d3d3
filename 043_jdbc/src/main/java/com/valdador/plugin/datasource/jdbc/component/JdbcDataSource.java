/*
 * Runs a configured SQL query, plus an optional count query, against a connection looked up by id,
 * and turns the returned rows into maps keyed by column name. The constructor reads the parameter
 * names out of both query texts and builds the input and output parameter descriptions once. Each
 * execute call merges filters into the parameters and textually fills the sort, paging,
 * logged-user and array placeholders. It then binds the remaining parameters on a prepared
 * statement. READ operations run the query once, while other operations split every value on ";"
 * and send one batch row per position.
 */
package com.valdador.plugin.datasource.jdbc.component;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.valdador.plugin.datasource.jdbc.common.JdbcDatasourcesUtils;
import com.valdador.plugin.datasource.jdbc.connection.ConnectionWrapper;
import com.valdador.plugin.datasource.jdbc.connection.DataSourceConnectionFactory;
import com.valdador.plugin.datasource.jdbc.db.ConnectionService;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.datasource.AbstractDataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.datasource.DataSourceParameter;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.util.PaginatedList;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * A data source instance whose queries, parameter lists and output columns are fixed at
 * construction; only the values passed to execute change between calls.
 */
public class JdbcDataSource extends AbstractDataSourceInstance {

	private static final Logger log = LoggerFactory.getLogger(JdbcDataSource.class);

	private final DataSourceConnectionFactory dataSourceConnectionFactory;
	private final String connectionId;
	private final String query;
	private final String countQuery;
	/**
	 * Declared id/type pairs; entries whose type ends with "_array" are substituted textually
	 * instead of being bound.
	 */
	private final List<QueryParameter> queryParametersWithTypes;
	/**
	 * Parameter names in the order they occur in the query text, used for binding and for debug
	 * logging.
	 */
	private final List<String> rawQueryParameters;
	private final List<String> rawCountQueryParameters;
	private final Map<String, DataSourceParameter> inputParameters;
	private final Set<DataSourceParameter> outputParameters;
	/**
	 * Plain column ids, used only to accept or reject the requested sort property.
	 */
	private final Set<String> outputColumnIds;
	private final ConnectionService connectionService;

	public JdbcDataSource(
			Parameters parameters, DataSourceConnectionFactory dataSourceConnectionFactory, ConnectionService connectionService) {
		String query = parameters.get("query", String.class);
		String countQuery = parameters.get("countQuery", String.class);
		// A blank count query becomes "", and execute later treats a blank count query as "no
		// count", returning a total of 0.
		if (StringUtils.isBlank(countQuery)) {
			countQuery = "";
		}
		this.dataSourceConnectionFactory = dataSourceConnectionFactory;
		this.connectionService = connectionService;
		this.connectionId = parameters.get("connection", String.class);
		this.queryParametersWithTypes =
				JdbcDatasourcesUtils.getQueryParametersWithTypes(
						parameters.get("queryParametersId", String[].class),
						parameters.get("queryParametersType", String[].class)
				);
		this.rawQueryParameters = JdbcDatasourcesUtils.readParametersFromQuery(query);
		this.rawCountQueryParameters = JdbcDatasourcesUtils.readParametersFromQuery(countQuery);
		this.query = JdbcDatasourcesUtils.getQueryWithFormattedParameters(query, rawQueryParameters, queryParametersWithTypes);
		this.countQuery = JdbcDatasourcesUtils.getQueryWithFormattedParameters(countQuery, rawCountQueryParameters, queryParametersWithTypes);
		// Input parameters come from the names found in both the main and the count query.
		this.inputParameters = JdbcDatasourcesUtils.buildParameters(parameters, Arrays.asList(rawQueryParameters, rawCountQueryParameters));
		String[] outputColumnIds = parameters.get("queryResultColumnsId", String[].class);
		this.outputParameters = buildOutputParameters(
				outputColumnIds,
				parameters.get("queryResultColumnsName", String[].class)
		);
		this.outputColumnIds = Sets.newHashSet(outputColumnIds);
	}

	private Set<DataSourceParameter> buildOutputParameters(String[] ids, String[] names) {
		// Ids and names are paired by index, so unequal lengths fail with
		// IllegalArgumentException; the LinkedHashSet keeps the configured column order.
		Assert.isTrue(ids.length == names.length, "Output parameters length mismatch!");
		return IntStream.range(0, ids.length)
				.mapToObj(i -> new DataSourceParameter(ids[i], names[i]))
				.collect(Collectors.toCollection(LinkedHashSet::new));
	}

	@Override
	public CountedResult<Map<String, Object>> execute(Map<String, String> parameters, Map<String, String> filters, Pagination pagination) {
		// Filters are copied into the caller's parameter map, so a filter overrides a parameter
		// with the same key.
		applyFilters(filters, parameters);
		pagination = ensurePagination(pagination);

		// Only the main query receives sort and paging placeholders; the count query gets the
		// logged user alone.
		String query = applyPredefinedParametersToQuery(pagination);
		String countQuery = applyLoggedUserParam(this.countQuery);

		query = applyArrayParametersToQuery(query, parameters);
		countQuery = applyArrayParametersToQuery(countQuery, parameters);

		logQueries(query, countQuery, parameters);

		// The wrapper is closed when the block exits, whether it returns or throws.
		try (ConnectionWrapper connectionWrapper = dataSourceConnectionFactory.getDataSourceConnection(connectionId)) {
			Assert.notNull(connectionWrapper.getConnection(), "Could not connect to database. Check configuration.");
			if (getOperation() == DataSourceOperation.READ) {
				if (StringUtils.isBlank(countQuery)) {
					try (PreparedStatement statement = getPreparedStatement(query, connectionWrapper, connectionId)) {
						JdbcDatasourcesUtils.setStatementParameters(statement, rawQueryParameters, parameters, inputParameters);
						boolean queryResult = statement.execute();

						// execute returns true when the first result is a ResultSet; otherwise it
						// was an update, and generated keys are read instead.
						if (queryResult) {
							ResultSet queryResultSet = statement.getResultSet();
							List<Map<String, Object>> result = resultSetToListOfMap(queryResultSet);
							result = applyPaginationToResultIfNeeded(result, pagination);
							return new CountedResult<>(0L, result);
						} else {
							ResultSet queryResultSet = statement.getGeneratedKeys();
							List<Map<String, Object>> result = resultSetToListOfMap(queryResultSet);
							result = applyPaginationToResultIfNeeded(result, pagination);
							return new CountedResult<>(0L, result);
						}
					}
                } else {
					try (PreparedStatement statement = getPreparedStatement(query, connectionWrapper, connectionId)) {
						try (PreparedStatement countStatement = connectionWrapper.getConnection().prepareStatement(countQuery)) {
							JdbcDatasourcesUtils.setStatementParameters(statement, rawQueryParameters, parameters, inputParameters);
							JdbcDatasourcesUtils.setStatementParameters(countStatement, rawCountQueryParameters, parameters, inputParameters);

							// The count query runs before the main statement on the same
							// connection.
							try (ResultSet countQueryResult = countStatement.executeQuery()) {
								boolean queryResult = statement.execute();
								if (queryResult) {
									ResultSet queryResultSet = statement.getResultSet();
									List<Map<String, Object>> result = resultSetToListOfMap(queryResultSet);
									// The total is the first column of the count query's first
									// row.
									countQueryResult.next();
									long count = countQueryResult.getLong(1);
									result = applyPaginationToResultIfNeeded(result, pagination);
									return new CountedResult<>(count, result);
								} else {
									ResultSet queryResultSet = statement.getGeneratedKeys();
									List<Map<String, Object>> result = resultSetToListOfMap(queryResultSet);
									countQueryResult.next();
									long count = countQueryResult.getLong(1);
									result = applyPaginationToResultIfNeeded(result, pagination);
									return new CountedResult<>(count, result);
								}
							} catch (Exception e) {
 								// Any failure, including SQLException, is rethrown unchecked here.
 								throw new RuntimeException(e);
							}
						}
					}
				}
			} else {
				try (PreparedStatement statement = getPreparedStatement(query, connectionWrapper, connectionId)) {
					// Each value is split on ";" with limit -1, so trailing empty parts are kept:
					// "a;;" gives three values. For example {id: "1;2", name: "x;y"} produces two
					// batch rows.
					Map<String, String[]> parametersWithSplintedValues = parameters.entrySet()
							.stream()
							.collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().split(";", -1)));
					List<String[]> valuesList = new ArrayList<>(parametersWithSplintedValues.values());
					// With no parameters the length is 0, so no rows are added before
					// executeBatch.
					int length = valuesList.size() == 0 ? 0 : valuesList.get(0).length;
					// Every parameter must supply the same number of parts; "1;2" next to "x"
					// fails with IllegalArgumentException.
					Assert.isTrue(valuesList
									.stream()
									.allMatch(e -> e.length == length),
							"All parameters has to be equal in size!"
					);
					IntStream.range(0, length)
							.forEach(i -> {
								try {
									// For batch row i, each parameter is reduced to its i-th part
									// and bound like a single-value call.
									JdbcDatasourcesUtils.setStatementParameters(
											statement, rawQueryParameters,
											parametersWithSplintedValues.entrySet().stream()
												.collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue()[i])),
											inputParameters
									);
									statement.addBatch();
								} catch (SQLException e) {
									throw new RuntimeException(e);
								}
							});
					int[] batchResult = statement.executeBatch();
					// Generated keys are read only when some batch entry reports a positive row
					// count and the driver name does not contain "SQL Server". Negative counts
					// such as SUCCESS_NO_INFO do not qualify.
					if(Arrays.stream(batchResult).anyMatch(rowsCount -> rowsCount > 0)
							&& !connectionWrapper.getConnection().getMetaData().getDriverName().contains("SQL Server")) {
						ResultSet queryResultSet = statement.getGeneratedKeys();
						List<Map<String, Object>> result = resultSetToListOfMap(queryResultSet);
						result = applyPaginationToResultIfNeeded(result, pagination);
						return new CountedResult<>(0L, result);
					}
				}
				// Batches that changed nothing, or that ran on a SQL Server driver, return an
				// empty list with total 0.
				return new CountedResult<>(0L, new ArrayList<>());
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Internal connections flagged through connectionService are prepared without generated keys;
	 * every other connection asks for them.
	 */
	private PreparedStatement getPreparedStatement(
			String query, ConnectionWrapper connectionWrapper, String connectionId) throws SQLException {
		Connection connection = connectionWrapper.getConnection();
		if(connectionWrapper.getIsInternalDatasourceConnection() && connectionService.hasDisableAutoGeneratedKeys(connectionId)) {
			return connection.prepareStatement(query, Statement.NO_GENERATED_KEYS);
		} else {
			return connection.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
		}
	}

	private void applyFilters(Map<String, String> filters, Map<String, String> parameters) {
		parameters.putAll(filters);
	}

	/**
	 * A missing pagination sorts by column "1" from start 0 with no limit. A limit of 0 or below
	 * is replaced by Integer.MAX_VALUE on the passed object itself.
	 */
	private Pagination ensurePagination(Pagination pagination) {
		if (pagination == null) {
			pagination = Pagination.create(new Sorter("1"), 0, Integer.MAX_VALUE);
		}
		if (pagination.getLimit() <= 0) {
			pagination.setLimit(Integer.MAX_VALUE);
		}
		return pagination;
	}

	private String applyPredefinedParametersToQuery(Pagination pagination) {
		String query = applyPaginationToQuery(pagination);
		query = applyLoggedUserParam(query);
		return query;
	}

	/**
	 * The sort property must be numeric or a configured output column id before it is pasted into
	 * the query; direction, start and limit are written as text.
	 */
	private String applyPaginationToQuery(Pagination pagination) {
		String orderProperty = pagination.getSorter().getProperty();
		Assert.isTrue(isAllowedOrderProperty(orderProperty), "Invalid sort property: " + orderProperty);
		return this.query
				.replace("{orderProperty}", orderProperty)
				.replace("{orderDirection}", pagination.getSorter().getDirection().name())
				.replace("{start}", pagination.getStart().toString())
				.replace("{limit}", pagination.getLimit().toString());
	}

	private boolean isAllowedOrderProperty(String property) {
		return StringUtils.isNumeric(property) || outputColumnIds.contains(property);
	}

	/**
	 * Accepts anything BigDecimal parses after trimming, such as "12.5", "-3" or "1e3".
	 */
	private boolean isNumericLiteral(String value) {
		try {
			new BigDecimal(value.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Without an active user context the placeholder becomes the empty SQL literal ''. escapeSql
	 * doubles single quotes, so O'Brien becomes 'O''Brien'.
	 */
	private String applyLoggedUserParam(String query) {
		String loggedUser = "''";
		if (UserContext.isActive()) {
			loggedUser = "'" + StringEscapeUtils.escapeSql(UserContext.current().getUser().getUserName()) + "'";
		}
		return query.replace("{loggedUser}", loggedUser);
	}

	/**
	 * Rows are sliced in memory only when there are more of them than the limit, using the limit
	 * as page size and the pagination start. With the default unlimited pagination nothing is
	 * sliced.
	 */
	private List<Map<String, Object>> applyPaginationToResultIfNeeded(
			List<Map<String, Object>> result, Pagination pagination) {
		if (result.size() > pagination.getLimit()) {
			PaginatedList<Map<String, Object>> paginated =
					new PaginatedList<>(result, pagination.getLimit());
			return paginated.getRange(pagination.getStart());
		} else {
			return result;
		}
	}

	/**
	 * Each parameter whose type ends with "_array" has its "{id}" placeholder replaced by a
	 * comma-joined list of escaped values. A missing value is treated as "".
	 */
	private String applyArrayParametersToQuery(String query, Map<String, String> data) {
		return queryParametersWithTypes.stream()
				.filter(parameter -> parameter.getType().endsWith("_array"))
				.reduce(query, (accumulator, parameter) -> {
					String paramValue = data.get(parameter.getId());
					if (paramValue == null) {
						paramValue = "";
					}
					String[] escapedValues = Arrays.stream(paramValue.split(";", -1))
							.map(param -> {
								String escapedParam = StringEscapeUtils.escapeSql(param);
								// string_array and date_array parts are always quoted, so "a;b"
								// becomes 'a','b'. Other array types quote only non-blank,
								// non-numeric parts, so "1;abc;" becomes 1,'abc', with a trailing
								// empty part.
								if (parameter.getType().equalsIgnoreCase("string_array") || parameter.getType().equalsIgnoreCase("date_array")) {
									escapedParam = "'" + escapedParam + "'";
								} else if (!StringUtils.isBlank(param) && !isNumericLiteral(param)) {
									escapedParam = "'" + escapedParam + "'";
								}
								return escapedParam;
							})
							.toArray(String[]::new);
					String escapedParamValue = String.join(",", escapedValues);

					return accumulator.replace("{" + parameter.getId() + "}", escapedParamValue);
				}, String::concat);
	}

	/**
	 * Each row is a HashMap keyed by getColumnName, so column order is lost and a repeated column
	 * name keeps the later column's value.
	 */
	private List<Map<String, Object>> resultSetToListOfMap(ResultSet resultSet) throws SQLException {
		ResultSetMetaData metaData = resultSet.getMetaData();
		int columns = metaData.getColumnCount();
		List<Map<String, Object>> list = Lists.newArrayList();
		while (resultSet.next()) {
			Map<String, Object> row = new HashMap<>(columns);
			for (int i = 1; i <= columns; ++i) {
				row.put(metaData.getColumnName(i), resultSet.getObject(i));
			}
			list.add(row);
		}
		return list;
	}

	@Override
	public Set<DataSourceParameter> getInputParameters() {
		// A new set is built on every call from the values of the input parameter map.
		return Sets.newLinkedHashSet(inputParameters.values());
	}

	@Override
	public Set<DataSourceParameter> getOutputParameters() {
		return outputParameters;
	}

	/**
	 * Logged at debug level only. Parameter values are looked up by raw name, so a name missing
	 * from the map appears as "null".
	 */
	private void logQueries(String query, String countQuery, Map<String, String> values) {
		log.debug("Query to invoke: " + query);
		log.debug("Parameters for query: " + String.join(", ", getValuesForQuery(rawQueryParameters, values)));
		log.debug("Count query to invoke: " + countQuery);
		log.debug("Parameters for query: " + String.join(", ", getValuesForQuery(rawCountQueryParameters, values)));
	}

	private List<String> getValuesForQuery(List<String> rawParameters, Map<String, String> allValues) {
		return rawParameters.stream().map(allValues::get).collect(Collectors.toList());
	}

}
