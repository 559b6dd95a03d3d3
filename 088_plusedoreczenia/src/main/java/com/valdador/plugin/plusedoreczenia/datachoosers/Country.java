/*
 * Provides a data chooser that lists country names from CountryNameEnum under the plus
 * e-doręczenia category. definition registers the chooser with message keys, a list icon and one
 * mapping keyed "name". data filters the enum rows by the user's query through EnumUtils and
 * returns the number of matches together with the requested page of them.
 */
package com.valdador.plugin.plusedoreczenia.datachoosers;

import com.valdador.plugin.plusedoreczenia.Categories;
import com.valdador.plugin.plusedoreczenia.dto.CountryNameEnum;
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
 * Choose country data
 */
@DataChooser
public class Country {
    private static final Logger log = LoggerFactory.getLogger(Country.class);

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        builder
                .id("plusedoreczenia.datachoosers.Country")
                .name("plusedoreczenia.datachoosers.Country.name")
                .description("plusedoreczenia.datachoosers.Country.desc")
                .category(Categories.PLUS_E_DORECZENIA)
                .icon(DivanteIcon.LIST)
                .mapping().id("name")
                .name("plusedoreczenia.datachoosers.Country.mapping.name.name")
                .create();
    }

    public void data(DataChooserResult result, ComponentQueryData queryData) {
        // The third argument is true here, while the other enum choosers in this package pass
        // false. Keep that difference when copying code between them.
        List<Map<String, Object>> filteredData = EnumUtils.getFilteredData(CountryNameEnum.class, queryData, true);

        // The total is set from the whole filtered list before paging, so it covers all matches,
        // not just the page.
        result.setTotal(filteredData.size());
        result.setData(EnumUtils.paginate(filteredData, queryData));
    }
}
