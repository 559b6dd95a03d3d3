/*
 * Provides a data chooser of return service types drawn from ReturnServiceEnum under the plus
 * e-doręczenia category. definition registers the chooser with its id, its translatable name and
 * description, a list icon and one mapping keyed "name". data sends the query to EnumUtils to
 * filter the enum rows, sets the total to the number of matches, and returns only the requested
 * page.
 */
package com.valdador.plugin.plusedoreczenia.datachoosers;

import com.valdador.plugin.plusedoreczenia.Categories;
import com.valdador.plugin.plusedoreczenia.dto.ReturnServiceEnum;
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
 * Choose return service type
 */
@DataChooser
public class ReturnService {
    private static final Logger log = LoggerFactory.getLogger(ReturnService.class);

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // The id string identifies this chooser once registered. Changing it, or the key prefix
        // shared by the other strings, requires matching changes to the message keys.
        builder
                .id("plusedoreczenia.datachoosers.ReturnService")
                .name("plusedoreczenia.datachoosers.ReturnService.name")
                .description("plusedoreczenia.datachoosers.ReturnService.desc")
                .category(Categories.PLUS_E_DORECZENIA)
                .icon(DivanteIcon.LIST)
                .mapping().id("name")
                .name("plusedoreczenia.datachoosers.ReturnService.mapping.name.name")
                .create();
    }

    public void data(DataChooserResult result, ComponentQueryData queryuData) {
        List<Map<String, Object>> filteredData = EnumUtils.getFilteredData(ReturnServiceEnum.class, queryuData, false);

        // The total is set from the full filtered list before EnumUtils.paginate, so it counts all
        // matches, not just this page.
        result.setTotal(filteredData.size());
        result.setData(EnumUtils.paginate(filteredData, queryuData));
    }
}
