/*
 * Serves the saved search views as id and name pairs in a counted result. The list is filtered by
 * the query parameter, sorted by name and optionally paged by start and limit, while the total
 * reports the filtered count before paging.
 */
package com.valdador.plugin.plusarchivetools;

import com.talrarex.database.DBManagement;
import com.talrarex.database.UserSearchViewTable;
import com.valdador.pwfl.search.CountedResult;

import java.beans.ConstructorProperties;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("view")
public class ViewController {

    private static final Logger log = LoggerFactory.getLogger(ViewController.class);

    @ResponseBody
    @RequestMapping(value = "/all")
    public CountedResult<ViewDto> getAllViewsForScheduledTask(HttpServletRequest request) {
        CountedResult<ViewDto> countedResults = new CountedResult<>();
        DBManagement dbManagement = new DBManagement(request);

        Map<String, String[]> parameterMap = request.getParameterMap();

        Integer start = parameterMap.get("start") != null ? Integer.parseInt(parameterMap.get("start")[0]) : null;
        Integer limit = parameterMap.get("limit") != null ? Integer.parseInt(parameterMap.get("limit")[0]) : null;
        // An absent query becomes empty, and since every name contains the empty string, all views
        // pass the filter.
        String query = parameterMap.get("query") != null ? parameterMap.get("query")[0] : "";

        List<UserSearchViewTable> views = dbManagement.GetAllUserSearchViews();

        views = views != null ? views : new LinkedList<>();
        // Filtering is case-sensitive while sorting ignores case: query "Inv" misses "invoices",
        // yet "Invoices" and "invoices" sort side by side.
        List<ViewDto> viewDtos = views.stream()
                .map(view -> ViewDto.builder().name(view.getViewName()).id(view.getId()).build())
                .filter(viewDto -> viewDto.getName().contains(query))
                .sorted(Comparator.comparing(viewDto -> viewDto.getName().toLowerCase()))
                .collect(Collectors.toList());

        // Counted after filtering but before paging; this is the total the result reports.
        long viewCount = viewDtos.size();

        // Example: 25 views with start 20 and limit 10 yield the last 5; limit is applied only
        // when it is below the filtered count.
        if (start != null || (limit != null && viewCount > limit)) {
            Stream<ViewDto> stream = viewDtos.stream();
            if (start != null) {
                stream = stream.skip(start);
            }

            if (limit != null && viewCount > limit) {
                stream = stream.limit(limit);
            }

            viewDtos = stream.collect(Collectors.toList());
        }

        countedResults.setTotal(viewCount);
        countedResults.setData(viewDtos);

        return countedResults;
    }

    @Builder
    @AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__({@ConstructorProperties({"id", "name"})}))
    @Data
    public static class ViewDto {
        private Long id;
        private String name;
    }
}
