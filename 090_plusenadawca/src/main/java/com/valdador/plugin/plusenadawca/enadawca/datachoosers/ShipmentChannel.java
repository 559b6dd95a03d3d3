/*
 * Serves a fixed list of every ShipmentChannelPocztex2021Enum constant to a data chooser.
 * definition registers the chooser's id, label keys, category, icon and its two output mappings.
 * data rebuilds the rows from the enum on each call and returns the whole list, because it takes
 * no search text or paging.
 */
package com.valdador.plugin.plusenadawca.enadawca.datachoosers;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ShipmentChannelPocztex2021Enum;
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
public class ShipmentChannel {

    private static final Logger log = LoggerFactory.getLogger(ShipmentChannel.class);

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // The mapping ids "id" and "name" are the same keys data puts into each row, so rename
        // both together.
        builder.id("plusenadawca.enadawca.datachoosers.ShipmentChannel")
            .name("plusenadawca.enadawca.datachoosers.ShipmentChannel.name")
            .category(Categories.ENADAWCA)
            .icon(DivanteIcon.LIST)
            .mapping().id("id").name("plusenadawca.enadawca.datachoosers.mapping.id").create()
            .mapping().id("name").name("plusenadawca.enadawca.datachoosers.mapping.name").create();
    }

    public void data(DataChooserResult result) {
        List<Map<String, Object>> data = new ArrayList<>();
        // values() yields constants in declaration order, so rows keep that order and total equals
        // the constant count. id holds the constant's value() and name its Java identifier.
        for (ShipmentChannelPocztex2021Enum shipmentChannelPocztex2021Enum : ShipmentChannelPocztex2021Enum.values()) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", shipmentChannelPocztex2021Enum.value());
            map.put("name", shipmentChannelPocztex2021Enum.name());
            data.add(map);
        }
        result.setData(data);
        result.setTotal(data.size());
    }

}
