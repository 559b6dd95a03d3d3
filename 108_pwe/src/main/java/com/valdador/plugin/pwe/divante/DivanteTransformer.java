/*
 * Rewrites icon names in place inside JSON documents, giving each one a fixed prefix plus the name
 * returned by IconUtils.resolveIcon. The JSON is shaped as arrays of single-key objects, so the
 * two finders walk it one level at a time. For process definitions the code visits the TABLES
 * attributes of each process and the DT_BUTTON attributes of each activity. For form templates it
 * visits the Icon style of each row item. Icons that already carry the prefix are left alone, so a
 * second run changes nothing.
 */
package com.valdador.plugin.pwe.divante;

import com.valdador.pwfl.util.style.IconUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Component;

@Component
public class DivanteTransformer {

	private static final String EXTENDED_ATTRIBUTE_NAME_ATTR_NAME = "Name";
	private static final String EXTENDED_ATTRIBUTE_VALUE_ATTR_NAME = "Value";
	/**
	 * Group 2 is either empty or the shortest run up to the next marker, so each match covers a
	 * single icon entry from the prefix to its closing marker.
	 */
	private static final String TABLES_ICON_REGEX = "(@PWE_QOUTE@icon@PWE_QOUTE@:@PWE_QOUTE@)(|.+?)@PWE_QOUTE@";
	private static final String TABLES_ICON_PREFIX = "@PWE_QOUTE@icon@PWE_QOUTE@:@PWE_QOUTE@";
	private static final String TABLES_ICON_POSTFIX = "@PWE_QOUTE@";
	private static final Pattern TABLES_ICON_PATTERN = Pattern.compile(TABLES_ICON_REGEX);
	private static final String EXTENDED_ATTRIBUTE_LINES_SEPARATOR = "\n";
	/**
	 * A DT_BUTTON value is newline-separated text, and the icon name sits on the line that starts
	 * with this prefix.
	 */
	private static final String DT_BUTTON_ICON_LINE_PREFIX = "icon=";
	private static final String ICON_VALUE_ATTR_NAME = "value";

	/**
	 * Returns the same object after changing it in place. A missing Package or WorkflowProcesses
	 * entry yields no processes, and the input comes back unchanged.
	 */
	public JSONObject transformXpdl(JSONObject xpdl) {
		List<JSONArray> processes = Optional.ofNullable(xpdl.optJSONArray("Package"))
				                             .map(array -> findArray(array, "WorkflowProcesses"))
				                             .filter(Objects::nonNull)
				                             .map(array -> findAllArrays(array, "WorkflowProcess"))
				                             .orElse(Collections.emptyList());
		processes.forEach(DivanteTransformer::transformProcess);

		return xpdl;
	}

	public JSONObject transformFormTemplate(JSONObject formTemplate) {
		List<JSONArray> rows = Optional.ofNullable(formTemplate.optJSONArray("FormTemplate"))
				                           .map(array -> findArray(array, "Rows"))
				                           .filter(Objects::nonNull)
				                           .map(array -> findAllArrays(array, "Row"))
				                           .orElse(Collections.emptyList());
		rows.forEach(DivanteTransformer::transformRow);

		return formTemplate;
	}

	/**
	 * Returns the array under the key from the first element that has one, or null when no element
	 * does.
	 */
	private static JSONArray findArray(JSONArray array, String expected) {
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			Object innerObject = object.opt(expected);
			if (innerObject instanceof JSONArray) {
				return (JSONArray) innerObject;
			}
		}

		return null;
	}

	/**
	 * Collects the arrays under the key from every element in order and skips elements without
	 * one. The result may be empty but is never null.
	 */
	private static List<JSONArray> findAllArrays(JSONArray array, String expected) {
		List<JSONArray> innerArrays = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			Object innerObject = object.opt(expected);
			if (innerObject instanceof JSONArray) {
				innerArrays.add((JSONArray) innerObject);
			}
		}

		return innerArrays;
	}

	private static void transformProcess(JSONArray process) {
		List<JSONArray> extendedAttributes = getExtendedAttributes(process);
		extendedAttributes.stream()
						.filter(a -> hasName(a, "TABLES"))
				            .forEach(DivanteTransformer::analyzeTablesIcons);

		List<JSONArray> activities = Optional.ofNullable(findArray(process, "Activities"))
				                            .filter(Objects::nonNull)
				                            .map(a -> findAllArrays(a, "Activity"))
				                            .orElse(new ArrayList<>());
		activities.forEach(DivanteTransformer::transformActivity);
	}

	private static List<JSONArray> getExtendedAttributes(JSONArray array) {
		return Optional.ofNullable(findArray(array, "ExtendedAttributes"))
						.filter(Objects::nonNull)
						.map(a -> findAllArrays(a, "ExtendedAttribute"))
						.orElse(Collections.emptyList());
	}

	/**
	 * Returns true if any element has a Name exactly equal to expected, with case included.
	 */
	private static boolean hasName(JSONArray array, String expected) {
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			String name = object.optString(EXTENDED_ATTRIBUTE_NAME_ATTR_NAME);
			if (StringUtils.equals(name, expected)) {
				return true;
			}
		}

		return false;
	}

	private static void analyzeTablesIcons(JSONArray extendedAttribute) {
		// The second element of the attribute array is taken as the object that carries the Value
		// text.
		JSONObject value = extendedAttribute.optJSONObject(1);
		analyzeTablesIcons(value);
	}

	private static void analyzeTablesIcons(JSONObject value) {
		try {
			String definition = value.optString(EXTENDED_ATTRIBUTE_VALUE_ATTR_NAME);

			Matcher matcher = TABLES_ICON_PATTERN.matcher(definition);
			// The matcher scans the original text while replacements go into definition.
			// StringUtils.replace swaps every copy of a matched span at once, so later matches of
			// the same span find nothing left to replace.
			while (matcher.find()) {
				String iconPart = matcher.group();
				// An empty icon between the markers gives "", which lacks the prefix and so is
				// transformed too.
				String icon = StringUtils.substringBetween(iconPart, TABLES_ICON_PREFIX, TABLES_ICON_POSTFIX);
				if (shouldTransformIcon(icon)) {
					String transformedIconPart = TABLES_ICON_PREFIX + toTransformedIcon(icon) + TABLES_ICON_POSTFIX;
					definition = StringUtils.replace(definition, iconPart, transformedIconPart);
				}
			}

			value.put(EXTENDED_ATTRIBUTE_VALUE_ATTR_NAME, definition);
		} catch (Exception exception) {
			throw new IllegalArgumentException(exception.getCause());
		}
	}

	private static void transformActivity(JSONArray activity) {
		List<JSONArray> extendedAttributes = getExtendedAttributes(activity);
		extendedAttributes.stream()
						.filter(a -> hasName(a, "DT_BUTTON"))
						.forEach(DivanteTransformer::analyzeDtButtonIcon);
	}

	private static void analyzeDtButtonIcon(JSONArray extendedAttribute) {
		JSONObject value = extendedAttribute.optJSONObject(1);
		analyzeDtButtonIcon(value);
	}

	private static void analyzeDtButtonIcon(JSONObject value) {
		try {
			String definition = value.optString(EXTENDED_ATTRIBUTE_VALUE_ATTR_NAME);

			// Arrays.asList returns a fixed-size list whose set still works. StringUtils.split
			// treats a run of newlines as one separator, so blank lines are dropped when the lines
			// are joined again.
			List<String> lines = Arrays.asList(StringUtils.split(definition, EXTENDED_ATTRIBUTE_LINES_SEPARATOR));
			// Only the first line that starts with icon= is examined.
			OptionalInt indexOpt = IntStream.range(0, lines.size())
					                             .filter(i -> StringUtils.startsWith(lines.get(i), DT_BUTTON_ICON_LINE_PREFIX))
					                             .findFirst();
			if (indexOpt.isPresent()) {
				int index = indexOpt.getAsInt();
				String icon = StringUtils.substringAfter(lines.get(index), DT_BUTTON_ICON_LINE_PREFIX);
				if (shouldTransformIcon(icon)) {
					lines.set(index, DT_BUTTON_ICON_LINE_PREFIX + toTransformedIcon(icon));
					// The value is written back only when the icon changed.
					value.put(EXTENDED_ATTRIBUTE_VALUE_ATTR_NAME, StringUtils.join(lines, EXTENDED_ATTRIBUTE_LINES_SEPARATOR));
				}
			}
		} catch (Exception exception) {
			throw new IllegalArgumentException(exception.getCause());
		}
	}

	private static void transformRow(JSONArray row) {
		List<JSONArray> items = findAllArrays(row, "Item");
		items.forEach(DivanteTransformer::transformItem);
	}

	private static void transformItem(JSONArray item) {
		// Styles is looked up inside the item, then Icon inside Styles. If either is missing,
		// nothing happens.
		Optional.ofNullable(findArray(item, "Styles"))
				   .map(array -> findArray(array, "Icon"))
				   .filter(Objects::nonNull)
				   .ifPresent(DivanteTransformer::analyzeIconValue);
	}

	private static void analyzeIconValue(JSONArray icon) {
		try {
			// The first element of the Icon array is taken as the object that holds the value key.
			JSONObject value = icon.optJSONObject(0);
			String iconValue = value.optString(ICON_VALUE_ATTR_NAME);
			if (shouldTransformIcon(iconValue)) {
				value.put(ICON_VALUE_ATTR_NAME, toTransformedIcon(iconValue));
			}
		} catch (Exception exception) {
			throw new IllegalArgumentException(exception.getCause());
		}
	}

	// Icons already carrying the prefix were transformed before
	private static boolean shouldTransformIcon(String icon) {
		// A null icon does not start with the prefix, so it counts as needing transformation.
		return !StringUtils.startsWith(icon, "DIVANTE_ICON_");
	}

	private static String toTransformedIcon(String icon) {
		return "DIVANTE_ICON_" + IconUtils.resolveIcon(icon);
	}
}
