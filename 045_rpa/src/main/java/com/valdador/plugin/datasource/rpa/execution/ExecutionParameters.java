/*
 * Immutable bundle of what one execution needs, built through the Lombok builder; Execution reads
 * the data source id, values and input and output parameter sets from it, while the driver type is
 * passed to perform separately.
 */
package com.valdador.plugin.datasource.rpa.execution;

import com.valdador.plugin.datasource.rpa.collection.RpaCommand;
import com.valdador.plugin.datasource.rpa.driver.WebDriverType;
import com.valdador.pwfl.datasource.DataSourceParameter;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public final class ExecutionParameters {

  private final List<RpaCommand> commands;
  private final String dataSourceId;
  private final int defaultTimeout;
  private final String[] driverArgs;
  private final String initialUrl;
  private final Set<DataSourceParameter> inputParameters;
  private final Set<DataSourceParameter> outputParameters;
  private final Map<String, String> values;
  private final WebDriverType webDriverType;
}
