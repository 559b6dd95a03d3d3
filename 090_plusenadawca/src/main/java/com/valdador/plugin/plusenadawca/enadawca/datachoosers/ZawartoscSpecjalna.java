/*
 * Offers the ZawartoscSpecjalnaEnum constants from the stubs package as options in a form data
 * chooser under the ENADAWCA category. definition() describes the chooser and its two columns, and
 * data() builds the rows that fill those columns.
 */
package com.valdador.plugin.plusenadawca.enadawca.datachoosers;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ZawartoscSpecjalnaEnum;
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
public class ZawartoscSpecjalna {
    private static final Logger log = LoggerFactory.getLogger(ZawartoscSpecjalna.class);

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // The mapping ids "id" and "name" declared here are the keys data() writes into each row,
        // so a key renamed in one place should be renamed in the other.
        builder.id("plusenadawca.enadawca.datachoosers.ZawartoscSpecjalna")
                .name("plusenadawca.enadawca.datachoosers.ZawartoscSpecjalna.name")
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
        // One row is added per enum constant, in declaration order, and a new list is built on
        // every call.
        for (ZawartoscSpecjalnaEnum zawartoscSpecjalnaEnum : ZawartoscSpecjalnaEnum.values()) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", zawartoscSpecjalnaEnum.value());
            // The row name is the constant's identifier from name(); the enum's value() supplies
            // the id.
            map.put("name", zawartoscSpecjalnaEnum.name());
            data.add(map);
        }
        result.setData(data);
        // Total equals the number of rows, so a four-constant enum reports 4.
        result.setTotal(data.size());
    }
}
