/*
 * Assembles a Documentation from a workflow process, its specification, translation info and a
 * configuration. build first publishes the user id and attachment specifications through holders,
 * creates the document with a translated title and a subtitle naming the specification type and
 * process, then optionally adds a glossary of terms and a system link. Chapter builders are then
 * chosen by getChapterBuilders and run in list order, each writing to the same Documentation,
 * before the default font is set. The holders are reset in a finally block whichever way building
 * ends.
 */
package com.valdador.plugin.pwe.documentation.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.chapter.builder.ChapterBuilder;
import com.valdador.plugin.pwe.documentation.glossaryofterms.builder.GlossaryOfTermsBuilder;
import com.valdador.plugin.pwe.documentation.object.AttachmentSpecificationsHolder;
import com.valdador.plugin.pwe.documentation.object.UserIdHolder;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.systemlink.builder.SystemLinkBuilder;
import com.valdador.plugin.pwe.documentation.util.ActivityUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.DocumentationType;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.DocumentationConfigDto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.enhydra.shark.xpdl.elements.Activities;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class DocumentationBuilder {

    /**
     * Message keys passed to translatorService; the subtitle uses one of the three specification
     * keys depending on documentation type.
     */
    private static final String TITLE = "pwe.documentation.title";
    private static final String BUSINESS_SPECIFICATION = "pwe.documentation.businessspecification";
    private static final String TECHNICAL_SPECIFICATION = "pwe.documentation.technicalspecification";
    private static final String SPECIFICATION = "pwe.documentation.specification";

    @Autowired
    private TranslatorService translatorService;
    @Autowired
    private GlossaryOfTermsBuilder glossaryOfTermsBuilder;
    @Autowired
    private SystemLinkBuilder systemLinkBuilder;

    /**
     * The chapter builders share the ChapterBuilder type and are told apart only by qualifier;
     * which ones run, and in what order, is decided in getChapterBuilders, not by field order.
     */
    @Autowired
    @Qualifier("assumptionsAndScopeChapterBuilder")
    private ChapterBuilder assumptionsAndScopeChapterBuilder;
    @Autowired
    @Qualifier("documentClassesListChapterBuilder")
    private ChapterBuilder documentClassesListChapterBuilder;
    @Autowired
    @Qualifier("documentLinksListChapterBuilder")
    private ChapterBuilder documentLinksListChapterBuilder;
    @Autowired
    @Qualifier("processParticipantsListChapterBuilder")
    private ChapterBuilder processParticipantsListChapterBuilder;
    @Autowired
    @Qualifier("processMapAndActivitiesListChapterBuilder")
    private ChapterBuilder processMapAndActivitiesListChapterBuilder;
    @Autowired
    @Qualifier("processVariablesListChapterBuilder")
    private ChapterBuilder processVariablesListChapterBuilder;
    @Autowired
    @Qualifier("activitiesDetailedDescriptionChapterBuilder")
    private ChapterBuilder activitiesDetailedDescriptionChapterBuilder;
    @Autowired
    @Qualifier("automaticTasksChapterBuilder")
    private ChapterBuilder automaticTasksChapterBuilder;
    @Autowired
    @Qualifier("databasesTablesChapterBuilder")
    private ChapterBuilder databasesTablesChapterBuilder;
    @Autowired
    @Qualifier("integrationsChapterBuilder")
    private ChapterBuilder integrationsChapterBuilder;
    @Autowired
    @Qualifier("projectExclusionsChapterBuilder")
    private ChapterBuilder projectExclusionsChapterBuilder;
    @Autowired
    @Qualifier("programmingTasksChapterBuilder")
    private ChapterBuilder programmingTasksChapterBuilder;
    @Autowired
    @Qualifier("scheduledTasksChapterBuilder")
    private ChapterBuilder scheduledTasksChapterBuilder;
    @Autowired
    @Qualifier("attachmentsChapterBuilder")
    private ChapterBuilder attachmentsChapterBuilder;

    /**
     * processSpecification and documentationConfig must be non-null, since both are dereferenced
     * before any check; the holders set below stay readable to the called builders until the
     * finally block resets them.
     */
    public Documentation build(String userId, WorkflowProcess process, ProcessSpecification processSpecification, TranslationInfo translationInfo,
            DocumentationConfigDto documentationConfig) throws TransformerException, Docx4JException {
        try {
            UserIdHolder.set(userId);
            AttachmentSpecificationsHolder.set(processSpecification.getAttachmentSpecifications());
            // The document is created before the glossary, the system link and any chapter, all of
            // which write into it.
            Documentation documentation = buildDocumentation(process, translationInfo, documentationConfig);

            if (shouldBuildGlossaryOfTerms(documentationConfig)) {
                buildGlossaryOfTerms(documentation);
            }

            // getAssumptionsAndScope() is dereferenced unconditionally, so the link is read even
            // when the config disables it; only shouldBuildSystemLink decides whether it is used.
            String systemLink = processSpecification.getAssumptionsAndScope().getSystemLink();
            if (shouldBuildSystemLink(documentationConfig, systemLink)) {
                buildSystemLink(documentation, systemLink);
            }

            buildChapters(documentation, process, processSpecification, translationInfo, documentationConfig);
            // Runs after every builder has added its content.
            documentation.setDefaultFont();

            return documentation;
        } finally {
            UserIdHolder.reset();
            AttachmentSpecificationsHolder.reset();
        }
    }

    private Documentation buildDocumentation(WorkflowProcess process, TranslationInfo translationInfo, DocumentationConfigDto documentationConfig) {
        String title = getTitle();
        String subtitle = getSubtitle(process, translationInfo, documentationConfig);

        return new Documentation(title, subtitle);
    }

    private String getTitle() {
        return translatorService.translateMessage(TITLE);
    }

    /**
     * Example: a TECHNICAL config gives the translated technical-specification text, then " - ",
     * then the translated process name; any type other than BUSINESS or TECHNICAL falls to the
     * generic specification key.
     */
    private String getSubtitle(WorkflowProcess process, TranslationInfo translationInfo, DocumentationConfigDto documentationConfig) {
        StringBuilder subtitle = new StringBuilder();

        switch (DocumentationType.getByName(documentationConfig.getDocumentationType())) {
            case BUSINESS:
                subtitle.append(translatorService.translateMessage(BUSINESS_SPECIFICATION));
                break;
            case TECHNICAL:
                subtitle.append(translatorService.translateMessage(TECHNICAL_SPECIFICATION));
                break;
            default:
                subtitle.append(translatorService.translateMessage(SPECIFICATION));
                break;
        }

        subtitle.append(" - ");
        subtitle.append(translatorService.translateProcessName(translationInfo, process));

        return subtitle.toString();
    }

    /**
     * The glossary is added only for TECHNICAL documentation; BUSINESS and every other type skip
     * it.
     */
    private boolean shouldBuildGlossaryOfTerms(DocumentationConfigDto documentationConfig) {
        return DocumentationType.getByName(documentationConfig.getDocumentationType()) == DocumentationType.TECHNICAL;
    }

    private void buildGlossaryOfTerms(Documentation documentation) {
        glossaryOfTermsBuilder.build(documentation);
    }

    /**
     * BooleanUtils.isTrue treats a null flag as false, and isNotBlank rejects null, empty and
     * whitespace-only links, so a flag of true with a link of "   " adds nothing.
     */
    private boolean shouldBuildSystemLink(DocumentationConfigDto documentationConfig, String systemLink) {
        return BooleanUtils.isTrue(documentationConfig.getSystemLink()) && StringUtils.isNotBlank(systemLink);
    }

    private void buildSystemLink(Documentation documentation, String systemLink) {
        systemLinkBuilder.build(documentation, systemLink);
    }

    /**
     * Every builder receives the same Documentation, so the list order is the order in which they
     * write to it.
     */
    private void buildChapters(Documentation documentation, WorkflowProcess process, ProcessSpecification processSpecification,
            TranslationInfo translationInfo, DocumentationConfigDto documentationConfig) {
        List<ChapterBuilder> builders = getChapterBuilders(process, processSpecification, documentationConfig);

        for (ChapterBuilder builder : builders) {
            builder.build(documentation, process, processSpecification, translationInfo, documentationConfig);
        }
    }

    /**
     * Three chapters are always included: assumptions and scope, process map and activities list,
     * and activities detailed description; the rest depend on config flags, non-empty
     * specification lists or the process itself. Example: rolesList true, no data fields, no tool
     * activities and all specification lists empty gives assumptions, participants, process map,
     * detailed description.
     */
    private List<ChapterBuilder> getChapterBuilders(WorkflowProcess process, ProcessSpecification processSpecification,
            DocumentationConfigDto documentationConfig) {
        List<ChapterBuilder> builders = new ArrayList<>();

        builders.add(assumptionsAndScopeChapterBuilder);
        if (BooleanUtils.isTrue(documentationConfig.getRolesList())) {
            builders.add(processParticipantsListChapterBuilder);
        }
        builders.add(processMapAndActivitiesListChapterBuilder);
        // Included whenever the process declares data fields, with no config flag.
        if (!process.getDataFields().isEmpty()) {
            builders.add(processVariablesListChapterBuilder);
        }
        builders.add(activitiesDetailedDescriptionChapterBuilder);
        if (shouldBuildAutomaticTasksChapter(process, documentationConfig)) {
            builders.add(automaticTasksChapterBuilder);
        }
        // These chapters need both the config flag, where null counts as false, and a non-empty
        // specification list; CollectionUtils.isNotEmpty treats a null list as empty.
        if (BooleanUtils.isTrue(documentationConfig.getDatabaseTables())
                && CollectionUtils.isNotEmpty(processSpecification.getDatabaseTableSpecifications())) {
            builders.add(databasesTablesChapterBuilder);
        }
        if (BooleanUtils.isTrue(documentationConfig.getIntegrations())
                && CollectionUtils.isNotEmpty(processSpecification.getIntegrationSpecifications())) {
            builders.add(integrationsChapterBuilder);
        }
        // Programming tasks, document classes and document links depend only on their
        // specification lists, not on any config flag.
        if (CollectionUtils.isNotEmpty(processSpecification.getProgrammingTaskSpecifications())) {
            builders.add(programmingTasksChapterBuilder);
        }
        if (BooleanUtils.isTrue(documentationConfig.getScheduledTasks())
                && CollectionUtils.isNotEmpty(processSpecification.getScheduledTaskSpecifications())) {
            builders.add(scheduledTasksChapterBuilder);
        }
        if (CollectionUtils.isNotEmpty(processSpecification.getDocumentClassSpecifications())) {
            builders.add(documentClassesListChapterBuilder);
        }
        if (CollectionUtils.isNotEmpty(processSpecification.getDocumentLinkSpecifications())) {
            builders.add(documentLinksListChapterBuilder);
        }
        if (BooleanUtils.isTrue(documentationConfig.getProjectExclusions())
                && CollectionUtils.isNotEmpty(processSpecification.getProjectExclusionSpecifications())) {
            builders.add(projectExclusionsChapterBuilder);
        }
        if (BooleanUtils.isTrue(documentationConfig.getAttachments())
                && CollectionUtils.isNotEmpty(processSpecification.getAttachmentSpecifications())) {
            builders.add(attachmentsChapterBuilder);
        }

        return builders;
    }

    /**
     * The activity scan runs before the flag check, so activities are scanned even when
     * showSystemTasks is false or null.
     */
    private boolean shouldBuildAutomaticTasksChapter(WorkflowProcess process, DocumentationConfigDto documentationConfig) {
        return hasAnyAutomaticTask(process) && BooleanUtils.isTrue(documentationConfig.getShowSystemTasks());
    }

    /**
     * Stops at the first activity for which ActivityUtils.isTool returns true; a process with no
     * activities yields false.
     */
    private boolean hasAnyAutomaticTask(WorkflowProcess process) {
        Activities activities = process.getActivities();
        if (!activities.isEmpty()) {
            for (int i = 0; i < activities.size(); i++) {
                Activity activity = (Activity) activities.get(i);
                if (ActivityUtils.isTool(process, activity)) {
                    return true;
                }
            }
        }

        return false;
    }
}
