/*
 * Turns parallel arrays of parameter attributes into ordered sets of data source parameters. Index
 * i of every array describes one parameter. Each input parameter is built from id, name and array
 * name, and each output parameter from id, name, type, XPath and child node name.
 */
package com.valdador.plugin.datasource.soap.util;

import com.valdador.plugin.datasource.soap.collection.InputParameter;
import com.valdador.plugin.datasource.soap.collection.OutputParameter;
import com.valdador.pwfl.datasource.DataSourceParameter;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.springframework.util.Assert;

public class SoapUtil {

	public static Set<DataSourceParameter> buildInputParameters(String[] ids, String[] names, String[] arrayNames) {
		// The assert throws IllegalArgumentException when ids and names differ in length. The
		// LinkedHashSet keeps the parameters in array order.
		Assert.isTrue(ids.length == names.length, "Input parameters lists length mismatch!");
		return IntStream.range(0, ids.length).mapToObj(i -> new InputParameter(ids[i], names[i], arrayNames[i]))
				.collect(Collectors.toCollection(LinkedHashSet::new));
	}

	public static Set<DataSourceParameter> buildOutputParameters(String[] ids, String[] names, String[] types, String[] xpaths, 
				String[] childNodeNames) {
		// All five arrays must have the same length, otherwise the assert throws before any
		// parameter is built.
		Assert.isTrue(ids.length == names.length && ids.length == types.length && ids.length == xpaths.length && ids.length == childNodeNames.length,
				"Output parameters length mismatch!");
		return IntStream.range(0, ids.length)
				.mapToObj(i -> new OutputParameter(ids[i], names[i], types[i], xpaths[i], childNodeNames[i]))
				.collect(Collectors.toCollection(LinkedHashSet::new));
	}
}
