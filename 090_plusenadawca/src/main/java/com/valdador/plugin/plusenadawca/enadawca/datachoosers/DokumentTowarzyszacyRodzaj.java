/*
 * Lists every DokumentTowarzyszacyRodzajEnum constant as a row with an id and a name mapping. data
 * builds the whole list on each call, ignoring any query text or pagination, and reports the total
 * as the number of constants. The rows keep the enum's declaration order.
 */
package com.valdador.plugin.plusenadawca.enadawca.datachoosers;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.stubs.DokumentTowarzyszacyRodzajEnum;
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
public class DokumentTowarzyszacyRodzaj {
    private static final Logger log = LoggerFactory.getLogger(DokumentTowarzyszacyRodzaj.class);

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // Only a name key, a category, an icon and two mappings are declared; the id and name
        // labels are the shared datachoosers.mapping keys.
        builder.id("plusenadawca.enadawca.datachoosers.DokumentTowarzyszacyRodzaj")
                .name("plusenadawca.enadawca.datachoosers.DokumentTowarzyszacyRodzaj.name")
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

        for (DokumentTowarzyszacyRodzajEnum dokumentTowarzyszacyRodzajEnum : DokumentTowarzyszacyRodzajEnum.values()) {
            Map<String, Object> map = new HashMap<>();
            // The id column takes value() and the name column takes the Java constant name, so a
            // selection stores the value() result rather than the constant's name.
            map.put("id", dokumentTowarzyszacyRodzajEnum.value());
            map.put("name", dokumentTowarzyszacyRodzajEnum.name());
            data.add(map);
        }

        result.setData(data);
        // Because nothing is filtered or paged, the total always equals the size of the list
        // returned.
        result.setTotal(data.size());
    }
}
