/*
 * Generic helper that compares two lists of parameter specifications belonging to one container,
 * such as a named element that owns parameters. The caller supplies the container name and the
 * three message keys, so one bean serves several parameter kinds. Parameters are matched by name
 * through a map of the base list that shrinks as matches are found. Parameters left in the map are
 * reported as deleted.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.object.builder.DifferenceBuilder;
import com.valdador.plugin.pwe.documentation.specification.ParameterSpecification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ParameterSpecificationsSubcomparator {

    @Autowired
    private DifferenceBuilder differenceBuilder;

    /**
     * The argument order is container name, description-modified key, added key, deleted key, then
     * base and compared lists.
     */
    public List<Difference> compare(String containerName, String descriptionModifiedKey, String addedKey, String deletedKey,
            List<ParameterSpecification> base, List<ParameterSpecification> compared) {
        List<Difference> differences = new ArrayList<>();
        Map<String, ParameterSpecification> baseMap = convertParametersToMap(base);
        if (CollectionUtils.isNotEmpty(compared)) {
            for (ParameterSpecification comparedSpecification : compared) {
                if (baseMap.containsKey(comparedSpecification.getName())) {
                    // Taking the match out of the map keeps it from being reported as deleted
                    // later, and makes a duplicate compared name count as added.
                    ParameterSpecification baseSpecification = baseMap.remove(comparedSpecification.getName());
                    differences.addAll(compare(containerName, comparedSpecification.getName(), descriptionModifiedKey,
                            baseSpecification, comparedSpecification));
                } else {
                    // Unlike the other subcomparators here, added and deleted differences also
                    // carry the container name after the parameter name.
                    differences.add(differenceBuilder.build(addedKey, comparedSpecification.getName(), containerName));
                }
            }
        }

        // Deletions are appended after all compared-side results, in unspecified HashMap order.
        if (MapUtils.isNotEmpty(baseMap)) {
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
                // A null or empty list gives an empty map; with duplicate names the later
                // parameter wins.
                map.put(element.getName(), element);
            }
        }
        return map;
    }

    private List<Difference> compare(String containerName, String name, String descriptionModifiedKey,
            ParameterSpecification base, ParameterSpecification compared) {
        List<Difference> differences = new ArrayList<>();

        // Case differences and two nulls are ignored; a null against a non-null description counts
        // as a change.
        if (!StringUtils.equalsIgnoreCase(base.getDescription(), compared.getDescription())) {
            // The builder arguments here are parameter name, container name, old description, new
            // description, in that order.
            differences.add(differenceBuilder.build(descriptionModifiedKey, name, containerName, base.getDescription(),
                    compared.getDescription()));
        }

        return differences;
    }

}
