/*
 * Pairs the directory an execution wrote its files to with the result rows read back from it.
 */
package com.valdador.plugin.datasource.rpa.cache;

import com.valdador.pwfl.search.CountedResult;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public final class ExecutionResult {

    private final String executionDirPath;

    private final CountedResult<Map<String, Object>> countedResult;
}
