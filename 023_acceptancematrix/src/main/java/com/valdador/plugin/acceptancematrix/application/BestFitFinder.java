/*
 * Implements a workflow application that looks up a result column in a configured database table,
 * once per row of the filter arrays, and treats cells ending in "*" as prefix wildcards. execute
 * loads the whole table, and getFilterData narrows it per row by each filter column in turn. If
 * extFilter is set, extendFilterForEmptyResult retries empty rows with the leading conditions
 * relaxed to wildcards. setResult then turns each row's matches into one string through getValue.
 * The row count comes from the filter arrays, but the output count comes from the String array
 * already held by the result variable.
 */
package com.valdador.plugin.acceptancematrix.application;

import com.valdador.plugin.acceptancematrix.Categories;
import com.valdador.plugin.acceptancematrix.service.DBService;
import com.valdador.plugin.acceptancematrix.utils.DataConverter;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class BestFitFinder {
	private static final Logger log = LoggerFactory.getLogger(BestFitFinder.class);
	/**
	 * Wildcard suffix in table cells: a cell "AB*" matches any search value starting with "AB",
	 * and a lone "*" matches any value that has no exact or longer prefix match.
	 */
	private static final String MARK = "*";
	

	@Autowired
	private DBService dbService;


	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		// execute receives searcheColumnName and searcheValue as one column-to-value filter map.
		// getValue reads resultOption only when a row has several distinct matches.
		builder.id("acceptancematrix.app.bestFitFinder").name("acceptancematrix.app.bestFitFinder.name")
				.description("acceptancematrix.app.bestFitFinder.desc").category(Categories.ACC_MATRIX)
				.icon(SilkIconPack.ZOOM_IN)
				.parameter()
				.id("confgTable")
				.name("acceptancematrix.app.bestFitFinder.confgTable.name")
				.description("acceptancematrix.app.bestFitFinder.confgTable.desc").type(Types.STRING)
				.create()
				.parameter()
				.id("defaultValue")
				.name("acceptancematrix.app.bestFitFinder.defaultValue.name")
				.description("acceptancematrix.app.bestFitFinder.defaultValue.desc").type(Types.STRING)
				.create()
				.parameter()
				.id("resultColumnName")
				.name("acceptancematrix.app.bestFitFinder.resultColumnName.name")
				.description("acceptancematrix.app.bestFitFinder.resultColumnName.desc").type(Types.STRING)
				.create()
				.parameter()
				.id("result")
				.name("acceptancematrix.app.bestFitFinder.result.name")
				.description("acceptancematrix.app.bestFitFinder.result.desc").type(Types.VARIABLE)
				.create()
				.parameter()
				.id("resultOption")
				.name("acceptancematrix.app.bestFitFinder.resultOption.name")
				.description("acceptancematrix.app.bestFitFinder.resultOption.desc").type(Types.STRING)
				.create()
				.parameter()
				.id("searcheValue")
				.name("acceptancematrix.app.bestFitFinder.searcheValue.name")
				.description("acceptancematrix.app.bestFitFinder.searcheValue.desc").type(Types.VARIABLE_ARRAY)
				.create()
				.parameter()
				.id("searcheColumnName")
				.name("acceptancematrix.app.bestFitFinder.searcheColumnName.name")
				.description("acceptancematrix.app.bestFitFinder.searcheColumnName.desc").type(Types.STRING_ARRAY)
				.create()
				.parameter()
				.id("extFilter")
				.name("acceptancematrix.app.bestFitFinder.extFilter.name")
				.description("acceptancematrix.app.bestFitFinder.extFilter.desc").type(Types.BOOLEAN).defaultValue(false)
				.create();
	}

	public void execute(@PairedParam(key = "searcheColumnName", value = "searcheValue") Map<String, Variable> filter,
						@Param("confgTable") String tableName, @Param("defaultValue") String defaultValue,
						@Param("resultColumnName") String resultColumnName, @Param("result") Variable result,
						@Param("resultOption") String resultOption,  @Param("extFilter") Boolean extFilter)
			throws Exception {
		
		// Checked before any database access, so mismatched filter array lengths fail without
		// loading the table.
		Integer columnLength = getColumnLength(filter);
		List<Map<String, Object>> allDataFromTable = dbService.getAll(tableName);
		// Null cells become empty strings, so later grouping and reading of the result column see
		// "" instead of null for those cells.
		allDataFromTable.forEach(map ->  map.forEach((k,v) -> {if(v == null){ map.replace(k, v, ""); }}));
		
		log.debug("DataSize: " + allDataFromTable.size());
		if (allDataFromTable.size() > 0) { // Wejdz tylko gdy istnieja dane
			List<List<Map<String, Object>>> resultDataList = getFilterData(filter, allDataFromTable, columnLength);
			if(extFilter)  {
				extendFilterForEmptyResult(filter, allDataFromTable, resultDataList);
			}
			
			logResult(resultDataList);
			setResult(defaultValue, resultColumnName, result, resultOption, resultDataList);
			
			
		} else {
			log.debug("No Data. DefaultValue: "+ defaultValue);
			// An empty table gives the default value in every slot of the result array, whatever
			// the filter holds.
			setDefaultResult(defaultValue, result);
		}
	}

	/**
	 * Writes one debug block per row index, listing each matched table row, or EMPTY for a null
	 * list or entry.
	 */
	private void logResult(List<List<Map<String, Object>>> resultDataList) {
		StringBuilder sb = new StringBuilder("Finded:\n");
		for (int i =0; i< resultDataList.size(); i++) {
			sb.append("Row: "+i).append("\n");
			if (resultDataList.get(i) != null) {
				for (Map<String, Object> map : resultDataList.get(i)) {
					if (map != null) {
						sb.append("\t").append(map.toString()).append("\n");
					} else {
						sb.append("\t").append("EMPTY").append("\n");
					}
				}
			} else {
				sb.append("\t").append("EMPTY").append("\n");
			}
		}
		log.debug(	sb.toString() );
	}

	/**
	 * Returns the common length of the array filters, 1 when every filter is a single value, or -1
	 * for an empty filter map. A length of 1 or less is replaced by the next array's length. For
	 * example, a single value followed by a 3-element array gives 3, while arrays of 2 and then 3
	 * elements throw.
	 */
	private Integer getColumnLength(Map<String, Variable> filter) throws Exception {
		Integer resultLength = -1;
		log.debug("Checking the length of columns");
		for (String columnName : filter.keySet()) {
			Variable var = filter.get(columnName);
			if (var.isArray()) {
				Object[] obj = (Object[]) var.getValue();
				log.debug("Column " + columnName + "has  " + obj.length + " length");
				if (resultLength <= 1) {
					resultLength = obj.length;
				}
				if (obj.length != resultLength) {
					throw new Exception("Incorrect length, should be " + resultLength + " . Column " + columnName
							+ "has  " + obj.length + " length");
				}
			} else {
				if (resultLength < 0) {
					resultLength = 1;
				}
			}
		}
		return resultLength;
	}

	/**
	 * Keeps the length of the String array already in result and fills every slot with
	 * defaultValue, so result must hold a String array beforehand.
	 */
	private void setDefaultResult(String defaultValue, Variable result) {
		String[] raw = (String[])result.getValue();
		String[] defaultValues = new String[raw.length];
		Arrays.fill(  defaultValues, defaultValue );
		result.setValue( defaultValues );
	}

	/**
	 * Output size is the length of the existing result array, not the filter row count. Slots past
	 * the last filtered row get defaultValue from getValue.
	 */
	private void setResult(String defaultValue, String resultColumnName, Variable variableToSet, String resultOption,
			List<List<Map<String, Object>>> resultDataList) throws Exception {
		int variableLength = ((String[])variableToSet.getValue()).length;
		String[] values = new String[variableLength];
		for (int index = 0; index < variableLength; index++) {
			values[index] = getValue(resultDataList, resultOption, resultColumnName,  defaultValue, index);
		}
		variableToSet.setValue(values);
	}

	/**
	 * Builds one candidate list per row index, starting each from the full table and narrowing it
	 * by every filter column in key order. An array filter supplies one value per row, a single
	 * value applies to all rows, and a null value skips that condition for that row. Example: the
	 * filter {region: ["N", "S"], type: "X"} gives two lists, one with rows matching N and X and
	 * one with rows matching S and X.
	 */
	private List<List<Map<String, Object>>> getFilterData(Map<String, Variable> filter,
			List<Map<String, Object>> dataDB, Integer columnLength) {
		log.debug("FilterData");
		List<List<Map<String, Object>>> resultDataList = new ArrayList<List<Map<String, Object>>>();
		for (String columnName : filter.keySet()) {
			Variable var = filter.get(columnName);
			String[] variablesValue= new String[columnLength];
			String constantValue = "";
			if (var.isArray()) {
				variablesValue = DataConverter.convertToStringArray(var);
			} else {
				constantValue =  var.getValue()!=null? var.getValue().toString():null;
			}
			
			for (int i = 0; i < columnLength; i++) {
				// The first column to reach index i seeds that row with the whole table.
				if (resultDataList.size() <= i) {
					resultDataList.add(dataDB);
				}
				if (var.isArray() && variablesValue[i] !=null) {
					setFiltrData(resultDataList, columnName, variablesValue[i], i);
				} else if (!var.isArray() && constantValue !=null) {
					setFiltrData(resultDataList, columnName, constantValue, i);
				} 
			}
		}
		return resultDataList;
	}
	/**
	 * Find nearest values for empty rows
	 * Filter conditions will be excluded one by one
	 */
	private void extendFilterForEmptyResult(Map<String, Variable> filter,
			List<Map<String, Object>> dataDB,
			List<List<Map<String, Object>>> resultDataList) {
		for (int rowIndex = 0; rowIndex< resultDataList.size(); rowIndex++) {
			if (resultDataList.get(rowIndex).isEmpty() ) {
				resultDataList.set(rowIndex, extendFilter(dataDB, filter, rowIndex));
			}
		}
	}
	/**
	 * Method replaces one more leading condition with the wildcard and repeats the search,
	 * continues repeating until a result is found or all conditions are used up
	 */
	private List<Map<String, Object>> extendFilter(List<Map<String, Object>> dataDB, Map<String, Variable> filter,
			int rowIndex) {
		int numberParameters = filter.size();
		int testNumber = 0;
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		// Attempt t turns the first t filter columns, in key iteration order, into "*", and each
		// attempt restarts from the full table. A relaxed column keeps only rows whose cell is
		// itself a wildcard, because filtrData looks up "*" as a key. Example: (A=x, B=y) with no
		// match tries A="*", B=y, then A="*", B="*". An empty filter map returns an empty list.
		while(testNumber < numberParameters && result.isEmpty()) {
			testNumber++;
			result = dataDB;
			int numberMARK =0;
			for (String columnName : filter.keySet()) {
				numberMARK++;
				String value = MARK;
				if(numberMARK > testNumber) {
					Variable var = filter.get(columnName);
					 value = readCellValue(var, rowIndex);
				}	
				// A blank or null search value drops the condition entirely here, whereas
				// getFilterData still matches an empty string.
				if (StringUtils.isNotBlank(value)) {
					Map<String, List<Map<String, Object>>> groupData = DataConverter.convertLM2MLM(result, columnName);
					result = filtrData(groupData, value);
				}
			}
		}
		return result;
	}

	/**
	 * Gives one row's search value: the array element at rowIndex, or the single value shared by
	 * all rows. A null single value stays null.
	 */
	private String readCellValue(Variable var, int rowIndex) {
		if (var.isArray()) {
			String[] variablesValue= DataConverter.convertToStringArray(var);
			return variablesValue[rowIndex];
		} else {
			return  var.getValue()!=null? var.getValue().toString():null;
		}
	} 

	/**
	 * Replaces row i's candidate list with the part whose column matches the value, as resolved by
	 * filtrData on the map DataConverter builds for that column.
	 */
	private void setFiltrData(List<List<Map<String, Object>>> resultDataList, String columnName, String constantValue,
			int i) {
		Map<String, List<Map<String, Object>>> groupData = DataConverter.convertLM2MLM(resultDataList.get(i),
				columnName);
		List<Map<String, Object>> filtredData = filtrData(groupData, constantValue);
		resultDataList.set(i, filtredData);
	}

	/**
	 * Collects and sorts the distinct result-column values of the row's matches. A single value is
	 * returned as is. Several values are resolved by resultOption: FIRST takes the smallest, JOIN
	 * gives for example "a, b", DEFAULT gives defaultValue, and ERROR or any other option throws.
	 * A missing row, an empty match list, or a chosen value that is null or empty yields
	 * defaultValue.
	 */
	private String getValue(List<List<Map<String, Object>>> resultDataList, String resultOption, String key,
			String defaultValue, int index) throws Exception {
		if (resultDataList.size() > index) { 
			List<Map<String, Object>> list = resultDataList.get(index); 
			String result = defaultValue;
			if (list != null && !list.isEmpty()) { 
				Set<String> uniqValues = new HashSet<>();
				for (Map<String, Object> map : list) {
					// Cells are cast to String, so the result column must hold text.
					uniqValues.add((String) map.get(key));
				}
				List<String> values = new ArrayList<String>(uniqValues);
				Collections.sort(values);
				log.debug("FINDED USER:\t{}", values);
				if (values.size() == 1) {
					result = values.get(0);
				} else if (values.size() > 1) {
					log.debug("Get "+resultOption);
					switch (resultOption) {
					case "FIRST":
						result = (values.get(0));
						break;
					case "JOIN":
						result = (String.join(", ", values));
						break;
					case "DEFAULT":
						result = defaultValue;
						break;
					case "ERROR":
						throw new Exception("Too many results for the line " + index + " :\t"
								+ String.join(", ", values));
					default:
						throw new Exception("Unknown option\t" + resultOption);
					}
				}
				return StringUtils.defaultIfEmpty(result, defaultValue);
			} else {
				return result;
			}
		} else {
			return defaultValue;
		}
	}

	/**
	 * Tries the exact key first, then the value's prefixes from longest to empty, each with "*"
	 * appended. For "ABC" it tries "ABC*", "AB*", "A*" and "*", so the most specific wildcard
	 * wins. With no match it returns a new empty list, which counts as an empty row.
	 */
	private List<Map<String, Object>> filtrData(Map<String, List<Map<String, Object>>> data, String value) {
		log.debug("Filtr by "+value);
		if (data.containsKey(value)) {
			return data.get(value);
		} else {
			for (int charSize = value.length(); charSize >= 0; charSize--) {
				String tempValue = value.substring(0, charSize);
				if (data.containsKey(tempValue + MARK)) { 
					return data.get(tempValue + MARK);
				}
			}
			log.debug("Not finded for:\t"+value);
			return new ArrayList<Map<String, Object>>();
		}

	}

	


}
