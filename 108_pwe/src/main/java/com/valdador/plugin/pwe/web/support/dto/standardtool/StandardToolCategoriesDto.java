/*
 * Groups standard tool definition DTOs into lists keyed by category name, with addToCategory as
 * the way entries get added.
 */
package com.valdador.plugin.pwe.web.support.dto.standardtool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * DTO used as a container for categories of standard tools.
 *
 */
public class StandardToolCategoriesDto extends HashMap<String, List<StandardToolDefinitionDto>> {

    private static final long serialVersionUID = 1L;

    public void addToCategory(String category, StandardToolDefinitionDto dto) {
        // A category seen for the first time gets a fresh mutable list holding just this dto, and
        // later calls append to that list, so duplicates are kept.
        if (containsKey(category)) {
            get(category).add(dto);
        } else {
            put(category, initList(dto));
        }
    }

    private List<StandardToolDefinitionDto> initList(StandardToolDefinitionDto dto) {
        List<StandardToolDefinitionDto> list = new ArrayList<StandardToolDefinitionDto>();
        list.add(dto);
        return list;
    }

}
