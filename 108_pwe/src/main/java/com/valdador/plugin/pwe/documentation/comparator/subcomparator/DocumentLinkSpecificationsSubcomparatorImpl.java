/*
 * Compares two lists of document link specifications by name and returns added, deleted and
 * description-modified links as differences. Compared entries are processed first, in list order.
 * Each one either consumes its counterpart from a name-keyed map of the base list or is reported
 * as added. The map's leftovers then become deletions. Difference objects are produced by the
 * injected builder from the message keys below.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.object.builder.DifferenceBuilder;
import com.valdador.plugin.pwe.documentation.specification.DocumentLinkSpecification;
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

@Component("documentLinkSpecificationsSubcomparator")
public class DocumentLinkSpecificationsSubcomparatorImpl
        implements ProcessSpecificationSubcomparator<List<DocumentLinkSpecification>> {

    /**
     * Used with the link name plus old and new description; the added and deleted keys take the
     * name only.
     */
    private static final String DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.documentlinkdescription";

    private static final String DOCUMENT_LINK_ADDED = "pwe.documentation.changecard.added.documentlink";

    private static final String DOCUMENT_LINK_DELETED = "pwe.documentation.changecard.deleted.documentlink";

    @Autowired
    private DifferenceBuilder differenceBuilder;

    @Override
    public List<Difference> compare(WorkflowProcess baseProcess, List<DocumentLinkSpecification> base,
            WorkflowProcess comparedProcess, List<DocumentLinkSpecification> compared, TranslationInfo translationInfo) {
        List<Difference> differences = new ArrayList<>();
        // Starts as a copy of the base entries by name and shrinks as matches are removed, so at
        // the end it holds only links missing from the compared list.
        Map<String, DocumentLinkSpecification> baseMap = convertToMap(base);
        if (CollectionUtils.isNotEmpty(compared)) {
            for (DocumentLinkSpecification comparedSpecification : compared) {
                if (baseMap.containsKey(comparedSpecification.getName())) {
                    // Removing rather than just reading the match keeps it from being reported as
                    // deleted later, and makes a repeated compared name count as added.
                    DocumentLinkSpecification baseSpecification = baseMap.remove(comparedSpecification.getName());
                    differences.addAll(compare(comparedSpecification.getName(), baseSpecification, comparedSpecification));
                } else {
                    differences.add(differenceBuilder.build(DOCUMENT_LINK_ADDED, comparedSpecification.getName()));
                }
            }
        }
        // Unmatched base links are appended after every compared-side difference, in the map's
        // unspecified iteration order.
        if (MapUtils.isNotEmpty(baseMap)) {
            for (DocumentLinkSpecification baseSpecification : baseMap.values()) {
                differences.add(differenceBuilder.build(DOCUMENT_LINK_DELETED, baseSpecification.getName()));
            }
        }
        return differences;
    }

    private Map<String, DocumentLinkSpecification> convertToMap(List<DocumentLinkSpecification> list) {
        Map<String, DocumentLinkSpecification> map = new HashMap<>();
        if (CollectionUtils.isNotEmpty(list)) {
            for (DocumentLinkSpecification element : list) {
                // A null or empty list gives an empty map; for repeated names the last entry wins.
                map.put(element.getName(), element);
            }
        }
        return map;
    }

    private List<Difference> compare(String name, DocumentLinkSpecification base, DocumentLinkSpecification compared) {
        List<Difference> differences = new ArrayList<>();
        // StringUtils.equalsIgnoreCase treats two nulls as equal and ignores letter case, so only
        // a real text change, or null against a non-null value, produces a difference.
        if (!StringUtils.equalsIgnoreCase(base.getDescription(), compared.getDescription())) {
            differences.add(differenceBuilder.build(DESCRIPTION_MODIFIED, name, base.getDescription(), compared.getDescription()));
        }
        return differences;
    }

}
