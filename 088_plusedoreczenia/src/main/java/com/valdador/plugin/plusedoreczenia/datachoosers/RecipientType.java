/*
 * Provides a data chooser of recipient types from RecipientTypeEnum, in the plus e-doręczenia
 * category. The framework calls definition for registration: the id, message keys, list icon and a
 * mapping keyed "name". It calls data per lookup, where EnumUtils filters the enum by the query,
 * and the total and one page are written to the result.
 */
package com.valdador.plugin.plusedoreczenia.datachoosers;

import com.valdador.plugin.plusedoreczenia.Categories;
import com.valdador.plugin.plusedoreczenia.autotasks.dto.RecipientTypeEnum;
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

@DataChooser
public class RecipientType {
    private static final Logger log = LoggerFactory.getLogger(RecipientType.class);

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // Each key here starts with "plusedoreczenia.datachoosers.RecipientType". The mapping-name
        // key adds ".mapping.name.name" for the "name" column.
        builder
                .id("plusedoreczenia.datachoosers.RecipientType")
                .name("plusedoreczenia.datachoosers.RecipientType.name")
                .description("plusedoreczenia.datachoosers.RecipientType.desc")
                .category(Categories.PLUS_E_DORECZENIA)
                .icon(DivanteIcon.LIST)
                .mapping().id("name")
                .name("plusedoreczenia.datachoosers.RecipientType.mapping.name.name")
                .create();
    }

    public void data(DataChooserResult result, ComponentQueryData queryData) {
        List<Map<String, Object>> filteredData = EnumUtils.getFilteredData(RecipientTypeEnum.class, queryData, false);

        // The count is taken from the filtered list before paging, so it includes matches on every
        // page.
        result.setTotal(filteredData.size());
        result.setData(EnumUtils.paginate(filteredData, queryData));
    }
}
