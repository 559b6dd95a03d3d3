/*
 * Reports changed descriptions of the auto-update specifications on one form variable between two
 * process versions. Entries are paired by map key, and only keys present in both maps are checked,
 * so keys that were added or removed produce nothing here. Each mismatch becomes one Difference
 * that carries both descriptions, each rendered through SpecificationDescriptionPartBuilder
 * against its own process.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.object.builder.DifferenceBuilder;
import com.valdador.plugin.pwe.documentation.object.builder.SpecificationDescriptionPartBuilder;
import com.valdador.plugin.pwe.documentation.specification.AutoUpdateSpecification;
import com.valdador.plugin.pwe.documentation.specification.DescriptionSpecification;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("autoUpdateSpecificationsSubcomparator")
public class AutoUpdateSpecificationsSubcomparatorImpl implements
        FormVariableSpecificationSubcomparator<Map<String, AutoUpdateSpecification>> {

    private static final String DESCRIPTION_MODIFIED =
            "pwe.documentation.changecard.modified.autoupdatespecificationdescription";

    @Autowired
    private SpecificationDescriptionPartBuilder specificationDescriptionPartBuilder;

    @Autowired
    private DifferenceBuilder differenceBuilder;

    @Override
    public List<Difference> compare(String activityDefId, String formVariableId, WorkflowProcess baseProcess,
                                    Map<String, AutoUpdateSpecification> base, WorkflowProcess comparedProcess,
                                    Map<String, AutoUpdateSpecification> compared, TranslationInfo translationInfo) {
        List<Difference> differences = new ArrayList<>();
        // A null or empty compared map yields an empty list and leaves base untouched.
        if (MapUtils.isNotEmpty(compared)) {
            for (String id : compared.keySet()) {
                if (base.containsKey(id)) {
                    AutoUpdateSpecification baseSpecification = base.get(id);
                    AutoUpdateSpecification comparedSpecification = compared.get(id);
                    // Raw descriptions are compared ignoring case, so "Refresh Total" against
                    // "refresh total" is no change; two null descriptions also count as equal.
                    if (!StringUtils.equalsIgnoreCase(baseSpecification.getDescription(),
                            comparedSpecification.getDescription())) {
                        // Each side is rendered against its own process with the shared
                        // translation info, never against the other version.
                        String baseDescription = buildDescription(baseProcess, translationInfo, baseSpecification);
                        String comparedDescription = buildDescription(comparedProcess, translationInfo,
                                comparedSpecification);
                        // Argument order after the message code is form variable id, activity id,
                        // old text, new text.
                        differences.add(differenceBuilder.build(
                                DESCRIPTION_MODIFIED, formVariableId, activityDefId, baseDescription, comparedDescription));
                    }
                }
            }
        }
        return differences;
    }

    /**
     * Accepts the DescriptionSpecification supertype and passes only its description text to the
     * builder.
     */
    private String buildDescription(WorkflowProcess process, TranslationInfo translationInfo,
                                    DescriptionSpecification descriptionSpecification) {
        return specificationDescriptionPartBuilder.buildAsString(process, translationInfo, descriptionSpecification
                .getDescription());
    }
}
