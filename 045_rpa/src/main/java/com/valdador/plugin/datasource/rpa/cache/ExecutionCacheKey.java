/*
 * Immutable key describing one execution request. Lombok's equals and hashCode compare all eight
 * fields, so two requests share a cached result only when commands, driver arguments, URL,
 * parameters and values all match.
 */
package com.valdador.plugin.datasource.rpa.cache;

import com.valdador.plugin.datasource.rpa.collection.RpaCommand;
import com.valdador.pwfl.datasource.DataSourceParameter;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Builder
@EqualsAndHashCode
@Getter
public final class ExecutionCacheKey {

    private final List<RpaCommand> commands;

    private final String dataSourceId;

    private final int defaultTimeout;

    private final String[] driverArgs;

    private final String initialUrl;

    private final Set<DataSourceParameter> inputParameters;

    private final Set<DataSourceParameter> outputParameters;

    private final Map<String, String> values;
}
