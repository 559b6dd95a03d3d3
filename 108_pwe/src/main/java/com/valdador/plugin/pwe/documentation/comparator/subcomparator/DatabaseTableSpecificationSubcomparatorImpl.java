/*
 * Computes the differences between two versions of a process's database table specifications as a
 * flat list of Difference entries keyed by message codes. Tables are paired by name, and matched
 * pairs are compared field by field. Their columns, paired by name, and their activity
 * utilizations, paired by activity definition id, are then diffed the same way. At each level a
 * HashMap is built from the base list, entries are removed as compared items match, and whatever
 * stays in the map is reported as deleted, while unmatched compared items are reported as added.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.object.builder.DifferenceBuilder;
import com.valdador.plugin.pwe.documentation.specification.ColumnSpecification;
import com.valdador.plugin.pwe.documentation.specification.DatabaseTableSpecification;
import com.valdador.plugin.pwe.documentation.specification.UtilizationSpecification;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("databaseTableSpecificationSubcomparator")
public class DatabaseTableSpecificationSubcomparatorImpl implements
        ProcessSpecificationSubcomparator<List<DatabaseTableSpecification>> {

    private static final String DATABASE_TYPE_MODIFIED =
            "pwe.documentation.changecard.modified.databasetabledatabasetype";

    private static final String LOCATION_MODIFIED = "pwe.documentation.changecard.modified.databasetablelocation";

    /**
     * YES and NO are message codes that go through TranslatorService, so the
     * added-from-administration flag appears as translated words, not as raw booleans.
     */
    private static final String YES = "pwe.documentation.text.yes";

    private static final String NO = "pwe.documentation.text.no";

    private static final String ADDED_FROM_ADMINISTRATION_MODIFIED =
            "pwe.documentation.changecard.modified.databasetableaddedfromadministration";

    private static final String COLUMN_TYPE_MODIFIED = "pwe.documentation.changecard.modified.databasetablecolumntype";

    private static final String COLUMN_DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified" +
            ".databasetablecolumndescription";

    private static final String COLUMN_ADDED = "pwe.documentation.changecard.added.databasetablecolumn";

    private static final String COLUMN_DELETED = "pwe.documentation.changecard.deleted.databasetablecolumn";

    private static final String UTILIZATION_IN_ACTIVITY_DESCRIPTION_MODIFIED =
            "pwe.documentation.changecard.modified.databasetableutilizationinactivitydescription";

    private static final String UTILIZATION_IN_ACTIVITY_ADDED =
            "pwe.documentation.changecard.added.databasetableutilizationinactivity";

    private static final String UTILIZATION_IN_ACTIVITY_DELETED =
            "pwe.documentation.changecard.deleted.databasetableutilizationinactivity";

    private static final String DATABASE_TABLE_ADDED = "pwe.documentation.changecard.added.databasetable";

    private static final String DATABASE_TABLE_DELETED = "pwe.documentation.changecard.deleted.databasetable";

    @Autowired
    private DifferenceBuilder differenceBuilder;

    @Autowired
    private TranslatorService translatorService;

    @Override
    public List<Difference> compare(WorkflowProcess baseProcess, List<DatabaseTableSpecification> base,
                                    WorkflowProcess comparedProcess, List<DatabaseTableSpecification> compared,
                                    TranslationInfo translationInfo) {
        List<Difference> differences = new ArrayList<>();
        // Base tables keyed by name; entries are removed as they match, so afterwards only base
        // tables absent from compared remain.
        Map<String, DatabaseTableSpecification> baseMap = convertToMap(base);
        for (DatabaseTableSpecification comparedSpecification : compared) {
            // The name lookup is exact and case-sensitive, unlike the case-insensitive field
            // comparisons; a table renamed from "Orders" to "orders" therefore shows as one added
            // and one deleted table.
            if (baseMap.containsKey(comparedSpecification.getName())) {
                DatabaseTableSpecification baseSpecification = baseMap.remove(comparedSpecification.getName());
                differences.addAll(compare(comparedSpecification.getName(), baseSpecification, comparedSpecification));
            } else {
                differences.add(differenceBuilder.build(DATABASE_TABLE_ADDED, comparedSpecification.getName()));
            }
        }
        // Leftover tables are reported in HashMap iteration order, not in base list order.
        if (MapUtils.isNotEmpty(baseMap)) {
            for (DatabaseTableSpecification baseSpecification : baseMap.values()) {
                differences.add(differenceBuilder.build(DATABASE_TABLE_DELETED, baseSpecification.getName()));
            }
        }
        return differences;
    }

    /**
     * If the list repeats a name, the later element replaces the earlier one, so only the last is
     * compared. A null or empty list gives an empty map, which makes every compared table count as
     * added.
     */
    private Map<String, DatabaseTableSpecification> convertToMap(List<DatabaseTableSpecification> list) {
        Map<String, DatabaseTableSpecification> map = new HashMap<>();
        if (CollectionUtils.isNotEmpty(list)) {
            for (DatabaseTableSpecification element : list) {
                map.put(element.getName(), element);
            }
        }
        return map;
    }

    private List<Difference> compare(String name, DatabaseTableSpecification base, DatabaseTableSpecification
            compared) {
        List<Difference> differences = new ArrayList<>();
        // Database type and location are compared ignoring case, with null equal only to null;
        // each change yields one Difference with table name, old value and new value.
        if (!StringUtils.equalsIgnoreCase(base.getDatabaseType(), compared.getDatabaseType())) {
            differences.add(differenceBuilder
                    .build(DATABASE_TYPE_MODIFIED, name, base.getDatabaseType(), compared.getDatabaseType()));
        }
        if (!StringUtils.equalsIgnoreCase(base.getLocation(), compared.getLocation())) {
            differences.add(differenceBuilder
                    .build(LOCATION_MODIFIED, name, base.getLocation(), compared.getLocation()));
        }
        // The flag is a boxed Boolean compared null-safely, so null and FALSE count as different
        // values; the texts passed on are the translated yes/no words, with null rendered as no.
        if (!ObjectUtils.equals(base.getAddedFromAdministration(), compared.getAddedFromAdministration())) {
            String baseText = buildAddedFromAdministrationText(base);
            String comparedText = buildAddedFromAdministrationText(compared);
            differences.add(differenceBuilder
                    .build(ADDED_FROM_ADMINISTRATION_MODIFIED, name, baseText, comparedText));
        }
        // Column and utilization differences are appended after the table-level ones, which keeps
        // each table's entries together in the result.
        differences.addAll(compareColumns(name, base.getColumns(), compared.getColumns()));
        differences.addAll(compareUtilizationInActivities(name, base.getUtilizationInActivities(),
                compared.getUtilizationInActivities()));
        return differences;
    }

    private String buildAddedFromAdministrationText(DatabaseTableSpecification databaseTableSpecification) {
        if (BooleanUtils.isTrue(databaseTableSpecification.getAddedFromAdministration())) {
            return translatorService.translateMessage(YES);
        }
        return translatorService.translateMessage(NO);
    }

    /**
     * Unlike the table level, compared may be null or empty here, and then every base column is
     * reported as deleted. For column messages the column name comes first and the table name
     * second.
     */
    private List<Difference> compareColumns(String containerName, List<ColumnSpecification> base,
                                            List<ColumnSpecification> compared) {
        List<Difference> differences = new ArrayList<>();
        Map<String, ColumnSpecification> baseMap = convertColumnsToMap(base);
        if (CollectionUtils.isNotEmpty(compared)) {
            for (ColumnSpecification comparedSpecification : compared) {
                // When compared repeats a column name, the first occurrence matches and removes
                // the base entry, and the second is reported as added.
                if (baseMap.containsKey(comparedSpecification.getName())) {
                    ColumnSpecification baseSpecification = baseMap.remove(comparedSpecification.getName());
                    differences.addAll(compareColumn(containerName, comparedSpecification.getName(),
                            baseSpecification, comparedSpecification));
                } else {
                    differences.add(differenceBuilder.build(COLUMN_ADDED, comparedSpecification.getName
                            (), containerName));
                }
            }
        }
        // Columns still in the map had no counterpart in compared.
        if (MapUtils.isNotEmpty(baseMap)) {
            for (ColumnSpecification baseSpecification : baseMap.values()) {
                differences.add(differenceBuilder.build(COLUMN_DELETED, baseSpecification.getName(), containerName));
            }
        }
        return differences;
    }

    /**
     * Duplicate column names keep only the last element; a null list gives an empty map.
     */
    private Map<String, ColumnSpecification> convertColumnsToMap(List<ColumnSpecification> list) {
        Map<String, ColumnSpecification> map = new HashMap<>();
        if (CollectionUtils.isNotEmpty(list)) {
            for (ColumnSpecification element : list) {
                map.put(element.getName(), element);
            }
        }
        return map;
    }

    private List<Difference> compareColumn(String containerName, String name, ColumnSpecification base,
                                           ColumnSpecification compared) {
        List<Difference> differences = new ArrayList<>();
        // Type and description are compared ignoring case. Arguments are column name, table name,
        // old value, new value; a type going from "VARCHAR" to "varchar" yields nothing.
        if (!StringUtils.equalsIgnoreCase(base.getType(), compared.getType())) {
            differences.add(differenceBuilder
                    .build(COLUMN_TYPE_MODIFIED, name, containerName, base.getType(), compared.getType()));
        }
        if (!StringUtils.equalsIgnoreCase(base.getDescription(), compared.getDescription())) {
            differences.add(differenceBuilder
                    .build(COLUMN_DESCRIPTION_MODIFIED, name, containerName, base.getDescription(),
                            compared.getDescription()));
        }
        return differences;
    }

    /**
     * Same pairing as for columns, but keyed by activity definition id, which also stands in as
     * the name in each message.
     */
    private List<Difference> compareUtilizationInActivities(String containerName, List<UtilizationSpecification> base,
                                                            List<UtilizationSpecification> compared) {
        List<Difference> differences = new ArrayList<>();
        Map<String, UtilizationSpecification> baseMap = convertUtilizationInActivitiesToMap(base);
        if (CollectionUtils.isNotEmpty(compared)) {
            for (UtilizationSpecification comparedSpecification : compared) {
                // An activity that uses the table only in the compared version produces an added
                // entry with its id and the table name.
                if (baseMap.containsKey(comparedSpecification.getActivityDefId())) {
                    UtilizationSpecification baseSpecification = baseMap.remove(comparedSpecification.getActivityDefId());
                    differences.addAll(compareUtilizationInActivity(containerName,
                            comparedSpecification.getActivityDefId(), baseSpecification, comparedSpecification));
                } else {
                    differences.add(differenceBuilder.build(UTILIZATION_IN_ACTIVITY_ADDED, comparedSpecification
                            .getActivityDefId(), containerName));
                }
            }
        }
        // Activities left in the map used the table only in the base version.
        if (MapUtils.isNotEmpty(baseMap)) {
            for (UtilizationSpecification baseSpecification : baseMap.values()) {
                differences.add(differenceBuilder
                        .build(UTILIZATION_IN_ACTIVITY_DELETED, baseSpecification.getActivityDefId(), containerName));
            }
        }
        return differences;
    }

    /**
     * Duplicate activity ids keep only the last element; a null or empty list gives an empty map.
     */
    private Map<String, UtilizationSpecification> convertUtilizationInActivitiesToMap(List<UtilizationSpecification>
                                                                                              list) {
        Map<String, UtilizationSpecification> map = new HashMap<>();
        if (CollectionUtils.isNotEmpty(list)) {
            for (UtilizationSpecification element : list) {
                map.put(element.getActivityDefId(), element);
            }
        }
        return map;
    }

    /**
     * Only the description is compared; name receives the activity definition id from the caller.
     */
    private List<Difference> compareUtilizationInActivity(String containerName, String name, UtilizationSpecification
            base, UtilizationSpecification compared) {
        List<Difference> differences = new ArrayList<>();
        if (!StringUtils.equalsIgnoreCase(base.getDescription(), compared.getDescription())) {
            differences.add(differenceBuilder
                    .build(UTILIZATION_IN_ACTIVITY_DESCRIPTION_MODIFIED, name, containerName, base.getDescription(),
                            compared.getDescription()));
        }
        return differences;
    }
}
