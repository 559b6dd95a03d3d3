/*
 * Writes one numbered point that lists the activities the given activity leads to automatically,
 * each shown by its name with a bookmark to that activity's entry. If the activity's NEXT_ACTIVITY
 * extended attribute is not blank, the listed activities come from the newline-separated ids in
 * that attribute. Otherwise they are the targets of the activity's non-exceptional outgoing
 * transitions. The point is written even when its list ends up empty.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.NumberedPoint;
import com.valdador.plugin.pwe.documentation.NumberedPoints;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphContentsUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.ExtAttrUtils;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.ExtendedAttributes;
import org.enhydra.shark.xpdl.elements.Transition;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("activityAutomaticTransitionsPointBuilder")
public class ActivityAutomaticTransitionsPointBuilderImpl implements ActivityPointBuilder {

	private static final String POINT_TITLE = "pwe.documentation.point.title.automatictransitions";
	/**
	 * Name of the extended attribute holding the newline-separated ids of the following
	 * activities.
	 */
	private static final String NEXT_ACTIVITY_EXT_ATTR_NAME = "NEXT_ACTIVITY";

	@Autowired
	private TranslatorService translatorService;

	@Autowired
	private SubchapterBuilder subchapterBuilder;


	/**
	 * Writes exactly one numbered point per call. The specification and form arguments play no
	 * part in it.
	 */
	@Override
	public void build(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity, ActivitySpecification activitySpecification, ActivityForm activityForm) {

		NumberedPoints points = buildNumberedPoints(process, activity);
		buildPoint(documentation, points);
	}

	private NumberedPoints buildNumberedPoints(WorkflowProcess process, Activity activity) {
		NumberedPoints points = new NumberedPoints();
		points.addPoint(buildNumberedPoint(process, activity));
		return points;
	}

	private NumberedPoint buildNumberedPoint(WorkflowProcess process, Activity activity) {
		NumberedPoint point = new NumberedPoint();
		// The title is translated here, while the sub-points carry activity names as they are.
		point.setTitle(translatorService.translateMessage(POINT_TITLE));
		point.setSubPoints(buildSubPoints(process, activity));

		return point;
	}

	private List<ParagraphContents> buildSubPoints(WorkflowProcess process, Activity activity) {

		List<ParagraphContents> subPoints = new ArrayList<>();
		ExtendedAttributes extAttrs = activity.getExtendedAttributes();
		String nextActivity = ExtAttrUtils.getExtAttrValue(extAttrs, NEXT_ACTIVITY_EXT_ATTR_NAME);
		// A non-blank attribute takes precedence, and the transitions are then not consulted at
		// all. A blank or missing value falls back to the transitions.
		if (StringUtils.isNotBlank(nextActivity)) {
			subPoints.addAll(buildSubPoints(process, nextActivity));
		} else {
			subPoints.addAll(buildSubPoints(activity));
		}

		return subPoints;
	}

	private List<ParagraphContents> buildSubPoints(WorkflowProcess process, String nextActivity) {

		List<ParagraphContents> subPoints = new ArrayList<>();
		// Example: the value A\nB gives the ids A and B, looked up in that order. Trailing
		// newlines add no ids, because String.split drops trailing empty strings.
		for (String activityDefId : nextActivity.split("\n")) {
			Activity activity = process.getActivity(activityDefId);
			// Ids with no matching activity in the process are skipped, so the list may be shorter
			// than the number of ids.
			if (activity != null) {
				subPoints.add(buildSubPoint(activity));
			}
		}

		return subPoints;
	}

	private List<ParagraphContents> buildSubPoints(Activity activity) {

		List<ParagraphContents> subPoints = new ArrayList<>();
		List<Transition> transitions = activity.getNonExceptionalOutgoingTransitions();
		// A null or empty transition list yields no sub-points.
		if (CollectionUtils.isNotEmpty(transitions)) {
			// Each transition adds one entry in list order, so two transitions to the same
			// activity list it twice.
			for (int i = 0; i < transitions.size(); i++) {
				Transition transition = transitions.get(i);
				subPoints.add(buildSubPoint(transition.getToActivity()));
			}
		}

		return subPoints;
	}

	/**
	 * The entry text is the activity name. Its bookmark is built from the activity id, so renaming
	 * an activity does not change the link target.
	 */
	private ParagraphContents buildSubPoint(Activity activity) {

		String text = activity.getName();
		String bookmarkName = buildBookmarkName(activity);

		return ParagraphContentsUtils.build(text, bookmarkName);
	}

	private String buildBookmarkName(Activity activity) {
		return BookmarkNameUtils.getNameForActivity(activity.getId());
	}

	private void buildPoint(Documentation documentation, NumberedPoints points) {
		subchapterBuilder.build(documentation, points);
	}
}
