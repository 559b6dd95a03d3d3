/*
 * Registers a form data chooser that lists calendar resources and fills a sorted, paged result
 * table from them. definition declares three optional parameters and five output columns. data
 * reads every resource from the facade on each call, narrows the list by group id and by the query
 * text, and sorts it with the comparator built by comparatorFor. It then writes one row per
 * resource in the requested page. The total set on the result is the count after filtering, not
 * the page size, and any exception is logged and reported as total 0.
 */
package com.valdador.plugin.administrationtools.datachooser;

import com.valdador.plugin.administrationtools.Categories;
import com.valdador.pwfl.calendar.resource.CalendarResourceDto;
import com.valdador.pwfl.calendar.resource.CalendarResourceFacade;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Data chooser that lists calendar resources, optionally filtered by resource group and query text,
 * with sorting and paging.
 * Id "calendar-resource-datachooser", returns id, name, description, resourceGroupId, overlapPolicy.
 * <p>Params: resourceGroupId, sortBy (e.g. name, id, description; default name), sortDirection (ASC/DESC; default ASC).</p>
 */
@DataChooser
@ComponentsFormScript("scripts/dynamic-form-pwe/calendar-resource-datachooser.js")
public class CalendarResourceDataChooser {

    /**
     * Used only by data's catch block, to record a load failure before it returns an empty result.
     */
    private static final Logger log = LoggerFactory.getLogger(CalendarResourceDataChooser.class);
    /**
     * Chooser id, and also the prefix of every message key built in definition, such as ID +
     * ".param.sortBy.name".
     */
    private static final String ID = "calendar-resource-datachooser";

    /**
     * Source of the resource list. data reads all resources through it on every call, then
     * filters, sorts and pages them in memory.
     */
    @Autowired
    private CalendarResourceFacade calendarResourceFacade;

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // The parameter ids match the names of data's @Param arguments, and the mapping ids match
        // the keys data writes into each row, so rename them together.
        builder.id(ID)
                .name(ID.concat(".name"))
                .description(ID.concat(".desc"))
                .category(Categories.TOOLS_CALENDAR)
                .documentationLink("https://docs.example/{PROPROFS_LANGUAGE}calendar-resources")
                .icon(DivanteIcon.CALENDAR)
                .parameter()
                .id("resourceGroupId")
                .name(ID.concat(".param.resourceGroupId.name"))
                .description(ID.concat(".param.resourceGroupId.desc"))
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("sortBy")
                .name(ID.concat(".param.sortBy.name"))
                .description(ID.concat(".param.sortBy.desc"))
                .type(Types.STRING)
                .defaultValue("name")
                .optional()
                .create()
                .parameter()
                .id("sortDirection")
                .name(ID.concat(".param.sortDirection.name"))
                .description(ID.concat(".param.sortDirection.desc"))
                .type(Types.STRING)
                .defaultValue("ASC")
                .optional()
                .create()
                .mapping()
                .id("id").name(ID.concat(".mapping.id.name")).description(ID.concat(".mapping.id.desc")).create()
                .mapping()
                .id("name").name(ID.concat(".mapping.name.name")).description(ID.concat(".mapping.name.desc")).create()
                .mapping()
                .id("description").name(ID.concat(".mapping.description.name")).description(ID.concat(".mapping.description.desc")).create()
                .mapping()
                .id("resourceGroupId").name(ID.concat(".mapping.resourceGroupId.name")).description(ID.concat(".mapping.resourceGroupId.desc")).create()
                .mapping()
                .id("overlapPolicy").name(ID.concat(".mapping.overlapPolicy.name")).description(ID.concat(".mapping.overlapPolicy.desc")).create()
                .enableCustomMappings();
    }

    /**
     * Filters, then sorts, then pages, in that order. The total therefore counts every matching
     * resource, while only the slice from the pagination start up to start + limit becomes rows. A
     * null list from the facade or an unparseable resourceGroupId both end with total 0 and no
     * rows.
     */
    public void data(ComponentQueryData queryData, DataChooserResult result,
                     @Param String resourceGroupId,
                     @Param String sortBy,
                     @Param String sortDirection) {
        try {
            List<CalendarResourceDto> resources = calendarResourceFacade.getAllResources();
            if (resources == null) {
                result.setTotal(0);
                return;
            }
            // A blank group id applies no group filter. A non-numeric one such as "abc" gives an
            // empty result rather than all resources. "12" keeps only resources whose
            // resourceGroupId equals 12L, which drops resources that have no group.
            if (StringUtils.isNotBlank(resourceGroupId)) {
                Long groupId = parseResourceGroupId(resourceGroupId);
                if (groupId == null) {
                    result.setTotal(0);
                    return;
                }
                resources = resources.stream()
                        .filter(dto -> dto.resourceGroupId() != null && dto.resourceGroupId().equals(groupId))
                        .collect(Collectors.toList());
            }
            // The match ignores case: the query is trimmed and upper-cased once here, and
            // matchesQuery upper-cases each name and description before comparing.
            if (StringUtils.isNotBlank(queryData.getQuery())) {
                String queryUpper = queryData.getQuery().trim().toUpperCase();
                resources = resources.stream()
                        .filter(dto -> matchesQuery(dto, queryUpper))
                        .collect(Collectors.toList());
            }
            // Copies the list so sorting never mutates the facade's list, which is still the
            // working list when neither filter ran.
            List<CalendarResourceDto> sorted = new ArrayList<>(resources);
            Comparator<CalendarResourceDto> comparator = comparatorFor(sortBy);
            // Any value other than "DESC" (case ignored), including null, sorts ascending.
            // reversed() flips the whole order, so entries with a null sort value move from last
            // in ascending order to first in descending order.
            if ("DESC".equalsIgnoreCase(sortDirection)) {
                comparator = comparator.reversed();
            }
            sorted.sort(comparator);
            int total = sorted.size();
            // Both bounds are clamped to total, so a start past the end yields an empty page. With
            // total 25 and limit 10, start 20 gives rows 20..24. Start 30 gives start = end = 25
            // and no rows, while total still reports 25.
            int start = Math.min(queryData.getPagination().getStart(), total);
            int end = Math.min(start + queryData.getPagination().getLimit(), total);
            List<CalendarResourceDto> page = sorted.subList(start, end);
            for (CalendarResourceDto dto : page) {
                // Null text fields become empty strings, ids are converted with String.valueOf,
                // and overlapPolicy is written as its enum constant name.
                result.row()
                        .value("id", String.valueOf(dto.id()))
                        .value("name", dto.name() != null ? dto.name() : "")
                        .value("description", dto.description() != null ? dto.description() : "")
                        .value("resourceGroupId", dto.resourceGroupId() != null ? String.valueOf(dto.resourceGroupId()) : "")
                        .value("overlapPolicy", dto.overlapPolicy() != null ? dto.overlapPolicy().name() : "");
            }
            result.setTotal(total);
        } catch (Exception e) {
            // Covers failures from the facade, the sort and the result builder alike. The total is
            // forced to 0 whatever went wrong.
            log.error("Error loading calendar resources", e);
            result.setTotal(0);
        }
    }

    /**
     * Maps sortBy to a comparator. Null falls back to name, and blank or unknown values reach the
     * default branch, which also sorts by name. Text fields compare case-insensitively, and
     * nullsLast puts resources that lack the value at the end of an ascending sort.
     */
    private static Comparator<CalendarResourceDto> comparatorFor(String sortBy) {
        String field = sortBy != null ? sortBy.trim() : "name";
        Comparator<CalendarResourceDto> comparator;
        switch (field) {
            case "id":
                comparator = Comparator.comparingLong(CalendarResourceDto::id);
                break;
            case "description":
                comparator = Comparator.comparing(CalendarResourceDto::description,
                        Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));
                break;
            case "resourceGroupId":
                comparator = Comparator.comparing(CalendarResourceDto::resourceGroupId,
                        Comparator.nullsLast(Comparator.naturalOrder()));
                break;
            case "overlapPolicy":
                // Sorts overlap policies alphabetically by constant name, not by their declaration
                // order.
                comparator = Comparator.comparing(CalendarResourceDto::overlapPolicy,
                        Comparator.nullsLast(Comparator.comparing(Enum::name)));
                break;
            case "name":
            default:
                comparator = Comparator.comparing(CalendarResourceDto::name,
                        Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));
                break;
        }
        return comparator;
    }

    /**
     * Expects a query that is already upper-cased. A resource whose name and description are both
     * null never matches.
     */
    private static boolean matchesQuery(CalendarResourceDto dto, String queryUpper) {
        return (dto.name() != null && dto.name().toUpperCase().contains(queryUpper))
                || (dto.description() != null && dto.description().toUpperCase().contains(queryUpper));
    }

    /**
     * Trims surrounding whitespace, so " 12 " parses to 12. Returns null both for blank input and
     * for text Long.parseLong rejects, such as "12a" or a number beyond the long range.
     */
    private static Long parseResourceGroupId(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
