/*
 * Turns a counted result of UserDashboard entities into DashboardDto objects and applies sorting
 * and paging in memory. Without pagination, every item is converted and returned in its original
 * order. With pagination, the converted items are sorted by a comparator chosen from the sort
 * field and direction, then cut to the requested page.
 */
package com.valdador.plugin.dashboard.web.support.dto;

import com.valdador.plugin.dashboard.internal.UserDashboard;
import com.valdador.plugin.dashboard.persistence.Pagination;
import com.valdador.pwfl.search.CountedResult;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class DtoConverter {

    public static CountedResult<DashboardDto> convert(CountedResult<UserDashboard> elements, Pagination pagination) {
        // A null input gives a null result, not an empty one.
        if (elements == null) {
            return null;
        }
        if (Objects.isNull(pagination)) {
            return new CountedResult<>(
                    elements.getTotal(),
                    elements.getData().stream().map(DashboardDto::create).collect(Collectors.toList())
            );
        }

        Stream<DashboardDto> dashboardDtoStream = elements.getData().stream()
                .map(DashboardDto::create)
                .sorted(getComparator(pagination));

        // Zero or negative start or limit values mean no offset or no cap. For example, with 23
        // items, start 10 and limit 5, items 11 to 15 in sorted order are returned.
        if (pagination.getStart() > 0) {
            dashboardDtoStream = dashboardDtoStream.skip(pagination.getStart());
        }
        if (pagination.getLimit() > 0) {
            dashboardDtoStream = dashboardDtoStream.limit(pagination.getLimit());
        }
        List<DashboardDto> shares = dashboardDtoStream.collect(Collectors.toList());

        CountedResult<DashboardDto> result = new CountedResult<>();
        // The total is copied from the input, not taken from the page size, so a client can still
        // page through the whole set.
        result.setTotal(elements.getTotal());
        result.setData(shares);
        return result;
    }

    private static Comparator<? super DashboardDto> getComparator(Pagination pagination) {
        // With no sort field given, the translated name is the default; any unrecognized field
        // falls through to the raw name.
        String sortBy = Objects.nonNull(pagination.getSort()) ? pagination.getSort() : "translatedName";

        Comparator<DashboardDto> comparator;
        switch (sortBy) {
            case "translatedName":
                comparator = Comparator.comparing(DashboardDto::getTranslatedName);
                break;
            case "translatedDescription":
                comparator = Comparator.comparing(DashboardDto::getTranslatedDescription);
                break;
            case "creationDate":
                comparator = Comparator.comparing(DashboardDto::getCreated);
                break;
            default:
                comparator = Comparator.comparing(DashboardDto::getName);
        }
        String direction = Objects.isNull(pagination.getDir()) ? "ASC" : pagination.getDir();
        // Only the exact string "ASC" sorts ascending. Any other value, including "asc" or "DESC",
        // reverses the order.
        comparator = direction.equals("ASC") ? comparator : comparator.reversed();
        return comparator;
    }
}
