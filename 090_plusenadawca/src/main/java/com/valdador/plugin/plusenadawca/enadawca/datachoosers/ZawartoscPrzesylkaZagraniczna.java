/*
 * Lists every ZawartoscPrzesylkaZagranicznaEnum constant as a selectable row for a form data
 * chooser in the ENADAWCA category. The workflow framework reads the chooser's metadata from
 * definition(), and data() fills a DataChooserResult with one id/name row per enum constant.
 */
package com.valdador.plugin.plusenadawca.enadawca.datachoosers;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.enums.ZawartoscPrzesylkaZagranicznaEnum;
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
public class ZawartoscPrzesylkaZagraniczna {
    private static final Logger log = LoggerFactory.getLogger(ZawartoscPrzesylkaZagraniczna.class);

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // Registers the chooser's identifier, message key for its label, category and list icon.
        // It then declares two columns whose ids, "id" and "name", are the same keys data() puts
        // into each row map.
        builder.id("plusenadawca.enadawca.datachoosers.ZawartoscPrzesylkaZagraniczna")
                .name("plusenadawca.enadawca.datachoosers.ZawartoscPrzesylkaZagraniczna.name")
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
        // values() returns the constants in declaration order, so rows appear in that order. An
        // enum with three constants gives three rows.
        for (ZawartoscPrzesylkaZagranicznaEnum type : ZawartoscPrzesylkaZagranicznaEnum.values()) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", type.value());
            // name() is the Java constant identifier, not a translated label, while "id" holds the
            // enum's own value().
            map.put("name", type.name());
            data.add(map);
        }
        result.setData(data);
        // Total is the full row count, since every constant goes into one page.
        result.setTotal(data.size());
    }
}
