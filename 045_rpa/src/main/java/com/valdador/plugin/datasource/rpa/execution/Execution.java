/*
 * Runs one RPA execution: it starts a browser driver, prepares an execution directory with the
 * script files and input values, plays the files with a selenese Runner, and turns the variables
 * left in the runner into tabular output. perform drives this sequence and quits the driver in its
 * finally block once the driver exists, even when preparation or playback throws. Output variables
 * become a list of strings per output parameter, then are transposed into one row per index before
 * RpaUtil helpers post-process the directory.
 */
package com.valdador.plugin.datasource.rpa.execution;

import com.valdador.plugin.datasource.rpa.driver.WebDriverProvider;
import com.valdador.plugin.datasource.rpa.driver.WebDriverType;
import com.valdador.plugin.datasource.rpa.runner.RunnerBuilder;
import com.valdador.plugin.datasource.rpa.side.SideFilePathAndType;
import com.valdador.plugin.datasource.rpa.side.SideFileType;
import com.valdador.plugin.datasource.rpa.type.OutputTypes;
import com.valdador.plugin.datasource.rpa.util.CollectorsUtil;
import com.valdador.plugin.datasource.rpa.util.LambdaExceptionUtil;
import com.valdador.plugin.datasource.rpa.util.RpaUtil;
import com.valdador.pwfl.datasource.DataSourceParameter;
import com.valdador.pwfl.search.CountedResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.OptionalInt;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import jp.vmi.selenium.selenese.Runner;
import jp.vmi.selenium.selenese.VarsMap;
import jp.vmi.selenium.selenese.result.Result;

import lombok.SneakyThrows;

import org.openqa.selenium.WebDriver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Execution {

  private static final Logger log = LoggerFactory.getLogger(Execution.class);

  public ExecutionResult perform(ExecutionParameters key, WebDriverType webDriverType) throws IOException {
    // Any type other than EDGE, including null, falls back to Chrome.
    WebDriver driver = (webDriverType == WebDriverType.EDGE) ? WebDriverProvider.getEdgeWebDriver() :
            WebDriverProvider.getChromeWebDriver();
    try {
      String executionDirPath = RpaUtil.getExecutionDirPath(key.getDataSourceId());
      // The list order is the order in which run later plays the files, and it carries the
      // try/catch pairing that run relies on.
      List<SideFilePathAndType> sideFiles = RpaUtil.createSideFiles(key, executionDirPath);
      RpaUtil.writeParametersValuesToFile(executionDirPath, key.getValues());

      try (ByteArrayOutputStream driverConsoleOutputStream = new ByteArrayOutputStream()) {
        // The console buffer captures the runner's output; it is logged only after playback, so a
        // throwing run skips the log but still quits the driver.
        VarsMap executionResultsMap = run(key, executionDirPath, driverConsoleOutputStream, driver, sideFiles);
        logExecutionOutput(driverConsoleOutputStream);
        return getExecutionResult(executionResultsMap, key.getOutputParameters(), executionDirPath);
      }
    } finally {
      driver.quit();
    }
  }

  private VarsMap run(ExecutionParameters key, String executionDirPath, ByteArrayOutputStream driverConsoleOutputStream, WebDriver driver,
                      List<SideFilePathAndType> sideFiles) {
    Runner runner = new RunnerBuilder()
            .populateVarsMap(key.getInputParameters(), key.getValues())
            .setExecutionDirPath(executionDirPath)
            .setOutputStream(driverConsoleOutputStream)
            .setDriver(driver)
            .build();
    // Example: files [A, T(try), C, B] play A, then T; C runs only if T's result is failed; B
    // always runs. The file after a try block is consumed by the i++ whatever the outcome.
    for (int i = 0; i < sideFiles.size(); i++) {
      if (sideFiles.get(i).getSideFileType().equals(SideFileType.TRY_BLOCK)) {
        Result result = runner.run(new String[]{sideFiles.get(i).getFilePath()});
        // the file following a try block is its catch block, run only when the try block fails
        i++;
        if (result.isFailed()) {
          runner.run(new String[]{sideFiles.get(i).getFilePath()});
        }
      } else {
        runner.run(new String[]{sideFiles.get(i).getFilePath()});
      }
    }
    // Variables set by any played file, together with the inputs populated by the builder, are
    // returned in this one map.
    return runner.getVarsMap();
  }

  private ExecutionResult getExecutionResult(VarsMap executionResultsMap, Set<DataSourceParameter> outputParameters, String executionDirPath)
          throws IOException {
    // Rows are built before the post-processing calls, so the list passed to
    // addExecutionDirPathToResultList is the final one.
    CountedResult<Map<String, Object>> countedResult = getCountedResult(mapResultsToOutputParameters(executionResultsMap, outputParameters));
    RpaUtil.addExecutionDirPathToResultList(countedResult, executionDirPath);
    RpaUtil.mergeScreensIntoPdf(executionDirPath);
    RpaUtil.zipExecutionFiles(executionDirPath);
    return new ExecutionResult(executionDirPath, countedResult);
  }

  @SneakyThrows
  private CountedResult<Map<String, Object>> getCountedResult(Map<DataSourceParameter, List<String>> resultsMap) {
    // Row count is the longest output list; an empty output set has no maximum and so yields zero
    // rows. Example: a=["1","2"], b=["x"] gives two rows, the second holding b's fill value.
    OptionalInt maxLengthOpt = resultsMap.values().stream().mapToInt(List::size).max();
    int maxLength = (maxLengthOpt.isPresent()) ? maxLengthOpt.getAsInt() : 0;
    List<Map<String, Object>> resultsList = IntStream.range(0, maxLength).boxed()
            .map(LambdaExceptionUtil.rethrowFunction(i -> getResultsMap(resultsMap, i)))
            .collect(Collectors.toList());
    return new CountedResult<>(resultsList.size(), resultsList);
  }

  private Map<DataSourceParameter, List<String>> mapResultsToOutputParameters(final VarsMap varsMap,
                                                                              final Set<DataSourceParameter> outputParameters) {
    // A missing variable becomes a one-element list holding "" for STRING-typed parameters and
    // null otherwise, a collection becomes its elements as strings with null elements turned into
    // "", and any other value becomes its toString. The LinkedHashMap keeps entries in the output
    // set's iteration order.
    return outputParameters.stream().collect(Collectors.toMap(
            parameter -> parameter,
            parameter -> {
              Object outputParameterValue = varsMap.get(parameter.getId());
              if (outputParameterValue == null) {
                return Collections.singletonList(OutputTypes.typeOf(parameter.getType()) == OutputTypes.STRING ? "" : null);
              } else if (outputParameterValue instanceof Collection) {
                List<Object> outputParameterValuesList = (List) outputParameterValue;
                return outputParameterValuesList.stream().map(value -> Objects.toString(value, "")).collect(Collectors.toList());
              } else {
                return Collections.singletonList(outputParameterValue.toString());
              }
            },
            (existingValue, newValue) -> newValue,
            LinkedHashMap::new));
  }

  /**
   * Builds row i keyed by parameter id, converting each string through OutputTypes for the
   * parameter's declared type.
   */
  private Map<String, Object> getResultsMap(Map<DataSourceParameter, List<String>> resultsMap, int i) {
    return resultsMap.entrySet().stream()
            .collect(CollectorsUtil.toMap(
                    result -> result.getKey().getId(),
                    LambdaExceptionUtil.rethrowFunction(result -> resolveValue(result, i))
            ));
  }

  private Object resolveValue(Map.Entry<DataSourceParameter, List<String>> result, int i) {
    List<String> parameterResults = result.getValue();
    // Lists shorter than the row count are padded with the same fill used for missing variables:
    // "" for STRING, null for other types.
    if (parameterResults.size() > i) {
      return OutputTypes.resolve(parameterResults.get(i), OutputTypes.typeOf(result.getKey().getType()));
    }
    return OutputTypes.typeOf(result.getKey().getType()) == OutputTypes.STRING ? "" : null;
  }

  private void logExecutionOutput(ByteArrayOutputStream driverConsoleOutputStream) throws IOException {
    // Logged at debug level, so the runner output only appears when that level is enabled.
    log.debug(driverConsoleOutputStream.toString());
    driverConsoleOutputStream.close();
  }
}
