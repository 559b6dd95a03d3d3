/*
 * Provides a data chooser for PrintingModeEnum values in the plus e-doręczenia category. The
 * @Define method registers the id, message keys, icon and a mapping keyed "name". data asks
 * EnumUtils for the enum rows matching the query, stores their count as the total, and stores the
 * current page as the data.
 */
package com.valdador.plugin.plusedoreczenia.datachoosers;

import com.valdador.plugin.plusedoreczenia.Categories;
import com.valdador.plugin.plusedoreczenia.dto.PrintingModeEnum;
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
 * Choose printing modes
 */
@DataChooser
public class PrintingMode {
    private static final Logger log = LoggerFactory.getLogger(PrintingMode.class);

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // The id and message keys follow the package-plus-class pattern used by every chooser
        // here. Renaming the class without changing them keeps the old id.
        builder
                .id("plusedoreczenia.datachoosers.PrintingMode")
                .name("plusedoreczenia.datachoosers.PrintingMode.name")
                .description("plusedoreczenia.datachoosers.PrintingMode.desc")
                .category(Categories.PLUS_E_DORECZENIA)
                .icon(DivanteIcon.LIST)
                .mapping().id("name")
                .name("plusedoreczenia.datachoosers.PrintingMode.mapping.name.name")
                .create();
    }

    public void data(DataChooserResult result, ComponentQueryData queryData) {
        List<Map<String, Object>> filteredData = EnumUtils.getFilteredData(PrintingModeEnum.class, queryData, false);

        // The total is computed on the unpaged list. This order matters: counting after paginate
        // would give only the page size.
        result.setTotal(filteredData.size());
        result.setData(EnumUtils.paginate(filteredData, queryData));
    }
}
