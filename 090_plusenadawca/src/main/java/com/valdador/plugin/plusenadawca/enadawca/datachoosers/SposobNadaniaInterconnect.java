/*
 * Exposes every SposobNadaniaInterconnectEnum constant as an id/name row for a data chooser.
 * definition declares the chooser's id, label keys, category, icon and the "id" and "name"
 * mappings. data builds the full list from the enum on each call, with no parameters, filtering or
 * paging.
 */
package com.valdador.plugin.plusenadawca.enadawca.datachoosers;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.enums.SposobNadaniaInterconnectEnum;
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
public class SposobNadaniaInterconnect {

    private static final Logger log = LoggerFactory.getLogger(SposobNadaniaInterconnect.class);

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // The mapping ids declared here match the map keys data writes, so a rename must touch
        // both places.
        builder.id("plusenadawca.enadawca.datachoosers.SposobNadaniaInterconnect")
            .name("plusenadawca.enadawca.datachoosers.SposobNadaniaInterconnect.name")
            .category(Categories.ENADAWCA)
            .icon(DivanteIcon.LIST)
            .mapping().id("id").name("plusenadawca.enadawca.datachoosers.mapping.id").create()
            .mapping().id("name").name("plusenadawca.enadawca.datachoosers.mapping.name").create();
    }

    public void data(DataChooserResult result) {
        List<Map<String, Object>> data = new ArrayList<>();
        // Rows follow the enum's declaration order, and total is the number of constants. id comes
        // from value() and name from the Java constant identifier.
        for (SposobNadaniaInterconnectEnum sposobNadaniaInterconnectEnum : SposobNadaniaInterconnectEnum.values()) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", sposobNadaniaInterconnectEnum.value());
            map.put("name", sposobNadaniaInterconnectEnum.name());
            data.add(map);
        }
        result.setData(data);
        result.setTotal(data.size());
    }

}
