/*
 * Reads rows from a datasource and writes them into a database table through DBService. execute
 * parses the column mapping and the datasource parameters from comma-separated key=value text. It
 * injects time values into the parameters, runs the datasource, and can evaluate a JavaScript
 * condition over the result to decide whether to go on. Rows are then rebuilt with table column
 * names as keys, using the table schema to turn empty values in date or float columns into null.
 * They are written by insert, upsert or overwrite, as the synchronization type says.
 */
package com.valdador.plugin.scheduled_tasks;

import com.valdador.cuf.common.db.services.DBService;
import com.valdador.plugin.scheduled_tasks.categories.Categories;
import com.valdador.plugin.scheduled_tasks.common.SynchronizationType;
import com.valdador.plugin.scheduled_tasks.exception.InvalidDatasourceIDException;
import com.valdador.plugin.scheduled_tasks.utils.PropertyInjector;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class RewriteDataFromDatasourceToDb {

	private static final Logger log = LoggerFactory.getLogger(RewriteDataFromDatasourceToDb.class);
	/**
	 * Both services are field-injected by Spring. No constructor here sets them.
	 */
	@Autowired
	private DataSourceService dataSourceService;

	@Autowired
	private DBService dbService;

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("rewrite-data-from-datasource-to-db")
				.name("rewrite-data-from-datasource-to-db.name")
				.description("rewrite-data-from-datasource-to-db.desc")
				.category(Categories.PLUS_REWRITE_DATA_BETWEEN_DATASOURCE)
				.parameter()
						.id("from-datasource-id")
						.name("from-datasource-id.name")
						.description("from-datasource-id.desc")
						.type(Types.STRING)
						.create()
				.parameter()
						.id("db-name-id")
						.name("db-name-id.name")
						.description("db-name-id.desc")
						.type(Types.STRING)
						.create()
				.parameter()
						.id("db-schema-name-id")
						.name("db-schema-name-id.name")
						.description("db-schema-name-id.desc")
						.type(Types.STRING)
						.create()
				.parameter()
						.id("table-name-id")
						.name("table-name-id.name")
						.description("table-name-id.desc")
						.type(Types.STRING)
						.create()
				.parameter()
						.id("to-db-columns-mappings-id")
						.name("to-db-columns-mappings-id.name")
						.description("to-db-columns-mappings-id.desc")
						.type(Types.STRING)
						.create()
				.parameter()
						.id("synchronization-type-id")
						.name("synchronization-type-id.name")
						.description("synchronization-type-id.desc")
						.type(Types.STRING)
						.create()
				.parameter()
						.id("update-by-column-id")
						.name("update-by-column-id.name")
						.description("update-by-column-id.desc")
						.type(Types.STRING)
						.optional()
						.create()
				.parameter()
						.id("datasource-parameters")
						.name("datasource-parameters.name")
						.description("datasource-parameters.desc")
						.type(Types.STRING)
						.optional()
						.create()
				.parameter()
						.id("save-data-condition")
						.name("save-data-condition.name")
						.description("save-data-condition.desc")
						.type(Types.STRING)
						.optional()
						.create();
	}

	public void execute(Parameters parameters, ScheduledTaskInstanceInfo scheduledTaskInstanceInfo, org.apache.log4j.Logger taskLog) throws ScriptException {

		String fromDatasource = parameters.get("from-datasource-id", String.class);
		String dbName = parameters.get("db-name-id", String.class);
		String dbSchemaName = parameters.get("db-schema-name-id", String.class);
		String tableName = parameters.get("table-name-id", String.class);
		String toDbColumnsMappings = parameters.get("to-db-columns-mappings-id", String.class);
		String synchronizationType = parameters.get("synchronization-type-id", String.class);
		String updateByColumns = parameters.get("update-by-column-id", String.class);
		String datasourceParameters = parameters.get("datasource-parameters", String.class);
		String saveDataCondition = parameters.get("save-data-condition", String.class);

		// Mapping text has the form source=column. For example, "amount = AMT, day=DAY" parses to
		// {amount: AMT, day: DAY} once whitespace is removed.
		Map<String, String> mappings = getParametersMap(toDbColumnsMappings);
		Map<String, String> params = getParametersMap(datasourceParameters);

		DataSourceInstance datasource = this.dataSourceService.getDataSource(fromDatasource);

		// A null mapping is rejected together with an unknown datasource, under the same message.
		if (datasource == null || toDbColumnsMappings == null) {
			throw new InvalidDatasourceIDException("Wrong datasource ID!");
		}
		// Each parameter value gets the last successful execution time and then the current time
		// injected before the datasource runs.
		List<Map<String, Object>> dataFromDatasource = datasource.execute(injectProperties(params, scheduledTaskInstanceInfo), null).getData();

		// A result equal to Boolean.FALSE is the one result that stops the task. True, null or any
		// non-Boolean result lets the write go ahead, and a blank condition is never evaluated.
		if (StringUtils.isNotBlank(saveDataCondition) && Boolean.FALSE.equals(eval(saveDataCondition, dataFromDatasource))) {
			String message = "Data processing condition not met! Stopping operation";
			log.info(message);
			taskLog.info(message);
			return;
		}

		// The column types of the target table drive the empty-to-null conversion in
		// prepareDataToDb.
		Map<String, String> tableTypes = this.dbService.getTableSchema(dbName, dbSchemaName, tableName);

		List<Map<String, Object>> dataToWriteInDb = prepareDataToDb(dataFromDatasource, mappings, tableTypes);

		// The type name is matched to the enum case-insensitively. A name that is not a constant
		// makes valueOf throw IllegalArgumentException before the default branch is reached.
		switch (SynchronizationType.valueOf(synchronizationType.toUpperCase())) {
			case INSERT:
				this.dbService.insertData(dbName, dbSchemaName, tableName, dataToWriteInDb);
				break;
			case UPSERT:
				// Key columns are comma-separated with surrounding spaces trimmed. For example,
				// "id, code" gives ["id", "code"].
				String[] updateByColumnsArray = Arrays.stream(updateByColumns.split(","))
						.map(String::trim)
						.toArray(String[]::new);
				this.dbService.upsertData(dbName, dbSchemaName, tableName, updateByColumnsArray, dataToWriteInDb);
				break;
			case OVERWRITE:
				this.dbService.overwriteData(dbName, dbSchemaName, tableName, dataToWriteInDb);
				break;
			default:
				throw new IllegalArgumentException("No synchronization type found");
		}
	}

	/**
	 * Binds the datasource result as script variables in a new Nashorn engine and returns the
	 * value the script produces.
	 */
	private Object eval(String script, List<Map<String, Object>> datasourceResult) throws ScriptException {
		ScriptEngine scriptEngine = new ScriptEngineManager().getEngineByName("nashorn");
		// With exactly one row, each column becomes a scalar variable. With any other count,
		// including zero, each column becomes a list of its values across rows: rows {n:1} and
		// {n:2} bind n=[1,2], and an empty result binds nothing.
		if (datasourceResult.size() == 1) {
			log.info("Resulting data is of a simple type");
			datasourceResult.get(0).forEach(scriptEngine::put);
		} else {
			log.info("Resulting data is of an array type");
			HashMap<String, ArrayList<Object>> grouped = datasourceResult.stream()
					.flatMap(i -> i.entrySet()
							.stream()).collect(Collectors.groupingBy(Map.Entry::getKey,
							HashMap::new,
							Collectors.mapping(Map.Entry::getValue,
									Collectors.toCollection(ArrayList::new))));
			grouped.forEach(scriptEngine::put);
		}

		return scriptEngine.eval(script);
	}

	private Map<String, String> injectProperties(Map<String, String> params, ScheduledTaskInstanceInfo scheduledTaskInstanceInfo) {
		return params.entrySet().stream()
				.collect(Collectors.toMap(Map.Entry::getKey, injectScheduledTaskProperty(scheduledTaskInstanceInfo)));
	}

	/**
	 * The last-successful-execution-time injection runs before the current-time injection on the
	 * same value.
	 */
	private Function<Map.Entry<String, String>, String> injectScheduledTaskProperty(ScheduledTaskInstanceInfo scheduledTaskInstanceInfo) {
		return entryMap -> {
			String value = PropertyInjector.injectLastSuccessfulExecutionTime(entryMap.getValue(), scheduledTaskInstanceInfo);
			return PropertyInjector.injectCurrentTime(value);
		};
	}

	private Map<String, String> getParametersMap(String datasourceParameters) {
		if (StringUtils.isBlank(datasourceParameters)) {
			return new HashMap<>();
		}

		// All whitespace is stripped, including inside keys and values, before the text is split
		// on commas and then on equals signs.
		String replaced = datasourceParameters.replaceAll("\\s+", "");

		Map<String, String> result = new HashMap<>();

		for (String pair: replaced.split(",")) {
			String[] kv = pair.split("=");
			// Each pair needs an equals sign. A later pair with the same key replaces the earlier
			// one.
			result.put(kv[0], kv[1]);
		}

		return result;
	}

	/**
	 * Each output row has one entry per mapping, keyed by the target column. A source column
	 * missing from the row yields a null value, which is why the null-tolerant toMap is used here.
	 */
	private List<Map<String, Object>> prepareDataToDb(List<Map<String, Object>> dataFromDatasource, Map<String, String> mappings, Map<String, String> tableTypes) {
		return dataFromDatasource.stream()
				.map(row -> mappings.entrySet().stream()
						.collect(toMap(Map.Entry::getValue, mapping -> convertToDatabaseType(mapping.getValue(), row.get(mapping.getKey()), tableTypes)))
				)
				.collect(Collectors.toList());

	}

	// Unlike Collectors.toMap, this collector accepts null values
	private <T, K, U> Collector<T, ?, Map<K, U>> toMap(Function<? super T, ? extends K> keyMapper,
													   Function<? super T, ? extends U> valueMapper) {
		return Collectors.collectingAndThen(
				Collectors.toList(),
				list -> {
					Map<K, U> result = new HashMap<>();
					for (T item : list) {
						K key = keyMapper.apply(item);
						// Two mappings that point at the same target column reach this duplicate
						// check.
						if (result.putIfAbsent(key, valueMapper.apply(item)) != null) {
							throw new IllegalStateException(String.format("Duplicate key %s", key));
						}
					}
					return result;
				}
		);
	}

	private Object convertToDatabaseType(String key, Object value, Map<String, String> tableTypes) {
		// Lookup is by target column name. A column that is not in the schema keeps its value
		// unchanged.
		String columnType = tableTypes.get(key);

		// Only a value whose string form is empty is nulled, and a null value prints as "null", so
		// it passes through as it is. For example, "" in a date column becomes null, while "" in a
		// varchar column stays "".
		if (StringUtils.isNotBlank(columnType) && StringUtils.isEmpty(String.valueOf(value)) &&
				(columnType.equals("date") || columnType.equals("float"))) {
			return null;
		}
		return value;
	}

}
