/*
 * Splits a process description into plain-text parts and bookmarked parts. A bookmarked part
 * stands for a {variable_…}, {activity_…} or {participant_…} placeholder, resolved against the
 * workflow process. build walks the regex matches from left to right and emits the text before
 * each match, then the placeholder part, then any trailing text. buildBookmarked looks up the id
 * and takes the element's name as the text and a bookmark name from BookmarkNameUtils.
 * buildAsString reuses build and joins the part texts, so placeholders come out replaced by
 * element names.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.object.SpecificationDescriptionPart;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.Participant;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.stereotype.Component;

@Component
public class SpecificationDescriptionPartBuilderImpl implements SpecificationDescriptionPartBuilder {

	/**
	 * Matches a brace-wrapped prefix followed by word characters (letters, digits or underscore),
	 * such as "{activity_A1}". The prefixes are compile-time constants, so they are already set
	 * here even though they are declared below.
	 */
	private static final String REGEX = "[{](" + SpecificationDescriptionPartBuilderImpl.VARIABLE_PREFIX + "|" + SpecificationDescriptionPartBuilderImpl.ACTIVITY_PREFIX + "|" + SpecificationDescriptionPartBuilderImpl.PARTICIPANT_PREFIX + ")\\w+[}]";
	private static final String VARIABLE_PREFIX = "variable_";
	private static final String ACTIVITY_PREFIX = "activity_";
	private static final String PARTICIPANT_PREFIX = "participant_";

	@Override
	public List<SpecificationDescriptionPart> build(WorkflowProcess process, String description) {
		
		List<SpecificationDescriptionPart> parts = new ArrayList<>();
		
		if (StringUtils.isNotEmpty(description)) {
			Pattern pattern = Pattern.compile(REGEX);
			Matcher matcher = pattern.matcher(description);
											
			// End of the previous match. The text from here to the next match start is the plain
			// part between placeholders.
			int lastIndex = 0;
			
			while (matcher.find()) {
				String idPart = matcher.group();
								
				String firstPart = description.substring(lastIndex, matcher.start());
				lastIndex = matcher.end();
				
				// Two adjacent placeholders, or a placeholder at the very start, leave an empty
				// gap, which is skipped instead of being added as an empty part.
				if (StringUtils.isNotEmpty(firstPart)) {
					parts.add(buildBasic(firstPart));
				}				
				
				parts.add(buildBookmarked(process, idPart));
			}
						
			// For "Fill {variable_x} now" the parts are "Fill ", the bookmarked x part and " now".
			// With no match, lastIndex stays 0 and the whole text becomes one plain part.
			String lastPart = description.substring(lastIndex);
						
			if (StringUtils.isNotEmpty(lastPart)) {
				parts.add(buildBasic(lastPart));
			}
		}
						
		return parts;
	}
	
	private SpecificationDescriptionPart buildBasic(String text) {
		SpecificationDescriptionPart part = new SpecificationDescriptionPart();
		part.setText(text);
		
		return part;
	}
	
	private SpecificationDescriptionPart buildBookmarked(WorkflowProcess process, String idPart) {
		
		// Takes the text from the first underscore up to the closing brace, so
		// "{variable_order_no}" yields the id "order_no".
		String id = StringUtils.substringBetween(idPart, "_", "}");
				
		SpecificationDescriptionPart part = new SpecificationDescriptionPart();
		part.setBookmarked(true);

		if (StringUtils.startsWith(idPart, "{" + SpecificationDescriptionPartBuilderImpl.VARIABLE_PREFIX) && process.getDataFields().containsElement(id)) {
			DataField dataField = process.getDataField(id);
			part.setBookmarkName(buildVariableBookmarkName(dataField));		
			part.setText(dataField.getName());
		} else if (StringUtils.startsWith(idPart, "{" + SpecificationDescriptionPartBuilderImpl.ACTIVITY_PREFIX) && process.getActivities().containsElement(id)) {
			Activity activity = process.getActivity(id);
			part.setBookmarkName(buildActivityBookmarkName(activity));
			part.setText(activity.getName());
		} else if (StringUtils.startsWith(idPart, "{" + SpecificationDescriptionPartBuilderImpl.PARTICIPANT_PREFIX)) {
			// A participant may be declared on the process or on the package two levels up, so the
			// process is checked first and the package second.
			org.enhydra.shark.xpdl.elements.Package pack = (org.enhydra.shark.xpdl.elements.Package) process.getParent().getParent();
			if (process.getParticipants().containsElement(id)) {
				Participant participant = process.getParticipant(id);
				part.setBookmarkName(buildParticipantBookmarkName(participant));
				part.setText(participant.getName());
			} else if (pack.getParticipants().containsElement(id)) {
				Participant participant = pack.getParticipant(id);
				part.setBookmarkName(buildParticipantBookmarkName(participant));
				part.setText(participant.getName());
			} else {
				part.setBookmarked(false);
				part.setText(id);
			}
		} else {
			// A placeholder whose element is not found in the process comes out as plain text
			// showing just the id.
			part.setBookmarked(false);
			part.setText(id);
		}
				
		return part;
	}
		
	private String buildVariableBookmarkName(DataField dataField) {
		return BookmarkNameUtils.getNameForProcessVariable(dataField.getId());
	}
	
	private String buildActivityBookmarkName(Activity activity) {
		return BookmarkNameUtils.getNameForActivity(activity.getId());
	}
	
	private String buildParticipantBookmarkName(Participant participant) {
		return BookmarkNameUtils.getNameForParticipant(participant.getId());
	}
	
	@Override
	public String buildAsString(WorkflowProcess process, String description) {
		StringBuilder asString = new StringBuilder();
				
		List<SpecificationDescriptionPart> parts = build(process, description);
		
		if (CollectionUtils.isNotEmpty(parts)) {
			for (SpecificationDescriptionPart part : parts) {
				asString.append(part.getText());
			}
		}

		return asString.toString();
	}
	
}
