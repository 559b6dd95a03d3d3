/*
 * Registers a chooser listing every constant of the imported stub enum
 * SposobPrzekazaniaPotwierdzeniaOdbioruPocztex2021Enum as id and name rows. definition names the
 * chooser and declares both columns, and data fills maps under exactly those keys, so the two
 * methods must stay in step. No parameters, query text or paging are read, so each call returns
 * the complete list.
 */
package com.valdador.plugin.plusenadawca.enadawca.datachoosers;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.stubs.SposobPrzekazaniaPotwierdzeniaOdbioruPocztex2021Enum;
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
public class PotwierdzeniOdbioruSposob {

    private static final Logger log = LoggerFactory.getLogger(PotwierdzeniOdbioruSposob.class);


    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.datachoosers.PotwierdzeniOdbioruSposob")
                .name("plusenadawca.enadawca.datachoosers.PotwierdzeniOdbioruSposob.name")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.LIST)
                .mapping().id("id").name("plusenadawca.enadawca.datachoosers.mapping.id").create()
                .mapping().id("name").name("plusenadawca.enadawca.datachoosers.mapping.name").create();
    }

    /**
     * Rows keep the declaration order given by values(). id carries value() and name the constant
     * identifier, which need not be equal. total matches the row count because the whole list
     * forms a single page.
     */
    public void data(DataChooserResult result) {
        List<Map<String, Object>> ret = new ArrayList<>();

        for (SposobPrzekazaniaPotwierdzeniaOdbioruPocztex2021Enum type : SposobPrzekazaniaPotwierdzeniaOdbioruPocztex2021Enum.values()) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", type.value());
            item.put("name", type.name());
            ret.add(item);
        }

        result.setData(ret);
        result.setTotal(ret.size());
    }

}
