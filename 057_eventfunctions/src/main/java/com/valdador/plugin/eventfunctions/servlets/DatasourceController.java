/*
 * Exposes two POST endpoints under /datasources that run a data source, looked up by id, with
 * input parameters supplied in the request. Both go through executeDatasourceCommon, which checks
 * the parallel id and value arrays, keeps only the parameters the data source declares, and
 * executes it. The first endpoint returns the raw row maps, while the v2 endpoint reshapes the
 * rows into a TableStore typed by the data source's output parameters and returns its JSON.
 */
package com.valdador.plugin.eventfunctions.servlets;

import com.valdador.plugin.eventfunctions.servlets.dto.DatasourceParamsRequestDto;
import com.valdador.pwfl.core.data.Record;
import com.valdador.pwfl.core.data.TableStore;
import com.valdador.pwfl.core.type.BasicTypes;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceParameter;
import com.valdador.pwfl.datasource.DataSourceService;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/datasources")
public class DatasourceController {

    private static final Logger log = LoggerFactory.getLogger(DatasourceController.class);

    @Autowired
    private DataSourceService datasourceService;

    /**
     * Returns rows unchanged as maps; typing by output parameters is applied only in the v2
     * endpoint.
     */
    @RequestMapping(value = "execute", method = RequestMethod.POST, produces = "application/json; charset=utf-8")
    @ResponseBody
    public List<Map<String, Object>> executeDatasource(
            @RequestBody DatasourceParamsRequestDto request) {
        ImmutablePair<CountedResult<Map<String, Object>>, DataSourceInstance> result = executeDatasourceCommon(request);
        return result.getLeft().getData();
    }

    /**
     * Pairs the id and value arrays by index, which relies on the equal-length check in
     * executeDatasourceCommon.
     */
    private Map<String, String> getInputParametersMap(DataSourceInstance datasource,
                                                      String[] datasourceInputParametersId,
                                                      String[] datasourceInputParametersValue) {
        // Ids that the data source declares as inputs; request ids outside this set are dropped
        // without error.
        Set<String> inputParameters = datasource.getInputParameters()
                .stream().map(DataSourceParameter::getId).collect(Collectors.toSet());
        // keeps only non-null values of parameters known to the datasource, in request order
        return IntStream.range(0, datasourceInputParametersId.length)
                .boxed()
                .filter(index -> datasourceInputParametersValue[index] != null && inputParameters
                        .contains(datasourceInputParametersId[index]))
                .collect(Collectors
                        .toMap(index -> datasourceInputParametersId[index],
                                index -> datasourceInputParametersValue[index],
                                (key, value) -> {
                                    // Reached only when an id appears twice with non-null values
                                    // after filtering: ids [a, a] with values [1, 2] throw here,
                                    // while values [1, null] keep a=1.
                                    throw new IllegalStateException(String.format("Duplicate key %s", key));
                                }, LinkedHashMap::new));
    }

    @RequestMapping(value = "/v2/execute", method = RequestMethod.POST, produces = "application/json; charset=utf-8")
    @ResponseBody
    public String executeDatasourceVer2(
            @RequestBody DatasourceParamsRequestDto request) {
        ImmutablePair<CountedResult<Map<String, Object>>, DataSourceInstance> result = executeDatasourceCommon(request);
        DataSourceInstance datasource = result.getRight();
        CountedResult<Map<String, Object>> countedData = result.getLeft();
        // Output parameters alone define the columns, so row keys that are not among them are
        // dropped in createRecordData.
        TableStore tableStore = createTableStore(datasource.getOutputParameters(), countedData.getData());
        return tableStore.toJson();
    }

    /**
     * The column type map is built first because record conversion needs it to check each value.
     */
    private TableStore createTableStore(Set<DataSourceParameter> parameters, List<Map<String, Object>> data) {
        Map<String, BasicTypes> variableTypes = createVariableTypes(parameters);
        List<Record> recordData = createRecordData(data, variableTypes);
        return TableStore.builder()
                .variableType(variableTypes)
                .data(recordData)
                .build();
    }

    private List<Record> createRecordData(List<Map<String, Object>> data, Map<String, BasicTypes> expectedKeyAndType) {
        List<Record> recordData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            Map<String, Object> originalRecord = data.get(i);
            // HashMap, so column order inside a record follows hashing, not the order of the
            // source row.
            Map<String, Object> convertedRecord = new HashMap<>();
            for (Map.Entry<String, Object> entry : originalRecord.entrySet()) {
                if (!expectedKeyAndType.containsKey(entry.getKey())) {
                    continue; // columns that are not output parameters are skipped
                }
                Type type = expectedKeyAndType.get(entry.getKey()).getType();
                convertedRecord.put(entry.getKey(), convertValue(entry.getValue(), type, entry.getKey()));
            }
            recordData.add(new Record(convertedRecord));
        }
        return recordData;
    }

    /**
     * Returns the value unchanged when the type accepts it as an instance. Otherwise STRING
     * columns receive its toString, and any other type logs a warning and returns that type's
     * default: an Integer 5 in a STRING column becomes "5", while a value that an INTEGER type
     * does not accept becomes the INTEGER default.
     */
    private Object convertValue(Object value, Type type, String key) {
        if (type.isInstance(value)) {
            return value;
        }
        // only conversion to string is attempted, other mismatches fall back to the default value
        if (BasicTypes.STRING.getType() == type) {
            return value.toString();
        }
        log.warn(String.format(
                "Invalid target type for field with id '%s', expected type: %s. Falling back to default value.", key,
                type.name()));
        return type.defaultValue();
    }

    private Map<String, BasicTypes> createVariableTypes(Set<DataSourceParameter> parameters) {
        Map<String, BasicTypes> variableTypes = new HashMap<>();
        for (DataSourceParameter parameter : parameters) {
            variableTypes.put(parameter.getId(), convertToBasicType(parameter.getType()));
        }
        return variableTypes;
    }

    private BasicTypes convertToBasicType(String type) {
        // Matching is case-insensitive, so "decimal" and "DECIMAL" both map to FLOAT, and any
        // unlisted name, such as "text", falls back to STRING.
        switch (type.toUpperCase()) {
            case "INTEGER":
                return BasicTypes.INTEGER;
            case "DECIMAL":
                return BasicTypes.FLOAT;
            case "BOOLEAN":
                return BasicTypes.BOOLEAN;
            case "DATE":
                return BasicTypes.DATE;
            case "DATETIME":
                return BasicTypes.DATETIME;
            default:
                return BasicTypes.STRING;
        }
    }

    /**
     * Shared by both endpoints; it returns the data source alongside the result so that the v2
     * path can read its output parameters.
     */
    private ImmutablePair<CountedResult<Map<String, Object>>, DataSourceInstance> executeDatasourceCommon(
            DatasourceParamsRequestDto request) {
        String datasourceId = request.getDatasourceId();
        String[] datasourceInputParametersId = request.getDatasourceInputParametersId();
        String[] datasourceInputParametersValue = request.getDatasourceInputParametersValue();
        // Spring's Assert throws IllegalArgumentException here, before any lookup, because the two
        // arrays are paired by index.
        Assert.isTrue(datasourceInputParametersId.length == datasourceInputParametersValue.length,
                "Input parameters lists have different sizes!");
        DataSourceInstance datasource = datasourceService.getDataSource(datasourceId);
        // An unknown id is rejected here with IllegalArgumentException instead of failing later in
        // getInputParametersMap.
        Assert.notNull(datasource, "Chosen datasource does not exist!");
        Map<String, String> datasourceInputParameters = getInputParametersMap(
                datasource, datasourceInputParametersId, datasourceInputParametersValue);
        // Only the filtered parameters are passed, and getData on this result supplies the rows
        // for both endpoints.
        CountedResult<Map<String, Object>> countedData = datasource.execute(datasourceInputParameters, null);
        return new ImmutablePair<>(countedData, datasource);
    }
}
