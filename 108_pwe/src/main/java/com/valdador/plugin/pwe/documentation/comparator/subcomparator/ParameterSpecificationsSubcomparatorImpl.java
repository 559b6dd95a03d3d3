/*
 * Compares two lists of parameter specifications by name and reports their differences. Names
 * found only in the compared list are reported as added, names found only in the base list as
 * deleted, and names in both whose descriptions differ apart from case as description changes. The
 * base list is indexed into a map and matched entries are removed from it, so whatever is left
 * afterwards counts as deleted. Each difference is built by the injected builder from a
 * caller-supplied key, the parameter name and the container name.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.object.builder.DifferenceBuilder;
import com.valdador.plugin.pwe.documentation.specification.ParameterSpecification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ParameterSpecificationsSubcomparatorImpl implements ParameterSpecificationsSubcomparator {

    @Autowired
    private DifferenceBuilder differenceBuilder;

    @Override
    public List<Difference> compare(String containerName, String descriptionModifiedKey, String addedKey,
                                    String deletedKey, List<ParameterSpecification> base,
                                    List<ParameterSpecification> compared) {
        List<Difference> differences = new ArrayList<>();
        Map<String, ParameterSpecification> baseMap = convertParametersToMap(base);
        if (CollectionUtils.isNotEmpty(compared)) {
            for (ParameterSpecification comparedSpecification : compared) {
                if (baseMap.containsKey(comparedSpecification.getName())) {
                    // Removing the match is what lets the leftover scan below find deletions; a
                    // name repeated in the compared list is therefore reported as added on its
                    // second occurrence.
                    ParameterSpecification baseSpecification = baseMap.remove(comparedSpecification.getName());
                    differences.addAll(compare(containerName, comparedSpecification.getName(), descriptionModifiedKey,
                            baseSpecification, comparedSpecification));
                } else {
                    differences.add(differenceBuilder.build(addedKey, comparedSpecification.getName(), containerName));
                }
            }
        }
        if (MapUtils.isNotEmpty(baseMap)) {
            // Deletions come out in HashMap iteration order, not in base-list order.
            for (ParameterSpecification baseSpecification : baseMap.values()) {
                differences.add(differenceBuilder.build(deletedKey, baseSpecification.getName(), containerName));
            }
        }
        return differences;
    }

    private Map<String, ParameterSpecification> convertParametersToMap(List<ParameterSpecification> list) {
        Map<String, ParameterSpecification> map = new HashMap<>();
        if (CollectionUtils.isNotEmpty(list)) {
            for (ParameterSpecification element : list) {
                // For duplicate names in the base list, the last one wins; a null or empty list
                // gives an empty map.
                map.put(element.getName(), element);
            }
        }
        return map;
    }

    private List<Difference> compare(String containerName, String name, String descriptionModifiedKey,
                                     ParameterSpecification base,
                                     ParameterSpecification compared) {
        List<Difference> differences = new ArrayList<>();
        // Two null descriptions count as equal and null against text counts as changed; "Id"
        // against "id" reports nothing.
        if (!StringUtils.equalsIgnoreCase(base.getDescription(), compared.getDescription())) {
            differences.add(differenceBuilder.build(descriptionModifiedKey, name, containerName, base.getDescription(),
                    compared.getDescription()));
        }
        return differences;
    }

}
