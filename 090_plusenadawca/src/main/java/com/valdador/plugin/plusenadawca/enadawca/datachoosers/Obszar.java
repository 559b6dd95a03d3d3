/*
 * Provides a chooser whose rows are the constants of ObszarType, each shown as id and name. The
 * columns declared in definition are filled by data under identical keys, so both methods must
 * change together. No parameters, search text or pagination are read, so the full enum is returned
 * on each call.
 */
package com.valdador.plugin.plusenadawca.enadawca.datachoosers;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ObszarType;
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
public class Obszar {

    private static final Logger log = LoggerFactory.getLogger(Obszar.class);


    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.datachoosers.Obszar")
                .name("plusenadawca.enadawca.datachoosers.Obszar.name")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.LIST)
                .mapping().id("id").name("plusenadawca.enadawca.datachoosers.mapping.id").create()
                .mapping().id("name").name("plusenadawca.enadawca.datachoosers.mapping.name").create();
    }

    /**
     * value() supplies id and the Java constant name supplies name, in the order values() returns.
     * total equals the row count because nothing is paged or filtered.
     */
    public void data(DataChooserResult result) {
        List<Map<String, Object>> ret = new ArrayList<>();

        for (ObszarType type : ObszarType.values()) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", type.value());
            item.put("name", type.name());
            ret.add(item);
        }

        result.setData(ret);
        result.setTotal(ret.size());
    }

}
