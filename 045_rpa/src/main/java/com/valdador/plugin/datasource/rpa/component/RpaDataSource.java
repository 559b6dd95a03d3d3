/*
 * Turns a data source's stored parameters into a browser automation and runs it on each read. The
 * constructor reads every configured array and value once and keeps them in final fields. execute
 * packs these with the caller's values into ExecutionParameters and runs one Execution while
 * holding a permit from the shared semaphore. It then returns the counted rows either unchanged or
 * passed through ResultTransformer.
 */
package com.valdador.plugin.datasource.rpa.component;

import com.valdador.plugin.datasource.rpa.collection.RpaCommand;
import com.valdador.plugin.datasource.rpa.driver.WebDriverType;
import com.valdador.plugin.datasource.rpa.execution.Execution;
import com.valdador.plugin.datasource.rpa.execution.ExecutionParameters;
import com.valdador.plugin.datasource.rpa.execution.ExecutionResult;
import com.valdador.plugin.datasource.rpa.execution.ExecutionSemaphoreHolder;
import com.valdador.plugin.datasource.rpa.transform.ResultTransformer;
import com.valdador.plugin.datasource.rpa.util.RpaUtil;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.datasource.AbstractDataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceParameter;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpaDataSource extends AbstractDataSourceInstance {

    private static final Logger log = LoggerFactory.getLogger(RpaDataSource.class);

    /**
     * RpaDataSourceComponent passes the same injected holder to every data source it creates, so
     * permits taken here come from that one shared holder.
     */
    private final ExecutionSemaphoreHolder executionSemaphoreHolder;
    private final List<RpaCommand> commands;
    private final int defaultTimeout;
    private final String[] driverArgs;
    private final String initialUrl;
    private final Set<DataSourceParameter> inputParameters;
    private final Set<DataSourceParameter> outputParameters;
    private final WebDriverType webDriverType;

    public RpaDataSource(Parameters parameters, ExecutionSemaphoreHolder executionSemaphoreHolder) {
        this.executionSemaphoreHolder = executionSemaphoreHolder;
        // The five arrays are looked up by the ids declared in RpaDataSourceComponent, so renaming
        // an id there means changing the matching get call here.
        this.commands = RpaUtil.buildCommands(
                parameters.get("command_id", String[].class),
                parameters.get("command", String[].class),
                parameters.get("comment", String[].class),
                parameters.get("target", String[].class),
                parameters.get("value", String[].class));
        this.defaultTimeout = parameters.get("defaultTimeout", int.class);
        this.driverArgs = parameters.get("driverArgs", String[].class);
        this.initialUrl = parameters.get("initialUrl", String.class);
        this.inputParameters = RpaUtil.buildParameters(
                parameters.get("inputParametersId", String[].class),
                parameters.get("inputParametersName", String[].class),
                parameters.get("inputParametersType", String[].class));
        this.outputParameters = RpaUtil.buildParameters(
                parameters.get("outputParametersId", String[].class),
                parameters.get("outputParametersName", String[].class),
                parameters.get("outputParametersType", String[].class));
        // valueOf throws for any name that is not a WebDriverType constant, so a bad stored value
        // fails when the instance is built.
        this.webDriverType = WebDriverType.valueOf(parameters.get("webDriverType"));
    }

    @SneakyThrows
    @Override
    public CountedResult<Map<String, Object>> execute(Map<String, String> values, Map<String, String> filters, Pagination pagination) {
        log.debug("Executing '" + getDataSourceId() + "' datasource...");

        ExecutionParameters executionParameters = getExecutionParameters(values);

        ExecutionResult execution;
        // acquire sits outside the try, so an interrupted wait never releases a permit it did not
        // get; the finally returns the permit even when perform throws, which keeps failures from
        // shrinking the pool one by one.
        executionSemaphoreHolder.getSemaphore().acquire();
        try {
            execution = new Execution().perform(executionParameters, webDriverType);
        } finally {
            executionSemaphoreHolder.getSemaphore().release();
        }

        log.debug("Execution directory: " + execution.getExecutionDirPath());

        // The raw result is returned only when both filters and pagination are null; if either one
        // is given, both go to the transformer, which can then receive one of them as null.
        CountedResult<Map<String, Object>> executionCountedResult = filters == null && pagination == null ?
                execution.getCountedResult() :
                ResultTransformer.transform(execution.getCountedResult(), filters, pagination);

        log.debug("'" + getDataSourceId() + "' datasource execution finished!");

        return executionCountedResult;
    }

    private ExecutionParameters getExecutionParameters(Map<String, String> values) {
        return ExecutionParameters.builder()
                .commands(commands)
                .dataSourceId(getDataSourceId())
                .defaultTimeout(defaultTimeout)
                .driverArgs(driverArgs)
                .initialUrl(initialUrl)
                .inputParameters(inputParameters)
                .outputParameters(outputParameters)
                .values(values)
                .webDriverType(webDriverType)
                .build();
    }

    @Override
    public Set<DataSourceParameter> getInputParameters() {
        return inputParameters;
    }

    @Override
    public Set<DataSourceParameter> getOutputParameters() {
        return outputParameters;
    }
}
