/*
 * Offers a chooser listing every constant of KategoriaType as an id and name row. definition
 * registers the chooser and its two columns, and data must write map keys equal to those column
 * ids. The list is static: the method reads no parameters, query text or paging data, so each call
 * yields the same rows.
 */
package com.valdador.plugin.plusenadawca.enadawca.datachoosers;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.stubs.KategoriaType;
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
public class Kategoria {

    private static final Logger log = LoggerFactory.getLogger(Kategoria.class);


    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.datachoosers.Kategoria")
                .name("plusenadawca.enadawca.datachoosers.Kategoria.name")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.LIST)
                .mapping().id("id").name("plusenadawca.enadawca.datachoosers.mapping.id").create()
                .mapping().id("name").name("plusenadawca.enadawca.datachoosers.mapping.name").create();
    }

    /**
     * The id column takes value() and the name column takes the constant identifier, in values()
     * order. Setting total to the list size tells the form that this single page holds every row.
     */
    public void data(DataChooserResult result) {
        List<Map<String, Object>> ret = new ArrayList<>();

        for (KategoriaType type : KategoriaType.values()) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", type.value());
            item.put("name", type.name());
            ret.add(item);
        }

        result.setData(ret);
        result.setTotal(ret.size());
    }

}
