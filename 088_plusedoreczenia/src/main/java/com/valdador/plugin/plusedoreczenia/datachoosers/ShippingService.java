/*
 * Exposes the shipping-service enum values as a workflow data chooser. The @Define method
 * registers the chooser's id, label keys, category, icon and a single "name" mapping. The data
 * method answers each query by filtering the enum rows against it, reporting the filtered count
 * and returning one page of them.
 */
package com.valdador.plugin.plusedoreczenia.datachoosers;

import com.valdador.plugin.plusedoreczenia.Categories;
import com.valdador.plugin.plusedoreczenia.dto.ShippingServiceEnum;
import com.valdador.plugin.plusedoreczenia.utils.EnumUtils;
import com.valdador.pwfl.component.Category;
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
public class ShippingService {

    private static final Logger log = LoggerFactory.getLogger(ShippingService.class);

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        builder
                .id("plusedoreczenia.datachoosers.ShippingService")
                .name("plusedoreczenia.datachoosers.ShippingService.name")
                .description("plusedoreczenia.datachoosers.ShippingService.desc")
                .category(new Category[]{Categories.PLUS_E_DORECZENIA})
                .icon(DivanteIcon.LIST)
                .mapping()
                    .id("name")
                    .name("plusedoreczenia.datachoosers.ShippingService.mapping.name.name")
                .create();
    }

    public void data(DataChooserResult result, ComponentQueryData queryData) {
        List<Map<String, Object>> dataList = EnumUtils.getFilteredData(ShippingServiceEnum.class, queryData, false);
        // The total comes from the full filtered list before paging, so the chooser sees every
        // match while receiving only the requested page.
        result.setTotal(dataList.size());
        result.setData(EnumUtils.paginate(dataList, queryData));
    }
}
