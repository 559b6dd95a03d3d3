/*
 * Parses a UN/EDIFACT message into Segments. The message is split into segments at apostrophes,
 * then into elements at plus signs and components at colons, with all components flattened into
 * one value list per segment. The first value becomes the segment label and the rest become a
 * Record. A running section name starts as HEADER, switches to DETAILS on a UNS+D or LIN segment
 * and to SUMMARY on UNS+S, and each record is filed under the section in force when it is read.
 */
package com.valdador.plugin.efaktura.editopdf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component("unEdifactD96AEdiToSegmentsParser")
public class UnEdifactD96AEdiToSegmentsParserImpl implements EdiToSegmentsParser {

	public static Logger log = Logger.getLogger(UnEdifactD96AEdiToSegmentsParserImpl.class);

	private static final String RELEASE_CHARACTER = "?";

	private static final String SEGMENT_TERMINATOR = "'";
	private static final String SEGMENT_TAG = "+";
	private static final String COMPONENT_SEPARATOR = ":";

	private static final String SEGMENT_TERMINATOR_SUBSTITUTION = "@SEGMENT_TERMINATOR@";
	private static final String SEGMENT_TAG_SUBSTITUTION = "@SEGMENT_TAG@";
	private static final String COMPONENT_SEPARATOR_SUBSTITUTION = "@COMPONENT_SEPARATOR@";

	private static final int FIRST_ELEMENT = 0;

	private static final String LIN_LABEL = "LIN";

	private static final String HEADER_DETAILS_SECTION_SEPARATOR = "D";
	private static final String UNS_LABEL = "UNS";

	private static final String DETAILS_SUMMARY_SECTION_SEPARATOR = "S";

	private static final int SECOND_ELEMENT = 1;

	@Override
	public Segments parse(byte[] fileBytes) {
		Segments segments = new Segments();
		SectionName sectionName = SectionName.HEADER;
		List<String> lines = readLines(fileBytes);
		if (CollectionUtils.isNotEmpty(lines)) {
			for (String line : lines) {
				// Elements and components go into one flat list, so record positions count
				// components, not elements: LIN+1++ABC:EN gives [LIN, 1, "", ABC, EN].
				List<String> segement = readValues(line);

				String label = getLabel(segement);

				// The section is recomputed for every segment, so segment order decides where
				// records land. The UNS or LIN segment that switches the section is itself filed
				// under the new section.
				sectionName = getSectionName(label, segement, sectionName);

				Record record = buildRecord(segement);

				segments.addRecord(sectionName, label, record);
			}
		}
		return segments;
	}

	private List<String> readLines(byte[] fileBytes) {

		String string = IOUtils.toString(fileBytes, "UTF-8");
		// Line breaks are removed before splitting, so a segment may span several lines and no CR
		// or LF ends up in a value.
		string = StringUtils.remove(string, "\r");
		string = StringUtils.remove(string, "\n");
		// Released delimiters (?' ?+ ?:) are swapped for placeholder tokens before any split so
		// they are not taken as separators. formatComponent swaps them back without the release
		// character.
		string = StringUtils.replace(string, buildRelaseSeparatorPart(SEGMENT_TERMINATOR), SEGMENT_TERMINATOR_SUBSTITUTION);
		string = StringUtils.replace(string, buildRelaseSeparatorPart(SEGMENT_TAG), SEGMENT_TAG_SUBSTITUTION);
		string = StringUtils.replace(string, buildRelaseSeparatorPart(COMPONENT_SEPARATOR), COMPONENT_SEPARATOR_SUBSTITUTION);

		// Splitting with limit -1 keeps trailing empty fragments, so a message ending in an
		// apostrophe yields a last empty segment, filed under label "" with an empty record.
		return readFragments(string, SEGMENT_TERMINATOR);

	}

	private String buildRelaseSeparatorPart(String separator) {
		StringBuilder part = new StringBuilder();
		part.append(RELEASE_CHARACTER);
		part.append(separator);
		return part.toString();
	}

	private List<String> readFragments(String text, String separator) {
		String regex = buildFragmentRegex(separator);
		String[] fragments = text.split(regex, -1);
		return Arrays.asList(fragments);
	}

	/**
	 * The separator is wrapped in a character class so that "+", a regex quantifier, is matched
	 * literally: "+" becomes "[+]".
	 */
	private String buildFragmentRegex(String separator) {
		StringBuilder regex = new StringBuilder();
		regex.append("[");
		regex.append(separator);
		regex.append("]");
		return regex.toString();
	}

	private List<String> readValues(String line) {
		List<String> values = new ArrayList<>();
		List<String> segments = readFragments(line, SEGMENT_TAG);
		if (CollectionUtils.isNotEmpty(segments)) {
			for (String segment : segments) {
				List<String> components = readFragments(segment, COMPONENT_SEPARATOR);
				if (CollectionUtils.isNotEmpty(components)) {
					for (String component : components) {
						values.add(formatComponent(component));
					}
				}
			}
		}

		return values;
	}

	private String formatComponent(String component) {
		component = StringUtils.replace(component, SEGMENT_TERMINATOR_SUBSTITUTION, SEGMENT_TERMINATOR);
		component = StringUtils.replace(component, SEGMENT_TAG_SUBSTITUTION, SEGMENT_TAG);
		component = StringUtils.replace(component, COMPONENT_SEPARATOR_SUBSTITUTION, COMPONENT_SEPARATOR);
		// Trimming drops surrounding spaces, so filters and lookups compare against trimmed
		// values.
		return StringUtils.trim(component);
	}

	private String getLabel(List<String> values) {
		if (CollectionUtils.isNotEmpty(values)) {
			return values.get(FIRST_ELEMENT);
		}
		return StringUtils.EMPTY;
	}

	/**
	 * @param label
	 *            label of the line
	 */
	private SectionName getSectionName(String label, List<String> values,
			SectionName previousSectionName) {
		if (isDetailsSectionStart(label, values)) {
			return SectionName.DETAILS;
		} else if (isSummarySectionStart(label, values)) {
			return SectionName.SUMMARY;
		}
		// Any other segment keeps the previous section, so once DETAILS or SUMMARY is reached
		// nothing returns to HEADER.
		return previousSectionName;
	}

	/**
	 * @param label
	 *            label of the line
	 * @return true if line starts details section, other way returns false
	 */
	private boolean isDetailsSectionStart(String label, List<String> values) {
		return isUNSSectionWithValue(label, values, HEADER_DETAILS_SECTION_SEPARATOR)
				|| StringUtils.equals(label, LIN_LABEL);
	}

	/**
	 * @param label
	 *            label of the line
	 * @return true if line starts summary section, other way returns false
	 */
	private boolean isSummarySectionStart(String label, List<String> values) {
		return isUNSSectionWithValue(label, values, DETAILS_SUMMARY_SECTION_SEPARATOR);
	}

	/**
	 * At least two values are required before the second one is read. UNS+D gives [UNS, D] and
	 * matches the value "D".
	 */
	private boolean isUNSSectionWithValue(String label, List<String> values, String value) {
		return StringUtils.equals(label, UNS_LABEL) && CollectionUtils.size(values) >= 2
				&& StringUtils.equals(values.get(SECOND_ELEMENT), value);
	}

	/**
	 * Builds a record from the values of the line, skipping the first value (the label).
	 * 
	 * @param values
	 *            values of the line
	 * @return record with all values following the label
	 */
	private Record buildRecord(List<String> values) {
		Record record = new Record();
		if (CollectionUtils.isNotEmpty(values)) {
			// Because the label is dropped, index 1 in Record.getValue reads the first value after
			// it, for example "1" in LIN+1++ABC:EN.
			for (int i = 1; i < CollectionUtils.size(values); i++) {
				String value = values.get(i);
				record.addValue(value);
			}
		}
		return record;
	}

}
