/*
 * Builds the list of documentation differences between two workflow processes and their process
 * specifications by handing each section of the specification to its own subcomparator. The public
 * compare method runs twelve private helpers in a fixed order. Each helper reads the same section
 * from both specifications through its getter and passes the pair, together with both
 * WorkflowProcess objects and the TranslationInfo, to one injected subcomparator. The results are
 * appended to one list, so the output is grouped by section in call order. Apart from the injected
 * subcomparators, which every call shares, the class holds no state.
 */
package com.valdador.plugin.pwe.documentation.comparator;

import com.valdador.plugin.pwe.documentation.comparator.subcomparator.ProcessSpecificationSubcomparator;
import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.specification.ApplicationSpecification;
import com.valdador.plugin.pwe.documentation.specification.AssumptionsAndScopeSpecification;
import com.valdador.plugin.pwe.documentation.specification.DatabaseTableSpecification;
import com.valdador.plugin.pwe.documentation.specification.DocumentClassSpecification;
import com.valdador.plugin.pwe.documentation.specification.DocumentLinkSpecification;
import com.valdador.plugin.pwe.documentation.specification.IntegrationSpecification;
import com.valdador.plugin.pwe.documentation.specification.ParticipantSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProgrammingTaskSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProjectExclusionSpecification;
import com.valdador.plugin.pwe.documentation.specification.ScheduledTaskSpecification;
import com.valdador.plugin.pwe.documentation.specification.VariableSpecification;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so that the twelve qualified subcomparators below are injected into
 * its fields. An instance created with new has every field null, and compare would throw
 * NullPointerException on its first helper call.
 */
@Component
public class ProcessSpecificationComparator {

    @Autowired
    @Qualifier("assumptionsAndScopeSubcomparator")
    private ProcessSpecificationSubcomparator<AssumptionsAndScopeSpecification> assumptionsAndScopeSubcomparator;

    /**
     * The seven List-typed subcomparators start here. They compare sections that the specification
     * holds as lists, from database tables through project exclusions.
     */
    @Autowired
    @Qualifier("databaseTableSpecificationSubcomparator")
    private ProcessSpecificationSubcomparator<List<DatabaseTableSpecification>> databaseTableSpecificationSubcomparator;

    @Autowired
    @Qualifier("integrationSpecificationsSubcomparator")
    private ProcessSpecificationSubcomparator<List<IntegrationSpecification>> integrationSpecificationsSubcomparator;

    @Autowired
    @Qualifier("programmingTaskSpecificationsSubcomparator")
    private ProcessSpecificationSubcomparator<List<ProgrammingTaskSpecification>> programmingTaskSpecificationsSubcomparator;

    @Autowired
    @Qualifier("scheduledTaskSpecificationsSubcomparator")
    private ProcessSpecificationSubcomparator<List<ScheduledTaskSpecification>> scheduledTaskSpecificationsSubcomparator;

    @Autowired
    @Qualifier("documentClassSpecificationsSubcomparator")
    private ProcessSpecificationSubcomparator<List<DocumentClassSpecification>> documentClassSpecificationsSubcomparator;

    @Autowired
    @Qualifier("documentLinkSpecificationsSubcomparator")
    private ProcessSpecificationSubcomparator<List<DocumentLinkSpecification>> documentLinkSpecificationsSubcomparator;

    /**
     * Fed from getProjectExclusionSpecifications on both sides by the helper
     * compareProjectExtensionSpecifications.
     */
    @Autowired
    @Qualifier("projectExclusionSpecificationsSubcomparator")
    private ProcessSpecificationSubcomparator<List<ProjectExclusionSpecification>> projectExclusionSpecificationsSubcomparator;

    /**
     * The four Map-typed subcomparators start here. They receive sections keyed by String, and how
     * entries are matched between the two processes is decided inside each subcomparator.
     */
    @Autowired
    @Qualifier("participantSpecificationsSubcomparator")
    private ProcessSpecificationSubcomparator<Map<String, ParticipantSpecification>> participantSpecificationsSubcomparator;

    @Autowired
    @Qualifier("applicationSpecificationsSubcomparator")
    private ProcessSpecificationSubcomparator<Map<String, ApplicationSpecification>> applicationSpecificationsSubcomparator;

    @Autowired
    @Qualifier("variableSpecificationsSubcomparator")
    private ProcessSpecificationSubcomparator<Map<String, VariableSpecification>> variableSpecificationsSubcomparator;

    @Autowired
    @Qualifier("activitySpecificationsSubcomparator")
    private ProcessSpecificationSubcomparator<Map<String, ActivitySpecification>> activitySpecificationsSubcomparator;

    /**
     * Returns every difference reported by the twelve subcomparators, and calls each subcomparator
     * exactly once per invocation. Both specifications must be non-null, because every helper
     * calls a getter on them. The WorkflowProcess objects and translationInfo are not read here,
     * only forwarded, so how null values for them are handled depends on the subcomparators.
     */
    public List<Difference> compare(WorkflowProcess baseProcess, ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
                                    ProcessSpecification comparedProcessSpecification, TranslationInfo translationInfo) {
        // A new list is created on each call, so adding to or removing from the result does not
        // affect other calls.
        List<Difference> differences = new ArrayList<Difference>();
        // The order of these calls fixes the order of the result. For example, if assumptions and
        // scope yield 2 differences and database tables yield 1, those occupy indexes 0–1 and 2.
        // Each subcomparator must return a non-null list, because ArrayList.addAll throws
        // NullPointerException when given null.
        differences.addAll(compareAssumptionsAndScope(baseProcess, baseProcessSpecification, comparedProcess, comparedProcessSpecification, translationInfo));
        differences.addAll(compareDatabaseTableSpecifications(baseProcess, baseProcessSpecification, comparedProcess, comparedProcessSpecification, translationInfo));
        differences.addAll(compareIntegrationSpecifications(baseProcess, baseProcessSpecification, comparedProcess, comparedProcessSpecification, translationInfo));
        differences.addAll(compareProgrammingTaskSpecifications(baseProcess, baseProcessSpecification, comparedProcess, comparedProcessSpecification, translationInfo));
        differences.addAll(compareScheduledTaskSpecifications(baseProcess, baseProcessSpecification, comparedProcess, comparedProcessSpecification, translationInfo));
        differences.addAll(compareDocumentClassSpecifications(baseProcess, baseProcessSpecification, comparedProcess, comparedProcessSpecification, translationInfo));
        differences.addAll(compareDocumentLinkSpecifications(baseProcess, baseProcessSpecification, comparedProcess, comparedProcessSpecification, translationInfo));
        differences.addAll(compareProjectExtensionSpecifications(baseProcess, baseProcessSpecification, comparedProcess, comparedProcessSpecification, translationInfo));
        // The String-keyed map sections follow all the list sections, ending with activities.
        differences.addAll(compareParticipantSpecifications(baseProcess, baseProcessSpecification, comparedProcess, comparedProcessSpecification, translationInfo));
        differences.addAll(compareApplicationSpecifications(baseProcess, baseProcessSpecification, comparedProcess, comparedProcessSpecification, translationInfo));
        differences.addAll(compareVariableSpecifications(baseProcess, baseProcessSpecification, comparedProcess, comparedProcessSpecification, translationInfo));
        differences.addAll(compareActivitySpecifications(baseProcess, baseProcessSpecification, comparedProcess, comparedProcessSpecification, translationInfo));
        // An empty list means that no subcomparator reported a difference.
        return differences;
    }

    /**
     * Every private helper has the same shape: take one section from each specification and
     * forward it, with the processes and translationInfo unchanged. A null returned by a section
     * getter is passed through as it is, so handling it is left to the subcomparator.
     */
    private List<Difference> compareAssumptionsAndScope(WorkflowProcess baseProcess, ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
                                                        ProcessSpecification comparedProcessSpecification, TranslationInfo translationInfo) {
        // Arguments go base process and section first, then compared process and section. Swapping
        // them would give the subcomparator the two sides reversed, which would flip the direction
        // of any difference it reports.
        return assumptionsAndScopeSubcomparator.compare(baseProcess, baseProcessSpecification.getAssumptionsAndScope(), comparedProcess, comparedProcessSpecification.getAssumptionsAndScope(),
                translationInfo);
    }

    private List<Difference> compareDatabaseTableSpecifications(WorkflowProcess baseProcess, ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
                                                                ProcessSpecification comparedProcessSpecification, TranslationInfo translationInfo) {
        return databaseTableSpecificationSubcomparator.compare(baseProcess, baseProcessSpecification.getDatabaseTableSpecifications(),
                comparedProcess, comparedProcessSpecification.getDatabaseTableSpecifications(), translationInfo);
    }

    private List<Difference> compareIntegrationSpecifications(WorkflowProcess baseProcess, ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
                                                              ProcessSpecification comparedProcessSpecification, TranslationInfo translationInfo) {
        return integrationSpecificationsSubcomparator.compare(baseProcess, baseProcessSpecification.getIntegrationSpecifications(), comparedProcess,
                comparedProcessSpecification.getIntegrationSpecifications(), translationInfo);
    }

    private List<Difference> compareProgrammingTaskSpecifications(WorkflowProcess baseProcess, ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
                                                                  ProcessSpecification comparedProcessSpecification, TranslationInfo translationInfo) {
        return programmingTaskSpecificationsSubcomparator.compare(baseProcess, baseProcessSpecification.getProgrammingTaskSpecifications(), comparedProcess,
                comparedProcessSpecification.getProgrammingTaskSpecifications(), translationInfo);
    }

    private List<Difference> compareScheduledTaskSpecifications(WorkflowProcess baseProcess, ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
                                                                ProcessSpecification comparedProcessSpecification, TranslationInfo translationInfo) {
        return scheduledTaskSpecificationsSubcomparator.compare(baseProcess, baseProcessSpecification.getScheduledTaskSpecifications(), comparedProcess,
                comparedProcessSpecification.getScheduledTaskSpecifications(), translationInfo);
    }

    private List<Difference> compareDocumentClassSpecifications(WorkflowProcess baseProcess, ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
                                                                ProcessSpecification comparedProcessSpecification, TranslationInfo translationInfo) {
        return documentClassSpecificationsSubcomparator.compare(baseProcess, baseProcessSpecification.getDocumentClassSpecifications(), comparedProcess,
                comparedProcessSpecification.getDocumentClassSpecifications(), translationInfo);
    }

    private List<Difference> compareDocumentLinkSpecifications(WorkflowProcess baseProcess, ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
                                                               ProcessSpecification comparedProcessSpecification, TranslationInfo translationInfo) {
        return documentLinkSpecificationsSubcomparator.compare(baseProcess, baseProcessSpecification.getDocumentLinkSpecifications(), comparedProcess,
                comparedProcessSpecification.getDocumentLinkSpecifications(), translationInfo);
    }

    /**
     * Reads getProjectExclusionSpecifications from both specifications and passes the two lists to
     * projectExclusionSpecificationsSubcomparator.
     */
    private List<Difference> compareProjectExtensionSpecifications(WorkflowProcess baseProcess, ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
                                                                   ProcessSpecification comparedProcessSpecification, TranslationInfo translationInfo) {
        return projectExclusionSpecificationsSubcomparator.compare(baseProcess, baseProcessSpecification.getProjectExclusionSpecifications(), comparedProcess,
                comparedProcessSpecification.getProjectExclusionSpecifications(), translationInfo);
    }

    /**
     * Participants are the first of the map-keyed sections; a participant present under a key on
     * only one side is reported, or not, by the subcomparator alone.
     */
    private List<Difference> compareParticipantSpecifications(WorkflowProcess baseProcess, ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
                                                              ProcessSpecification comparedProcessSpecification, TranslationInfo translationInfo) {
        return participantSpecificationsSubcomparator.compare(baseProcess, baseProcessSpecification.getParticipantSpecifications(), comparedProcess,
                comparedProcessSpecification.getParticipantSpecifications(), translationInfo);
    }

    private List<Difference> compareApplicationSpecifications(WorkflowProcess baseProcess, ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
                                                              ProcessSpecification comparedProcessSpecification, TranslationInfo translationInfo) {
        return applicationSpecificationsSubcomparator.compare(baseProcess, baseProcessSpecification.getApplicationSpecifications(), comparedProcess,
                comparedProcessSpecification.getApplicationSpecifications(), translationInfo);
    }

    private List<Difference> compareVariableSpecifications(WorkflowProcess baseProcess, ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
                                                           ProcessSpecification comparedProcessSpecification, TranslationInfo translationInfo) {
        return variableSpecificationsSubcomparator.compare(baseProcess, baseProcessSpecification.getVariableSpecifications(), comparedProcess,
                comparedProcessSpecification.getVariableSpecifications(), translationInfo);
    }

    /**
     * Activities are compared last, so their differences come at the end of the list that compare
     * returns.
     */
    private List<Difference> compareActivitySpecifications(WorkflowProcess baseProcess, ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
                                                           ProcessSpecification comparedProcessSpecification, TranslationInfo translationInfo) {
        return activitySpecificationsSubcomparator.compare(baseProcess, baseProcessSpecification.getActivitySpecifications(), comparedProcess,
                comparedProcessSpecification.getActivitySpecifications(), translationInfo);
    }
}
