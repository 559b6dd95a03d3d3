/*
 * Provides two workflow functions that build paths inside an execution directory: one returns the
 * path of execution.zip whether or not that file exists, and the other returns the path of
 * screens.pdf.
 */
package com.valdador.plugin.datasource.rpa.functions;

import com.valdador.pwfl.core.function.annotation.Function;
import com.valdador.pwfl.core.function.annotation.Functions;

import java.nio.file.Path;
import java.nio.file.Paths;

@Functions
public class RpaFunctions {

    @Function("RPA.getExecutionZipPath")
    public String getRpaExecutionZipPath(String executionPath) {
        return Paths.get(executionPath, "execution.zip").toString();
    }

    @Function("RPA.getScreensPath")
    public String getRpaScreensPath(String executionPath) {
        Path screensPath = Paths.get(executionPath, "screens.pdf");
        // Existence is checked on each call, and a missing screens.pdf gives an empty string
        // rather than null.
        return screensPath.toFile().exists() ? screensPath.toString() : "";
    }
}
