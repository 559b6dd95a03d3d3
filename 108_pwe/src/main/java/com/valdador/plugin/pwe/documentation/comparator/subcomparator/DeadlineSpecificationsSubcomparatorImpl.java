/*
 * Compares the deadline specifications of one activity between a base and a compared process and
 * returns the differences. Only descriptions are compared. That work goes to the shared
 * description subcomparator, along with three message keys that label a description as added,
 * deleted or modified.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.specification.DeadlineSpecification;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("deadlineSpecificationsSubcomparator")
public class DeadlineSpecificationsSubcomparatorImpl implements ActivitySpecificationSubcomparator<Map<String, DeadlineSpecification>> {

    /**
     * These keys are passed to the description subcomparator as the labels for each kind of
     * change, so changing one changes the wording reported for that kind.
     */
    private static final String DESCRIPTION_ADDED = "pwe.documentation.changecard.added.deadlinespecificationdescription";
    private static final String DESCRIPTION_DELETED = "pwe.documentation.changecard.deleted.deadlinespecificationdescription";
    private static final String DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.deadlinespecificationdescription";

    @Autowired
    private DescriptionSpecificationsSubcomparator descriptionSpecificationsSubcomparator;

    @Override
    public List<Difference> compare(String activityDefId,
                                    WorkflowProcess baseProcess,
                                    Map<String, DeadlineSpecification> base,
                                    WorkflowProcess comparedProcess,
                                    Map<String, DeadlineSpecification> compared,
                                    TranslationInfo translationInfo) {
        // Differences are collected into a new list created here, and that list is what the caller
        // receives.
        List<Difference> differences = new ArrayList<>();
        differences.addAll(compareDescriptions(activityDefId,
                baseProcess, base,
                comparedProcess, compared, translationInfo));
        return differences;
    }

    private List<Difference> compareDescriptions(String activityDefId,
                                                 WorkflowProcess baseProcess,
                                                 Map<String, DeadlineSpecification> base,
                                                 WorkflowProcess comparedProcess,
                                                 Map<String, DeadlineSpecification> compared,
                                    TranslationInfo translationInfo) {
        // Arguments are passed by position: the base process and map, then the compared process
        // and map, then the added, deleted and modified keys, then the translation info. Their
        // order must match the subcomparator's parameters.
        return descriptionSpecificationsSubcomparator.compare(activityDefId,
                baseProcess, base,
                comparedProcess, compared,
                DESCRIPTION_ADDED,
                DESCRIPTION_DELETED,
                DESCRIPTION_MODIFIED,
                translationInfo);
    }
}
