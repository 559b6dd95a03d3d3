/*
 * Pairs the execution directory with the row results produced by Execution; both are fixed at
 * construction and exposed only through getters.
 */
package com.valdador.plugin.datasource.rpa.execution;

import com.valdador.pwfl.search.CountedResult;

import java.util.Map;

public final class ExecutionResult {

  private final String executionDirPath;
  private final CountedResult<Map<String, Object>> countedResult;

  public String getExecutionDirPath() {
    return executionDirPath;
  }

  public CountedResult<Map<String, Object>> getCountedResult() {
    return countedResult;
  }

  public ExecutionResult(final String executionDirPath,
                         final CountedResult<Map<String, Object>> countedResult) {
    this.executionDirPath = executionDirPath;
    this.countedResult = countedResult;
  }
}
