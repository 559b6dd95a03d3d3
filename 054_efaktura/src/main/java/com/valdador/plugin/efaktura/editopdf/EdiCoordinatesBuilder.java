/*
 * Parses a colon-separated coordinate string into EdiCoordinates: a section, a label with
 * parenthesised filters, an index, an optional line number and value functions. Each value
 * function is built by the injected ValueFunctionBuilder. A colon inside a field is written \: and
 * hidden behind a placeholder before splitting, and it is turned back into a colon only inside
 * function definitions.
 */
package com.valdador.plugin.efaktura.editopdf;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EdiCoordinatesBuilder {

	/* -------------------------------------------- CONSTANTS -------------------------------------------- */
	
	private static final String COORDINATES_SEPARATOR_ESCAPE = "\\:";
	private static final String COORDINATES_SEPARATOR_REPLACEMENT = "@COORDINATES_SEPARATOR_REPLACEMENT@";
	private static final String COORDINATES_SEPARATOR = ":";
	private static final int REQUIRED_SECTIONS = 4;
	private static final String FILTER_PREFIX = "(";
	private static final String FILTER_POSTFIX = ")";

	/**
	 * Matches a parenthesised filter made of word characters or a lone asterisk; a filter with
	 * other characters, such as (a-b), is not picked up.
	 */
	private static final Pattern FILTER_PATTERN = Pattern.compile("([(](\\w*|[*])[)])");
	
	/* -------------------------------------------- PRIVATE FIELDS -------------------------------------------- */

	@Autowired
	private ValueFunctionBuilder valueFunctionBuilder;
	
	/* -------------------------------------------- PUBLIC -------------------------------------------- */

	public EdiCoordinates build(String coordinates) {	

		coordinates = StringUtils.replace(coordinates, COORDINATES_SEPARATOR_ESCAPE, COORDINATES_SEPARATOR_REPLACEMENT);
		
		// StringUtils.split drops empty tokens, so doubled colons shift the later fields; fewer
		// than four tokens makes the indexing below throw.
		String[] splitted = StringUtils.split(coordinates, COORDINATES_SEPARATOR);
		
		String sectionName = new String(splitted[1]);
		
		String label = buildLabel(splitted);
		List<String> filters = buildFilters(splitted);
		
		int index = Integer.valueOf(splitted[3]);
		
		List<ValueFunction> valueFunctions = new ArrayList<ValueFunction>();
		
		EdiCoordinates ediCoordinates = new EdiCoordinates();
		
		ediCoordinates.setSectionName(SectionName.getByName(sectionName));
		ediCoordinates.setLabel(label);
		ediCoordinates.setFilters(filters);
		ediCoordinates.setIndex(index);

		if (splitted.length > REQUIRED_SECTIONS) {
			
			int currentIndex = Integer.valueOf(REQUIRED_SECTIONS);
			
			// An all-digit fifth field is read as the line number and the functions start after
			// it; otherwise the functions start at the fifth field.
			if (NumberUtils.isDigits(splitted[4])) {
				ediCoordinates.setLine(Integer.valueOf(splitted[4]));
				currentIndex++;
			}
						
			for (int i=currentIndex;i<splitted.length;i++) {
				String functionDefinition = StringUtils.replace(splitted[i], COORDINATES_SEPARATOR_REPLACEMENT, COORDINATES_SEPARATOR);
				valueFunctions.add(buildValueFunction(functionDefinition));
			}
			
		}

		ediCoordinates.setValueFunctions(valueFunctions);
		
		return ediCoordinates;
		
	}

	/* -------------------------------------------- PRIVATE -------------------------------------------- */
	
	private String buildLabel(String[] splitted) {
		
		return StringUtils.substringBefore(splitted[2], FILTER_PREFIX);
		
	}
	
	private List<String> buildFilters(String[] splitted) {
		List<String> filters = new ArrayList<String>();

		String value = new String(splitted[2]);
		
		Matcher matcher = FILTER_PATTERN.matcher(value);
		
		while (matcher.find()) {
			String filter = buildFilter(matcher);
			filters.add(filter);
		}
		
		return filters;
	}

	private String buildFilter(Matcher matcher) {
		String group = matcher.group();
		return StringUtils.substringBetween(group, FILTER_PREFIX, FILTER_POSTFIX);
	}

	private ValueFunction buildValueFunction(String functionDefinition) {
		return valueFunctionBuilder.build(functionDefinition);
	}
	
}
