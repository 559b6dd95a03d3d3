/*
 * Lists every FormatType constant as a row with an id taken from value() and a name taken from the
 * constant's Java name. data ignores any query or pagination, returns all constants in declaration
 * order, and sets the total to their count.
 */
package com.valdador.plugin.plusenadawca.enadawca.datachoosers;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.stubs.FormatType;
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
public class Format {
    private static final Logger log = LoggerFactory.getLogger(Format.class);

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // The two mapping ids, id and name, are the keys written into each row map in data and
        // must stay identical to them.
        builder.id("plusenadawca.enadawca.datachoosers.Format")
                .name("plusenadawca.enadawca.datachoosers.Format.name")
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

    public void data(DataChooserResult result){
        List<Map<String, Object>> data = new ArrayList<>();

        for (FormatType format : FormatType.values()) {
            Map<String, Object> map = new HashMap<>();
            // value() supplies the stored id, while name() supplies only the displayed constant
            // name.
            map.put("id", format.value());
            map.put("name", format.name());
            data.add(map);
        }

        result.setData(data);
        // The total always equals the number of FormatType constants, since every constant is
        // returned.
        result.setTotal(data.size());
    }
}
