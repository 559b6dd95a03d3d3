/*
 * Builds the full list of differences between two workflow process specifications by splitting
 * each into nine sections. Each pair of matching sections goes, together with both workflow
 * processes, to a subcomparator dedicated to that section. The public compare runs the nine
 * sections in a fixed order and concatenates their results, so the returned list is grouped by
 * section in that order. The only state is the injected subcomparators, which every call uses but
 * does not change.
 */
package com.valdador.plugin.pwe.documentation.comparator;

import com.valdador.plugin.pwe.documentation.comparator.subcomparator.ProcessSpecificationSubcomparator;
import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.specification.ApplicationSpecification;
import com.valdador.plugin.pwe.documentation.specification.AssumptionsAndScopeSpecification;
import com.valdador.plugin.pwe.documentation.specification.DatabaseTableSpecification;
import com.valdador.plugin.pwe.documentation.specification.IntegrationSpecification;
import com.valdador.plugin.pwe.documentation.specification.ParticipantSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProgrammingTaskSpecification;
import com.valdador.plugin.pwe.documentation.specification.ScheduledTaskSpecification;
import com.valdador.plugin.pwe.documentation.specification.VariableSpecification;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so that callers can receive it through the
 * ProcessSpecificationComparator interface.
 */
@Component
public class ProcessSpecificationComparatorImpl implements ProcessSpecificationComparator {

    @Autowired
    @Qualifier("assumptionsAndScopeSubcomparator")
    private ProcessSpecificationSubcomparator<AssumptionsAndScopeSpecification> assumptionsAndScopeSubcomparator;

    /**
     * This and the next three sections are lists of specifications. How entries are paired between
     * the base and compared lists is decided inside each subcomparator, not here.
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

    /**
     * From here on the sections are maps keyed by a string. Matching keys between the two sides
     * and reporting added or removed entries is left to the subcomparator.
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
     * The base and compared arguments are never swapped. Every helper passes the base process and
     * section first, so each subcomparator can report direction consistently. A null specification
     * makes its getter call throw a NullPointerException before any result is built.
     */
    @Override
    public List<Difference> compare(WorkflowProcess baseProcess, ProcessSpecification baseProcessSpecification,
            WorkflowProcess comparedProcess, ProcessSpecification comparedProcessSpecification) {

        // A fresh list on each call, so callers own the result and separate calls never share it.
        List<Difference> differences = new ArrayList<>();

        // The order of these calls fixes the order of the output. For example, if assumptions and
        // scope yields 2 differences and database tables yields 1, the result holds the first two
        // at indexes 0 and 1 and the table difference at index 2.
        differences.addAll(compareAssumptionsAndScope(baseProcess, baseProcessSpecification, comparedProcess,
                comparedProcessSpecification));
        // Each section is compared independently. A difference found in one section does not stop
        // or change the comparison of the next.
        differences.addAll(compareDatabaseTableSpecifications(baseProcess, baseProcessSpecification, comparedProcess,
                comparedProcessSpecification));
        differences.addAll(compareIntegrationSpecifications(baseProcess, baseProcessSpecification, comparedProcess,
                comparedProcessSpecification));
        differences.addAll(compareProgrammingTaskSpecifications(baseProcess, baseProcessSpecification, comparedProcess,
                comparedProcessSpecification));
        differences.addAll(compareScheduledTaskSpecifications(baseProcess, baseProcessSpecification, comparedProcess,
                comparedProcessSpecification));
        // Participant, application, variable and activity comparisons follow the list-based
        // sections, so map-based differences always come after list-based ones.
        differences.addAll(compareParticipantSpecifications(baseProcess, baseProcessSpecification, comparedProcess,
                comparedProcessSpecification));
        differences.addAll(compareApplicationSpecifications(baseProcess, baseProcessSpecification, comparedProcess,
                comparedProcessSpecification));
        differences.addAll(compareVariableSpecifications(baseProcess, baseProcessSpecification, comparedProcess,
                comparedProcessSpecification));
        // Activities are compared last, so their differences close the combined list.
        // ArrayList.addAll throws if a subcomparator returns null instead of a list.
        differences.addAll(compareActivitySpecifications(baseProcess, baseProcessSpecification, comparedProcess,
                comparedProcessSpecification));

        // Empty when every subcomparator reports no differences; the method itself never returns
        // null.
        return differences;
    }

    /**
     * Each helper reads the same section from both specifications and hands the pair, with both
     * processes, to the matching subcomparator. The processes are passed along so subcomparators
     * can consult the underlying workflow definitions, not only the specification data.
     */
    private List<Difference> compareAssumptionsAndScope(WorkflowProcess baseProcess,
            ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
            ProcessSpecification comparedProcessSpecification) {
        return assumptionsAndScopeSubcomparator.compare(baseProcess, baseProcessSpecification.getAssumptionsAndScope(),
                comparedProcess, comparedProcessSpecification.getAssumptionsAndScope());
    }

    /**
     * The two lists are passed exactly as the getters return them. Any sorting, null handling or
     * empty-list handling is up to the subcomparator.
     */
    private List<Difference> compareDatabaseTableSpecifications(WorkflowProcess baseProcess,
            ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
            ProcessSpecification comparedProcessSpecification) {
        return databaseTableSpecificationSubcomparator.compare(baseProcess,
                baseProcessSpecification.getDatabaseTableSpecifications(), comparedProcess,
                comparedProcessSpecification.getDatabaseTableSpecifications());
    }

    /**
     * Same pattern as the database tables helper, applied to the integration specifications list.
     */
    private List<Difference> compareIntegrationSpecifications(WorkflowProcess baseProcess,
            ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
            ProcessSpecification comparedProcessSpecification) {
        return integrationSpecificationsSubcomparator.compare(baseProcess,
                baseProcessSpecification.getIntegrationSpecifications(), comparedProcess,
                comparedProcessSpecification.getIntegrationSpecifications());
    }

    /**
     * Programming task specifications from both sides go to their own subcomparator. That bean
     * must be registered under the name in the field's qualifier.
     */
    private List<Difference> compareProgrammingTaskSpecifications(WorkflowProcess baseProcess,
            ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
            ProcessSpecification comparedProcessSpecification) {
        return programmingTaskSpecificationsSubcomparator.compare(baseProcess,
                baseProcessSpecification.getProgrammingTaskSpecifications(), comparedProcess,
                comparedProcessSpecification.getProgrammingTaskSpecifications());
    }

    /**
     * Scheduled task specifications are the last list-based section to be compared.
     */
    private List<Difference> compareScheduledTaskSpecifications(WorkflowProcess baseProcess,
            ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
            ProcessSpecification comparedProcessSpecification) {
        return scheduledTaskSpecificationsSubcomparator.compare(baseProcess,
                baseProcessSpecification.getScheduledTaskSpecifications(), comparedProcess,
                comparedProcessSpecification.getScheduledTaskSpecifications());
    }

    /**
     * The first map-based section. The participant maps are handed over whole, so key matching
     * happens in the subcomparator.
     */
    private List<Difference> compareParticipantSpecifications(WorkflowProcess baseProcess,
            ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
            ProcessSpecification comparedProcessSpecification) {
        return participantSpecificationsSubcomparator.compare(baseProcess,
                baseProcessSpecification.getParticipantSpecifications(), comparedProcess,
                comparedProcessSpecification.getParticipantSpecifications());
    }

    /**
     * Application specification maps are forwarded unchanged, base first, then compared.
     */
    private List<Difference> compareApplicationSpecifications(WorkflowProcess baseProcess,
            ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
            ProcessSpecification comparedProcessSpecification) {
        return applicationSpecificationsSubcomparator.compare(baseProcess,
                baseProcessSpecification.getApplicationSpecifications(), comparedProcess,
                comparedProcessSpecification.getApplicationSpecifications());
    }

    /**
     * Variable specification maps are compared before activities, matching the call order in
     * compare.
     */
    private List<Difference> compareVariableSpecifications(WorkflowProcess baseProcess,
            ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
            ProcessSpecification comparedProcessSpecification) {
        return variableSpecificationsSubcomparator.compare(baseProcess,
                baseProcessSpecification.getVariableSpecifications(), comparedProcess,
                comparedProcessSpecification.getVariableSpecifications());
    }

    /**
     * Activity specification maps are compared here. Their differences are appended last by
     * compare.
     */
    private List<Difference> compareActivitySpecifications(WorkflowProcess baseProcess,
            ProcessSpecification baseProcessSpecification, WorkflowProcess comparedProcess,
            ProcessSpecification comparedProcessSpecification) {
        return activitySpecificationsSubcomparator.compare(baseProcess,
                baseProcessSpecification.getActivitySpecifications(), comparedProcess,
                comparedProcessSpecification.getActivitySpecifications());
    }

}
