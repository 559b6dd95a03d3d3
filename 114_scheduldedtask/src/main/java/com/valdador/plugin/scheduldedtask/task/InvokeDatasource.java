/*
 * Runs one configured datasource as a scheduled task. The parameter JSON string becomes a
 * name-to-value map, and each value gets the last execution date, then the last instance execution
 * date, then the current time filled in by PropertyInjector. The datasource is then looked up, its
 * input-parameter count is compared with the given count, and it is executed with null as the
 * second argument. Nothing is returned to the scheduler.
 */
package com.valdador.plugin.scheduldedtask.task;

import com.valdador.plugin.scheduldedtask.Categories;
import com.valdador.plugin.scheduldedtask.exceptions.InvalidDatasourceIDException;
import com.valdador.plugin.scheduldedtask.tools.JsonConverter;
import com.valdador.plugin.scheduldedtask.tools.PropertyInjector;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceParameter;
import com.valdador.pwfl.datasource.DataSourceService;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class InvokeDatasource {

	@Autowired
	private DataSourceService datasourceService;

	/**
	 * Only datasourceId is required; datasourceParameters is declared optional.
	 */
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder
			.id("scheduledtask.invoke-datasource")
			.name("scheduledtask.invoke-datasource.name")
			.description("scheduledtask.invoke-datasource.desc")
			.category(Categories.PLUS_SCHEDULED_TASK)
			.parameter()
				.id("datasourceId")
				.name("scheduledtask.invoke-datasource.param.datasourceId.name")
				.description("scheduledtask.invoke-datasource.param.datasourceId.desc")
				.type(Types.STRING).create()
			.parameter()
				.id("datasourceParameters")
				.name("scheduledtask.invoke-datasource.param.datasourceParameters.name")
				.description("scheduledtask.invoke-datasource.param.datasourceParameters.desc")
				.optional()
				.type(Types.STRING).create();
	} 

	/**
	 * Parameters are parsed and injected before the lookup, so malformed JSON fails before a
	 * missing datasource is reported.
	 */
	public void execute (@Param String datasourceId, 
						 @Param String datasourceParameters,
						 ScheduledTaskInstanceInfo taskInstanceInfo,
						 Logger taskLog) {
		Map<String, String> params = injectProperties(getParametersMap(datasourceParameters), taskInstanceInfo);
		DataSourceInstance instance = datasourceService.getDataSource(datasourceId);
		if (instance == null){
			throw new InvalidDatasourceIDException("Datasource not found!");
		}
		// Compares counts only: required {from, to} and given {from, limit} pass this check.
		if (params.size() != instance.getInputParameters().size()){
			taskLog.info("Parameters count error!");
			taskLog.info("Required parameters: " + instance.getInputParameters().stream()
																				.map(DataSourceParameter::getName)
																				.collect(Collectors.joining(", ")));
			taskLog.info("Given parameters: " + params.keySet().stream().collect(Collectors.joining(", ")));
			throw new IllegalArgumentException("Parameters count error!");
		}

		instance.execute(params, null);
	}

	/**
	 * Keeps every key and replaces each value with its injected form; Collectors.toMap throws
	 * NullPointerException if a mapped value is null.
	 */
	private Map<String, String> injectProperties(Map<String, String> params, ScheduledTaskInstanceInfo scheduledTaskInstanceInfo) {
		return params.entrySet()
				.stream()
				.collect(Collectors.toMap(Map.Entry::getKey, injectScheduledTaskProperties(scheduledTaskInstanceInfo)));
	}

	/**
	 * Each substitution works on the previous one's output, so the current time is injected last.
	 */
	private Function<Map.Entry<String, String>, String> injectScheduledTaskProperties(ScheduledTaskInstanceInfo scheduledTaskInstanceInfo){
		return entryMap -> {
			String withLastExecutionTime = PropertyInjector.injectLastExecutionDate(entryMap.getValue(), scheduledTaskInstanceInfo);
			String withLastInstanceExecutionTime = PropertyInjector.injectLastInstanceExecutionDate(withLastExecutionTime, scheduledTaskInstanceInfo);
			return PropertyInjector.injectCurrentTime(withLastInstanceExecutionTime);
		};
	}

	private Map<String, String> getParametersMap(String datasourceParameters){
		return JsonConverter.convertJsonToMap(datasourceParameters);
	}
}
