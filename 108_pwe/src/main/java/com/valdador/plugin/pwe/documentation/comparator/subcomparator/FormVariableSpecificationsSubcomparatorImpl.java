/*
 * Compares the form variable specifications of one activity, keyed by variable id, between two
 * process versions. Description changes across the whole map go to the shared description
 * subcomparator. Then, for each variable id present in both maps, the auto-update specifications
 * are compared through the qualified auto-update subcomparator. The resulting list holds the
 * description differences first, then the auto-update differences variable by variable.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.specification.AutoUpdateSpecification;
import com.valdador.plugin.pwe.documentation.specification.FormVariableSpecification;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("formVariableSpecificationsSubcomparator")
public class FormVariableSpecificationsSubcomparatorImpl
        implements ActivitySpecificationSubcomparator<Map<String, FormVariableSpecification>> {

    /**
     * Keys passed to the description subcomparator for added, deleted and modified form variable
     * descriptions.
     */
    private static final String DESCRIPTION_ADDED = "pwe.documentation.changecard.added.formvariablespecificationdescription";

    private static final String DESCRIPTION_DELETED = "pwe.documentation.changecard.deleted.formvariablespecificationdescription";

    private static final String DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.formvariablespecificationdescription";

    @Autowired
    private DescriptionSpecificationsSubcomparator descriptionSpecificationsSubcomparator;

    /**
     * The qualifier picks the bean named autoUpdateSpecificationsSubcomparator, since more than
     * one bean may implement this generic interface.
     */
    @Autowired
    @Qualifier(value = "autoUpdateSpecificationsSubcomparator")
    private FormVariableSpecificationSubcomparator<Map<String, AutoUpdateSpecification>> autoUpdateSpecificationsSubcomparator;

    @Override
    public List<Difference> compare(String activityDefId, WorkflowProcess baseProcess, Map<String, FormVariableSpecification> base,
            WorkflowProcess comparedProcess, Map<String, FormVariableSpecification> compared, TranslationInfo translationInfo) {
        List<Difference> differences = new ArrayList<>();
        // Description differences are collected before the per-variable loop, so they come first
        // in the returned list.
        differences.addAll(compareDescriptions(activityDefId, baseProcess, base, comparedProcess, compared, translationInfo));
        if (MapUtils.isNotEmpty(compared)) {
            // Order follows the compared map's key-set iteration.
            for (String id : compared.keySet()) {
                // Only variables present on both sides get a nested comparison; added or removed
                // variables are left to the description subcomparator. base is dereferenced here,
                // so it must be non-null whenever compared has entries.
                if (base.containsKey(id)) {
                    FormVariableSpecification baseSpecification = base.get(id);
                    FormVariableSpecification comparedSpecification = compared.get(id);

                    differences.addAll(compareAutoUpdateSpecifications(activityDefId, id, baseProcess, baseSpecification,
                            comparedProcess, comparedSpecification, translationInfo));
                }
            }
        }
        return differences;
    }

    private List<Difference> compareDescriptions(String activityDefId, WorkflowProcess baseProcess,
            Map<String, FormVariableSpecification> base, WorkflowProcess comparedProcess,
            Map<String, FormVariableSpecification> compared, TranslationInfo translationInfo) {
        return descriptionSpecificationsSubcomparator.compare(activityDefId, baseProcess, base, comparedProcess, compared,
                DESCRIPTION_ADDED, DESCRIPTION_DELETED, DESCRIPTION_MODIFIED, translationInfo);
    }

    private List<Difference> compareAutoUpdateSpecifications(String activityDefId, String formVariableId,
            WorkflowProcess baseProcess, FormVariableSpecification base, WorkflowProcess comparedProcess,
            FormVariableSpecification compared, TranslationInfo translationInfo) {
        // Passes the variable id along so the auto-update differences can be tied to the right
        // variable, along with each side's auto-update map.
        return autoUpdateSpecificationsSubcomparator.compare(activityDefId, formVariableId, baseProcess,
                base.getAutoUpdateSpecifications(), comparedProcess, compared.getAutoUpdateSpecifications(), translationInfo);
    }

}
