/*
 * Turns each SposobZwrotuType constant into an id/name row for a data chooser. definition declares
 * the chooser's id, label keys, category, icon and its two mappings. data rebuilds the complete
 * list on each call and offers no filtering or paging.
 */
package com.valdador.plugin.plusenadawca.enadawca.datachoosers;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.stubs.SposobZwrotuType;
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
public class SposobZwrotu {

    private static final Logger log = LoggerFactory.getLogger(SposobZwrotu.class);

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // The mapping ids must stay equal to the keys used in data's row maps.
        builder.id("plusenadawca.enadawca.datachoosers.SposobZwrotu")
            .name("plusenadawca.enadawca.datachoosers.SposobZwrotu.name")
            .category(Categories.ENADAWCA)
            .icon(DivanteIcon.LIST)
            .mapping().id("id").name("plusenadawca.enadawca.datachoosers.mapping.id").create()
            .mapping().id("name").name("plusenadawca.enadawca.datachoosers.mapping.name").create();
    }

    public void data(DataChooserResult result) {
        List<Map<String, Object>> data = new ArrayList<>();
        // Constants are visited in declaration order. id is the constant's value(), name is its
        // Java identifier, and total is the number of constants.
        for (SposobZwrotuType sposobZwrotuType : SposobZwrotuType.values()) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", sposobZwrotuType.value());
            map.put("name", sposobZwrotuType.name());
            data.add(map);
        }
        result.setData(data);
        result.setTotal(data.size());
    }

}
