/*
 * Writes the deadlines part of an activity's documentation into the shared Documentation object.
 * Output is appended in call order through subchapterBuilder. build first writes a section title,
 * then calls removeLastObject, then adds a numbered list of exceptional transitions. It then walks
 * the activity's XPDL deadlines and, for each one, writes a level-2 point named after its
 * exception and level-3 detail points: the transition target, an optional description, the
 * execution mode and an optional condition.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.NumberedPoints;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.paragraph.builder.SpecificationDescriptionParagraphContentsBuilder;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.specification.DeadlineSpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphContentsUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphIndentsUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.Condition;
import org.enhydra.shark.xpdl.elements.Deadline;
import org.enhydra.shark.xpdl.elements.Deadlines;
import org.enhydra.shark.xpdl.elements.Transition;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A Spring bean whose collaborators are all field-injected, so it only works when the container
 * creates it; built with plain new, every field below stays null.
 */
@Component("activityDeadlinesPointBuilder")
public class ActivityDeadlinesPointBuilderImpl implements ActivityPointBuilder {

    /**
     * These are message keys, not display text; the four text keys are translated here through
     * translatorService, the title keys are handed to subchapterBuilder.
     */
    private static final String POINT_TITLE = "pwe.documentation.point.title.deadlines";
    private static final String TRANSITION_POINT_TITLE = "pwe.documentation.point.title.transition";
    private static final String NOT_SPECIFIED = "pwe.documentation.text.notspecified";
    private static final String DESCRIPTION_POINT_TITLE = "pwe.documentation.point.title.deadlinedescription";
    private static final String EXECUTION_POINT_TITLE = "pwe.documentation.point.title.execution";
    private static final String ASYNCHRONOUS = "pwe.documentation.text.asynchronous";
    private static final String SYNCHRONOUS = "pwe.documentation.text.synchronous";
    private static final String UNKNOWN = "pwe.documentation.text.unknown";
    private static final String DEADLINE_CONDITION_POINT_TITLE = "pwe.documentation.point.title.deadlinecondition";

    @Autowired
    private TranslatorService translatorService;
    @Autowired
    private DeadlineTransitionsPointBuilder deadlineTransitionsPointBuilder;
    @Autowired
    private DeadlineConditionPointBuilder deadlineConditionPointBuilder;
    @Autowired
    private SpecificationDescriptionParagraphContentsBuilder specificationDescriptionParagraphContentsBuilder;
    @Autowired
    private SubchapterBuilder subchapterBuilder;

    @Override
    public void build(Documentation documentation, WorkflowProcess process, Activity activity,
            ActivitySpecification activitySpecification, ActivityForm activityForm) {
        buildTitle(documentation);
        // Runs between the title and the transition list, so moving it would change which appended
        // object it acts on.
        documentation.removeLastObject();
        buildExceptionalTransitionsPoint(documentation, activity);

        // With zero deadlines the section holds only the title and the transition list.
        Deadlines deadlines = activity.getDeadlines();
        for (int i = 0; i < deadlines.size(); i++) {
            // Deadlines is an untyped XPDL collection, so each element is cast.
            Deadline deadline = (Deadline) deadlines.get(i);
            buildPoints(documentation, process, activity, activitySpecification, deadline);
        }
    }

    private void buildTitle(Documentation documentation) {
        buildPoint(documentation);
    }

    private void buildExceptionalTransitionsPoint(Documentation documentation, Activity activity) {
        NumberedPoints points = deadlineTransitionsPointBuilder.build(activity);
        buildPoint(documentation, points);
    }

    /**
     * Per deadline the order is fixed: title, transition, description, execution, condition, then
     * a blank line that separates this deadline from the next. Description and condition are
     * skipped when blank, while transition and execution are always written.
     */
    private void buildPoints(Documentation documentation, WorkflowProcess process, Activity activity,
            ActivitySpecification activitySpecification, Deadline deadline) {
        DeadlineSpecification deadlineSpecification = getDeadlineSpecification(activitySpecification, deadline);

        buildTitlePoint(documentation, deadline);
        buildTransitionPoint(documentation, activity, deadline);
        if (StringUtils.isNotBlank(deadlineSpecification.getDescription())) {
            buildDescriptionPoint(documentation, process, deadlineSpecification);
        }
        buildExecutionPoint(documentation, deadline);
        if (StringUtils.isNotBlank(deadline.getDeadlineCondition())) {
            buildCoditionPoint(documentation, process, deadline);
        }
        documentation.addNewLine();
    }

    /**
     * Looks up the specification by the deadline's exception name. MapUtils.isNotEmpty is
     * null-safe, so a null map, an empty map or a missing key all yield a new
     * DeadlineSpecification instead of failing.
     */
    private DeadlineSpecification getDeadlineSpecification(ActivitySpecification activitySpecification, Deadline deadline){
        String exceptionName = deadline.getExceptionName();
        if (MapUtils.isNotEmpty(activitySpecification.getDeadlineSpecifications()) && activitySpecification.getDeadlineSpecifications().containsKey(exceptionName)) {
            return activitySpecification.getDeadlineSpecifications().get(exceptionName);
        } else {
            return new DeadlineSpecification();
        }
    }

    private void buildTitlePoint(Documentation documentation, Deadline deadline) {
        buildPoint(documentation, deadline.getExceptionName());
    }

    private void buildTransitionPoint(Documentation documentation, Activity activity, Deadline deadline) {
        ParagraphContents contents = buildTransitionPointParagraphContents(activity, deadline);
        // Detail paragraphs are indented by the same left indent of 3 used for the description and
        // condition points.
        contents.setIndents(ParagraphIndentsUtils.buildLeft(3));
        buildPoint(documentation, TRANSITION_POINT_TITLE, contents);
    }

    /**
     * The first exceptional transition whose condition matches the deadline wins and later matches
     * are ignored. Example: for exception "Timeout" and transitions A (EXCEPTION, "Error") and B
     * (EXCEPTION, "Timeout"), the point names B's target activity. A null or empty list, or no
     * match, gives the translated "not specified" text.
     */
    private ParagraphContents buildTransitionPointParagraphContents(Activity activity, Deadline deadline) {
        List<Transition> transitions = (List<Transition>) activity.getExceptionalOutgoingTransitions();

        if (CollectionUtils.isNotEmpty(transitions)) {
            for (Transition transition : transitions) {
                if (isDeadlineTransition(deadline, transition)) {
                    Activity toActivity = transition.getToActivity();
                    // The bookmark name comes from the target activity's id, while the visible
                    // text is its name.
                    String bookmarkName = buildBookmarkName(toActivity);
                    return buildParagraphContents(toActivity.getName(), bookmarkName);
                }
            }
        }

        return buildTransitionNotSpecifiedParagraphContents();
    }

    private boolean isDeadlineTransition(Deadline deadline, Transition transition) {
        Condition condition = transition.getCondition();
        // A transition matches only when its condition type is exactly "EXCEPTION" and its value
        // equals the exception name. StringUtils.equals treats two nulls as equal, so a null
        // exception name matches a null condition value.
        return condition != null && StringUtils.equals(condition.getType(), "EXCEPTION") && StringUtils.equals(condition.toValue(), deadline.getExceptionName());
    }

    private String buildBookmarkName(Activity activity) {
        return BookmarkNameUtils.getNameForActivity(activity.getId());
    }

    private ParagraphContents buildParagraphContents(String text, String bookmarkName) {
        return ParagraphContentsUtils.build(text, bookmarkName);
    }

    private ParagraphContents buildTransitionNotSpecifiedParagraphContents() {
        String text = buildNotSpecifiedText();
        return buildParagraphContents(text);
    }

    private String buildNotSpecifiedText() {
        return translatorService.translateMessage(NOT_SPECIFIED);
    }

    private ParagraphContents buildParagraphContents(String text) {
        return ParagraphContentsUtils.build(text);
    }

    /**
     * Unlike the execution point, the description goes through
     * specificationDescriptionParagraphContentsBuilder together with the process, not as plain
     * text.
     */
    private void buildDescriptionPoint(Documentation documentation, WorkflowProcess process,
            DeadlineSpecification deadlineSpecification) {
        ParagraphContents contents = buildSpecificationDescriptionParagraphContents(process, deadlineSpecification.getDescription());
        contents.setIndents(ParagraphIndentsUtils.buildLeft(3));
        buildPoint(documentation, DESCRIPTION_POINT_TITLE, contents);
    }

    private void buildExecutionPoint(Documentation documentation, Deadline deadline) {
        String text = buildExecution(deadline);
        buildPoint(documentation, EXECUTION_POINT_TITLE, text);
    }

    /**
     * Maps the XPDL execution attribute: "ASYNCHR" becomes the asynchronous text, "SYNCHR" the
     * synchronous text, and any other value, null included, the unknown text.
     */
    private String buildExecution(Deadline deadline) {
        if (StringUtils.equals(deadline.getExecution(), "ASYNCHR")) {
            return translatorService.translateMessage(ASYNCHRONOUS);
        } else if (StringUtils.equals(deadline.getExecution(), "SYNCHR")) {
            return translatorService.translateMessage(SYNCHRONOUS);
        } else {
            return translatorService.translateMessage(UNKNOWN);
        }
    }

    /**
     * Only reached when the deadline condition is non-blank; the paragraph itself comes from
     * deadlineConditionPointBuilder.
     */
    private void buildCoditionPoint(Documentation documentation, WorkflowProcess process, Deadline deadline) {
        ParagraphContents contents = buildDeadlineConditionParagraphContents(process, deadline);
        contents.setIndents(ParagraphIndentsUtils.buildLeft(3));
        buildPoint(documentation, DEADLINE_CONDITION_POINT_TITLE, contents);
    }

    private ParagraphContents buildDeadlineConditionParagraphContents(WorkflowProcess process, Deadline deadline) {
        return deadlineConditionPointBuilder.build(process, deadline);
    }

    private ParagraphContents buildSpecificationDescriptionParagraphContents(WorkflowProcess process, String description) {
        return specificationDescriptionParagraphContentsBuilder.build(process, description);
    }

    /**
     * The section title is the only call to subchapterBuilder made without a level argument.
     */
    private void buildPoint(Documentation documentation) {
        subchapterBuilder.build(documentation, POINT_TITLE);
    }

    /**
     * The transition list and each deadline title sit at level 2, above the level-3 detail points.
     */
    private void buildPoint(Documentation documentation, NumberedPoints points) {
        subchapterBuilder.build(documentation, points, 2);
    }

    private void buildPoint(Documentation documentation, String title) {
        subchapterBuilder.build(documentation, title, 2);
    }

    /**
     * The overloads pass arguments in different orders (key, level, contents here; key, text,
     * level below), so check which subchapterBuilder method an edit reaches.
     */
    private void buildPoint(Documentation documentation, String titleKey, ParagraphContents contents) {
        subchapterBuilder.build(documentation, titleKey, 3, contents);
    }

    /**
     * Used for the execution point, whose translated text needs no indent or extra contents.
     */
    private void buildPoint(Documentation documentation, String titleKey, String text) {
        subchapterBuilder.build(documentation, titleKey, text, 3);
    }

}
