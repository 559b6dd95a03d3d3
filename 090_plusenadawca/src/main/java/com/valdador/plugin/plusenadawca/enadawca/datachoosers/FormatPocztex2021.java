/*
 * Lists every FormatPocztex2021Type constant as a row with an id and a name mapping. data returns
 * all constants in declaration order on each call, with no filtering or paging, and sets the total
 * to their count. The roles of the enum's two strings are reversed compared with the stub-based
 * choosers.
 */
package com.valdador.plugin.plusenadawca.enadawca.datachoosers;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.enums.FormatPocztex2021Type;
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
public class FormatPocztex2021 {
    private static final Logger log = LoggerFactory.getLogger(FormatPocztex2021.class);

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // The id and name mappings declared here are the keys filled in for each row by data.
        builder.id("plusenadawca.enadawca.datachoosers.FormatPocztex2021")
                .name("plusenadawca.enadawca.datachoosers.FormatPocztex2021.name")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.LIST)
                .mapping()
                .id("id")
                .name("plusenadawca.enadawca.datachoosers.mapping.id")
                .create()
                .mapping()
                .id("name")
                .name("plusenadawca.enadawca.datachoosers.mapping.name")
                .create();
    }

    public void data(DataChooserResult result) {
        List<Map<String, Object>> data = new ArrayList<>();

        for (FormatPocztex2021Type format : FormatPocztex2021Type.values()) {
            Map<String, Object> map = new HashMap<>();
            // Here id is the Java constant name from name() and name is getValue(), the reverse of
            // the value()-as-id choosers, so a stored id can be turned back into a constant by
            // name.
            map.put("id", format.name());
            map.put("name", format.getValue());
            data.add(map);
        }

        result.setData(data);
        // The total always matches the full list, because each constant is added once.
        result.setTotal(data.size());
    }
}
