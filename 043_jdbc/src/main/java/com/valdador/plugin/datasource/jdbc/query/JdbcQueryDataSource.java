/*
 * Read-only data source that runs a configured SQL query and a separate count query over a named
 * connection. It returns the rows as column-name-to-value maps together with a total count. The
 * constructor parses both queries once: it extracts their parameter names, rewrites the queries
 * for statement binding and builds the input and output parameter sets. On each getCountedData
 * call, placeholders for ordering, paging and the logged-in user are substituted as text. The
 * values map is then bound to both statements, and both queries run on one borrowed connection.
 */
package com.valdador.plugin.datasource.jdbc.query;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.valdador.plugin.datasource.jdbc.common.JdbcDatasourcesUtils;
import com.valdador.plugin.datasource.jdbc.connection.DataSourceFactory;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.datasource.AbstractDataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceParameter;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.util.PaginatedList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class JdbcQueryDataSource extends AbstractDataSourceInstance {

    private static final Logger log = LoggerFactory.getLogger(JdbcQueryDataSource.class);

    private DataSourceFactory dataSourceFactory;
    /**
     * Name handed to DataSourceFactory to obtain a javax.sql.DataSource on every data request.
     */
    private String connection;
    /**
     * Formatted query text. Any {orderProperty}, {orderDirection}, {start}, {limit} or
     * {loggedUser} placeholders are filled per call.
     */
    private String query;
    private String countQuery;
    /**
     * Parameter names read from the raw query text. They are used together with the values map to
     * bind statement parameters and to log the values.
     */
    private List<String> rawQueryParameters;
    private List<String> rawCountQueryParameters;

    private Map<String, DataSourceParameter> parameters;
    private Set<DataSourceParameter> resultColumns;
    /**
     * Declared result column ids; checkOrderProperty accepts these as sort properties besides
     * digit-only strings.
     */
    private Set<String> resultColumnIds;

    public JdbcQueryDataSource(Parameters parameters, DataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.connection = parameters.get("connection");
        // Names must be read before formatting, because getQueryWithFormattedParameters takes the
        // name list as input.
        this.rawQueryParameters = JdbcDatasourcesUtils.readParametersFromQuery(parameters.get("query"));
        this.rawCountQueryParameters = JdbcDatasourcesUtils.readParametersFromQuery(parameters.get("countQuery"));
        this.query = JdbcDatasourcesUtils.getQueryWithFormattedParameters(parameters.get("query"), rawQueryParameters);
        this.countQuery = JdbcDatasourcesUtils.getQueryWithFormattedParameters(parameters.get("countQuery"), rawCountQueryParameters);
        // The input parameter map is built from the names of both queries together.
        this.parameters = JdbcDatasourcesUtils.buildParameters(parameters, Arrays.asList(rawQueryParameters, rawCountQueryParameters));
        this.resultColumns = buildResultColumns(parameters);
        this.resultColumnIds = buildResultColumnIds(parameters);
    }

    @Override
    public CountedResult<Map<String, Object>> getCountedData(Map<String, String> values, Map<String, String> filters,
            Pagination pagination) {
        // A null pagination is replaced, and a non-positive limit is overwritten on the caller's
        // own Pagination object.
        pagination = ensurePagination(pagination);
        final String query = applyPredefinedParametersToQuery(pagination);
        // The count query gets only the {loggedUser} substitution; ordering and paging
        // placeholders apply to the main query alone.
        final String countQuery = applyLoggedUserParam(this.countQuery);
        logQueries(query, countQuery, values);

        DataSource dataSource = dataSourceFactory.getDataSource(connection);
        // Try-with-resources closes the connection, both statements and both result sets, in
        // reverse order of opening.
        try (Connection conn = dataSource.getConnection()) {
            Assert.notNull(conn, "Could not connect to database. Check configuration.");

            try (PreparedStatement statement = conn.prepareStatement(query);
                    PreparedStatement countStatement = conn.prepareStatement(countQuery)) {
                // Both statements bind from the same values map, each using its own list of
                // parameter names.
                JdbcDatasourcesUtils.setStatementParameters(statement, rawQueryParameters, values, parameters);
                JdbcDatasourcesUtils.setStatementParameters(countStatement, rawCountQueryParameters, values, parameters);
                try (ResultSet queryResult = statement.executeQuery();
                        ResultSet countQueryResult = countStatement.executeQuery()) {
                    List<Map<String, Object>> rows = resultSetToListOfMap(queryResult);
                    // The total is read from the first column of the count query's first row.
                    countQueryResult.next();
                    long count = countQueryResult.getLong(1);
                    // The count stays as the count query reported it, even when the rows are
                    // trimmed to a page.
                    rows = applyPaginationToResultIfNeeded(rows, pagination);
                    return new CountedResult<>(count, rows);
                }

            } catch (Exception ex) {
                // The outer handler catches this wrapped exception as well, logs it a second time
                // and throws a new RuntimeException carrying only the message text.
                log.error(ex.getMessage(), ex);
                throw new RuntimeException(ex);
            }

        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            throw new RuntimeException(ex.getMessage());
        }
    }

    /**
     * With no pagination given, the default uses sort property "1" (a digit string, so
     * checkOrderProperty accepts it), start 0 and no effective limit. A limit of 0 or -5 also
     * becomes Integer.MAX_VALUE, so {limit} expands to 2147483647.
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
        // Paging placeholders are replaced first, then the logged-in user placeholder.
        String query = applyPaginationToQuery(pagination);
        query = applyLoggedUserParam(query);
        return query;
    }

    /**
     * Plain text replacement into the SQL. For example, sort property "2", start 20 and limit 10
     * turn "{orderProperty}" into "2", "{start}" into "20" and "{limit}" into "10".
     * "{orderDirection}" becomes the direction enum constant's name.
     */
    private String applyPaginationToQuery(Pagination pagination) {
        return query.replace("{orderProperty}", checkOrderProperty(pagination.getSorter().getProperty()))
                .replace("{orderDirection}", pagination.getSorter().getDirection().name())
                .replace("{start}", pagination.getStart().toString())
                .replace("{limit}", pagination.getLimit().toString());
    }

    /**
     * The sort property is spliced into the SQL text, so only digit-only strings such as "3" or a
     * declared result column id pass. Null or anything else, for example "name desc", throws
     * IllegalArgumentException.
     */
    private String checkOrderProperty(String property) {
        if (property != null && (property.matches("\\d+") || resultColumnIds.contains(property))) {
            return property;
        }
        throw new IllegalArgumentException("Invalid sort property: " + property);
    }

    /**
     * Kept as a HashSet so checkOrderProperty can check membership directly.
     */
    private Set<String> buildResultColumnIds(Parameters parameters) {
        String[] ids = parameters.get("queryResultColumnsId");
        return Sets.newHashSet(ids);
    }

    private String applyLoggedUserParam(String query) {
        // Without an active user context the placeholder becomes an empty SQL string literal.
        String loggedUser = "''";
        if (UserContext.isActive()) {
            // single quotes are doubled so the user name stays inside the SQL literal
            loggedUser = "'" + UserContext.current().getUser().getUserName().replace("'", "''") + "'";
        }
        return query.replace("{loggedUser}", loggedUser);
    }

    private List<Map<String, Object>> applyPaginationToResultIfNeeded(List<Map<String, Object>> result,
            Pagination pagination) {
        // Trimming happens only when the rows outnumber the limit. For example, 50 rows with limit
        // 10 are handed to PaginatedList with size 10, and the range for start is returned. A
        // result no larger than the limit is returned unchanged.
        if (result.size() > pagination.getLimit()) {
            PaginatedList<Map<String, Object>> paginated = new PaginatedList<>(result, pagination.getLimit());
            result = paginated.getRange(pagination.getStart());
        }
        return result;
    }
    
    /**
     * Rows keep result-set order, and JDBC columns are numbered from 1. Keys come from
     * getColumnName, so when two columns share a name the later value overwrites the earlier one
     * in the row map.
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

    /**
     * Pairs ids and names by index, keeping declared order in the LinkedHashSet. The names array
     * needs at least as many entries as ids, or an ArrayIndexOutOfBoundsException is thrown.
     */
    private Set<DataSourceParameter> buildResultColumns(Parameters parameters) {
        String[] ids = parameters.get("queryResultColumnsId");
        String[] names = parameters.get("queryResultColumnsName");
        Set<DataSourceParameter> resultColumns = Sets.newLinkedHashSet();
        for (int i = 0; i < ids.length; ++i) {
            resultColumns.add(new DataSourceParameter(ids[i], names[i]));
        }
        return resultColumns;
    }

    @Override
    public Set<DataSourceParameter> getInputParameters() {
        // Each call returns a new set, so callers can modify it without touching the parameters
        // map.
        return Sets.newLinkedHashSet(parameters.values());
    }

    @Override
    public Set<DataSourceParameter> getOutputParameters() {
        // Returns the internal set itself, not a copy.
        return resultColumns;
    }

    /**
     * The message strings are concatenated, and the value lists built, before log.debug is called,
     * even when debug logging is off.
     */
    private void logQueries(String query, String countQuery, Map<String, String> values) {
        log.debug("Query to invoke: " + query);
        log.debug("Parameters for query: " + String.join(", ", getValuesForQuery(rawQueryParameters, values)));
        log.debug("Count query to invoke: " + countQuery);
        log.debug("Parameters for query: " + String.join(", ", getValuesForQuery(rawCountQueryParameters, values)));
    }

    /**
     * A name missing from the values map adds null, which String.join prints as "null".
     */
    private List<String> getValuesForQuery(List<String> rawParameters, Map<String, String> allValues) {
        List<String> values = new ArrayList<>();
        rawParameters.forEach(rawParameter -> values.add(allValues.get(rawParameter)));
        return values;
    }
}
