/*
 * Reports how two lists of document class specifications differ, matching entries by name. The
 * base list is indexed in a map. Each compared entry either takes its match out of that map and
 * has its description checked, or is recorded as added. Entries still in the map at the end are
 * recorded as deleted. Every difference comes from the injected builder, given one of the three
 * message keys and the class name.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.object.builder.DifferenceBuilder;
import com.valdador.plugin.pwe.documentation.specification.DocumentClassSpecification;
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

@Component("documentClassSpecificationsSubcomparator")
public class DocumentClassSpecificationsSubcomparatorImpl
        implements ProcessSpecificationSubcomparator<List<DocumentClassSpecification>> {

    /**
     * The modified key is built with the class name, the base description and the compared
     * description; the added and deleted keys get only the name.
     */
    private static final String DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.documentclassdescription";

    private static final String DOCUMENT_CLASS_ADDED = "pwe.documentation.changecard.added.documentclass";

    private static final String DOCUMENT_CLASS_DELETED = "pwe.documentation.changecard.deleted.documentclass";

    @Autowired
    private DifferenceBuilder differenceBuilder;

    @Override
    public List<Difference> compare(WorkflowProcess baseProcess, List<DocumentClassSpecification> base,
            WorkflowProcess comparedProcess, List<DocumentClassSpecification> compared,
            TranslationInfo translationInfo) {
        List<Difference> differences = new ArrayList<>();
        // The map is mutated below, because removing each match is what leaves exactly the deleted
        // classes behind for the second loop.
        Map<String, DocumentClassSpecification> baseMap = convertToMap(base);
        if (CollectionUtils.isNotEmpty(compared)) {
            for (DocumentClassSpecification comparedSpecification : compared) {
                if (baseMap.containsKey(comparedSpecification.getName())) {
                    // A second compared entry with the same name finds its base entry already
                    // removed, so it is reported as added.
                    DocumentClassSpecification baseSpecification = baseMap.remove(comparedSpecification.getName());
                    differences.addAll(compare(comparedSpecification.getName(), baseSpecification, comparedSpecification));
                } else {
                    differences.add(differenceBuilder.build(DOCUMENT_CLASS_ADDED, comparedSpecification.getName()));
                }
            }
        }
        if (MapUtils.isNotEmpty(baseMap)) {
            // Deletions come after all additions and modifications, and their order among
            // themselves follows HashMap iteration, which is unspecified.
            for (DocumentClassSpecification baseSpecification : baseMap.values()) {
                differences.add(differenceBuilder.build(DOCUMENT_CLASS_DELETED, baseSpecification.getName()));
            }
        }
        return differences;
    }

    private Map<String, DocumentClassSpecification> convertToMap(List<DocumentClassSpecification> list) {
        Map<String, DocumentClassSpecification> map = new HashMap<>();
        if (CollectionUtils.isNotEmpty(list)) {
            for (DocumentClassSpecification element : list) {
                // With duplicate names in the base list, a later entry overwrites an earlier one,
                // so only the last is compared.
                map.put(element.getName(), element);
            }
        }
        return map;
    }

    private List<Difference> compare(String name, DocumentClassSpecification base,
            DocumentClassSpecification compared) {
        List<Difference> differences = new ArrayList<>();
        // The check is case-insensitive and null-tolerant: "Invoice" against "INVOICE", or null
        // against null, yields nothing, while null against "" counts as modified.
        if (!StringUtils.equalsIgnoreCase(base.getDescription(), compared.getDescription())) {
            differences.add(differenceBuilder.build(DESCRIPTION_MODIFIED, name, base.getDescription(), compared.getDescription()));
        }
        return differences;
    }

}
