/*
 * Runs a configured directory search and returns the result as a filtered, sorted and paged list
 * of rows. The constructor reads the configuration once, pairing the parallel id, name and
 * attribute arrays into the input and output parameter lists. execute then opens an LDAP context
 * through the connection provider, substitutes the caller's input values into the import filter,
 * and passes the search to the reader. It then post-processes the returned list in memory. The
 * reported count is the number of rows after filtering but before paging.
 */
package com.valdador.plugin.datasource.ad.component;

import com.valdador.plugin.datasource.ad.connection.ActiveDirectoryConnectionProvider;
import com.valdador.plugin.datasource.ad.parameters.OutputParameter;
import com.valdador.plugin.datasource.ad.reader.ActiveDirectoryDataReader;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.datasource.AbstractDataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceParameter;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.naming.ldap.LdapContext;

import org.springframework.util.Assert;

public class ActiveDirectoryDataSource extends AbstractDataSourceInstance {

	private final ActiveDirectoryConnectionProvider activeDirectoryConnectionProvider;

	private final String domainName;
	private final String DNPath;
	private final String importFilter;
	/**
	 * Maps each placeholder id to its display name in configured order; the ids are the keys
	 * replaced as {id} in importFilter.
	 */
	private final Map<String, String> importFilterParameters;
	private final String arrayDataSeparator;
	private final List<OutputParameter> outputParameters;

	public ActiveDirectoryDataSource(Parameters parameters,
			ActiveDirectoryConnectionProvider activeDirectoryConnectionProvider) {
		this.activeDirectoryConnectionProvider = activeDirectoryConnectionProvider;
		this.domainName = parameters.get("domainName", String.class);
		this.DNPath = parameters.get("DNPath", String.class);
		this.importFilter = parameters.get("importFilter", String.class);
		// The id and name arrays are paired by index and must be the same length, or the assertion
		// fails construction.
		this.importFilterParameters = buildInputParameters(
				parameters.get("importFilterParametersId", String[].class),
				parameters.get("importFilterParametersName", String[].class));
		this.arrayDataSeparator = parameters.get("arrayDataSeparator", String.class);
		this.outputParameters = buildOutputParameters(
			parameters.get("outputParametersId", String[].class), 
			parameters.get("outputParametersName", String[].class),
			parameters.get("outputParametersAttribute", String[].class));
		
	}

	@Override
	public CountedResult<Map<String, Object>> execute(Map<String, String> parameters, Map<String, String> filters,
			Pagination pagination) {
		LdapContext ctx = activeDirectoryConnectionProvider.connectToServer(domainName);
		String baseSearch = activeDirectoryConnectionProvider.getBaseSearch(domainName);
		String resolvedImportFilter = extractImportFilterParameters(parameters);
		List<Map<String, Object>> data = ActiveDirectoryDataReader.readData(ctx, baseSearch, DNPath, resolvedImportFilter, arrayDataSeparator, outputParameters);
		// Filtering and sorting change the list returned by the reader in place.
		if (filters != null) applyFilters(data, filters);
		if(pagination != null) applySort(data, pagination.getSorter());
		// Example: start 20, limit 10 and 25 rows give rows 20 to 24 with a count of 25; without
		// pagination every row is returned.
		return new CountedResult<>(data.size(), (pagination == null) ? data : data.subList(pagination.getStart(), Math.min(pagination.getStart() + pagination.getLimit(), data.size())));
	}

	@Override
	public Set<DataSourceParameter> getInputParameters() {
		Set<DataSourceParameter> inputParametersSet = new LinkedHashSet<>();
		importFilterParameters.forEach((id, name) -> inputParametersSet.add(new DataSourceParameter(id, name)));
		return inputParametersSet;
	}

	@Override
	public Set<DataSourceParameter> getOutputParameters() {
		return outputParameters.stream().map(parameter -> new DataSourceParameter(parameter.getId(), parameter.getName()))
			.collect(Collectors.toCollection(LinkedHashSet::new));
	}

	/**
	 * Every filter entry must match for a row to stay: the row's value for that key, upper-cased,
	 * has to contain the upper-cased filter text, so "jo" keeps "John" and "MAJOR".
	 */
	private void applyFilters(List<Map<String, Object>> data, Map<String, String> filters) {
		filters.entrySet().forEach(entry -> data
			.removeIf(map -> !((String) map.get(entry.getKey())).toUpperCase().contains(entry.getValue().toUpperCase())));
	}
	
	private void applySort(List<Map<String, Object>> data, Sorter sorter) {
		// Rows compare by the upper-cased string form of the sort property; a missing value
		// becomes the text null and sorts as NULL.
		data.sort(Comparator.comparing(map -> String.valueOf(map.get(sorter.getProperty())).toUpperCase()));
        // Descending order comes from reversing the stable ascending sort, so rows with equal keys
        // appear in the reverse of their ascending order.
        if(sorter.getDirection() == SortDirection.DESC) Collections.reverse(data);
	}

	private List<OutputParameter> buildOutputParameters(String[] ids, String[] names,
			String[] attributes) {
		Assert.isTrue(ids.length == names.length && ids.length == attributes.length, "Output parameters length mismatch!");
		return IntStream.range(0, ids.length).boxed()
				.map(i -> new OutputParameter(ids[i], names[i], attributes[i]))
				.collect(Collectors.toList());
	}

	private Map<String, String> buildInputParameters(String[] ids, String[] names) {
		Assert.isTrue(ids.length == names.length, "Import filter parameters length mismatch!");
		// Duplicate ids keep the first name, and the LinkedHashMap preserves configured order for
		// getInputParameters.
		return IntStream.range(0, ids.length).boxed()
				.collect(Collectors.toMap(i -> ids[i], i -> names[i], (existing, candidate) -> existing, LinkedHashMap::new));
	}
	
	/**
	 * Each {id} placeholder in the filter is replaced by the escaped caller value for that id; for
	 * example (sAMAccountName={login}) with login a*b becomes (sAMAccountName=a\2ab).
	 */
	private String extractImportFilterParameters(Map<String, String> data) {
		String resolvedImportFilter = importFilter;
		for (Map.Entry<String, String> importFilterParameter : this.importFilterParameters.entrySet()) {
			resolvedImportFilter = resolvedImportFilter.replace("{" + importFilterParameter.getKey() + "}", escapeFilterValue(data.get(importFilterParameter.getKey())));
		}
		return resolvedImportFilter;
	}

	/**
	 * Writes the characters that carry meaning in an LDAP search filter as a backslash and two hex
	 * digits, so caller input is matched literally; null passes through as null.
	 */
	private static String escapeFilterValue(String value) {
		if (value == null) return null;
		StringBuilder escaped = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
				case '\\': escaped.append("\\5c"); break;
				case '*': escaped.append("\\2a"); break;
				case '(': escaped.append("\\28"); break;
				case ')': escaped.append("\\29"); break;
				case '\0': escaped.append("\\00"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
