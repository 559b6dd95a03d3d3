/*
 * Implements a data source that, for the insert operation, writes the caller's input values into a
 * PRN file through PrnDataWriter. At construction the configured path has its home or
 * working-directory tag replaced, and the parallel id/name arrays are zipped into ordered maps for
 * path parameters and written fields. On each execute, the call's path parameter values fill the
 * {id} tags and the result is checked to stay under the directory of the path's fixed prefix; only
 * then does the write run. getInputParameters exposes those same maps as the inputs a caller must
 * supply.
 */
package com.valdador.plugin.prndatasources.prnfiles.datasources;

import com.valdador.plugin.prndatasources.prnfiles.datasources.params.ContextVariable;
import com.valdador.plugin.prndatasources.prnfiles.datasources.params.PrnDataSourceParameters;
import com.valdador.plugin.prndatasources.prnfiles.datasources.params.Type;
import com.valdador.plugin.prndatasources.prnfiles.datasources.params.WriteInputParameter;
import com.valdador.plugin.prndatasources.prnfiles.datasources.writers.PrnDataWriter;
import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.datasource.AbstractDataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.datasource.DataSourceParameter;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

@Slf4j
public class PrnDataSource extends AbstractDataSourceInstance {

	private static final String PLUSWORKFLOW_HOME_TAG = "{PWFL_HOME}";
	private static final String PLUSWORKFLOW_WORKING_DIRECTORY_TAG = "{WORKING_DIRECTORY}";
	
	/**
	 * This is the path after the home or working-directory tag is replaced, and it still holds the
	 * {id} tags for path parameters.
	 */
	private final String pathToFile;
	private final Map<String, String> pathParameters;
	private final Map<String, WriteInputParameter> writeInputParameters;
	
	private final PrnDataSourceParameters dataSourceParameters;
	

	/**
	 * dataSourceParameters must be set first because every other field is derived from it.
	 * Construction fails when the path has both tags or when the parallel arrays differ in length.
	 */
	PrnDataSource(Parameters parameters) {
		dataSourceParameters = new PrnDataSourceParameters(parameters);
		pathToFile = buildPathToFile(dataSourceParameters.getPathToFile());
		
		pathParameters = buildParams(dataSourceParameters.getPathParametersId(), dataSourceParameters.getPathParametersName());

		writeInputParameters = buildWriteInputParameters(dataSourceParameters.getWriteInputParametersId(), 
				dataSourceParameters.getWriteInputParametersName(), 
				dataSourceParameters.getWriteInputParametersLength(), 
				dataSourceParameters.getWriteInputParametersType());
	}
	
	@Override
	@SneakyThrows
	public CountedResult<Map<String, Object>> execute(Map<String, String> parameters, Map<String, String> filters, 
			Pagination pagination) {
		
		// The path is resolved on each call because its tags take their values from this call's
		// parameters.
		String resolvedPathToFile = resolvePathWithParameters(parameters);
		log.info("Resolved path to file: " +resolvedPathToFile);
		
		// Only INSERT is handled, and any other operation throws UnsupportedOperationException
		// without writing anything.
		switch (getOperation()) {
		case INSERT:
			// @SneakyThrows lets checked exceptions from the writer propagate without being
			// declared.
			PrnDataWriter.writeData(resolvedPathToFile, dataSourceParameters, writeInputParameters, parameters);
			break;
		
		default: throw new UnsupportedOperationException();
		}
		
		// Written values are not returned
		return new CountedResult<Map<String, Object>>(0L, new ArrayList<>());
	}

	@Override
	public Set<DataSourceParameter> getInputParameters() {
		Set<DataSourceParameter> inputParameters = new LinkedHashSet<>();
		
		switch (getOperation()) {
		case INSERT:
			for(Map.Entry<String, String> param : pathParameters.entrySet()){
				inputParameters.add(new DataSourceParameter(param.getKey(), param.getValue()));
			}

			// Keys that ContextVariable.fromString recognizes are left out of the inputs. Other
			// write fields are listed with an "[id] name" label and their type name.
			writeInputParameters.forEach((key, value) -> {
				if(ContextVariable.fromString(key) == null)
					inputParameters.add(new DataSourceParameter(key, "[" + key + "] " + value.getName(), value.getType().name()));
			});
			return inputParameters;

		default: throw new UnsupportedOperationException();
		}
	}

	@Override
	public Set<DataSourceParameter> getOutputParameters() {
		 return Collections.emptySet();
	}

	/**
	 * Only one of the two tags may appear, and a path holding both throws. The tag that is present
	 * is replaced at every occurrence, by the system property or by the configured working
	 * directory.
	 */
	private String buildPathToFile(String pathToFile){
		if(pathToFile.contains(PLUSWORKFLOW_HOME_TAG) && pathToFile.contains(PLUSWORKFLOW_WORKING_DIRECTORY_TAG))
			throw new IllegalArgumentException("File path only needs one " + PLUSWORKFLOW_HOME_TAG + " or "
					+ PLUSWORKFLOW_WORKING_DIRECTORY_TAG + " tag");

		if(pathToFile.contains(PLUSWORKFLOW_HOME_TAG))
			return pathToFile.replace(PLUSWORKFLOW_HOME_TAG, System.getProperty("plusworkflow.home"));
		else if(pathToFile.contains(PLUSWORKFLOW_WORKING_DIRECTORY_TAG))
			return pathToFile.replace(PLUSWORKFLOW_WORKING_DIRECTORY_TAG, SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY));
		else
			return pathToFile;
	}

	/**
	 * Zips the parallel arrays by index into an insertion-ordered map. When ids repeat, the first
	 * name wins, and arrays of unequal length fail the assertion.
	 */
	private Map<String, String> buildParams(String[] ids, String[] names) {
		Assert.isTrue(areSameLength(ids, names), "Input parameters length mismatch!");
		
		return IntStream.range(0, ids.length)
				.boxed()
				.collect(Collectors.toMap(i -> ids[i], i -> names[i], (key1, key2) -> key1, LinkedHashMap::new));
	}
	
	/**
	 * Zips by index the same way as buildParams, building WriteInputParameter values. A blank type
	 * defaults to STRING, and any other text must exactly match a Type constant or Type.valueOf
	 * throws.
	 */
	private Map<String, WriteInputParameter> buildWriteInputParameters(String[] ids, String[] names, String[] lengths, String[] types) {
		Assert.isTrue(areSameLength(ids, names, lengths, types), "Write parameters length mismatch!");
		
		return IntStream.range(0, names.length)
				.boxed()
				.collect(Collectors.toMap(i -> ids[i], i -> new WriteInputParameter(names[i], lengths[i], 
						StringUtils.isBlank(types[i]) ? Type.STRING : Type.valueOf(types[i])), 
						(key1, key2) -> key1, LinkedHashMap::new));
	}
	
	/**
	 * Tags are searched in the unresolved path so that the earliest tag position marks where the
	 * fixed prefix ends. A path parameter id with no value in data makes replace throw
	 * NullPointerException.
	 */
	private String resolvePathWithParameters(Map<String, String> data){
		String resolvedPathToFile = pathToFile;
		int firstTagIndex = -1;
		for (String id : pathParameters.keySet()) {
			int tagIndex = pathToFile.indexOf("{"+id+"}");
			if (tagIndex >= 0 && (firstTagIndex < 0 || tagIndex < firstTagIndex))
				firstTagIndex = tagIndex;
			resolvedPathToFile = resolvedPathToFile.replace("{"+id+"}", data.get(id));
		}
		// When the path holds no path parameter tag, no value from the call is in it, so the check
		// is skipped.
		if (firstTagIndex >= 0)
			checkPathInsideBaseDirectory(pathToFile.substring(0, firstTagIndex), resolvedPathToFile);
		return resolvedPathToFile;
	}

	/**
	 * The base directory is the fixed prefix up to its last '/' or '\', and a prefix without a
	 * separator skips the check. Example: "/data/out/{id}.prn" with id "../x" normalizes to
	 * /data/x.prn, which is not under /data/out/, so it throws.
	 */
	private static void checkPathInsideBaseDirectory(String fixedPart, String resolvedPathToFile) {
		int separatorIndex = Math.max(fixedPart.lastIndexOf('/'), fixedPart.lastIndexOf('\\'));
		if (separatorIndex < 0)
			return;
		Path baseDirectory = Paths.get(fixedPart.substring(0, separatorIndex + 1)).toAbsolutePath().normalize();
		Path targetPath = Paths.get(resolvedPathToFile).toAbsolutePath().normalize();
		if (!targetPath.startsWith(baseDirectory))
			throw new IllegalArgumentException("Resolved file path is outside of directory: " + baseDirectory);
	}

	/**
	 * Counts the distinct lengths, which come to exactly one when every given array has the same
	 * length.
	 */
	private static boolean areSameLength(Object[]... arrays) {
		return Arrays.stream(arrays).mapToInt(array -> array.length).distinct().count() == 1;
	}
	
}
