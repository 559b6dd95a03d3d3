/*
 * Provides a chooser whose rows are all constants of ESposobPowiadomieniaType, each shown with an
 * id and a name. The column ids declared in definition are the same keys that data writes into
 * each row map, so renaming one requires renaming the other. The list ignores parameters, query
 * text and paging and is identical on every call.
 */
package com.valdador.plugin.plusenadawca.enadawca.datachoosers;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ESposobPowiadomieniaType;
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
public class PotwierdzenieDoreczeniaSposob {

    private static final Logger log = LoggerFactory.getLogger(PotwierdzenieDoreczeniaSposob.class);


    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.datachoosers.PotwierdzenieDoreczeniaSposob")
                .name("plusenadawca.enadawca.datachoosers.PotwierdzenieDoreczeniaSposob.name")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.LIST)
                .mapping().id("id").name("plusenadawca.enadawca.datachoosers.mapping.id").create()
                .mapping().id("name").name("plusenadawca.enadawca.datachoosers.mapping.name").create();
    }

    /**
     * Iteration follows values() order. id is taken from value() and name from the constant
     * identifier, so they may differ. total equals the row count since nothing is filtered or
     * paged.
     */
    public void data(DataChooserResult result) {
        List<Map<String, Object>> ret = new ArrayList<>();

        for (ESposobPowiadomieniaType type : ESposobPowiadomieniaType.values()) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", type.value());
            item.put("name", type.name());
            ret.add(item);
        }

        result.setData(ret);
        result.setTotal(ret.size());
    }

}
