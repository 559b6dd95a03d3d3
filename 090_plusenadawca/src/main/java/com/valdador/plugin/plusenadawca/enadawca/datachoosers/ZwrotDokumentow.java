/*
 * Exposes the ZwrotDokumentowPocztex2021Enum constants as selectable options in a form data
 * chooser in the ENADAWCA category. The framework takes the chooser description from definition()
 * and the option rows from data(), which are joined through the shared "id" and "name" keys.
 */
package com.valdador.plugin.plusenadawca.enadawca.datachoosers;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ZwrotDokumentowPocztex2021Enum;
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
public class ZwrotDokumentow {
    private static final Logger log = LoggerFactory.getLogger(ZwrotDokumentow.class);

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // Sets the chooser identifier and label key, then declares the "id" and "name" columns
        // that match the keys data() puts into each row.
        builder.id("plusenadawca.enadawca.datachoosers.ZwrotDokumentow")
                .name("plusenadawca.enadawca.datachoosers.ZwrotDokumentow.name")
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
        // Walks the constants in declaration order and turns each into a fresh map, so the result
        // always has exactly one row per constant.
        for (ZwrotDokumentowPocztex2021Enum zwrotDokumentowPocztex2021Enum : ZwrotDokumentowPocztex2021Enum.values()) {
            Map<String, Object> map = new HashMap<>();
            // "id" carries the enum's value() and "name" carries the constant identifier from
            // name().
            map.put("id", zwrotDokumentowPocztex2021Enum.value());
            map.put("name", zwrotDokumentowPocztex2021Enum.name());
            data.add(map);
        }
        result.setData(data);
        // No paging is done: the total is the size of the full list.
        result.setTotal(data.size());
    }
}
