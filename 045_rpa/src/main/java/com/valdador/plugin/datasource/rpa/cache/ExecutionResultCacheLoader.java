/*
 * Performs one RPA execution for a cache key that has no entry yet. A fresh web driver is built
 * from the key's driver arguments, and the script and parameter values are written to the
 * execution directory. A runner then plays the script, and its variables are read back for each
 * output parameter. Those values become rows, one per index across the parameters' value lists,
 * and the directory's screenshots and files are merged and zipped. The driver is quit whether the
 * run succeeds or fails.
 */
package com.valdador.plugin.datasource.rpa.cache;

import static com.valdador.plugin.datasource.rpa.type.OutputTypes.resolve;
import static com.valdador.plugin.datasource.rpa.type.OutputTypes.typeOf;
import static com.valdador.plugin.datasource.rpa.util.CollectorsUtil.toMap;
import static com.valdador.plugin.datasource.rpa.util.LambdaExceptionUtil.rethrowFunction;

import com.valdador.plugin.datasource.rpa.driver.WebDriverProvider;
import com.valdador.plugin.datasource.rpa.runner.RunnerBuilder;
import com.valdador.plugin.datasource.rpa.type.OutputTypes;
import com.valdador.plugin.datasource.rpa.util.RpaUtil;
import com.valdador.pwfl.datasource.DataSourceParameter;
import com.valdador.pwfl.search.CountedResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.annotation.Nonnull;

import jp.vmi.selenium.selenese.Runner;
import jp.vmi.selenium.selenese.VarsMap;

import org.apache.pdfbox.exceptions.COSVisitorException;
import org.cache2k.io.CacheLoader;
import org.openqa.selenium.WebDriver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecutionResultCacheLoader implements CacheLoader<ExecutionCacheKey, ExecutionResult> {

    private static final Logger log = LoggerFactory.getLogger(ExecutionResultCacheLoader.class);

    @Override
    @Nonnull
    public ExecutionResult load(@Nonnull ExecutionCacheKey key) throws Exception {
        WebDriver driver = WebDriverProvider.getWebDriver(key.getDriverArgs());
        try {
            String executionDirPath = RpaUtil.getExecutionDirPath(key.getDataSourceId());
            // The script is named after the data source id with a .side extension; prerun writes
            // it and run plays it, so both take this path.
            String filename = Paths.get(executionDirPath, key.getDataSourceId() + ".side").toString();

            // prerun
            prerun(key, executionDirPath, filename);

            // run
            ByteArrayOutputStream driverConsoleOutputStream = new ByteArrayOutputStream();
            VarsMap executionResultsMap = run(key, executionDirPath, driverConsoleOutputStream, driver, filename);

            // log driver output to application log.
            logExecutionOutput(driverConsoleOutputStream);

            return getExecutionResult(executionResultsMap, key.getOutputParameters(), executionDirPath);
        } finally {
            // Quitting in finally ends the browser session whether the run succeeds or throws; an
            // exception from load propagates to the cache caller.
            driver.quit();
        }
    }

    private void prerun(ExecutionCacheKey key, String executionDirPath, String filename) throws IOException {
        // write executed .side to file
        RpaUtil.writeSideToFile(filename, key);

        // write parameters values to file.
        RpaUtil.writeParametersValuesToFile(executionDirPath, key.getValues());
    }

    private VarsMap run(ExecutionCacheKey key, String executionDirPath, ByteArrayOutputStream driverConsoleOutputStream, WebDriver driver, String filename) {
        // The runner's variable map is seeded from the input parameters and values, and its
        // console output goes to the in-memory stream.
        Runner runner = new RunnerBuilder()
                .populateVarsMap(key.getInputParameters(), key.getValues())
                .setExecutionDirPath(executionDirPath)
                .setOutputStream(driverConsoleOutputStream)
                .setDriver(driver)
                .build();
        runner.run(new String[]{filename});
        // After the run this map holds whatever the script stored, and output parameter values are
        // read from it.
        return runner.getVarsMap();
    }

    private ExecutionResult getExecutionResult(VarsMap executionResultsMap, Set<DataSourceParameter> outputParameters, String executionDirPath) throws COSVisitorException, IOException {
        CountedResult<Map<String, Object>> countedResult = getCountedResult(mapResultsToOutputParameters(executionResultsMap, outputParameters));

        // add reference to execution directory path
        RpaUtil.addExecutionDirPathToResultList(countedResult, executionDirPath);

        RpaUtil.mergeScreensIntoPdf(executionDirPath);

        RpaUtil.zipExecutionFiles(executionDirPath);

        return new ExecutionResult(executionDirPath, countedResult);
    }

    private CountedResult<Map<String, Object>> getCountedResult(Map<DataSourceParameter, List<String>> resultsMap) {
        // The row count is the longest value list. With A = [x, y, z] and B = [1] there are three
        // rows, and rows 1 and 2 get B's padding value from resolveValue.
        int maxLength = resultsMap.values().stream()
                .mapToInt(List::size)
                .max()
                .orElse(0);
        List<Map<String, Object>> resultsList = IntStream.range(0, maxLength)
                .boxed()
                .map(rethrowFunction(i -> getResultsMap(resultsMap, i)))
                .collect(Collectors.toList());
        // An empty output parameter set gives zero rows and a count of zero.
        return new CountedResult<>(resultsList.size(), resultsList);
    }

    private Map<DataSourceParameter, List<String>> mapResultsToOutputParameters(VarsMap varsMap, Set<DataSourceParameter> outputParameters) {
        // The LinkedHashMap keeps the parameter set's iteration order, which later fixes the order
        // in which each row's entries are built.
        return outputParameters.stream()
                .collect(Collectors.toMap(
                        parameter -> parameter,
                        parameter -> {
                            // Looks up the runner variable whose name equals the parameter id.
                            Object outputParameterValue = varsMap.get(parameter.getId());
                            if (outputParameterValue == null) {
                                // A missing variable becomes a single value: "" for string-typed
                                // outputs and null for other types, the same padding resolveValue
                                // uses.
                                return Collections.singletonList(typeOf(parameter.getType()) == OutputTypes.STRING ? "" : null);
                            }

                            if (outputParameterValue instanceof Collection) {
                                List<Object> outputParameterValuesList = (List<Object>) outputParameterValue;
                                // Null elements inside a collection become empty strings before
                                // they are typed.
                                return outputParameterValuesList.stream()
                                        .map(value -> Objects.toString(value, ""))
                                        .collect(Collectors.toList());
                            }

                            // Any other single value is kept as its string form and yields exactly
                            // one row.
                            return Collections.singletonList(outputParameterValue.toString());
                        },
                        (existingValue, newValue) -> newValue,
                        LinkedHashMap::new
                ));
    }

    private Map<String, Object> getResultsMap(Map<DataSourceParameter, List<String>> resultsMap, int i) {
        // Builds row i keyed by parameter id, taking the i-th value of each parameter's list.
        return resultsMap.entrySet().stream()
                .collect(
                        toMap(
                                result -> result.getKey().getId(),
                                rethrowFunction(result -> resolveValue(result, i))
                        )
                );
    }

    private Object resolveValue(Map.Entry<DataSourceParameter, List<String>> result, int i) {
        List<String> parameterResults = result.getValue();
        if (parameterResults.size() > i) {
            // The stored string is converted according to the parameter's output type.
            return resolve(parameterResults.get(i), typeOf(result.getKey().getType()));
        } else {
            // Parameters with fewer values than the row index are padded: "" for string types,
            // null for others.
            return typeOf(result.getKey().getType()) == OutputTypes.STRING ? "" : null;
        }
    }

    private void logExecutionOutput(ByteArrayOutputStream driverConsoleOutputStream) throws IOException {
        // The whole driver console output is logged at debug level once, after the run ends.
        log.debug(driverConsoleOutputStream.toString());
        driverConsoleOutputStream.close();
    }
}
