/*
 * Detects added, deleted and modified integration specifications between two process versions,
 * with the name acting as the identity. The base list becomes a name-keyed map. Each compared
 * integration either removes its base counterpart from that map and is checked field by field, or
 * is reported as added. Whatever stays in the map is reported as deleted. All differences are
 * created through the injected builder with the message keys declared here.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.object.builder.DifferenceBuilder;
import com.valdador.plugin.pwe.documentation.specification.IntegrationSpecification;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("integrationSpecificationsSubcomparator")
public class IntegrationSpecificationsSubcomparatorImpl
        implements ProcessSpecificationSubcomparator<List<IntegrationSpecification>> {

    /**
     * One modified key per compared field, so a single integration can yield up to four separate
     * modification differences.
     */
    private static final String SYSTEM_NAME_MODIFIED = "pwe.documentation.changecard.modified.integrationsystemname";

    private static final String PURPOSE_MODIFIED = "pwe.documentation.changecard.modified.integrationdataexchangepurpose";

    private static final String INTEGRATION_METHOD_MODIFIED = "pwe.documentation.changecard.modified.integrationintegrationmethod";

    private static final String DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.integrationdescription";

    /**
     * Added and deleted differences carry only the integration name.
     */
    private static final String INTEGRATION_ADDED = "pwe.documentation.changecard.added.integration";

    private static final String INTEGRATION_DELETED = "pwe.documentation.changecard.deleted.integration";

    @Autowired
    private DifferenceBuilder differenceBuilder;

    @Override
    public List<Difference> compare(WorkflowProcess baseProcess, List<IntegrationSpecification> base,
            WorkflowProcess comparedProcess, List<IntegrationSpecification> compared,
            TranslationInfo translationInfo) {
        List<Difference> differences = new ArrayList<>();
        // Never null: a null or empty base list gives an empty map, so every compared integration
        // is then reported as added.
        Map<String, IntegrationSpecification> baseMap = convertToMap(base);
        if (CollectionUtils.isNotEmpty(compared)) {
            for (IntegrationSpecification comparedSpecification : compared) {
                if (baseMap.containsKey(comparedSpecification.getName())) {
                    // The removal is what keeps matched integrations out of the deletion pass; a
                    // repeated compared name therefore shows up as added the second time.
                    IntegrationSpecification baseSpecification = baseMap.remove(comparedSpecification.getName());
                    differences
                            .addAll(compare(comparedSpecification.getName(), baseSpecification, comparedSpecification));
                } else {
                    differences.add(differenceBuilder.build(INTEGRATION_ADDED, comparedSpecification.getName()));
                }
            }
        }
        // Leftover base integrations were not in the compared list. They are appended last, in
        // unspecified HashMap order.
        if (MapUtils.isNotEmpty(baseMap)) {
            for (IntegrationSpecification baseSpecification : baseMap.values()) {
                differences.add(differenceBuilder.build(INTEGRATION_DELETED, baseSpecification.getName()));
            }
        }
        return differences;
    }

    private Map<String, IntegrationSpecification> convertToMap(List<IntegrationSpecification> list) {
        Map<String, IntegrationSpecification> map = new HashMap<>();
        if (CollectionUtils.isNotEmpty(list)) {
            for (IntegrationSpecification element : list) {
                // If two base integrations share a name, the later one replaces the earlier.
                map.put(element.getName(), element);
            }
        }
        return map;
    }

    /**
     * Each field is checked independently, case-insensitively and null-safely. For example, system
     * name "CRM" against "crm" gives nothing, while purpose "billing" against "invoicing" adds one
     * difference built from the name, "billing" and "invoicing".
     */
    private List<Difference> compare(String name, IntegrationSpecification base, IntegrationSpecification compared) {
        List<Difference> differences = new ArrayList<>();

        // Differences are appended in a fixed order: system name, purpose, integration method,
        // description.
        if (!StringUtils.equalsIgnoreCase(base.getSystemName(), compared.getSystemName())) {
            differences.add(differenceBuilder.build(SYSTEM_NAME_MODIFIED, name, base.getSystemName(), compared.getSystemName()));
        }

        if (!StringUtils.equalsIgnoreCase(base.getPurpose(), compared.getPurpose())) {
            differences.add(differenceBuilder.build(PURPOSE_MODIFIED, name, base.getPurpose(), compared.getPurpose()));
        }

        // A null method on one side and a value on the other counts as modified; nulls on both
        // sides do not.
        if (!StringUtils.equalsIgnoreCase(base.getIntegrationMethod(), compared.getIntegrationMethod())) {
            differences.add(differenceBuilder.build(INTEGRATION_METHOD_MODIFIED, name, base.getIntegrationMethod(),
                    compared.getIntegrationMethod()));
        }

        if (!StringUtils.equalsIgnoreCase(base.getDescription(), compared.getDescription())) {
            differences.add(differenceBuilder.build(DESCRIPTION_MODIFIED, name, base.getDescription(), compared.getDescription()));
        }

        return differences;
    }

}
