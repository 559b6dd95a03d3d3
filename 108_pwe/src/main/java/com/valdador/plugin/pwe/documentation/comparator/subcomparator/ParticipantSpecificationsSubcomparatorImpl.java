/*
 * Compares participant specifications, keyed by id, between two process versions at process level.
 * All comparison is delegated to the shared description subcomparator through its overload without
 * an activity id. This class adds only its three message keys for added, deleted and modified
 * participant descriptions.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.specification.ParticipantSpecification;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("participantSpecificationsSubcomparator")
public class ParticipantSpecificationsSubcomparatorImpl
        implements ProcessSpecificationSubcomparator<Map<String, ParticipantSpecification>> {

    /**
     * Keys handed to the description subcomparator; it chooses which applies to each participant.
     */
    private static final String DESCRIPTION_ADDED = "pwe.documentation.changecard.added.participantspecificationdescription";

    private static final String DESCRIPTION_DELETED = "pwe.documentation.changecard.deleted.participantspecificationdescription";

    private static final String DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.participantspecificationdescription";

    @Autowired
    private DescriptionSpecificationsSubcomparator descriptionSpecificationsSubcomparator;

    @Override
    public List<Difference> compare(WorkflowProcess baseProcess, Map<String, ParticipantSpecification> base,
            WorkflowProcess comparedProcess, Map<String, ParticipantSpecification> compared,
            TranslationInfo translationInfo) {
        List<Difference> differences = new ArrayList<>();
        // The delegate's result is copied into a new list owned by this call.
        differences.addAll(compareDescriptions(baseProcess, base, comparedProcess, compared, translationInfo));
        return differences;
    }

    private List<Difference> compareDescriptions(WorkflowProcess baseProcess, Map<String, ParticipantSpecification> base,
            WorkflowProcess comparedProcess, Map<String, ParticipantSpecification> compared, TranslationInfo translationInfo) {
        // Same argument order as the activity-level overload, minus the activity id: processes and
        // maps, then added, deleted and modified keys.
        return descriptionSpecificationsSubcomparator.compare(baseProcess, base, comparedProcess, compared, DESCRIPTION_ADDED,
                DESCRIPTION_DELETED, DESCRIPTION_MODIFIED, translationInfo);
    }

}
