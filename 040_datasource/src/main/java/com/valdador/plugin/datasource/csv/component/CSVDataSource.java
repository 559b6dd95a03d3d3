/*
 * Configures a CSV file as a data source and sends each execution to reading, deleting, inserting
 * or updating rows. The constructor turns plugin parameters into a path template, parameter lists
 * built from parallel id/name/header/type arrays, a commons-csv format, a charset and policy
 * enums, all fixed for the instance. execute first fills {id} path placeholders from the call's
 * values and checks that the result stays under the template's fixed directory. It then hands the
 * remaining values to the matching reader, eraser, writer or updater. For reads, filtering,
 * sorting and paging happen in memory on the returned rows.
 */
package com.valdador.plugin.datasource.csv.component;

import com.valdador.plugin.datasource.csv.collections.CSVInputParameter;
import com.valdador.plugin.datasource.csv.collections.CSVInputParameterWithValue;
import com.valdador.plugin.datasource.csv.collections.CSVOutputParameter;
import com.valdador.plugin.datasource.csv.common.CsvInputType;
import com.valdador.plugin.datasource.csv.common.CsvUtils;
import com.valdador.plugin.datasource.csv.common.DeleteType;
import com.valdador.plugin.datasource.csv.common.HandleNewKey;
import com.valdador.plugin.datasource.csv.common.Types;
import com.valdador.plugin.datasource.csv.erasers.CSVDataEraser;
import com.valdador.plugin.datasource.csv.readers.CSVDataReader;
import com.valdador.plugin.datasource.csv.updaters.CSVDataUpdater;
import com.valdador.plugin.datasource.csv.writers.CSVDataWriter;
import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.datasource.AbstractDataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceContext;
import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.datasource.DataSourceParameter;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.translation.Translator;

import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class CSVDataSource extends AbstractDataSourceInstance {

    private static final Logger log = LoggerFactory.getLogger(CSVDataSource.class);
    /**
     * These tags are replaced once, at construction, by the plusworkflow.home system property or
     * by the configured working directory, and only one of the two may appear.
     */
    private static final String PLUSWORKFLOW_HOME_TAG = "{PWFL_HOME}";
    private static final String PLUSWORKFLOW_WORKING_DIRECTORY_TAG = "{WORKING_DIRECTORY}";

    private final String pathToFile;
    private final String handleExisting;
    private final List<CSVInputParameter> inputParameters;
    private final List<CSVOutputParameter> outputParameters;
    /**
     * Maps each path placeholder id to its display name. Each id appears in pathToFile as {id} and
     * is filled from the call parameters in execute.
     */
    private final Map<String, String> pathParameters;
    private final CSVFormat csvFormat;
    private final DeleteType deleteType;
    private final HandleNewKey handleNewKey;
    private final Translator translator;

    private Charset charset;
    /**
     * May be null. CsvUtils.buildFormat treats null as true, and the raw value is also passed on
     * to the reader, writer and updater.
     */
    private Boolean useHeaderData;

    public CSVDataSource(final Parameters parameters, final DataSourceContext context, final Translator translator) {
        this.pathToFile = buildPathToFile(parameters.get("pathToFile", String.class));
        this.handleExisting = parameters.get("handleExisting", String.class);
        this.pathParameters = buildPathInputParameters(
                parameters.get("pathParametersId", String[].class),
                parameters.get("pathParametersName", String[].class),
                "Path"
        );
        // Charset.forName rejects a missing or unknown name by throwing, so a bad charset setting
        // fails construction early.
        this.charset = Charset.forName(parameters.get("charsetName", String.class));
        this.inputParameters = buildCSVInputParameters(parameters, context);
        this.outputParameters = buildCSVOutputParameters(parameters);
        this.csvFormat = CsvUtils.buildFormat(parameters);
        this.deleteType = buildDeleteType(parameters);
        this.handleNewKey = buildHandleNewKey(parameters);
        this.useHeaderData = parameters.get("useHeaderData", Boolean.class);
        this.translator = translator;
    }

    public CountedResult<Map<String, Object>> execute(final Map<String, String> parameters, final Map<String, String> filters, final Pagination pagination) {
        log.info("CSV DataSources executed with following parameters: " + parameters);
        // For any operation other than READ, this removes the path values from the caller's map,
        // which keeps them out of the row data used below. It must therefore run before the
        // assertion and the switch.
        final String resolvedPathToFile = extractPathParameters(parameters);
        if (getOperation() != DataSourceOperation.READ) log.info("Resolved path to file: " + resolvedPathToFile);

        // Every value containing ';' must split into the same number of pieces. For example, "1;2"
        // with "a;b" passes, but "1;2" with "a;b;c" makes Assert throw IllegalArgumentException.
        // Values without ';' are not counted.
        Assert.isTrue(
                parameters.values().stream()
                        .filter(value -> value.contains(";"))
                        .map(value -> value.split(";", -1).length)
                        .distinct()
                        .count() <= 1,
                "Arrays parameters values are not equal in size!"
        );

        switch (getOperation()) {
            case READ:
                final List<Map<String, Object>> data = CSVDataReader.readData(resolvedPathToFile, outputParameters, csvFormat, charset, useHeaderData, translator);
                // Filters change the list returned by the reader in place. Sorting runs only when
                // pagination is given, using its sorter.
                if (filters != null) applyFilters(data, filters);
                if (pagination != null) applySort(data, pagination.getSorter());
                // For example, start 20 and limit 10 over 25 rows returns rows 20 to 24, while the
                // count still reports all 25 rows.
                final List<Map<String, Object>> resultData = pagination == null ? data
                        : data.subList(pagination.getStart(), Math.min(pagination.getStart() + pagination.getLimit(), data.size()));
                return new CountedResult<>(data.size(), resultData);
            case DELETE:
                // Delete receives a copy of every remaining call parameter, not only the
                // configured inputs, together with deleteType.
                CSVDataEraser.deleteData(resolvedPathToFile, csvFormat, new LinkedHashMap<>(parameters), deleteType, charset, translator);
                return new CountedResult<>(0, new ArrayList<>());
            case INSERT:
                // Insert sends only the configured input headers, in configuration order, each
                // mapped to the call's value for that header. A repeated header keeps its first
                // entry.
                CSVDataWriter.writeData(
                        resolvedPathToFile,
                        inputParameters.stream()
                                .collect(Collectors.toMap(
                                        CSVInputParameter::getHeader,
                                        param -> parameters.get(param.getHeader()),
                                        (existing, candidate) -> existing,
                                        LinkedHashMap::new
                                )),
                        csvFormat,
                        charset,
                        handleExisting,
                        useHeaderData
                );
                return new CountedResult<>(0, new ArrayList<>());
            case UPDATE:
                // The key map and the value list are both built from the same copy of the call
                // parameters.
                final Map<String, String> allData = new LinkedHashMap<>(parameters);
                final List<CSVInputParameterWithValue> inputParametersWithValue = buildInputParametersWithValue(allData);
                CSVDataUpdater.updateData(resolvedPathToFile, getPrimaryKey(allData), handleNewKey, inputParametersWithValue, csvFormat, charset, useHeaderData, translator);
                return new CountedResult<>(0, new ArrayList<>());
        }
        // Reached for any operation value that none of the four cases handles.
        throw new UnsupportedOperationException();
    }

    /**
     * Path parameters are listed first, then inputs. Key columns get a "[PK] " prefix on the
     * display name only, and the LinkedHashSet keeps this order.
     */
    public Set<DataSourceParameter> getInputParameters() {
        final Set<DataSourceParameter> inputParametersSet = new LinkedHashSet<>();
        pathParameters.forEach((id, name) -> inputParametersSet.add(new DataSourceParameter(id, name)));
        inputParameters.forEach(
                parameter -> inputParametersSet.add(
                        new DataSourceParameter(
                                parameter.getHeader(),
                                (parameter.getType() == CsvInputType.PRIMARY_KEY ? "[PK] " : "") + parameter.getHeader()
                        )
                )
        );
        return inputParametersSet;
    }

    public Set<DataSourceParameter> getOutputParameters() {
        return outputParameters.stream()
                .map(parameter -> new DataSourceParameter(parameter.getId(), parameter.getName()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    private HandleNewKey buildHandleNewKey(final Parameters parameters) {
        final String handleNewKeyStr = parameters.get("handleNewKey", String.class);
        // A non-blank value must match a HandleNewKey constant exactly, or valueOf throws.
        return StringUtils.isBlank(handleNewKeyStr) ? HandleNewKey.BLOCK : HandleNewKey.valueOf(handleNewKeyStr);
    }

    private DeleteType buildDeleteType(final Parameters parameters) {
        final String deleteTypeStr = parameters.get("deleteType", String.class);
        // A non-blank value must match a DeleteType constant exactly, or valueOf throws.
        return StringUtils.isBlank(deleteTypeStr) ? DeleteType.FIRST : DeleteType.valueOf(deleteTypeStr);
    }

    private List<CSVOutputParameter> buildCSVOutputParameters(final Parameters parameters) {
        return buildOutputParameters(
                parameters.get("outputParametersId", String[].class),
                parameters.get("outputParametersName", String[].class),
                parameters.get("outputParametersHeader", String[].class),
                parameters.get("outputParametersType", String[].class)
        );
    }

    /**
     * Only one of the two tags may appear, and every occurrence of it is replaced. For example,
     * "{PWFL_HOME}/data/in.csv" with home H becomes "H/data/in.csv".
     */
    private String buildPathToFile(final String pathToFile) {
        if (pathToFile.contains(PLUSWORKFLOW_HOME_TAG) && pathToFile.contains(PLUSWORKFLOW_WORKING_DIRECTORY_TAG)) {
            throw new IllegalArgumentException("PathToFile only needs one " + PLUSWORKFLOW_HOME_TAG + " or " + PLUSWORKFLOW_WORKING_DIRECTORY_TAG + " tag");
        }
        if (pathToFile.contains(PLUSWORKFLOW_HOME_TAG)) {
            return pathToFile.replace(PLUSWORKFLOW_HOME_TAG, System.getProperty("plusworkflow.home"));
        }
        if (pathToFile.contains(PLUSWORKFLOW_WORKING_DIRECTORY_TAG)) {
            return pathToFile.replace(PLUSWORKFLOW_WORKING_DIRECTORY_TAG, SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY));
        }
        return pathToFile;
    }

    private Map<String, String> buildPathInputParameters(final String[] ids, final String[] names, final String parametersType) {
        // ids and names are parallel arrays, so a length mismatch throws. A repeated id keeps its
        // first name.
        Assert.isTrue(ids.length == names.length, parametersType + " parameters length mismatch!");
        return IntStream.range(0, ids.length).boxed()
                .collect(Collectors.toMap(
                        i -> ids[i],
                        i -> names[i],
                        (existing, candidate) -> existing,
                        LinkedHashMap::new
                ));
    }

    private String extractPathParameters(final Map<String, String> data) {
        String resolvedPathToFile = pathToFile;
        // Tracks the earliest placeholder position in the unresolved template, so that the text
        // before it is the fixed part of the path.
        int firstPlaceholderIndex = -1;
        for (final Map.Entry<String, String> pathParameter : pathParameters.entrySet()) {
            final int placeholderIndex = pathToFile.indexOf("{" + pathParameter.getKey() + "}");
            if (placeholderIndex >= 0 && (firstPlaceholderIndex < 0 || placeholderIndex < firstPlaceholderIndex)) {
                firstPlaceholderIndex = placeholderIndex;
            }
            resolvedPathToFile = resolvedPathToFile.replace(
                    "{" + pathParameter.getKey() + "}",
                    (getOperation() == DataSourceOperation.READ ? data.get(pathParameter.getKey()) : data.remove(pathParameter.getKey()))
            );
        }
        if (firstPlaceholderIndex >= 0) {
            // For example, the template "/data/{client}/{file}.csv" gives the prefix "/data/". A
            // client value of ".." then resolves outside /data and is rejected.
            checkPathInsideBase(pathToFile.substring(0, firstPlaceholderIndex), resolvedPathToFile);
        }
        return resolvedPathToFile;
    }

    private void checkPathInsideBase(final String fixedPrefix, final String resolvedPathToFile) {
        // Appending "x" makes getParent return the prefix's own directory when the prefix ends in
        // a separator ("/data/" gives "/data"), and the containing directory when it ends mid-name
        // ("/data/in_" gives "/data"). The result is null when a placeholder starts the template,
        // and then no check is made.
        final Path baseDirectory = Paths.get(fixedPrefix + "x").getParent();
        if (baseDirectory == null) {
            return;
        }
        final Path base = baseDirectory.toAbsolutePath().normalize();
        // Both paths are made absolute and normalized, so ".." segments collapse before startsWith
        // compares whole path elements.
        final Path resolved = Paths.get(resolvedPathToFile).toAbsolutePath().normalize();
        if (!resolved.startsWith(base)) {
            throw new IllegalArgumentException("Resolved path to file is outside of directory: " + base);
        }
    }

    private List<CSVInputParameter> buildCSVInputParameters(final Parameters parameters, final DataSourceContext context) {
        final String[] headers = parameters.get("inputParametersHeader", String[].class);
        // Types are read only for UPDATE. Other operations get an array of nulls of the same
        // length, so every input becomes COMMON.
        final String[] types =
                context.getOperation() == DataSourceOperation.UPDATE
                        ? parameters.get("inputParametersType", String[].class)
                        : new String[headers.length];
        return buildInputParameters(headers, types);
    }

    private List<CSVOutputParameter> buildOutputParameters(final String[] ids, final String[] names, final String[] headers, final String[] type) {
        // All four arrays are parallel and must have equal length. A blank type means STRING, and
        // an unknown type name makes valueOf throw.
        Assert.isTrue(ids.length == names.length && ids.length == headers.length && headers.length == type.length, "Output parameters length mismatch!");
        return IntStream.range(0, ids.length).boxed()
                .map(i -> new CSVOutputParameter(ids[i], names[i], headers[i], StringUtils.isBlank(type[i]) ? Types.STRING : Types.valueOf(type[i])))
                .collect(Collectors.toCollection(LinkedList::new));
    }

    private List<CSVInputParameter> buildInputParameters(final String[] headers, final String[] types) {
        Assert.isTrue(headers.length == types.length, "Input parameters length mismatch!");
        return IntStream.range(0, headers.length).boxed()
                .map(i -> new CSVInputParameter(headers[i], types[i]))
                .collect(Collectors.toCollection(LinkedList::new));
    }

    private List<CSVInputParameterWithValue> buildInputParametersWithValue(final Map<String, String> data) {
        // Each value is looked up by header and is null when the call lacks that header.
        return inputParameters.stream()
                .map(parameter -> new CSVInputParameterWithValue(parameter.getHeader(), data.get(parameter.getHeader()), parameter.getType())).collect(Collectors.toList());
    }

    /**
     * Uses toMap without a merge function, so a header configured twice as primary key makes toMap
     * throw IllegalStateException.
     */
    private Map<String, String> getPrimaryKey(final Map<String, String> data) {
        return inputParameters.stream()
                .filter(parameter -> parameter.getType() == CsvInputType.PRIMARY_KEY)
                .collect(Collectors.toMap(CSVInputParameter::getHeader, parameter -> data.get(parameter.getHeader())));
    }

    private void applyFilters(final List<Map<String, Object>> data, final Map<String, String> filters) {
        filters.entrySet().forEach(entry -> {
            // Each filter keeps only rows whose column contains the filter text, ignoring case,
            // and all filters must hold together. For example, "ann" keeps "Banner". Column values
            // are cast to String.
            data.removeIf(map -> !((String) map.get(entry.getKey())).toUpperCase().contains(entry.getValue().toUpperCase()));
        });
    }

    private void applySort(final List<Map<String, Object>> data, final Sorter sorter) {
        // Keys are compared as upper-cased text, so "10" sorts before "9" and a null value becomes
        // "NULL". For DESC, the ascending result is reversed, which also reverses the order of
        // equal keys.
        data.sort(Comparator.comparing(map -> String.valueOf(map.get(sorter.getProperty())).toUpperCase()));
        if (sorter.getDirection() == SortDirection.DESC) {
            Collections.reverse(data);
        }
    }
}
