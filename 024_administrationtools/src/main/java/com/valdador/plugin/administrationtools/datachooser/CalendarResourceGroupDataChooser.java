/*
 * Registers a form data chooser that lists calendar resource groups as a sorted, paged table.
 * definition declares the optional sortBy and sortDirection parameters and four output columns.
 * data loads every group from the facade on each call, filters the groups by the query text, sorts
 * them with comparatorFor and writes the requested page as rows. The reported total is the number
 * of groups left after filtering, and a null list or any exception gives total 0.
 */
package com.valdador.plugin.administrationtools.datachooser;

import com.valdador.plugin.administrationtools.Categories;
import com.valdador.pwfl.calendar.resource.CalendarResourceGroupDto;
import com.valdador.pwfl.calendar.resource.CalendarResourceGroupFacade;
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
 * Data chooser that lists calendar resource groups, optionally filtered by query text,
 * with sorting and paging.
 * Id "calendar-resource-group-datachooser", returns id, name, description, parentResourceGroupId.
 * <p>Params: sortBy (e.g. name, id, description; default name), sortDirection (ASC/DESC; default ASC).</p>
 */
@DataChooser
@ComponentsFormScript("scripts/dynamic-form-pwe/calendar-resource-group-datachooser.js")
public class CalendarResourceGroupDataChooser {

    /**
     * Used only by data's catch block, to record a load failure before it returns an empty result.
     */
    private static final Logger log = LoggerFactory.getLogger(CalendarResourceGroupDataChooser.class);
    /**
     * Chooser id, and also the prefix of every message key built in definition.
     */
    private static final String ID = "calendar-resource-group-datachooser";

    /**
     * Source of the group list. It is read in full on every call, and all filtering and paging
     * happen in memory.
     */
    @Autowired
    private CalendarResourceGroupFacade calendarResourceGroupFacade;

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // The parameter ids match data's @Param argument names, and the mapping ids match the row
        // keys written in data, so rename them together.
        builder.id(ID)
                .name(ID.concat(".name"))
                .description(ID.concat(".desc"))
                .category(Categories.TOOLS_CALENDAR)
                .documentationLink("https://docs.example/{PROPROFS_LANGUAGE}calendar-resource-groups")
                .icon(DivanteIcon.CALENDAR)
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
                .id("parentResourceGroupId").name(ID.concat(".mapping.parentResourceGroupId.name")).description(ID.concat(".mapping.parentResourceGroupId.desc")).create()
                .enableCustomMappings();
    }

    /**
     * Filters, then sorts, then pages. The total therefore counts all matching groups, while only
     * the slice from the pagination start up to start + limit becomes rows.
     */
    public void data(ComponentQueryData queryData, DataChooserResult result,
                     @Param String sortBy,
                     @Param String sortDirection) {
        try {
            List<CalendarResourceGroupDto> groups = calendarResourceGroupFacade.getAllCalendarResourceGroups();
            if (groups == null) {
                result.setTotal(0);
                return;
            }
            // Starts as the facade's own list and is replaced by a filtered copy only when the
            // query is non-blank.
            List<CalendarResourceGroupDto> filtered = groups;
            if (StringUtils.isNotBlank(queryData.getQuery())) {
                // Trims and upper-cases the query once, so matchesQuery can compare it against
                // each upper-cased name and description.
                String queryUpper = queryData.getQuery().trim().toUpperCase();
                filtered = groups.stream()
                        .filter(dto -> matchesQuery(dto, queryUpper))
                        .collect(Collectors.toList());
            }
            // Copies the list so the sort never mutates the facade's list, which is still the
            // working list when no query was given.
            List<CalendarResourceGroupDto> sorted = new ArrayList<>(filtered);
            Comparator<CalendarResourceGroupDto> comparator = comparatorFor(sortBy);
            // Anything but "DESC" (case ignored), including null, sorts ascending. Reversing the
            // whole comparator also moves groups with a null sort value from last to first.
            if ("DESC".equalsIgnoreCase(sortDirection)) {
                comparator = comparator.reversed();
            }
            sorted.sort(comparator);
            int total = sorted.size();
            // Clamps both bounds to total so subList never gets a start past the end. With total 7
            // and limit 5, start 5 gives rows 5 and 6. Start 10 gives an empty page, while total
            // still reports 7.
            int start = Math.min(queryData.getPagination().getStart(), total);
            int end = Math.min(start + queryData.getPagination().getLimit(), total);
            List<CalendarResourceGroupDto> page = sorted.subList(start, end);
            for (CalendarResourceGroupDto dto : page) {
                // Null name and description become empty strings, and a group with no parent gets
                // an empty parentResourceGroupId.
                result.row()
                        .value("id", String.valueOf(dto.id()))
                        .value("name", dto.name() != null ? dto.name() : "")
                        .value("description", dto.description() != null ? dto.description() : "")
                        .value("parentResourceGroupId", dto.parentResourceGroupId() != null ? String.valueOf(dto.parentResourceGroupId()) : "");
            }
            result.setTotal(total);
        } catch (Exception e) {
            // Any failure resets total to 0 after logging.
            log.error("Error loading calendar resource groups", e);
            result.setTotal(0);
        }
    }

    /**
     * Null sortBy means name, and blank or unknown values also fall to the name branch. Text
     * compares case-insensitively, and groups without a value sort last in ascending order, for
     * example groups with no parent id.
     */
    private static Comparator<CalendarResourceGroupDto> comparatorFor(String sortBy) {
        String field = sortBy != null ? sortBy.trim() : "name";
        Comparator<CalendarResourceGroupDto> comparator;
        switch (field) {
            case "id":
                comparator = Comparator.comparingLong(CalendarResourceGroupDto::id);
                break;
            case "description":
                comparator = Comparator.comparing(CalendarResourceGroupDto::description,
                        Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));
                break;
            case "parentResourceGroupId":
                comparator = Comparator.comparing(CalendarResourceGroupDto::parentResourceGroupId,
                        Comparator.nullsLast(Comparator.naturalOrder()));
                break;
            case "name":
            default:
                comparator = Comparator.comparing(CalendarResourceGroupDto::name,
                        Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));
                break;
        }
        return comparator;
    }

    /**
     * Expects a query that is already upper-cased. It matches a substring of the name or the
     * description, so a group with both fields null never matches.
     */
    private static boolean matchesQuery(CalendarResourceGroupDto dto, String queryUpper) {
        return (dto.name() != null && dto.name().toUpperCase().contains(queryUpper))
                || (dto.description() != null && dto.description().toUpperCase().contains(queryUpper));
    }
}
