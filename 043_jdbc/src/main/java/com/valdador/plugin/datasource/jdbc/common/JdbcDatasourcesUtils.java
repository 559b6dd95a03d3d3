/*
 * Turns a query with {id} placeholders into a JDBC prepared statement and its bindings.
 * readParametersFromQuery lists placeholder ids in order of appearance, and buildParameters merges
 * them with the parameters declared in the form arrays. getQueryWithFormattedParameters swaps
 * placeholders for ? and drops array-typed ids from that same list, and setStatementParameters
 * then binds values by position from it. Formatting must therefore run before binding for
 * positions to match. The other helpers stringify values, log the query and adjust SQL Server
 * urls.
 */
package com.valdador.plugin.datasource.jdbc.common;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdador.plugin.datasource.jdbc.component.QueryParameter;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.datasource.DataSourceParameter;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class JdbcDatasourcesUtils {

    /**
     * Pairs ids and types by index; a types array shorter than ids throws
     * ArrayIndexOutOfBoundsException, and extra types are ignored.
     */
    public static List<QueryParameter> getQueryParametersWithTypes(String[] ids, String[] types) {
        return IntStream.range(0, ids.length).mapToObj(i -> new QueryParameter(ids[i], types[i]))
                .collect(Collectors.toList());
    }

    /**
     * Every occurrence is kept, so "{a} or {a}" yields [a, a], one entry per ? produced later;
     * blank ids, ids with an inner space and reserved names are skipped.
     */
    public static List<String> readParametersFromQuery(String query) {
        List<String> rawParameters = Lists.newArrayList();
        Matcher matcher = Pattern.compile("\\{([^}]+)\\}").matcher(query);
        while (matcher.find()) {
            String value = matcher.group(1);
            if (StringUtils.isNotBlank(value) && !isPredefinedParameter(value) && !value.trim().contains(" ")) {
                rawParameters.add(value.trim());
            }
        }
        return rawParameters;
    }

    /**
     * Types are not consulted here, so array placeholders also become ? and the list is left
     * unchanged.
     */
    @Deprecated
    public static String getQueryWithFormattedParameters(String query, List<String> rawParameters) {
        for (String rawParameter : rawParameters) {
            query = query.replace("{" + rawParameter + "}", "?");
        }
        return query;
    }

    /**
     * rawParameters must be mutable: array-typed ids are removed from it in place, leaving exactly
     * the ids to bind in query order. Each id must match a declared id ignoring case, or
     * IllegalArgumentException is thrown.
     */
    public static String getQueryWithFormattedParameters(String query, List<String> rawParameters,
            List<QueryParameter> queryParameters) {
        Iterator<String> it = rawParameters.iterator();
        while (it.hasNext()) {
            String rawParameter = it.next();
            QueryParameter queryParameter = queryParameters.stream()
                    .filter(param -> param.getId().equalsIgnoreCase(rawParameter)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Query parameters list is different than list "
                            + "of input parameters"));
            // array parameters are not bound as statement placeholders
            if (queryParameter.getType().endsWith("_array")) {
                it.remove();
                continue;
            }
            // replace rewrites every occurrence, so for a repeated id the first pass does all the
            // work and later passes find nothing, while the duplicates in the list still line up
            // with the ? marks.
            query = query.replace("{" + rawParameter + "}", "?");
        }
        return query;
    }

    /**
     * The id at list index i is bound to JDBC parameter i + 1, and each id needs an entry in
     * parameters; SQLException is rethrown unchecked because the lambda cannot throw it.
     */
    public static void setStatementParameters(PreparedStatement statement, List<String> rawParameters,
            Map<String, String> values, Map<String, DataSourceParameter> parameters) {
        IntStream.range(0, rawParameters.size()).forEach(index -> {
            String parameterId = rawParameters.get(index);
            try {
                setStatementParameter(statement, parameters.get(parameterId), index + 1, values.get(parameterId));
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        });
    }

    private static void setStatementParameter(PreparedStatement statement, DataSourceParameter parameter, int index,
            String value) throws SQLException {
        int sqlType = resolveSqlType(parameter.getType());
        // A blank value becomes SQL NULL for typed parameters but an empty string for VARCHAR
        // ones. Other values are parsed per type, so "abc" for an integer throws
        // NumberFormatException.
        if (StringUtils.isBlank(value) && sqlType != Types.VARCHAR) {
            statement.setNull(index, sqlType);
        } else {
            switch (sqlType) {
                case Types.INTEGER:
                    statement.setInt(index, Integer.parseInt(value));
                    break;
                case Types.FLOAT:
                    statement.setFloat(index, Float.parseFloat(value));
                    break;
                case Types.DOUBLE:
                    statement.setDouble(index, Double.parseDouble(value));
                    break;
                case Types.DATE:
                    statement.setDate(index, Date.valueOf(value));
                    break;
                case Types.TIMESTAMP:
                    statement.setTimestamp(index, Timestamp.valueOf(value));
                    break;
                default:
                    statement.setString(index, value != null ? value : "");
                    break;
            }
        }
    }

    /**
     * Names are matched case-sensitively; any other name, including "string" and array types,
     * binds as VARCHAR, and a null type throws NullPointerException.
     */
    private static int resolveSqlType(String type) {
        switch (type) {
            case "integer":
                return Types.INTEGER;
            case "float":
                return Types.FLOAT;
            case "double":
                return Types.DOUBLE;
            case "date":
                return Types.DATE;
            case "timestamp":
                return Types.TIMESTAMP;
            default:
                return Types.VARCHAR;
        }
    }

    /**
     * For ids [a, ""], names ["", X], types [integer, date] and raw [[a, b]], the blank-id row is
     * skipped and the result is a→(a, a, integer), b→(b, b, string).
     */
    public static Map<String, DataSourceParameter> buildParameters(Parameters parameters,
            List<List<String>> rawParameters) {
        String[] ids = parameters.get("queryParametersId");
        String[] names = parameters.get("queryParametersName");
        String[] types = parameters.get("queryParametersType");

        Map<String, DataSourceParameter> queryPrameters = Maps.newLinkedHashMap();

        for (int i = 0; i < ids.length; i++) {
            if (StringUtils.isNotBlank(ids[i])) {
                String name = StringUtils.isBlank(names[i]) ? ids[i] : names[i];
                queryPrameters.put(ids[i], new DataSourceParameter(ids[i], name, types[i]));
            }
        }

        for (List<String> rawParamsList : rawParameters) {
            buildNotDefinedParameters(queryPrameters, rawParamsList);
        }

        return queryPrameters;
    }

    private static void buildNotDefinedParameters(Map<String, DataSourceParameter> definedPrameters,
            List<String> rawParameters) {
        rawParameters.forEach(rawParameter -> {
            // Ids already declared, or added from an earlier list, keep their type; this lookup is
            // exact-case.
            if (definedPrameters.get(rawParameter) == null) {
                definedPrameters.put(rawParameter, new DataSourceParameter(rawParameter, rawParameter,
                        "string"));
            }
        });
    }

    /**
     * Matches are exact-case, so "Limit" is treated as an ordinary placeholder.
     */
    private static boolean isPredefinedParameter(String parameterId) {
        if (isPaginationParameter(parameterId))
            return true;
        switch (parameterId) {
        case "loggedUser":
        case "filters":
            return true;
        default:
            return false;
        }
    }

    private static boolean isPaginationParameter(String parameterId) {
        switch (parameterId) {
        case "start":
        case "limit":
        case "orderProperty":
        case "orderDirection":
            return true;
        default:
            return false;
        }
    }

    public static Map<String, String> prepareValuesMap(Map<String, Object> data) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            // A null value throws NullPointerException here.
            values.put(entry.getKey(), entry.getValue().toString());
        }
        return values;
    }

    public static void logQueries(Logger log, String query, Map<String, String> values,
            List<String> rawQueryParameters) {
        log.debug("Query to invoke: " + query);
        // An id with no value prints as "null", since String.join writes null elements as that
        // text.
        log.debug("Parameters for query: " + String.join(", ", getValuesForQuery(rawQueryParameters, values)));
    }

    private static List<String> getValuesForQuery(List<String> rawParameters, Map<String, String> allValues) {
        return rawParameters.stream().map(allValues::get).collect(Collectors.toList());
    }

    /**
     * An SQL Server url that does not say whether to encrypt the connection gets encrypt=false, the
     * setting its driver used before it began to encrypt by default; other urls stay as they are.
     * For example, "jdbc:sqlserver://db:1433;databaseName=x" gives
     * "jdbc:sqlserver://db:1433;databaseName=x;encrypt=false".
     */
    public static String resolveSqlServerConnectionUrl(String url) {
        if (url == null || !url.toLowerCase().startsWith("jdbc:sqlserver:") || url.toLowerCase().contains(";encrypt=")) {
            return url;
        }
        // An existing trailing semicolon is reused, so a url ending in ";" does not get ";;".
        return url + (url.endsWith(";") ? "" : ";") + "encrypt=false";
    }

}
