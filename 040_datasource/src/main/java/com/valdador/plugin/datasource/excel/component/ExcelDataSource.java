/*
 * Runs read, insert, update and delete operations on one sheet of a spreadsheet, which is either a
 * local file or a file fetched from Google Drive. The constructor turns the component's parallel
 * parameter arrays into ordered maps of path, input and output parameters, and it expands a home
 * or working-directory tag in the file path. Each execute call replaces {id} placeholders in the
 * path, the Drive file id and the sheet name with the call's values. It then passes
 * semicolon-joined input values to the eraser, updater or writer, or reads rows through the
 * reader. For Google Drive the file is downloaded into a temporary file and processed there; for
 * changing operations it is then uploaded back before the temporary file is closed.
 */
package com.valdador.plugin.datasource.excel.component;

import com.valdador.plugin.datasource.excel.erasers.SpreadSheetDataEraser;
import com.valdador.plugin.datasource.excel.readers.SpreadsheetDataReader;
import com.valdador.plugin.datasource.excel.updaters.SpreadsheetDataUpdater;
import com.valdador.plugin.datasource.excel.util.AutoCloseableTempFile;
import com.valdador.plugin.datasource.excel.util.ExcelSpringContext;
import com.valdador.plugin.datasource.excel.util.PluginInfo;
import com.valdador.plugin.datasource.excel.writers.SpreadsheetDataWriter;
import com.valdador.plugin.googlecloudintegrator.googledrive.service.GoogleIntegratorService;
import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.datasource.AbstractDataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.datasource.DataSourceParameter;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.util.TempFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.util.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toMap;

public class ExcelDataSource extends AbstractDataSourceInstance {

    private static final Logger log = LoggerFactory.getLogger(ExcelDataSource.class);
    /**
     * Tags that buildPathToFile expands once, at construction; a path may contain only one of the
     * two.
     */
    private static final String PLUSWORKFLOW_HOME_TAG = "{PWFL_HOME}";
    private static final String PLUSWORKFLOW_WORKING_DIRECTORY_TAG = "{WORKING_DIRECTORY}";
    /**
     * The only sourceType value that routes an operation through a Drive download, plus an upload
     * for changing operations; any other value uses the resolved local path directly.
     */
    private static final String GOOGLE_DRIVE_SOURCE_ID = "googleDrive";

    private final String sourceType;
    private final String googleDriveConfigId;
    private final String pathToFile;
    /**
     * Passed unchanged to the writer on INSERT.
     */
    private final String handleExisting;
    /**
     * Passed unchanged to the updater on UPDATE.
     */
    private final String handleNewKey;
    /**
     * Maps each path parameter id to its display name, in configured order. The ids are the {id}
     * placeholders replaced in the path, the Drive file id and the sheet name.
     */
    private final Map<String, String> pathParameters;
    /**
     * Maps each input header to its type. Only UPDATE takes types from configuration, and entries
     * typed pk form the primary key.
     */
    private final Map<String, String> inputParameters;
    /**
     * Maps each output id to its name and header; the whole map goes to the reader.
     */
    private final Map<String, OutputParameter> outputParameters;
    private final Translator translator;
    private final Boolean defaultNumericFormat;
    /**
     * Not final, because execute overwrites this and sheetName with their placeholder-resolved
     * form. A second execute on the same instance therefore starts from the values resolved by the
     * first call.
     */
    private String googleFileId;
    private String sheetName;

    public ExcelDataSource(Parameters parameters, DataSourceOperation operation, Translator translator) {
        // When no value is set, falls back to the default declared in the parameter definition,
        // which the component sets to local.
        this.sourceType = Optional.ofNullable(parameters.<String>get("sourceType", String.class))
                .orElse((String) parameters.getRaw("sourceType").getParameter().getDefaultValue());
        this.googleDriveConfigId = Optional.ofNullable(parameters.<String>get("googleDriveConfigId", String.class)).orElse("");
        this.googleFileId = Optional.ofNullable(parameters.<String>get("googleFileId", String.class)).orElse("");
        // Only the home and working-directory tags are expanded here; {id} placeholders stay in
        // the path until execute.
        this.pathToFile = buildPathToFile(parameters.<String>get("pathToFile", String.class));
        this.sheetName = parameters.<String>get("sheetName", String.class);
        this.handleExisting = parameters.<String>get("handleExisting", String.class);
        this.handleNewKey = parameters.<String>get("handleNewKey", String.class);
        this.pathParameters = buildInputParameters(parameters.<String[]>get("pathParametersId", String[].class),
                parameters.<String[]>get("pathParametersName", String[].class), "Path");
        // For every operation except UPDATE, each header gets the type param. For example, headers
        // [Name, Age] on INSERT give {Name=param, Age=param}, so no header carries pk and
        // getInputParameters adds no [PK] suffix.
        this.inputParameters = buildInputParameters(parameters.<String[]>get("inputParametersHeader", String[].class),
                operation == DataSourceOperation.UPDATE ? parameters.<String[]>get("inputParametersType", String[].class)
                        : Stream.generate(() -> "param").limit(parameters.<String[]>get("inputParametersHeader", String[].class).length).toArray(String[]::new),
                "Input");
        this.outputParameters = buildOutputParameters(parameters.<String[]>get("outputParametersId", String[].class),
                parameters.<String[]>get("outputParametersName", String[].class),
                parameters.<String[]>get("outputParametersHeader", String[].class));
        this.translator = translator;
        this.defaultNumericFormat = parameters.<Boolean>get("defaultNumericFormat", Boolean.class);
    }

    @Override
    @SneakyThrows
    public CountedResult<Map<String, Object>> execute(Map<String, String> parameters, Map<String, String> filters, Pagination pagination) {
        log.info("Excel DataSources executed with following parameters: " + parameters);
        //PATH PARAMETERS PROPERTIES//
        final LinkedHashMap<String, String> pathParameterValues = pathParameters.entrySet().stream().collect(
                toMap(Map.Entry::getKey, (parameter) -> parameters.get(parameter.getKey()), (value1, value2) -> value1, LinkedHashMap::new));
        // Example: pathToFile /data/{dept}/report.xlsx with dept=sales resolves to
        // /data/sales/report.xlsx.
        String resolvedPathToFile = includeInputParameters(pathToFile, pathParameterValues);
        // Only local paths are checked against their base directory, because Drive files are
        // addressed by id rather than by path.
        if (!sourceType.equals(GOOGLE_DRIVE_SOURCE_ID)) {
            assertPathWithinBaseDirectory(resolvedPathToFile, pathParameterValues);
        }
        // The Drive file id and the sheet name may contain the same placeholders as the path.
        googleFileId = includeInputParameters(googleFileId, pathParameterValues);
        sheetName = includeInputParameters(sheetName, pathParameterValues);

        //LOGS//
        if (getOperation() != DataSourceOperation.READ) {
            log.info("Resolved path to file: " + resolvedPathToFile);
        }

        //INPUT PARAMETERS PROPERTIES//
        final LinkedHashMap<String, String> dataToProcess = inputParameters.entrySet().stream().collect(
                toMap(Map.Entry::getKey, (parameter) -> parameters.get(parameter.getKey()), (value1, value2) -> value1, LinkedHashMap::new));
        // The nth semicolon-separated item of each input value belongs to the same row, so all
        // values must split into the same number of items. With limit -1, trailing empty items are
        // kept, so "a;b;" counts as 3. Example: Name=A;B with Age=1;2 passes, but Name=A;B with
        // Age=1 fails.
        Assert.isTrue(dataToProcess.values().stream().map(value -> value.split(";", -1).length).distinct().count() <= 1, "Parameters values are not equal in size!");

        // Lifts Apache POI's limit on byte array allocation so that large workbooks can be loaded.
        IOUtils.setByteArrayMaxOverride(Integer.MAX_VALUE);

        //EXECUTION//
        switch (getOperation()) {
            // Changing operations return an empty result with a count of 0.
            case UPDATE:
                updateFile(dataToProcess, resolvedPathToFile);
                return new CountedResult(0, new ArrayList());
            case INSERT:
                insertData(dataToProcess, resolvedPathToFile);
                return new CountedResult(0, new ArrayList());
            case DELETE:
                deleteData(dataToProcess, resolvedPathToFile);
                return new CountedResult(0, new ArrayList());
            case READ:
                return readData(filters, pagination, resolvedPathToFile);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * For Drive, the steps run in this order: licence check, download into the temporary file,
     * delete the rows there, then upload the changed file. The temporary file is closed when the
     * try block ends, which is after the upload.
     */
    private void deleteData(Map<String, String> parameters, String resolvedPathToFile) throws IOException {
        if (sourceType.equals(GOOGLE_DRIVE_SOURCE_ID)) {
            PluginInfo.checkGoogleCloudLicence();
            try (AutoCloseableTempFile tempFile = new AutoCloseableTempFile()) {
                // The local path passed in is replaced by the temporary file's path, so the eraser
                // works on the downloaded copy.
                resolvedPathToFile = downloadFileFromGoogleDrive(tempFile);
                SpreadSheetDataEraser.deleteSheetData(resolvedPathToFile, sheetName, parameters, translator);
                updateFileInGoogleDrive(tempFile.getFile());
            }
        } else {
            SpreadSheetDataEraser.deleteSheetData(resolvedPathToFile, sheetName, parameters, translator);
        }
    }

    private void updateFile(Map<String, String> parameters, String resolvedPathToFile) throws IOException {
        // The primary key rows are built before branching, from the pk-typed inputs only, so both
        // the Drive path and the local path use the same keys.
        List<Map<String, String>> primaryKey = getPrimaryKey(parameters);
        if (sourceType.equals(GOOGLE_DRIVE_SOURCE_ID)) {
            PluginInfo.checkGoogleCloudLicence();
            try (AutoCloseableTempFile tempFile = new AutoCloseableTempFile()) {
                resolvedPathToFile = downloadFileFromGoogleDrive(tempFile);
                SpreadsheetDataUpdater.updateSheetData(resolvedPathToFile, sheetName,
                        primaryKey, handleNewKey, parameters, translator);
                updateFileInGoogleDrive(tempFile.getFile());
            }
        } else {
            SpreadsheetDataUpdater.updateSheetData(resolvedPathToFile, sheetName,
                    primaryKey, handleNewKey, parameters, translator);
        }
    }

    /**
     * Same download, write and upload sequence as deleteData; handleExisting tells the writer how
     * to treat existing content.
     */
    private void insertData(Map<String, String> parameters, String resolvedPathToFile) throws IOException {
        if (sourceType.equals(GOOGLE_DRIVE_SOURCE_ID)) {
            PluginInfo.checkGoogleCloudLicence();
            try (AutoCloseableTempFile tempFile = new AutoCloseableTempFile()) {
                resolvedPathToFile = downloadFileFromGoogleDrive(tempFile);
                SpreadsheetDataWriter.writeSheetData(resolvedPathToFile, sheetName, parameters, handleExisting);
                updateFileInGoogleDrive(tempFile.getFile());
            }
        } else {
            SpreadsheetDataWriter.writeSheetData(resolvedPathToFile, sheetName, parameters, handleExisting);
        }
    }

    private CountedResult<Map<String, Object>> readData(Map<String, String> filters, Pagination pagination, String resolvedPathToFile) throws IOException {
        List<Map<String, Object>> data;
        if (sourceType.equals(GOOGLE_DRIVE_SOURCE_ID)) {
            PluginInfo.checkGoogleCloudLicence();
            try (AutoCloseableTempFile tempFile = new AutoCloseableTempFile()) {
                resolvedPathToFile = downloadFileFromGoogleDrive(tempFile);
                data = SpreadsheetDataReader
                        .readSheetData(resolvedPathToFile, sheetName, outputParameters, translator, defaultNumericFormat);
                // Only Drive reads drop rows whose values are all blank; local reads keep them.
                data = data.stream()
                        .filter(map -> !areValuesEmpty(map))
                        .collect(Collectors.toList());
            }
        } else {
            data = SpreadsheetDataReader.readSheetData(resolvedPathToFile, sheetName, outputParameters, translator, defaultNumericFormat);
        }
        // Filtering removes rows from the list in place, so the count and the page below reflect
        // only the rows that matched.
        if (filters != null) {
            applyFilters(data, filters);
        }
        if (pagination != null) {
            applySort(data, pagination.getSorter());
            // Example: start 20, limit 10 and 25 rows give subList(20, 25), while the total count
            // stays 25.
            int subListTo = Math.min(pagination.getStart() + pagination.getLimit(), data.size());
            return new CountedResult<>(data.size(), data.subList(pagination.getStart(), subListTo));
        }
        return new CountedResult<>(data.size(), data);
    }

    /**
     * True when the text of every value in the row is blank.
     */
    private boolean areValuesEmpty(Map<String, Object> map) {
        return map.values().stream().allMatch(value -> StringUtils.isBlank(value.toString()));
    }

    /**
     * Gets the file bytes through the integrator bean from the Spring context and writes them over
     * the temporary file. It returns that file's absolute path for the spreadsheet classes.
     */
    private String downloadFileFromGoogleDrive(TempFile tempFile) throws IOException {
        GoogleIntegratorService googleIntegratorService = ExcelSpringContext.getBean(GoogleIntegratorService.class);
        ByteArrayOutputStream byteArrayOutputStream = googleIntegratorService.downloadFile(googleDriveConfigId, googleFileId);
        String resolvedPathToFile = tempFile.getFile().getAbsolutePath();
        try (OutputStream outputStream = new FileOutputStream(resolvedPathToFile)) {
            byteArrayOutputStream.writeTo(outputStream);
        }
        return resolvedPathToFile;
    }

    /**
     * Uploads the changed local file as new content for the same configured Drive file id.
     */
    private void updateFileInGoogleDrive(File fileToSend) throws IOException {
        GoogleIntegratorService googleIntegratorService = ExcelSpringContext.getBean(GoogleIntegratorService.class);
        googleIntegratorService.updateFile(googleDriveConfigId, googleFileId, fileToSend);
    }

    /**
     * Zips two parallel arrays into an ordered map, and on duplicate ids the first name wins.
     * Example: ids [a, a] with names [x, y] give {a=x}. Arrays of different lengths throw
     * IllegalArgumentException.
     */
    private Map<String, String> buildInputParameters(String[] ids, String[] names, String parametersType) {
        Assert.isTrue(ids.length == names.length, parametersType + " parameters length mismatch!");
        return IntStream.range(0, ids.length)
                .boxed()
                .collect(toMap(i -> ids[i], i -> names[i], (oldValue, newValue) -> oldValue, LinkedHashMap::new));
    }

    /**
     * Same zipping with three parallel arrays, where each id maps to its name and header together.
     */
    private Map<String, OutputParameter> buildOutputParameters(String[] ids, String[] names, String[] headers) {
        Assert.isTrue(ids.length == names.length && ids.length == headers.length, "Output parameters length mismatch!");
        return IntStream.range(0, ids.length)
                .boxed()
                .collect(toMap(i -> ids[i], i -> new OutputParameter(names[i], headers[i]), (oldValue, newValue) -> oldValue,
                        LinkedHashMap::new));
    }

    /**
     * Replaces the tag with the home system property or with the configured working directory. A
     * path with both tags is rejected, and a path with neither tag is returned unchanged.
     */
    private String buildPathToFile(String pathToFile) {
        if (pathToFile.contains(PLUSWORKFLOW_HOME_TAG) && pathToFile.contains(PLUSWORKFLOW_WORKING_DIRECTORY_TAG)) {
            throw new IllegalArgumentException("PathToFile only needs one {PWFL_HOME} or {WORKING_DIRECTORY} tag");
        } else if (pathToFile.contains(PLUSWORKFLOW_HOME_TAG)) {
            return pathToFile.replace(PLUSWORKFLOW_HOME_TAG, System.getProperty("plusworkflow.home"));
        } else if (pathToFile.contains(PLUSWORKFLOW_WORKING_DIRECTORY_TAG)) {
            return pathToFile.replace(PLUSWORKFLOW_WORKING_DIRECTORY_TAG,
                    SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY));
        }
        return pathToFile;
    }

    /**
     * For each filter, keeps only the rows whose value under that key contains the filter text,
     * ignoring case; several filters combine as AND. Example: the filter Name=an keeps Anna and
     * Dan.
     */
    private void applyFilters(List<Map<String, Object>> data, Map<String, String> filters) {
        filters.forEach((key, value) -> data.removeIf(map -> !((String) map.get(key)).toUpperCase().contains(value.toUpperCase())));
    }

    private void applySort(List<Map<String, Object>> data, Sorter sorter) {
        // Compares the upper-cased text of the sort property, so a missing value sorts as the text
        // NULL; descending order reverses the ascending result.
        data.sort(Comparator.comparing(map -> String.valueOf(map.get(sorter.getProperty())).toUpperCase()));
        if (sorter.getDirection() == SortDirection.DESC) {
            Collections.reverse(data);
        }
    }

    /**
     * Turns the pk-typed inputs into one key map per row. Example: Id=1;2 with Code=A;B give
     * [{Id=1, Code=A}, {Id=2, Code=B}]. With no pk inputs, maxLength is 0 and the list is empty.
     */
    private List<Map<String, String>> getPrimaryKey(Map<String, String> data) {
        Map<String, String> parameters = inputParameters.entrySet().stream()
                .filter((parameter) -> parameter.getValue().equals("pk"))
                .collect(toMap(Map.Entry::getKey, parameter -> data.get(parameter.getKey())));

        int maxLength = parameters.values().stream().mapToInt(s -> s.split(";").length).max().orElse(0);

        return IntStream.range(0, maxLength)
                .mapToObj(i -> parameters.entrySet().stream().collect(toMap(Map.Entry::getKey, e -> e.getValue().split(";")[i])))
                .collect(toList());
    }

    /**
     * Takes the part of pathToFile before the first path placeholder, up to and including its last
     * / or \, as the base directory. The normalized resolved path must lie inside that directory.
     * Example: /data/{dept}/r.xlsx with dept=../etc normalizes to /etc/r.xlsx, which is outside
     * /data/, so the assertion fails.
     */
    private void assertPathWithinBaseDirectory(String resolvedPath, Map<String, String> pathParameterValues) {
        if (pathToFile == null || resolvedPath == null) {
            return;
        }
        int firstPlaceholder = pathParameterValues.keySet().stream()
                .mapToInt(key -> pathToFile.indexOf("{" + key + "}"))
                .filter(index -> index >= 0)
                .min()
                .orElse(-1);
        // If there is no placeholder, or no separator before it, there is no base directory, so
        // nothing is checked.
        if (firstPlaceholder < 0) {
            return;
        }
        String prefix = pathToFile.substring(0, firstPlaceholder);
        int separator = Math.max(prefix.lastIndexOf('/'), prefix.lastIndexOf('\\'));
        if (separator < 0) {
            return;
        }
        Path baseDirectory = Paths.get(prefix.substring(0, separator + 1)).toAbsolutePath().normalize();
        Path resolved = Paths.get(resolvedPath).toAbsolutePath().normalize();
        Assert.isTrue(resolved.startsWith(baseDirectory), "Path to file points outside of its directory!");
    }

    /**
     * Replaces every {id} with its value, in the map's order; a null string to complete is
     * returned as null.
     */
    private String includeInputParameters(String stringToComplete, Map<String, String> pathParameterValues) {
        if (stringToComplete == null) {
            return null;
        }
        String result = stringToComplete;
        for (Map.Entry<String, String> pathParameter : pathParameterValues.entrySet()) {
            result = result.replace("{" + pathParameter.getKey() + "}", pathParameter.getValue());
        }
        return result;
    }

    /**
     * Lists the path parameters first, then the input headers. On UPDATE, pk headers get a [PK]
     * suffix in their display name, so Id becomes Id [PK].
     */
    @Override
    public Set<DataSourceParameter> getInputParameters() {
        Set<DataSourceParameter> inputParametersSet = new LinkedHashSet<>();
        pathParameters.forEach((id, name) -> inputParametersSet.add(new DataSourceParameter(id, name)));
        inputParameters.forEach((header, type) -> inputParametersSet.add(
                new DataSourceParameter(header,
                        getOperation() == DataSourceOperation.UPDATE && type.equalsIgnoreCase("pk") ? header + " [" + type.toUpperCase() + "]" : header)));
        return inputParametersSet;
    }

    @Override
    public Set<DataSourceParameter> getOutputParameters() {
        // Exposes each output id with its name, keeping the configured order; headers stay
        // internal to the reader.
        return outputParameters.entrySet().stream()
                .map(outputParameter -> new DataSourceParameter(outputParameter.getKey(), outputParameter.getValue().getName()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

}
