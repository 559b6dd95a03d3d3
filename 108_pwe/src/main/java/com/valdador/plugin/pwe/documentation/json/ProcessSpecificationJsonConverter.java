/*
 * Turns JSON text into one ProcessSpecification or a list of them, and turns a list back into JSON
 * text.
 */
package com.valdador.plugin.pwe.documentation.json;

import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;

import java.util.List;

public interface ProcessSpecificationJsonConverter {

	ProcessSpecification convertToObject(String processSpecification);

	List<ProcessSpecification> convertToList(String processSpecifications);

	String convertFromList(List<ProcessSpecification> processSpecifications);
}
