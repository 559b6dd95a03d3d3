/*
 * Serves lookup data about entity parameters as JSON over GET: filtered, paged lists of parameter
 * descriptors and name-to-type maps, each for one of two enum sets. Both list endpoints pass their
 * enum's constants to getEntityParamsCounted, which builds a DTO per constant, keeps those
 * matching the query through nameOrDisplayNameMatch, then cuts a page. The type endpoints map
 * every constant of their enum directly. No state is kept between requests; every answer is
 * derived only from the enum values and the request parameters.
 */
package com.valdador.plugin.vendor.checker.servlets;

import com.valdador.plugin.vendor.checker.enums.EntityHeaderParams;
import com.valdador.plugin.vendor.checker.enums.EntityParam;
import com.valdador.plugin.vendor.checker.enums.EntityParams;
import com.valdador.plugin.vendor.checker.schemas.EntityParamDto;
import com.valdador.pwfl.search.CountedResult;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("dpwe")
public class DpweController {

    @RequestMapping(value = "entityparams", method = RequestMethod.GET)
    public @ResponseBody
    CountedResult<EntityParamDto> getEntityParams(@RequestParam String query,
                                                  @RequestParam String start,
                                                  @RequestParam String limit) {
        return getEntityParamsCounted(query, start, limit, EntityParams.values());
    }

    @RequestMapping(value = "entityheaderparams", method = RequestMethod.GET)
    public @ResponseBody
    CountedResult<EntityParamDto> getEntityHeaderParams(@RequestParam String query,
                                                        @RequestParam String start,
                                                        @RequestParam String limit) {
        return getEntityParamsCounted(query, start, limit, EntityHeaderParams.values());
    }

    @RequestMapping(value = "entitytypes", method = RequestMethod.GET)
    public @ResponseBody
    Map<String, String> getEntityTypes() {
        // Keys are constant names, which are unique within an enum, so toMap sees no duplicate
        // keys; getType must not return null, because Collectors.toMap rejects null values.
        return Arrays
                .stream(EntityParams.values())
                .collect(Collectors.toMap(Enum::name, EntityParams::getType));

    }

    @RequestMapping(value = "entityheadertypes", method = RequestMethod.GET)
    public @ResponseBody
    Map<String, String> getEntityHeaderTypes() {
        return Arrays
                .stream(EntityHeaderParams.values())
                .collect(Collectors.toMap(Enum::name, EntityHeaderParams::getType));

    }

    /**
     * The total is taken from the full filtered list before paging, so the client gets the overall
     * match count alongside one page.
     */
    private CountedResult<EntityParamDto> getEntityParamsCounted(String query,
                                                                 String start,
                                                                 String limit,
                                                                 EntityParam[] enumList) {
        CountedResult<EntityParamDto> countedResult = new CountedResult<>();

        List<EntityParamDto> resultList = Arrays
                .stream(enumList)
                .map(EntityParam::build)
                .filter(entityParam -> nameOrDisplayNameMatch(query, entityParam))
                .collect(Collectors.toList());

        int total = resultList.size();
        // Both values are parsed as long and truncated to int; a non-numeric start or limit raises
        // NumberFormatException.
        int startValue = Long.valueOf(start).intValue();
        int limitValue = Long.valueOf(limit).intValue();

        // Paging applies only when matches exceed the limit: with 25 matches, start 20 and limit
        // 10, subList(20, min(30, 25)) returns 5 items; with 8 matches and limit 10, all 8 are
        // returned whatever start is.
        if (total > limitValue) {
            countedResult.setData(resultList.subList(startValue, Math.min(startValue + limitValue, resultList.size())));
        } else {
            countedResult.setData(resultList);
        }

        countedResult.setTotal(total);

        return countedResult;
    }

    /**
     * Matching is a case-insensitive substring test on name or display name, and a blank query
     * matches every parameter; both names must be non-null for a non-blank query.
     */
    private boolean nameOrDisplayNameMatch(String query, EntityParamDto entityParam) {
        return StringUtils.isBlank(query) ||
                entityParam
                        .getName()
                        .toLowerCase()
                        .contains(query.toLowerCase())
                        ||
                entityParam
                        .getDisplayName()
                        .toLowerCase()
                        .contains(query.toLowerCase());
    }
}
