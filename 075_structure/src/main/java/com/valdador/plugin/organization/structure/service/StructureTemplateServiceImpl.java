/*
 * Builds a structure table from an ordered list of configuration rows. Rows are sorted by index,
 * and the first row creates the records, either from a script's string array or from one output
 * column of a data source. Each later row then fills columns of every stored record. Data source
 * results fetched without input parameters are cached by data source id for the whole run, so
 * later rows on the same source reuse them. The records changed by each later row are written back
 * after that row, on a fixed thread pool per row.
 */
package com.valdador.plugin.organization.structure.service;

import com.valdador.plugin.organization.structure.config.dtos.Configuration;
import com.valdador.plugin.organization.structure.config.dtos.ConfigurationRow;
import com.valdador.plugin.organization.structure.config.dtos.DataSourceInputParam;
import com.valdador.plugin.organization.structure.config.dtos.StructureConfigurationDto;
import com.valdador.plugin.organization.structure.config.enums.StructureConfigType;
import com.valdador.plugin.organization.structure.db.servicies.StructureTableService;
import com.valdador.plugin.organization.structure.ds.servicies.DSService;
import com.valdador.plugin.organization.structure.dto.StructureTableDto;
import com.valdador.plugin.organization.structure.eval.JavaScriptEngine;
import com.valdador.plugin.organization.structure.exception.TaskCanceledException;
import com.valdador.plugin.organization.structure.exception.utils.ExceptionTool;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import static com.valdador.plugin.organization.structure.eval.JavaScriptEngine.eval;
import static com.valdador.plugin.organization.structure.eval.JavaScriptEngine.evalStringArray;

@Service
public class StructureTemplateServiceImpl implements StructureTemplateService {

    private static final Logger log = LoggerFactory.getLogger(StructureTemplateServiceImpl.class);

    /**
     * Data source id meaning the row is computed from its script value; such rows are never cached
     * or queried.
     */
    private static final String SCRIPT_OPTION = "SCRIPT";
    /**
     * Pool size for the pool that is created anew for each update row and shut down when that row
     * ends.
     */
    public static final int NUMBER_OF_THREADS = 100;


    @Autowired
    private DSService dsService;
    @Autowired
    private StructureTableService structureTableService;

    /**
     * Lets the InterruptedException from updateRecords escape without being declared.
     */
    @SneakyThrows
    public void createStructureTemplate(StructureConfigurationDto configDto, CancelationHandler cancellation) throws TaskCanceledException {
        Configuration config = configDto.getConfig();
        // Only the lowest-index row creates records; e.g. indexes 3, 1, 2 give row 1 creating,
        // then rows 2 and 3 updating.
        List<ConfigurationRow> sortedConfigRow = configDto.getRows().stream().sorted(Comparator.comparing(ConfigurationRow::getIndex)).collect(Collectors.toList());

        // Lives for one call only and is shared by all rows; keyed by data source id.
        Map<String, List<Map<String, Object>>> cachedDataFromDS = new HashMap<>();
        boolean createNewRecords = true;
        // After the first row, this holds the loaded records; every later row mutates these same
        // objects and saves them.
        List<StructureTableDto> dates = new ArrayList<>();
        for (ConfigurationRow configRow : sortedConfigRow) {
            long start = DateTime.now().getMillis();
            log.debug("Processing:  index " + configRow.getIndex());
            // Checked before any data source call, so a cancelled task does not start fetching for
            // the next row.
            ExceptionTool.checkTaskCancellation(cancellation);
            // Filled before both branches so creation and updates can read cached data for this
            // row's source.
            updateCacheDataFromDS(cachedDataFromDS, configRow);
            if (createNewRecords) {
                dates = createNewRecords(config, cachedDataFromDS, configRow);
                createNewRecords = false;
            } else {
                updateRecords(cancellation, config, cachedDataFromDS, dates, configRow);
            }
            log.debug("End Processing:  index " + configRow.getIndex() + "Time: " + (DateTime.now().getMillis() - start) + " [ms]");
        }
    }

    private List<StructureTableDto> createNewRecords(Configuration config, Map<String, List<Map<String, Object>>> cachedDataFromDS, ConfigurationRow configRow) {
        checkIsOneType(configRow);
        addNewRecords(configRow, config, cachedDataFromDS);
        // Reloads the stored records through the table service so later rows update what it
        // returns.
        return structureTableService.getAll();
    }

    private void updateRecords(CancelationHandler cancellation, Configuration config, Map<String, List<Map<String, Object>>> cachedDataFromDS, List<StructureTableDto> dates, ConfigurationRow configRow) throws InterruptedException {
        ExecutorService executorService = Executors.newFixedThreadPool(NUMBER_OF_THREADS);
        try {
            // The parallel stream only submits work, one task per record, so the records of one
            // row are updated concurrently while they only read the cache map.
            dates.parallelStream().forEach(structureTableDto -> {
                ExceptionTool.checkTaskCancellation(cancellation);
                executorService.submit(() -> {
                    updateRow(config, configRow, structureTableDto, cachedDataFromDS);
                });
            });

            // shutdown lets the queued tasks finish but accepts no new ones; the loop polls every
            // 500 ms so cancellation is still noticed while waiting.
            executorService.shutdown();
            while (!executorService.isTerminated()) {
                ExceptionTool.checkTaskCancellation(cancellation);
                Thread.sleep(500);
            }
        } finally {
            // Runs even when the row ends by an exception, so records updated up to that point are
            // persisted.
            structureTableService.updateEntities(dates);
            // After shutdown() this is false, so shutdownNow only interrupts tasks when an
            // exception happened before the wait loop.
            if (!executorService.isShutdown()) {
                executorService.shutdownNow();
            }
        }
    }

    /**
     * New records are saved under types().get(0), so the creating row must name exactly one type.
     */
    private void checkIsOneType(ConfigurationRow configRow) {
        if (configRow.getTypes().size() != 1)
            throw new IllegalArgumentException("First index: " + configRow.getIndex() + " must be of only one type to create new records. types: " + configRow.getTypes());
    }

    /**
     * addNewRecordsByDatasource reads only the first output id, so exactly one is required.
     */
    private void checkIsOneDatasourceOutput(ConfigurationRow configRow) {
        if (configRow.getDataSourceOutputParamIds().size() != 1)
            throw new IllegalArgumentException("First index: " + configRow.getIndex() + " must be of only one datasourceOutputIds to create new records. datasourceOutputIds: " + configRow.getDataSourceOutputParamIds());
    }

    private void updateCacheDataFromDS(Map<String, List<Map<String, Object>>> cachedDataFromDS, ConfigurationRow configRow) {
        String dataSourceId = configRow.getDataSourceId();
        // The first row seen for a data source id without inputs fetches its full result with
        // empty parameters; later rows with that id reuse it.
        if (isNewDataToCache(cachedDataFromDS, configRow, dataSourceId)) {
            cachedDataFromDS.put(dataSourceId, dsService.execute(configRow.getDataSourceId(), new HashMap<>(), null).getData());
        }
    }

    private void updateRow(Configuration config, ConfigurationRow configRow, StructureTableDto structureTableDto, Map<String, List<Map<String, Object>>> cachedDataFromDS) {
        long startRow = DateTime.now().getMillis();
        log.trace("Processing:  index " + configRow.getIndex() + " updateRow");
        String dataSourceId = configRow.getDataSourceId();
        // Script rows ignore the cache and data sources entirely.
        if (dataSourceId.equals(SCRIPT_OPTION)) {
            updateByScript(configRow, structureTableDto, config);
        } else {
            // The cached list is used only when this row has no inputs; a row with inputs queries
            // per record with parameters built from that record.
            if (cachedDataFromDS.containsKey(dataSourceId) && isNoDSParameterInput(configRow)) {
                updateByDatasource(configRow, structureTableDto, cachedDataFromDS.get(dataSourceId), config);
            } else {
                updateByDatasource(configRow, structureTableDto, config);
            }
        }
        log.trace("End Processing:  index " + configRow.getIndex() + "updateRow Time: " + (DateTime.now().getMillis() - startRow) + " [ms]");
    }

    private boolean isNewDataToCache(Map<String, List<Map<String, Object>>> cachedDataFromDS, ConfigurationRow configRow, String dataSourceId) {
        // True only for a non-script row without inputs whose source has not been fetched yet.
        return !dataSourceId.equals(SCRIPT_OPTION) && isNoDSParameterInput(configRow) && !cachedDataFromDS.containsKey(dataSourceId);
    }

    /**
     * A null list, or one holding only null entries or blank input ids, counts as no input; e.g.
     * [null, an entry with id " "] gives true.
     */
    private boolean isNoDSParameterInput(ConfigurationRow configRow) {
        boolean noDSParametrInput = true;
        if (configRow.getDataSourceInputParams() != null)
            noDSParametrInput = configRow.getDataSourceInputParams().stream().noneMatch(item -> item != null && StringUtils.isNotBlank(item.getParamInputId()));
        return noDSParametrInput;
    }

    private void updateByDatasource(ConfigurationRow configRow,
                                    StructureTableDto structureTableDto,
                                    Configuration config) {
        // Parameter scripts are evaluated against this record, so each record can get a different
        // result set.
        Map<String, String> parameters = buildDsInputParameters(structureTableDto, configRow);
        List<Map<String, Object>> dataFromDS = dsService.execute(configRow.getDataSourceId(), parameters, null).getData();
        updateByDatasource(configRow, structureTableDto, dataFromDS, config);
    }

    private void updateByDatasource(ConfigurationRow configRow, StructureTableDto structureTableDto, List<Map<String, Object>> dataFromDS, Configuration config) {
        // Types and output ids are paired by position, so their lengths must match.
        checkSize(configRow);
        String resultFilter = configRow.getResultFilter();
        // Drops null and empty result rows; with a non-blank filter, keeps only rows for which the
        // filter script, given the record and the row, returns true.
        List<Map<String, Object>> filteredData = dataFromDS.parallelStream().
                filter(Objects::nonNull)
                .filter(datasourceData -> !datasourceData.isEmpty())
                .filter(datasourceData -> StringUtils.isBlank(configRow.getResultFilter()) || (Boolean) JavaScriptEngine.eval(structureTableDto, datasourceData, resultFilter))
                .collect(Collectors.toList());

        // With no matching row, the record's columns for this row are left as they were.
        if (!filteredData.isEmpty()) {
            for (int index = 0; index < configRow.getTypes().size(); index++) {
                StructureConfigType structureConfigType = configRow.getTypes().get(index);
                String dataSourceOutputId = configRow.getDataSourceOutputParamIds().get(index);
                structureTableDto.clearBufor(structureConfigType);

                // An array column gets one update per filtered row, in result order; e.g. 3
                // matching rows give 3 update calls, with a missing value passed as an empty
                // string.
                if (structureConfigType.isArrayColumn()) {
                    for (Map<String, Object> data : filteredData) {
                        String value = Objects.toString(data.get(dataSourceOutputId), "");
                        structureTableDto.update(value, structureConfigType, config);
                    }
                } else {
                    // A single-value column takes only the first filtered row.
                    String value = Objects.toString(filteredData.get(0).get(dataSourceOutputId), "");
                    structureTableDto.update(value, structureConfigType, config);
                }
            }
        }
    }

    private void checkSize(ConfigurationRow configRow) {
        if (configRow.getTypes().size() != configRow.getDataSourceOutputParamIds().size())
            throw new IllegalArgumentException("Table parameters 'types' and 'datasourceOutputIds' must the same length for datasource");
    }

    /**
     * The same script is evaluated once per type against this record; array types read it as a
     * string array.
     */
    private void updateByScript(ConfigurationRow configRow, StructureTableDto structureTableDto, Configuration config) {
        for (StructureConfigType structureConfigType : configRow.getTypes()) {
            if (structureConfigType.isArrayColumn()) {
                for (String value : evalStringArray(structureTableDto, configRow.getScriptValue())) {
                    structureTableDto.update(value, structureConfigType, config);
                }
            } else {
                String result = (String) eval(structureTableDto, configRow.getScriptValue());
                structureTableDto.update(result, structureConfigType, config);
            }
        }
    }

    private void addNewRecords(ConfigurationRow configRow, Configuration config, Map<String, List<Map<String, Object>>> cachedDataFromDS) {
        String dataSourceId = configRow.getDataSourceId();
        if (dataSourceId.equals(SCRIPT_OPTION)) {
            // No records exist yet, so the script runs with a null record and each string of its
            // array becomes a new record.
            structureTableService.saveNewEntity(evalStringArray(null, configRow.getScriptValue()), configRow.getTypes().get(0), config);
        } else if (cachedDataFromDS.containsKey(dataSourceId) && isNoDSParameterInput(configRow)) {
            checkIsOneDatasourceOutput(configRow);
            addNewRecordsByDatasource(configRow, config, cachedDataFromDS.get(dataSourceId));
        } else {
            checkIsOneDatasourceOutput(configRow);
            // Parameter scripts for the creating row are evaluated against an empty record, since
            // no records exist yet.
            StructureTableDto emptyDto = StructureTableDto.builder().build();
            CountedResult<Map<String, Object>> dataFromDS = dsService.execute(configRow.getDataSourceId(), buildDsInputParameters(emptyDto, configRow), null);
            addNewRecordsByDatasource(configRow, config, dataFromDS.getData());
        }
    }

    private void addNewRecordsByDatasource(ConfigurationRow configRow, Configuration config, List<Map<String, Object>> dataFromDS) {
        // String.valueOf turns a missing column into the text "null", which is not blank and so is
        // kept.
        List<String> dataToDB = dataFromDS.stream()
                .map(entry -> String.valueOf(entry.get(configRow.getDataSourceOutputParamIds().get(0))))
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.toList());
        structureTableService.saveNewEntity(dataToDB, configRow.getTypes().get(0), config);
    }

    /**
     * Keys are the non-blank input ids; each value is its script result passed through
     * String.valueOf, so a null result becomes "null".
     */
    private Map<String, String> buildDsInputParameters(StructureTableDto structureTableDto, ConfigurationRow config) {
        Map<String, String> result = new HashMap<>();
        List<DataSourceInputParam> inputParameters = config.getDataSourceInputParams();
        if (inputParameters != null) {
            config.getDataSourceInputParams().stream()
                    .filter(dsInputParam -> dsInputParam != null && StringUtils.isNotBlank(dsInputParam.getParamInputId()))
                    .forEach(dsInputParam -> {
                        result.put(dsInputParam.getParamInputId(), String.valueOf(eval(structureTableDto, dsInputParam.getParamInputValue())));
                    });
        }
        return result;
    }
}
