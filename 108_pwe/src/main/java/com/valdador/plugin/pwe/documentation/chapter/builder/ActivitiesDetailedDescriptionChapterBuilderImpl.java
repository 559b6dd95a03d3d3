/*
 * Builds the chapter of generated process documentation that describes each activity of a workflow
 * process in detail. build adds the translated chapter title and then, for each activity returned
 * by ActivityListBuilder, adds a numbered, bookmarked subchapter. The documentation type in the
 * config chooses one of two paths. The business path writes the description, type, performer, form
 * image, form variables and buttons directly. The technical path assembles an ordered list of
 * injected ActivityPointBuilder beans, filtered by the activity's form and specification, and runs
 * each in turn. Everything is appended to the shared Documentation in call order, so the order of
 * calls is the order of the output.
 */
package com.valdador.plugin.pwe.documentation.chapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContent;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.chapter.point.builder.ActivityPointBuilder;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.object.Button;
import com.valdador.plugin.pwe.documentation.object.builder.ActivityFormBuilder;
import com.valdador.plugin.pwe.documentation.object.builder.ActivityFormImageAdder;
import com.valdador.plugin.pwe.documentation.object.builder.ActivityListBuilder;
import com.valdador.plugin.pwe.documentation.object.builder.ActivityPerformerParagraphContentsBuilder;
import com.valdador.plugin.pwe.documentation.object.builder.ActivityTypeBuilder;
import com.valdador.plugin.pwe.documentation.paragraph.builder.SpecificationDescriptionParagraphContentsBuilder;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.specification.ButtonSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.util.ActivityUtils;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.documentation.util.ParagraphIndentsUtils;
import com.valdador.plugin.pwe.documentation.util.TextValueUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.DocumentationType;
import com.valdador.plugin.pwe.util.ExtAttrUtils;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.DocumentationConfigDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.ExtendedAttributes;
import org.enhydra.shark.xpdl.elements.Transition;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Builder for 'Szczegółowy opis czynności' (Activities Detailed Description)
 * chapter.
 * 
 */
@Component("activitiesDetailedDescriptionChapterBuilder")
public class ActivitiesDetailedDescriptionChapterBuilderImpl implements ChapterBuilder {

    /**
     * Message keys resolved by translatorService: this one goes through the chapter-title
     * translation, while the point keys below go through translateMessage and are shown as bold
     * labels ending in ": ".
     */
    private static final String CHAPTER_TITLE = "pwe.documentation.chapter.title.activitiesdetaileddescription";

    private static final String TYPE_POINT_TITLE = "pwe.documentation.point.title.activitytype";

    private static final String PERFORMER_POINT_TITLE = "pwe.documentation.point.title.performer";

    private static final String FORM_POINT_TITLE = "pwe.documentation.point.title.form";

    private static final String FORM_BUTTONS_POINT_TITLE = "pwe.documentation.point.title.formbuttons";

    /**
     * Unlike the other keys, this one is not a label: its translation becomes the displayed name
     * of every barcode print button, because those buttons get no per-button translation.
     */
    private static final String PRINT_BARCODE = "pwe.documentation.point.title.printbarcode";

    /**
     * Only the presence of this extended attribute on an activity is checked, and only in
     * technical documentation, where it adds the automatic transitions point.
     */
    private static final String NEXT_ACTIVITY_EXT_ATTR_NAME = "NEXT_ACTIVITY";

    /**
     * Supplies the activities to describe, in the order their subchapters are numbered.
     */
    @Autowired
    private ActivityListBuilder activityListBuilder;

    @Autowired
    private TranslatorService translatorService;

    /**
     * Builds the ActivityForm for an activity once per subchapter. Both paths read its variable,
     * button, action and variable-set lists to decide which points to write.
     */
    @Autowired
    private ActivityFormBuilder activityFormBuilder;

    /**
     * The qualified point builders below each write one point of a technical subchapter;
     * buildPointBuilders decides which of them run for an activity and in what order.
     */
    @Autowired
    @Qualifier("activityTypePointBuilder")
    private ActivityPointBuilder activityTypePointBuilder;

    @Autowired
    @Qualifier("activityGeneralDescriptionPointBuilder")
    private ActivityPointBuilder activityGeneralDescriptionPointBuilder;

    @Autowired
    @Qualifier("activityPerformerPointBuilder")
    private ActivityPointBuilder activityPerformerPointBuilder;

    /**
     * Shared by both paths: the business path calls it directly, the technical path adds it to the
     * list.
     */
    @Autowired
    @Qualifier("activityFormVariablesPointBuilder")
    private ActivityPointBuilder activityFormVariablesPointBuilder;

    /**
     * Used only by the technical path; the business path has no variable-sets point.
     */
    @Autowired
    @Qualifier("activityVariableSetsPointBuilder")
    private ActivityPointBuilder activityVariableSetsPointBuilder;

    @Autowired
    @Qualifier("activityButtonsPointBuilder")
    private ActivityPointBuilder activityButtonsPointBuilder;

    @Autowired
    @Qualifier("activityFormActionsPointBuilder")
    private ActivityPointBuilder activityFormActionsPointBuilder;

    @Autowired
    @Qualifier("activityGeneratedDocumentsPointBuilder")
    private ActivityPointBuilder activityGeneratedDocumentsPointBuilder;

    @Autowired
    @Qualifier("activityAutomaticTransitionsPointBuilder")
    private ActivityPointBuilder activityAutomaticTransitionsPointBuilder;

    @Autowired
    @Qualifier("activityConcurrentAcceptancePointBuilder")
    private ActivityPointBuilder activityConcurrentAcceptancePointBuilder;

    @Autowired
    @Qualifier("activityNewDocumentAcceptancePointBuilder")
    private ActivityPointBuilder activityNewDocumentAcceptancePointBuilder;

    @Autowired
    @Qualifier("activityViewDocumentClassesPointBuilder")
    private ActivityPointBuilder activityViewDocumentClassesPointBuilder;

    @Autowired
    @Qualifier("activityTransitionsPointBuilder")
    private ActivityPointBuilder activityTransitionsPointBuilder;

    @Autowired
    @Qualifier("activityEmailNotificationsDescrptionPointBuilder")
    private ActivityPointBuilder activityEmailNotificationsDescrptionPointBuilder;
    
    /**
     * Technical counterpart of buildActivityFormPoint; it is added last in buildPointBuilders.
     */
    @Autowired
    @Qualifier("activityFormPointBuilder")
    private ActivityPointBuilder activityFormPointBuilder;

    /**
     * The next three builders serve only the business path, which composes its own type and
     * performer paragraphs.
     */
    @Autowired
    private ActivityTypeBuilder activityTypeBuilder;

    @Autowired
    private ActivityPerformerParagraphContentsBuilder activityPerformerParagraphContentsBuilder;

    /**
     * Turns a free-text description from the specification into a list of paragraphs; used for
     * activity general descriptions and button descriptions.
     */
    @Autowired
    private SpecificationDescriptionParagraphContentsBuilder specificationDescriptionParagraphContentsBuilder;
    
    @Autowired
    private ActivityFormImageAdder activityFormImageAdder;

    @Override
    public void build(Documentation documentation, WorkflowProcess process, ProcessSpecification processSpecification,
            TranslationInfo translationInfo, DocumentationConfigDto documentationConfig) {
        // The chapter title is added before any subchapter so that the subchapters follow it in
        // the document.
        documentation.addChapter(translatorService.translateDocumentationChapterTitle(CHAPTER_TITLE));
        buildSubchapters(documentation, process, processSpecification, translationInfo, documentationConfig);
    }

    private void buildSubchapters(Documentation documentation, WorkflowProcess process,
            ProcessSpecification processSpecification, TranslationInfo translationInfo,
            DocumentationConfigDto documentationConfig) {
        List<Activity> activities = buildActivitiesList(process, processSpecification, documentationConfig);

        // A null or empty activity list leaves the chapter with only its title.
        if (CollectionUtils.isNotEmpty(activities)) {
            // Seeded with 1; supplies the number prefixed to each subchapter title.
            Counter subchapterNo = new Counter(1);

            // Evaluated once, because the config is the same for every activity in the loop.
            boolean isBusinessDocumentationType = isBusinessDocumentationType(documentationConfig);

            for (Activity activity : activities) {
                String title = buildSubchapterTitle(process, translationInfo, activity, subchapterNo.getCountAndIncrement());
                // The bookmark is derived from the activity id through BookmarkNameUtils, so each
                // subchapter gets its own name.
                String bookmarkName = buildBookmarkName(activity);
                documentation.addBookmarkedSubchapter(title, bookmarkName);

                if (isBusinessDocumentationType) {
                    buildBusinessSubchapterPart(documentation, process, processSpecification, translationInfo, activity);
                } else {
                    buildTechnicalSubchapterPart(documentation, process, processSpecification, translationInfo, activity);
                }

                // Blank line separating this subchapter from the next one.
                documentation.addNewLine();
            }
        }
    }

    private List<Activity> buildActivitiesList(WorkflowProcess process, ProcessSpecification processSpecification,
            DocumentationConfigDto documentationConfig) {
        return activityListBuilder.build(process, processSpecification, documentationConfig);
    }

    private boolean isBusinessDocumentationType(DocumentationConfigDto documentationConfig) {
        // Only a result equal to BUSINESS selects the business path; every other result selects
        // the technical one.
        return DocumentationType.getByName(documentationConfig.getDocumentationType()) == DocumentationType.BUSINESS;
    }

    private void buildBusinessSubchapterPart(Documentation documentation, WorkflowProcess process,
            ProcessSpecification processSpecification, TranslationInfo translationInfo, Activity activity) {
        // An activity with no specification gets a new empty ActivitySpecification, so the getters
        // below are never called on null.
        ActivitySpecification activitySpecification = getActivitySpecification(processSpecification, activity);
        ActivityForm activityForm = buildActivityForm(process, activity);
        // This flag gates every form-related point. When ActivityUtils does not count the element
        // as an activity, only the description, type and performer are written.
        boolean isActivity = ActivityUtils.isActivity(process, activity);

        // In the business path the free-text description comes first, ahead of the type; the
        // technical path puts the type first.
        if (StringUtils.isNotBlank(activitySpecification.getGeneralActivityDescription())) {
            buildActivityDescriptionPoint(documentation, process, translationInfo, activitySpecification);
        }

        buildActivityTypePoint(documentation, activity);
        buildActivityPerformerPoint(documentation, process, translationInfo, activity);

        if (isActivity && StringUtils.isNotBlank(activitySpecification.getFormImage())) {
            buildActivityFormPoint(documentation, activity, activitySpecification);
        }

        // Same variables condition as in buildPointBuilders, so both paths write the
        // form-variables point under the same rule.
        if (isActivity && CollectionUtils.isNotEmpty(activityForm.getFormVariables())) {
            activityFormVariablesPointBuilder.build(documentation, process, translationInfo, activity, activitySpecification,
                    activityForm);
        }

        // The buttons point is written when at least one of the five button lists is non-empty.
        // This is the same test used for activityButtonsPointBuilder in the technical path.
        if (isActivity && (CollectionUtils.isNotEmpty(activityForm.getFormButtons())
                || CollectionUtils.isNotEmpty(activityForm.getAcceptButtons())
                || CollectionUtils.isNotEmpty(activityForm.getGeneratePdfButtons())
                || CollectionUtils.isNotEmpty(activityForm.getAddFileButtons())
                || CollectionUtils.isNotEmpty(activityForm.getBarcodePrintButtons()))) {
            buildActivityFormButtonsPoint(documentation, process, translationInfo, activity, activitySpecification, activityForm);
        }
    }

    private void buildActivityDescriptionPoint(Documentation documentation, WorkflowProcess process,
            TranslationInfo translationInfo, ActivitySpecification activitySpecification) {
        // The description may expand to several paragraphs, which are all written in the order the
        // builder returns them.
        List<ParagraphContents> contentsList = buildSpecificationDescriptionParagraphContents(process, translationInfo, activitySpecification.getGeneralActivityDescription());

        // Every paragraph gets left indent level 0 before any of them is added, so the description
        // aligns with the subchapter text and not with the indented button entries.
        contentsList.forEach(contents -> contents.setIndents(ParagraphIndentsUtils.buildLeft(0)));
        contentsList.forEach(contents -> documentation.addParagraph(contents));

        documentation.addNewLine();
    }

    private void buildActivityTypePoint(Documentation documentation, Activity activity) {
        ParagraphContent labelContent = new ParagraphContent();
        // Label and value share one paragraph: a bold "Type: " style label followed by the plain
        // type text on the same line.
        labelContent.setTextValue(TextValueUtils.build(translatorService.translateMessage(TYPE_POINT_TITLE) + ": "));
        labelContent.setBold(true);
        
        String activityType = activityTypeBuilder.build(activity);
        
        ParagraphContent typeContent = new ParagraphContent();
        typeContent.setTextValue(TextValueUtils.build(activityType));

        ParagraphContents contents = new ParagraphContents();
        contents.addContent(labelContent);
        contents.addContent(typeContent);

        documentation.addParagraph(contents);
        documentation.addNewLine();
    }

    private void buildActivityPerformerPoint(Documentation documentation, WorkflowProcess process,
            TranslationInfo translationInfo, Activity activity) {
        ParagraphContent labelContent = new ParagraphContent();
        labelContent.setTextValue(TextValueUtils.build(translatorService.translateMessage(PERFORMER_POINT_TITLE)
                + ": "));
        labelContent.setBold(true);
        
        // The performer paragraph's contents are appended after the bold label, so label and
        // performer read as a single line.
        ParagraphContents performerContents = activityPerformerParagraphContentsBuilder.build(process, translationInfo, activity);
        
        ParagraphContents contents = new ParagraphContents();
        contents.addContent(labelContent);
        contents.addContents(performerContents);

        documentation.addParagraph(contents);
        documentation.addNewLine();        
    }

    private void buildActivityFormPoint(Documentation documentation, Activity activity, ActivitySpecification activitySpecification) {
        // Bold point title first, then the image added by ActivityFormImageAdder, then a
        // separating blank line.
        addPointTitleContents(documentation, FORM_POINT_TITLE);
        
        activityFormImageAdder.add(documentation, activity, activitySpecification);
        
        documentation.addNewLine();
    }
    
    private void buildActivityFormButtonsPoint(Documentation documentation, WorkflowProcess process,
            TranslationInfo translationInfo, Activity activity, ActivitySpecification activitySpecification,
            ActivityForm activityForm) {
        // Buttons are written in a fixed group order: form, accept, add-file, generate-PDF,
        // barcode print. This differs from the order of the lists in the triggering condition.
        addPointTitleContents(documentation, FORM_BUTTONS_POINT_TITLE);

        activityForm.getFormButtons().forEach(formButton -> {
            // Each button group has its own translation method, which receives the process and
            // activity along with the button.
            String translatedButtonName = translatorService.translateFormButtonName(translationInfo, process, activity, formButton);
            buildActivityFormButtonPoint(documentation, process, translationInfo, activitySpecification, formButton, translatedButtonName);
        });
        
        activityForm.getAcceptButtons().forEach(acceptButton -> {
            String translatedButtonName = translatorService.translateAcceptButtonButtonName(translationInfo, process, activity, acceptButton);
            buildActivityFormButtonPoint(documentation, process, translationInfo, activitySpecification, acceptButton, translatedButtonName);
        });
        
        activityForm.getAddFileButtons().forEach(addFileButton -> {
            String translatedButtonName = translatorService.translateAddFileButtonButtonName(translationInfo, process, activity, addFileButton);
            buildActivityFormButtonPoint(documentation, process, translationInfo, activitySpecification, addFileButton, translatedButtonName);
        });
        
        activityForm.getGeneratePdfButtons().forEach(generatePdfButton -> {
            String translatedButtonName = translatorService.translateGeneratePdfButtonButtonName(translationInfo, process, activity, generatePdfButton);
            buildActivityFormButtonPoint(documentation, process, translationInfo, activitySpecification, generatePdfButton, translatedButtonName);
        });

        // Translated once, outside the loop, because every barcode print button shares this name.
        String printBarcodeButtonName = translatorService.translateMessage(PRINT_BARCODE);
        activityForm.getBarcodePrintButtons().forEach(barcodePrintButton -> {
            buildActivityFormButtonPoint(documentation, process, translationInfo, activitySpecification, barcodePrintButton, printBarcodeButtonName);
        });        
    }

    private void buildActivityFormButtonPoint(Documentation documentation, WorkflowProcess process,
            TranslationInfo translationInfo, ActivitySpecification activitySpecification, Button button,
            String translatedButtonName) {
        // An empty ButtonSpecification is used when none matches, so the description check below
        // is made on an empty specification instead of failing.
        ButtonSpecification buttonSpecification = getButtonSpecification(activitySpecification, button);

        ParagraphContent buttonNameContent = new ParagraphContent();
        buttonNameContent.setTextValue(TextValueUtils.build(translatedButtonName));
        // The button name is underlined and indented one level, placing it beneath the bold
        // level-0 point title.
        buttonNameContent.setUnderline(true);

        ParagraphContents buttonContents = new ParagraphContents();
        buttonContents.addContent(buttonNameContent);
        buttonContents.setIndents(ParagraphIndentsUtils.buildLeft(1));

        documentation.addParagraph(buttonContents);
        documentation.addNewLine();

        // The button's description paragraphs, with their own blank line, appear only when the
        // description is not blank. Otherwise only the name and one blank line are written.
        if (StringUtils.isNotBlank(buttonSpecification.getDescription() )) {
            List<ParagraphContents> descriptionContentsList = buildSpecificationDescriptionParagraphContents(process, translationInfo, buttonSpecification.getDescription());

            descriptionContentsList.forEach(contents -> documentation.addParagraph(contents));
            documentation.addNewLine();
        }
    }

    private ButtonSpecification getButtonSpecification(ActivitySpecification activitySpecification, Button button) {
        // Button specifications are keyed by the button's action name, not by a display name.
        String id = button.getActionName();

        // MapUtils.isNotEmpty also accepts a null map, so an activity specification without button
        // specifications falls through to the empty default.
        if (MapUtils.isNotEmpty(activitySpecification.getButtonSpecifications()) && activitySpecification.getButtonSpecifications().containsKey(id)) {
            return activitySpecification.getButtonSpecifications().get(id);
        } else {
            return new ButtonSpecification();
        }
    }

    /**
     * Shared helper that writes a bold "translated title: " paragraph followed by a blank line;
     * used by the form and form-buttons points.
     */
    private void addPointTitleContents(Documentation documentation, String pointTitleKey) {
        ParagraphContent content = new ParagraphContent();
        content.setTextValue(TextValueUtils.build(translatorService.translateMessage(pointTitleKey) + ": "));
        content.setBold(true);

        ParagraphContents contents = new ParagraphContents();
        contents.addContent(content);

        documentation.addParagraph(contents);
        documentation.addNewLine();
    }

    private void buildTechnicalSubchapterPart(Documentation documentation, WorkflowProcess process,
            ProcessSpecification processSpecification, TranslationInfo translationInfo, Activity activity) {
        // Same specification lookup and form building as the business path; only the way the
        // points are chosen and written differs.
        ActivitySpecification activitySpecification = getActivitySpecification(processSpecification, activity);
        ActivityForm activityForm = buildActivityForm(process, activity);

        // Points are chosen first and written afterwards, so the rules for which points appear sit
        // entirely in buildPointBuilders.
        List<ActivityPointBuilder> pointBuilders = buildPointBuilders(process, activity, activitySpecification, activityForm);
        buildPoints(documentation, process, translationInfo, activity, activitySpecification, activityForm, pointBuilders);
    }

    private String buildSubchapterTitle(WorkflowProcess process, TranslationInfo translationInfo, Activity activity,
            int subchapterNo) {
        // For example, subchapter number 3 and a translated activity name of "Approve" produce the
        // title "3. Approve".
        StringBuilder title = new StringBuilder();
        title.append(subchapterNo).append(". ").append(translatorService.translateActivityName(translationInfo, process, activity));
        return title.toString();
    }

    private String buildBookmarkName(Activity activity) {
        return BookmarkNameUtils.getNameForActivity(activity.getId());
    }

    private ActivitySpecification getActivitySpecification(ProcessSpecification processSpecification, Activity activity) {
        String id = activity.getId();

        // The activity id is the key into the process specification. A missing map, an empty map
        // or an absent key all yield a new empty specification.
        if (MapUtils.isNotEmpty(processSpecification.getActivitySpecifications()) && processSpecification.getActivitySpecifications().containsKey(id)) {
            return processSpecification.getActivitySpecifications().get(id);
        } else {
            return new ActivitySpecification();
        }
    }

    private ActivityForm buildActivityForm(WorkflowProcess process, Activity activity) {
        return activityFormBuilder.build(process, activity);
    }

    private List<ActivityPointBuilder> buildPointBuilders(WorkflowProcess process, Activity activity,
            ActivitySpecification activitySpecification, ActivityForm activityForm) {
        // The order of the additions below is the order of points in the technical subchapter:
        // type, description, performer, form variables, variable sets, buttons, actions, generated
        // documents, automatic transitions, acceptance points, view classes, transitions, email
        // notifications, form image.
        boolean isActivity = ActivityUtils.isActivity(process, activity);
        List<ActivityPointBuilder> builders = new ArrayList<>();

        // The type point is always added, whatever the activity or specification.
        builders.add(activityTypePointBuilder);

        if (StringUtils.isNotBlank(activitySpecification.getGeneralActivityDescription())) {
            builders.add(activityGeneralDescriptionPointBuilder);
        }

        // The performer point is also always added.
        builders.add(activityPerformerPointBuilder);

        if (isActivity && CollectionUtils.isNotEmpty(activityForm.getFormVariables())) {
            builders.add(activityFormVariablesPointBuilder);
        }

        if (isActivity && CollectionUtils.isNotEmpty(activityForm.getVariableSets())) {
            builders.add(activityVariableSetsPointBuilder);
        }

        if (isActivity && (CollectionUtils.isNotEmpty(activityForm.getFormButtons())
                || CollectionUtils.isNotEmpty(activityForm.getAcceptButtons())
                || CollectionUtils.isNotEmpty(activityForm.getGeneratePdfButtons())
                || CollectionUtils.isNotEmpty(activityForm.getAddFileButtons())
                || CollectionUtils.isNotEmpty(activityForm.getBarcodePrintButtons()))) {
            builders.add(activityButtonsPointBuilder);
        }

        if (isActivity && CollectionUtils.isNotEmpty(activityForm.getFormActions())) {
            builders.add(activityFormActionsPointBuilder);
        }

        if (isActivity && CollectionUtils.isNotEmpty(activitySpecification.getGeneratedDocuments())) {
            builders.add(activityGeneratedDocumentsPointBuilder);
        }

        // Tested through the activity's extended attributes, not through the form or the
        // specification.
        if (isActivity && hasAutomaticTransactions(activity)) {
            builders.add(activityAutomaticTransitionsPointBuilder);
        }

        // The concurrent-acceptance and new-document-acceptance points are added for every
        // activity with no further condition; each builder decides what it writes.
        if (isActivity) {
            builders.add(activityConcurrentAcceptancePointBuilder);
            builders.add(activityNewDocumentAcceptancePointBuilder);
        }

        if (isActivity && CollectionUtils.isNotEmpty(activitySpecification.getViewDocumentClasses())) {
            builders.add(activityViewDocumentClassesPointBuilder);
        }

        // Not gated by isActivity, so elements that are not activities can still get a transitions
        // point.
        if (hasTransitions(process, activity)) {
            builders.add(activityTransitionsPointBuilder);
        }

        // Also not gated by isActivity: any element whose specification has a non-blank email
        // notifications description gets this point.
        if (StringUtils.isNotBlank(activitySpecification.getEmailNotificationsDescription())) {
            builders.add(activityEmailNotificationsDescrptionPointBuilder);
        }
        
        if (isActivity && StringUtils.isNotBlank(activitySpecification.getFormImage())) {
            builders.add(activityFormPointBuilder);
        }

        return builders;
    }

    /**
     * True only when the attribute is present; its value is not read.
     */
    private boolean hasAutomaticTransactions(Activity activity) {
        ExtendedAttributes extAttrs = activity.getExtendedAttributes();
        return ExtAttrUtils.hasExtAttr(extAttrs, NEXT_ACTIVITY_EXT_ATTR_NAME);
    }

    // An ending activity without outgoing transitions still counts as having transitions
    private boolean hasTransitions(WorkflowProcess process, Activity activity) {
        // Outgoing transitions are checked first; the process's ending activities are read only
        // for the special case described above.
        List<Transition> transitions = activity.getOutgoingTransitions();
        List<Activity> endingActivities = process.getEndingActivities();

        if (CollectionUtils.isEmpty(transitions)) {
            if (CollectionUtils.isNotEmpty(endingActivities)) {
                for (Activity endingActivity : endingActivities) {
                    // Membership uses equals on the activity objects. For example, an activity
                    // without outgoing transitions that is listed among the ending activities
                    // returns true.
                    if (endingActivity.equals(activity)) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            // Any non-empty list of outgoing transitions is enough, whatever the transitions point
            // to.
            return true;
        }
    }

    private void buildPoints(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
            Activity activity, ActivitySpecification activitySpecification, ActivityForm activityForm,
            List<ActivityPointBuilder> pointBuilders) {
        // Builders run in list order and each appends to the same Documentation, so changing the
        // list order changes the document.
        for (ActivityPointBuilder pointBuilder : pointBuilders) {
            pointBuilder.build(documentation, process, translationInfo, activity, activitySpecification, activityForm);
        }
    }

    private List<ParagraphContents> buildSpecificationDescriptionParagraphContents(WorkflowProcess process, TranslationInfo translationInfo,
            String description) {
        // Thin delegate used by the business description point and by the button descriptions; the
        // technical path's description point uses its own builder.
        return specificationDescriptionParagraphContentsBuilder.build(process, translationInfo, description);
    }
}
