/*
 * Registers a fixed-list data chooser built from the imported stub enum
 * GodzinaDoreczeniaPocztex2021Enum, one row per constant. definition declares the chooser id,
 * label key, category, icon and the two output columns id and name. data fills maps whose keys
 * must equal those column ids, so renaming a key in one method requires the same change in the
 * other. There are no parameters, query or paging, so every call returns the whole list.
 */
package com.valdador.plugin.plusenadawca.enadawca.datachoosers;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GodzinaDoreczeniaPocztex2021Enum;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@DataChooser
public class GodzinaDoreczenia {

    private static final Logger log = LoggerFactory.getLogger(GodzinaDoreczenia.class);


    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.datachoosers.GodzinaDoreczenia")
                .name("plusenadawca.enadawca.datachoosers.GodzinaDoreczenia.name")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.LIST)
                .mapping().id("id").name("plusenadawca.enadawca.datachoosers.mapping.id").create()
                .mapping().id("name").name("plusenadawca.enadawca.datachoosers.mapping.name").create();
    }

    /**
     * Rows follow the declaration order that values() gives. id holds the constant's value() and
     * name its Java identifier, so the two strings can differ. total equals the list size because
     * all rows are sent in one page.
     */
    public void data(DataChooserResult result) {
        List<Map<String, Object>> ret = new ArrayList<>();

        for (GodzinaDoreczeniaPocztex2021Enum type : GodzinaDoreczeniaPocztex2021Enum.values()) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", type.value());
            item.put("name", type.name());
            ret.add(item);
        }

        result.setData(ret);
        result.setTotal(ret.size());
    }

}
