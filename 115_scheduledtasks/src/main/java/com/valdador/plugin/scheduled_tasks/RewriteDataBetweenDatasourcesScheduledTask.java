/*
 * Copies the rows produced by one datasource into a single execution of another datasource.
 * execute looks up both datasources by ID and runs the source with JSON parameters, each value
 * first passed through PropertyInjector.injectLastSuccessfulExecutionTime. It then parses the
 * target mapping, which names the source columns to keep and the target parameter each one feeds.
 * writeDataToDatasource merges all rows into one map keyed by target parameter name, joining each
 * column's values with ";", lays the custom values over it and executes the target once. The
 * mapping lives in the parametersMapping field, so execute must set it before the row-merging
 * helpers read it.
 */
package com.valdador.plugin.scheduled_tasks;

import com.valdador.plugin.scheduled_tasks.categories.Categories;
import com.valdador.plugin.scheduled_tasks.exception.InvalidDatasourceIDException;
import com.valdador.plugin.scheduled_tasks.exception.utils.ExceptionUtils;
import com.valdador.plugin.scheduled_tasks.utils.JsonConverter;
import com.valdador.plugin.scheduled_tasks.utils.PropertyInjector;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceService;
import com.valdador.pwfl.util.SpringContext;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ScheduledTask
public class RewriteDataBetweenDatasourcesScheduledTask {

	private static final Logger log = LoggerFactory.getLogger(RewriteDataBetweenDatasourcesScheduledTask.class);
	private final DataSourceService dataSourceService;
	/**
	 * Maps a source column name to a target parameter name. execute writes it and listMapToMap and
	 * reduceValues read it, so it holds the mapping of this instance's most recent execution.
	 */
	private Map<String, String> parametersMapping;
	
	public RewriteDataBetweenDatasourcesScheduledTask() {
		// The datasource service is fetched from the Spring context when the object is built, not
		// injected into a field.
		dataSourceService = SpringContext.getBean(DataSourceService.class);
	}
	
	@Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("rewrite-data-between-datasource")
                .name("rewrite-scheduled-task.name")
                .description("rewrite-scheduled-task.desc")
                .category(Categories.PLUS_REWRITE_DATA_BETWEEN_DATASOURCE)
                .cancelable()
                .parameter()
                .id("from-datasource-id")
                .name("rewrite-scheduled-task.from-datasource-id.name")
                .description("rewrite-scheduled-task.from-datasource-id.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("from-datasource-parameters")
                .name("rewrite-scheduled-task.from-datasource-parameters.name")
                .description("rewrite-scheduled-task.from-datasource-parameters.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("to-datasource-id")
                .name("rewrite-scheduled-task.to-datasource-id.name")
                .description("rewrite-scheduled-task.to-datasource-id.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("to-datasource-parameters")
                .name("rewrite-scheduled-task.to-datasource-parameters.name")
                .description("rewrite-scheduled-task.to-datasource-parameters.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("to-datasource-custom-values")
                .name("rewrite-scheduled-task.to-datasource-custom-values.name")
                .description("rewrite-scheduled-task.to-datasource-custom-values.desc")
                .type(Types.STRING)
                .optional()
                .create();
    }

    public void execute(
    		@Param("from-datasource-id") String fromDatasourceId, 
    		@Param("from-datasource-parameters") String fromDatasourceParameters,
    		@Param("to-datasource-id") String toDatasourceId,
    		@Param("to-datasource-parameters") String toDatasourceParameters,
    		@Param("to-datasource-custom-values") String toDatasourceCustomValues,
    		ScheduledTaskInstanceInfo scheduledTaskInstanceInfo, CancelationHandler cancelationHandler, org.apache.log4j.Logger taskLog) {
    		
    	DataSourceInstance fromDatasource = this.dataSourceService.getDataSource(fromDatasourceId);
    	DataSourceInstance toDatasource = this.dataSourceService.getDataSource(toDatasourceId);
    	// An unknown source or target ID stops the task before the source datasource is executed.
    	// Both IDs share one check and one message.
    	if (fromDatasource == null || toDatasource == null) {
    		throw new InvalidDatasourceIDException("Wrong datasource ID!");
    	}
    	
    	Map<String, String> values = this.getParametersMap(injectProperties(fromDatasourceParameters, scheduledTaskInstanceInfo));
    		
    	List<Map<String, Object>> data = fromDatasource.execute(values, null).getData();
    	log.debug("[RWDBDS] - Data size:" + data.size());
    	
    	// The target mapping is parsed without property injection, unlike the source parameters
    	// and the custom values.
    	this.parametersMapping = this.getParametersMap(toDatasourceParameters);
    	
    	// Starts empty so that a blank custom-values parameter adds nothing to the final map.
    	Map<String, String> customValues = new HashMap<String, String>();
    	if (StringUtils.isNotBlank(toDatasourceCustomValues)) {
    		customValues = this.getParametersMap(injectProperties(toDatasourceCustomValues, scheduledTaskInstanceInfo));
    	}
    	
    	this.writeDataToDatasource(data, customValues, toDatasource, cancelationHandler, taskLog);
    }

	private Map<String, String> getParametersMap(String datasourceParameters) {
		return JsonConverter.convertJsonToMap(datasourceParameters);
	}

	private void writeDataToDatasource(List<Map<String, Object>> data, Map<String, String> customValues,
			DataSourceInstance toDatasource, CancelationHandler cancelationHandler, org.apache.log4j.Logger taskLog) {
		
		// Each row is first cut down to its mapped columns and then merged into one accumulator.
		// With no rows the result is the empty identity map, and only the custom values reach the
		// target.
		Map<String, String> valuesMap = data.stream()
                .map(this::listMapToMap)
                .reduce(new LinkedHashMap<String, String>(), (acc, row) -> {
                    // Checked once per row before that row is merged. A cancel request therefore
                    // stops the task between rows, before the target datasource is executed.
                    ExceptionUtils.checkTaskCancellation(cancelationHandler);
                    return reduceValues(acc, row);
                });
		// Custom values are applied last, so a custom key equal to a mapped target name replaces
		// the joined row values.
		valuesMap.putAll(customValues);
		
		toDatasource.execute(valuesMap, null);
		
		taskLog.info("Rewriting complete!");
	}

	/**
	 * Drops columns that are not in the mapping and renders each value as a string, with null
	 * becoming an empty string. Keys keep the row's iteration order.
	 */
	private LinkedHashMap<String, String> listMapToMap(Map<String, Object> row) {
		return row.entrySet().stream()
					.filter(e -> this.parametersMapping.containsKey(e.getKey()))
					.collect(Collectors.toMap(
							Map.Entry::getKey, 
							entry -> entry.getValue() != null ? entry.getValue().toString() : "", 
							(existing, candidate) -> existing, 
							LinkedHashMap::new
							));
	}
	
	// Joins the values of all rows per target parameter, separated by ";"
	private LinkedHashMap<String, String> reduceValues(LinkedHashMap<String, String> accumulator,
            LinkedHashMap<String, String> row) {
		 // Example with mapping {id: ids}: after row {id:1} the accumulator holds ids="1", and
		 // after row {id:2} it holds ids="1;2".
		 row.forEach((id, value) -> {
			 	if (value == null) {
			 		value = "";
			 	}
             	
             	String accumulatedValue = accumulator.get(this.parametersMapping.get(id));
             	
             	if (accumulatedValue == null) {
             		accumulator.put(this.parametersMapping.get(id), value);
             	} else {
             		accumulator.put(this.parametersMapping.get(id), accumulatedValue + ";" + value);
             	}
             });
         return accumulator;
    }
	
	/**
	 * Parses the JSON object and passes every value through PropertyInjector. It then serialises
	 * the result back to JSON, so the caller can parse it again with getParametersMap.
	 */
	private String injectProperties(String json, ScheduledTaskInstanceInfo scheduledTaskInstanceInfo) {
		
		Map<String, String> updatedMap = JsonConverter.convertJsonToMap(json).entrySet().stream()
	            .collect(Collectors.toMap(
	                Map.Entry::getKey,
	                e -> PropertyInjector.injectLastSuccessfulExecutionTime(e.getValue(), scheduledTaskInstanceInfo)
	            ));
		
		 return JsonConverter.convertMapToJson(updatedMap);
	}
	
}
