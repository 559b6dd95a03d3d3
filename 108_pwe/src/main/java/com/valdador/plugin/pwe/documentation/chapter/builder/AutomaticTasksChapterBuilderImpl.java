/*
 * Builds the automatic-tasks chapter of a process's documentation. It adds a translated chapter
 * heading, then walks the process activities. Each activity that ActivityUtils.isTool accepts gets
 * one numbered, bookmarked subchapter per assigned tool, or a single subchapter with a "no
 * applications" point when it has no tools. One Counter starting at 1 is shared by all activities
 * and tools, so subchapter numbers run on through the whole chapter. For each tool, the
 * application, parameters, specifications and form are gathered first, then the points are added
 * in a fixed order: general description, input parameters, output parameters, generated documents,
 * executor, algorithm description and transitions.
 */
package com.valdador.plugin.pwe.documentation.chapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.NumberedPoint;
import com.valdador.plugin.pwe.documentation.NumberedPoints;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.chapter.point.builder.ActivityPointBuilder;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.object.ToolParameter;
import com.valdador.plugin.pwe.documentation.object.ToolParameters;
import com.valdador.plugin.pwe.documentation.object.builder.ActivityFormBuilder;
import com.valdador.plugin.pwe.documentation.object.builder.ToolParametersBuilder;
import com.valdador.plugin.pwe.documentation.paragraph.builder.ParagraphContentsBuilder;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.specification.ApplicationSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.ActivityUtils;
import com.valdador.plugin.pwe.documentation.util.ApplicationUtils;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.ExtAttrUtils;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.DocumentationConfigDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.enhydra.shark.xpdl.XMLElement;
import org.enhydra.shark.xpdl.elements.Activities;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.Application;
import org.enhydra.shark.xpdl.elements.ExtendedAttributes;
import org.enhydra.shark.xpdl.elements.Implementation;
import org.enhydra.shark.xpdl.elements.Tool;
import org.enhydra.shark.xpdl.elements.Tools;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Registered under the bean name "automaticTasksChapterBuilder". The three qualified
 * ActivityPointBuilder fields below select three different implementations of the same interface,
 * so each qualifier must match an existing bean name.
 */
@Component("automaticTasksChapterBuilder")
public class AutomaticTasksChapterBuilderImpl implements ChapterBuilder {

    /**
     * The keys ending in TITLE or starting with NO_ are message keys for translatorService or
     * subchapterBuilder, while AppName and Script are extended-attribute names read from the
     * application.
     */
    private static final String CHAPTER_TITLE = "pwe.documentation.chapter.title.automatictasks";
    private static final String INPUT_PARAMETERS_POINT_TITLE = "pwe.documentation.point.title.inputparameters";
    private static final String NO_INPUT_PARAMETERS = "pwe.documentation.text.noinputparameters";
    private static final String OUTPUT_PARAMETERS_POINT_TITLE = "pwe.documentation.point.title.outputparameters";
    private static final String NO_OUTPUT_PARAMETERS = "pwe.documentation.text.nooutputparameters";
    private static final String EXECUTED_CLASS_SCRIPT_POINT_TITLE = "pwe.documentation.point.title.executedclassscript";
    private static final String APP_NAME_EXT_ATTR_NAME = "AppName";
    private static final String SCRIPT_EXT_ATTR_NAME = "Script";
    private static final String ALGORITHM_DESCRIPTION_POINT_TITLE = "pwe.documentation.point.title.algorithmdescription";
    private static final String NO_APPLICATIONS = "pwe.documentation.text.noapplications";

    @Autowired
    private TranslatorService translatorService;

    @Autowired
    private ToolParametersBuilder toolParametersBuilder;

    @Autowired
    private ActivityFormBuilder activityFormBuilder;

    @Autowired
    @Qualifier("activityGeneralDescriptionPointBuilder")
    private ActivityPointBuilder activityGeneralDescriptionPointBuilder;

    @Autowired
    @Qualifier("activityGeneratedDocumentsPointBuilder")
    private ActivityPointBuilder activityGeneratedDocumentsPointBuilder;

    @Autowired
    @Qualifier("activityTransitionsPointBuilder")
    private ActivityPointBuilder activityTransitionsPointBuilder;

    @Autowired
    private ParagraphContentsBuilder paragraphContentsBuilder;

    @Autowired
    private SubchapterBuilder subchapterBuilder;

    /**
     * The chapter heading is added before any activity is examined, so it appears even when no
     * activity qualifies and the chapter stays empty; documentationConfig is not used by this
     * builder.
     */
    @Override
    public void build(Documentation documentation, WorkflowProcess process, ProcessSpecification processSpecification, TranslationInfo translationInfo, DocumentationConfigDto documentationConfig) {
        documentation.addChapter(translatorService.translateDocumentationChapterTitle(CHAPTER_TITLE));
        buildSubchapters(documentation, process, processSpecification, translationInfo);
    }

    /**
     * The Counter is created once here and passed down, so numbering continues across activities.
     * For example, activity A with two tools gets 1 and 2, and the next tool activity starts at 3.
     * Activities rejected by isTool get no subchapter and take no number.
     */
    private void buildSubchapters(Documentation documentation, WorkflowProcess process, ProcessSpecification processSpecification, TranslationInfo translationInfo) {
        Activities activities = process.getActivities();
        if (!activities.isEmpty()) {
            Counter subchapterNo = new Counter(1);
            for (int i = 0; i < activities.size(); i++) {
                Activity activity = (Activity) activities.get(i);
                if (ActivityUtils.isTool(process, activity)) {
                    buildSubchapter(documentation, process, processSpecification, translationInfo, activity, subchapterNo);
                }
            }
        }
    }

    private void buildSubchapter(Documentation documentation, WorkflowProcess process, ProcessSpecification processSpecification, TranslationInfo translationInfo, Activity activity, Counter subchapterNo) {
        // Both casts rely on the chosen activity type being an Implementation; any other chosen
        // type would throw ClassCastException here.
        Implementation implementation = (Implementation) activity.getActivityTypes().getChoosen();
        XMLElement implementationType = implementation.getImplementationTypes().getChoosen();
        // Only a non-empty Tools choice leads to per-tool subchapters. Any other implementation
        // type, or an empty Tools list, falls through to addSubchapter, which writes a single "no
        // applications" subchapter.
        if (shouldBuildSubchapters(implementationType)) {
            Tools tools = (Tools) implementationType;
            buildSubchapters(documentation, process, processSpecification, translationInfo, activity, tools, subchapterNo);
        } else {
            addSubchapter(documentation, activity, subchapterNo);
        }
    }

    // One subchapter per tool only when the activity has at least one tool assigned
    private boolean shouldBuildSubchapters(XMLElement implementationType) {
        return implementationType instanceof Tools && !((Tools) implementationType).isEmpty();
    }

    /**
     * Tools are visited in list order and each takes the next counter value. An activity with
     * three tools therefore yields three consecutive subchapters with the same activity name and
     * the same bookmark name built from the activity id.
     */
    private void buildSubchapters(Documentation documentation, WorkflowProcess process, ProcessSpecification processSpecification, TranslationInfo translationInfo, Activity activity, Tools tools, Counter subchapterNo) {
        for (int i = 0; i < tools.size(); i++) {
            Tool tool = (Tool) tools.get(i);
            buildSubchapter(documentation, process, processSpecification, translationInfo, activity, tool, subchapterNo);
        }
    }

    /**
     * Every input is fetched before the subchapter heading is added, and the order of the point
     * calls below is the order in which the points follow the heading.
     */
    private void buildSubchapter(Documentation documentation, WorkflowProcess process, ProcessSpecification processSpecification, TranslationInfo translationInfo, Activity activity, Tool tool, Counter subchapterNo) {
        Application application = getApplication(process, tool);
        // The number comes from the shared counter through getCountAndIncrement, so each
        // subchapter consumes one value.
        String title = buildSubchapterTitle(process, translationInfo, activity, application, subchapterNo.getCountAndIncrement());
        String bookmarkName = buildBookmarkName(activity);
        ToolParameters toolParameters = buildToolParameters(process, application, tool);
        ApplicationSpecification applicationSpecification = getApplicationSpecification(processSpecification, application);
        ActivitySpecification activitySpecification = getActivitySpecification(activity, processSpecification);
        ActivityForm activityForm = buildActivityForm(process, activity);
        documentation.addBookmarkedSubchapter(title, bookmarkName);
        buildGeneralActivityDescriptionPoint(documentation, process, translationInfo, activity, activitySpecification, activityForm);
        buildInputParametersPoint(documentation, process, toolParameters);
        buildOutputParametersPoint(documentation, process, toolParameters);
        buildGeneratedDocumentsPoint(documentation, process, translationInfo, activity, activitySpecification, activityForm);
        buildExecutorPoint(documentation, application);
        buildAlgorithmDescriptionPoint(documentation, applicationSpecification);
        buildTransitionsPoint(documentation, process, processSpecification, translationInfo, activity, activitySpecification, activityForm);
        // The trailing new line separates this tool's subchapter from whatever is added next.
        documentation.addNewLine();
    }

    private Application getApplication(WorkflowProcess process, Tool tool) {
        return ApplicationUtils.getApplication(tool.getId(), process);
    }

    /**
     * The title format is "<n>. <translated activity name> - <application name>". For example,
     * number 2, activity "Send mail" and application "Mailer" give "2. Send mail - Mailer". Only
     * the activity name goes through translatorService; the application name is used as stored.
     */
    private String buildSubchapterTitle(WorkflowProcess process, TranslationInfo translationInfo, Activity activity, Application application, int subchapterNo) {
        String translatedActivityName = translatorService.translateActivityName(translationInfo, process, activity);
        StringBuilder title = new StringBuilder();
        title.append(subchapterNo);
        title.append(". ");
        title.append(translatedActivityName);
        title.append(" - ");
        title.append(application.getName());
        return title.toString();
    }

    private String buildBookmarkName(Activity activity) {
        return BookmarkNameUtils.getNameForActivity(activity.getId());
    }

    private ToolParameters buildToolParameters(WorkflowProcess process, Application application, Tool tool) {
        return toolParametersBuilder.build(process, application, tool);
    }

    /**
     * The lookup is keyed by application id. When the map is empty or lacks that id, a newly
     * constructed ApplicationSpecification is returned, so the algorithm point can still call
     * getDescription on it.
     */
    private ApplicationSpecification getApplicationSpecification(ProcessSpecification processSpecification, Application application) {
        String id = application.getId();
        if (MapUtils.isNotEmpty(processSpecification.getApplicationSpecifications()) && processSpecification.getApplicationSpecifications().containsKey(id)) {
            return (ApplicationSpecification) processSpecification.getApplicationSpecifications().get(id);
        } else {
            return new ApplicationSpecification();
        }
    }

    /**
     * The same lookup pattern, keyed by activity id. The result is shared by the general
     * description, generated documents and transitions point builders.
     */
    private ActivitySpecification getActivitySpecification(Activity activity, ProcessSpecification processSpecification) {
        String activityDefId = activity.getId();
        if (MapUtils.isNotEmpty(processSpecification.getActivitySpecifications()) && processSpecification.getActivitySpecifications().containsKey(activityDefId)) {
            return (ActivitySpecification) processSpecification.getActivitySpecifications().get(activityDefId);
        } else {
            return new ActivitySpecification();
        }
    }

    private ActivityForm buildActivityForm(WorkflowProcess process, Activity activity) {
        return activityFormBuilder.build(process, activity);
    }

    private void buildGeneralActivityDescriptionPoint(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo, Activity activity, ActivitySpecification activitySpecification, ActivityForm activityForm) {
        activityGeneralDescriptionPointBuilder.build(documentation, process, translationInfo, activity, activitySpecification, activityForm);
    }

    private void buildInputParametersPoint(Documentation documentation, WorkflowProcess process, ToolParameters toolParameters) {
        buildParametersPoint(documentation, process, INPUT_PARAMETERS_POINT_TITLE, NO_INPUT_PARAMETERS, toolParameters.getInputParameters());
    }

    private void buildOutputParametersPoint(Documentation documentation, WorkflowProcess process, ToolParameters toolParameters) {
        buildParametersPoint(documentation, process, OUTPUT_PARAMETERS_POINT_TITLE, NO_OUTPUT_PARAMETERS, toolParameters.getOutputParameters());
    }

    /**
     * With parameters, one numbered point is built whose title is the translated titleKey and
     * whose subpoints come from the parameter ids. With a null or empty list, the raw titleKey and
     * the translated "no parameters" text go to subchapterBuilder instead.
     */
    private void buildParametersPoint(Documentation documentation, WorkflowProcess process, String titleKey, String noParametersKey, List<ToolParameter> parameters) {
        if (CollectionUtils.isNotEmpty(parameters)) {
            NumberedPoints points = buildParametersNumberedPoints(process, titleKey, parameters);
            buildPoint(documentation, points);
        } else {
            buildPoint(documentation, titleKey, translatorService.translateMessage(noParametersKey));
        }
    }

    /**
     * The NumberedPoints holds exactly one NumberedPoint here; the parameters themselves become
     * that point's subpoints.
     */
    private NumberedPoints buildParametersNumberedPoints(WorkflowProcess process, String titleKey, List<ToolParameter> parameters) {
        NumberedPoints points = new NumberedPoints();
        points.addPoint(buildNumberedPoint(process, titleKey, buildParametersIds(parameters)));
        return points;
    }

    /**
     * Ids keep the order of the parameter list; a null or empty list yields an empty list.
     */
    private List<String> buildParametersIds(List<ToolParameter> parameters) {
        List<String> ids = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(parameters)) {
            for (ToolParameter parameter : parameters) {
                ids.add(parameter.getId());
            }
        }
        return ids;
    }

    private NumberedPoint buildNumberedPoint(WorkflowProcess process, String titleKey, List<String> values) {
        NumberedPoint point = new NumberedPoint();
        point.setTitle(translatorService.translateMessage(titleKey));
        point.setSubPoints(buildSubPoints(process, values));
        return point;
    }

    /**
     * The process is passed to paragraphContentsBuilder together with the ids; one list of
     * ParagraphContents comes back as the subpoints.
     */
    private List<ParagraphContents> buildSubPoints(WorkflowProcess process, List<String> values) {
        return paragraphContentsBuilder.build(process, values);
    }

    private void buildGeneratedDocumentsPoint(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo, Activity activity, ActivitySpecification activitySpecification, ActivityForm activityForm) {
        activityGeneratedDocumentsPointBuilder.build(documentation, process, translationInfo, activity, activitySpecification, activityForm);
    }

    private void buildExecutorPoint(Documentation documentation, Application application) {
        String text = buildExecutor(application);
        buildPoint(documentation, EXECUTED_CLASS_SCRIPT_POINT_TITLE, text);
    }

    /**
     * AppName takes precedence over Script, so an application that has both yields the AppName
     * value. When it has neither, the result is an empty string, and the executor point is still
     * written with empty text.
     */
    private String buildExecutor(Application application) {
        ExtendedAttributes extAttrs = application.getExtendedAttributes();
        if (ExtAttrUtils.hasExtAttr(extAttrs, APP_NAME_EXT_ATTR_NAME)) {
            return ExtAttrUtils.getExtAttrValue(extAttrs, APP_NAME_EXT_ATTR_NAME);
        } else if (ExtAttrUtils.hasExtAttr(extAttrs, SCRIPT_EXT_ATTR_NAME)) {
            return ExtAttrUtils.getExtAttrValue(extAttrs, SCRIPT_EXT_ATTR_NAME);
        } else {
            return "";
        }
    }

    /**
     * Written even when the specification is the fallback built in getApplicationSpecification, in
     * which case the text is whatever a default ApplicationSpecification returns.
     */
    private void buildAlgorithmDescriptionPoint(Documentation documentation, ApplicationSpecification applicationSpecification) {
        buildPoint(documentation, ALGORITHM_DESCRIPTION_POINT_TITLE, applicationSpecification.getDescription());
    }

    private void buildTransitionsPoint(Documentation documentation, WorkflowProcess process, ProcessSpecification processSpecification, TranslationInfo translationInfo, Activity activity, ActivitySpecification activitySpecification, ActivityForm activityForm) {
        activityTransitionsPointBuilder.build(documentation, process, translationInfo, activity, activitySpecification, activityForm);
    }

    /**
     * This is the subchapter for activities that pass isTool but have no non-empty Tools choice.
     * It has the activity title with no application part and a single "no applications" point, and
     * it still uses the shared counter and the activity bookmark.
     */
    private void addSubchapter(Documentation documentation, Activity activity, Counter subchapterNo) {
        String title = buildSubchapterTitle(activity, subchapterNo.getCountAndIncrement());
        String bookmarkName = buildBookmarkName(activity);
        documentation.addBookmarkedSubchapter(title, bookmarkName);
        buildNoApplicationsPoint(documentation);
        documentation.addNewLine();
    }

    /**
     * For example, number 4 and activity name "Archive" give "4. Archive". Unlike the tool
     * variant, it uses activity.getName() directly and does not call translatorService.
     */
    private String buildSubchapterTitle(Activity activity, int subchapterNo) {
        StringBuilder title = new StringBuilder();
        title.append(subchapterNo);
        title.append(". ");
        title.append(activity.getName());
        return title.toString();
    }

    /**
     * The translated "no applications" message becomes the point title itself; no body text is
     * passed.
     */
    private void buildNoApplicationsPoint(Documentation documentation) {
        String title = buildNoApplicationsPointTitle();
        buildPoint(documentation, title);
    }

    private String buildNoApplicationsPointTitle() {
        return translatorService.translateMessage(NO_APPLICATIONS);
    }

    /**
     * The three buildPoint overloads forward to three different subchapterBuilder.build overloads:
     * numbered points, a title key with text, and a title with the integer 1, whose meaning is
     * defined by SubchapterBuilder.
     */
    private void buildPoint(Documentation documentation, NumberedPoints points) {
        subchapterBuilder.build(documentation, points);
    }

    private void buildPoint(Documentation documentation, String titleKey, String text) {
        subchapterBuilder.build(documentation, titleKey, text);
    }

    private void buildPoint(Documentation documentation, String title) {
        subchapterBuilder.build(documentation, title, 1);
    }

}
