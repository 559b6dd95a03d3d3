/*
 * Provides a form data chooser that lists the values of CategoryServiceEnum under the plus
 * e-doręczenia category. The framework calls definition, marked @Define, to register the chooser's
 * id, message keys, icon and a single mapping keyed "name". It calls data for each lookup:
 * EnumUtils filters the enum rows by the query, and the result receives the match count and one
 * page of rows.
 */
package com.valdador.plugin.plusedoreczenia.datachoosers;

import com.valdador.plugin.plusedoreczenia.Categories;
import com.valdador.plugin.plusedoreczenia.dto.CategoryServiceEnum;
import com.valdador.plugin.plusedoreczenia.utils.EnumUtils;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Choose CategoryService
 */
@DataChooser
public class CategoryService {
    private static final Logger log = LoggerFactory.getLogger(CategoryService.class);

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // The id and the name, description and mapping-name keys all follow one pattern, package
        // prefix plus class name, so copying this block for a new chooser means changing every
        // string.
        builder
                .id("plusedoreczenia.datachoosers.CategoryService")
                .name("plusedoreczenia.datachoosers.CategoryService.name")
                .description("plusedoreczenia.datachoosers.CategoryService.desc")
                .category(Categories.PLUS_E_DORECZENIA)
                .icon(DivanteIcon.LIST)
                .mapping().id("name")
                .name("plusedoreczenia.datachoosers.CategoryService.mapping.name.name")
                .create();
    }

    public void data(DataChooserResult result, ComponentQueryData queryData) {
        List<Map<String, Object>> filteredData = EnumUtils.getFilteredData(CategoryServiceEnum.class, queryData, false);

        // The total is taken from the full filtered list before EnumUtils.paginate runs, so it
        // counts every match and not only the rows on the returned page.
        result.setTotal(filteredData.size());
        result.setData(EnumUtils.paginate(filteredData, queryData));
    }
}
