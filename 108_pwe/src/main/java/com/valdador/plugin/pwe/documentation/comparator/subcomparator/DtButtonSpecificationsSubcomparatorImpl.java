/*
 * Compares the button specifications of one activity between two process versions. The work is
 * handed to the shared description subcomparator. This class supplies only the activity id, both
 * processes, the two id-keyed maps, the translation info, and its own three message keys for
 * added, deleted and modified button descriptions.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.specification.DtButtonSpecification;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("dtButtonSpecificationsSubcomparator")
public class DtButtonSpecificationsSubcomparatorImpl
        implements ActivitySpecificationSubcomparator<Map<String, DtButtonSpecification>> {

    /**
     * Message keys are passed through unchanged; the description subcomparator decides which one
     * applies to each button.
     */
    private final static String DESCRIPTION_ADDED = "pwe.documentation.changecard.added.buttonspecificationdescription";

    private final static String DESCRIPTION_DELETED = "pwe.documentation.changecard.deleted.buttonspecificationdescription";

    private final static String DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.buttonspecificationdescription";

    /**
     * Shared helper that holds the description comparison logic reused by several specification
     * types.
     */
    @Autowired
    private DescriptionSpecificationsSubcomparator descriptionSpecificationsSubcomparator;

    @Override
    public List<Difference> compare(String activityDefId, WorkflowProcess baseProcess,
            Map<String, DtButtonSpecification> base, WorkflowProcess comparedProcess,
            Map<String, DtButtonSpecification> compared, TranslationInfo translationInfo) {
        List<Difference> differences = new ArrayList<>();
        // Any result the delegate returns is copied into a fresh list, so the caller gets a list
        // owned by this call.
        differences.addAll(compareDescriptions(activityDefId, baseProcess, base, comparedProcess, compared, translationInfo));
        return differences;
    }

    private List<Difference> compareDescriptions(String activityDefId, WorkflowProcess baseProcess,
            Map<String, DtButtonSpecification> base, WorkflowProcess comparedProcess,
            Map<String, DtButtonSpecification> compared, TranslationInfo translationInfo) {
        // The argument order matters: base process and map come before the compared ones, followed
        // by the added, deleted and modified keys in that order.
        return descriptionSpecificationsSubcomparator.compare(activityDefId, baseProcess, base, comparedProcess, compared,
                DESCRIPTION_ADDED, DESCRIPTION_DELETED, DESCRIPTION_MODIFIED, translationInfo);
    }

}
