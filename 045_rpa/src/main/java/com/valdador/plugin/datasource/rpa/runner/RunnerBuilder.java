/*
 * Assembles a Selenese Runner through chained setters followed by build(). The setters supply a
 * WebDriver, an optional output directory, typed input variables and an output stream. Only the
 * driver is required, and build() throws without it. A missing directory leaves the runner's
 * screenshot and result directories unset. A vars map or print stream that was never supplied is
 * handed to the runner as null. populateVarsMap turns each declared input parameter's raw string
 * into a typed object through InputTypes before the runner receives it.
 */
package com.valdador.plugin.datasource.rpa.runner;

import com.valdador.plugin.datasource.rpa.type.InputTypes;
import com.valdador.plugin.datasource.rpa.util.LambdaExceptionUtil;
import com.valdador.pwfl.datasource.DataSourceParameter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import jp.vmi.selenium.selenese.Runner;
import jp.vmi.selenium.selenese.VarsMap;

import lombok.NonNull;
import lombok.SneakyThrows;

import org.openqa.selenium.WebDriver;

public class RunnerBuilder {

    private WebDriver driver;
    private String executionDirPath;
    private VarsMap varsMap;
    private PrintStream outputPrintStream;

    public RunnerBuilder setDriver(@NonNull WebDriver driver) {
        this.driver = driver;
        return this;
    }

    public RunnerBuilder setExecutionDirPath(@NonNull String executionDirPath) {
        this.executionDirPath = executionDirPath;
        return this;
    }

    @SneakyThrows
    public RunnerBuilder populateVarsMap(@NonNull Set<DataSourceParameter> inputParameters,
        @NonNull Map<String, String> parameters) {
        // Keys are parameter ids. Each value is the raw string looked up by that id in parameters,
        // resolved according to the parameter's declared type name. If two parameters share an id,
        // the later one wins. A ParseException from resolve is rethrown from inside the lambda,
        // and @SneakyThrows keeps it off this method's signature.
        varsMap = inputParameters.stream().collect(Collectors.toMap(DataSourceParameter::getId,
            LambdaExceptionUtil.rethrowFunction(param -> InputTypes.resolve(parameters.get(param.getId()),
                InputTypes.typeOf(param.getType()))),
            (existingValue, newValue) -> newValue, VarsMap::new));
        return this;
    }

    public RunnerBuilder setOutputStream(@NonNull ByteArrayOutputStream outputStream) {
        // Anything the runner prints through this stream ends up in the caller's byte buffer.
        outputPrintStream = new PrintStream(outputStream);
        return this;
    }

    public Runner build() {
        if (driver == null) {
            throw new IllegalStateException("WebDriver must be provided!");
        }

        Runner runner = new Runner();
        runner.setDriver(driver);

        if (executionDirPath != null) {
            provideExecutionPath(runner);
        }

        runner.setVarsMap(varsMap);
        runner.setPrintStream(outputPrintStream);

        return runner;
    }

    private void provideExecutionPath(Runner runner) {
        // Screenshots, failure screenshots, JUnit results and HTML results all go to the same
        // single directory.
        runner.setScreenshotDir(executionDirPath);
        runner.setScreenshotOnFailDir(executionDirPath);
        runner.setJUnitResultDir(executionDirPath);
        runner.setHtmlResultDir(executionDirPath);
    }
}
