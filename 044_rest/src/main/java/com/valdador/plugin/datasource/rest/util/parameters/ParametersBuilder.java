package com.valdador.plugin.datasource.rest.util.parameters;

import com.valdador.pwfl.archive.FileFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.springframework.util.Assert;

/**
 * Utility class for parameters building.
 * Builds lists and maps from parallel parameter arrays.
 */
public class ParametersBuilder {
    /**
     * Builds headers map from headers keys and headers values.
     *
     * @param customHeadersKeys   Arrays of keys of custom headers.
     * @param customHeadersValues Arrays of values of custom headers.
     * @return Map of custom headers. Map entry is a pair <headerKey, headerValue>.
     */
    public static Map<String, String> buildHeadersMap(final String[] customHeadersKeys, final String[] customHeadersValues) {
        // Lengths are not checked here. A shorter values array throws
        // ArrayIndexOutOfBoundsException, and extra values are ignored. toMap throws
        // IllegalStateException on a duplicate key and NullPointerException on a null value.
        return IntStream.range(0, customHeadersKeys.length).boxed()
                .collect(Collectors.toMap(i -> customHeadersKeys[i], i -> customHeadersValues[i]));
    }

    /**
     * Builds list of query parameters from arrays of content parameters.
     *
     * @param queryParametersId               Array with id of each parameter from query parameters table.
     * @param queryParametersName             Array with name of each parameter from query parameters table.
     * @param queryParametersType             Array with type of each parameter from query parameters table.
     * @param queryParametersArrayElement     Array with array element of each parameter from query parameters table. Can
     *                                        contain nulls or be empty. Needs to be treated as optional array.
     * @param queryParametersRemoveEmptyTag   Array with "removeEmptyTag" flags of each parameter from query parameters
     *                                        table.
     * @return 'QueryParameter' objects
     */
    public static List<QueryParameter> buildQueryParametersList(final String[] queryParametersId,
                                                                final String[] queryParametersName,
                                                                final String[] queryParametersType,
                                                                final String[] queryParametersArrayElement,
                                                                final boolean[] queryParametersRemoveEmptyTag) {
        // Some arrays may contain null values or be empty - this indicates inactive optional attributes.
        boolean includeOptionalArray = queryParametersArrayElement.length > 0;
        // An empty array marks the attribute as inactive. Every parameter then gets a null array
        // element and a removeEmptyTag of false.
        boolean includeRemoveEmptyTagArray = queryParametersRemoveEmptyTag.length > 0;

        // All mandatory arrays should have their 'mandatory' size except for arrays with optional attributes.
        // If 'optional' arrays are included, then also check their size.
        Assert.isTrue(queryParametersId.length == queryParametersName.length
                && queryParametersId.length == queryParametersType.length
                && (!includeOptionalArray || queryParametersId.length == queryParametersArrayElement.length)
                && (!includeRemoveEmptyTagArray || queryParametersId.length == queryParametersRemoveEmptyTag.length),
                "[Assertion failed] - this expression must be true");

        // Example: three ids with an empty array element array yield three parameters, each with a
        // null array element.
        return IntStream.range(0, queryParametersId.length)
                .mapToObj(i -> new QueryParameter(queryParametersId[i], queryParametersName[i],
                        queryParametersType[i], (includeOptionalArray) ? queryParametersArrayElement[i] : null,
                        includeRemoveEmptyTagArray && queryParametersRemoveEmptyTag[i]))
                .collect(Collectors.toList());
    }

    /**
     * Builds upload files map from arrays of keys and file ids.
     *
     * @param keys      Upload files keys.
     * @param fileIds   Upload files ids which can be used use get 'File' object by id.
     * @return Map which contains an entry of a pair <key, fileId>.
     */
    public static Map<String, String> buildUploadFilesMap(final String[] keys, final String[] fileIds) {
        // Spring's Assert throws IllegalArgumentException on a length mismatch. toMap still
        // rejects duplicate keys and null file ids.
        Assert.isTrue(keys.length == fileIds.length, "[Assertion failed] - this expression must be true");
        return IntStream.range(0, keys.length).boxed()
                .collect(Collectors.toMap(i -> keys[i], i -> fileIds[i]));
    }

    /**
     * Builds 'UploadFile' objects list from map of upload files.
     *
     * @param uploadFilesMap Map which contains an entry of a pair <key, fileId>.
     * @return List of 'UploadFile' objects.
     */
    public static List<UploadFile> buildUploadFilesList(final Map<String, String> uploadFilesMap) {
        // Each value must parse as a long, or parseLong throws NumberFormatException. The list
        // follows the map's iteration order, which for a map from buildUploadFilesMap need not
        // match the original array order.
        FileFinder fileFinder = FinderFactory.getFileFinder();

        return uploadFilesMap
                .entrySet().stream().map(entry -> new UploadFile(entry.getKey(),
                        new File(fileFinder.get(Long.parseLong(entry.getValue())).getFullPath())))
                .collect(Collectors.toList());
    }

    /**
     * Builds list of 'QueryResultColumn' objects from arrays of result column attributes.
     *
     * @param queryResultColumnsId              Array with id of each element from query result columns table.
     * @param queryResultColumnsName            Array with name of each element from query result columns table.
     * @param queryResultColumnsPath            Array with path of each element from query result columns table.
     * @param queryResultColumnsType            Array with type of each element from query result columns table.
     * @param queryResultColumnsChildNodeName   Array with child node name of each element from query result columns
     *                                          table.
     * @return List of 'QueryResultColumn' objects.
     */
    public static List<QueryResultColumn> buildResultColumnsList(final String[] queryResultColumnsId,
                                                                 final String[] queryResultColumnsName,
                                                                 final String[] queryResultColumnsPath,
                                                                 final String[] queryResultColumnsType,
                                                                 final String[] queryResultColumnsChildNodeName) {
        // Some arrays may contain null values or be empty - this indicates inactive optional attributes.
        boolean includeOptionalArray = queryResultColumnsChildNodeName.length > 0;

        // All mandatory arrays should have their 'mandatory' size except for arrays with optional attributes.
        // If 'optional' arrays are included, then also check their size.
        Assert.isTrue(queryResultColumnsId.length == queryResultColumnsName.length
                && queryResultColumnsId.length == queryResultColumnsPath.length
                && queryResultColumnsId.length == queryResultColumnsType.length
                && (!includeOptionalArray || queryResultColumnsId.length == queryResultColumnsChildNodeName.length),
                "[Assertion failed] - this expression must be true");

        // When the child node name array is empty, every column gets a null child node name.
        return IntStream.range(0, queryResultColumnsId.length)
                .mapToObj(i -> new QueryResultColumn(queryResultColumnsId[i], queryResultColumnsName[i],
                        queryResultColumnsPath[i], queryResultColumnsType[i],
                        (includeOptionalArray) ? queryResultColumnsChildNodeName[i] : null))
                .collect(Collectors.toList());
    }

    /**
     * Builds list of 'ClassIndexParameter' objects from arrays of indices with values.
     *
     * @param indices   Array of index names.
     * @param values    Array of index values.
     * @return List of 'ClassIndexParameter' objects, each index have value as well.
     */
    public static List<ClassIndexParameter> buildIndexParametersList(final String[] indices, final String[] values) {
        // A length mismatch throws IllegalArgumentException. Duplicate index names are kept, and
        // the array order is preserved.
        Assert.isTrue(indices.length == values.length, "[Assertion failed] - this expression must be true");
        return IntStream.range(0, indices.length)
                .mapToObj(i -> new ClassIndexParameter(indices[i], values[i]))
                .collect(Collectors.toList());
    }

    private ParametersBuilder() {
        // Utility class.
    }
}
