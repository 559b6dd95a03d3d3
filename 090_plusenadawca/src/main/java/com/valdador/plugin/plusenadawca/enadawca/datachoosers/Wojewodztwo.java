/*
 * Offers the regions from the plugin's Wojewodztwo enum as a searchable, paged data chooser. data
 * turns each enum constant into an id/name row through getId and getName and keeps the rows that
 * match the query text. It then cuts out the requested page and reports the filtered count as
 * total. The enum is referenced by its fully qualified name because this chooser class shares its
 * simple name.
 */
package com.valdador.plugin.plusenadawca.enadawca.datachoosers;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@DataChooser
public class Wojewodztwo {

    private static final Logger log = LoggerFactory.getLogger(Wojewodztwo.class);

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        builder.id("plusenadawca.enadawca.datachoosers.Wojewodztwo")
                .name("plusenadawca.enadawca.datachoosers.Wojewodztwo.name")
                .description("plusenadawca.enadawca.datachoosers.Wojewodztwo.desc")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.LIST)
                .mapping().id("id").name("plusenadawca.enadawca.datachoosers.mapping.id").create()
                .mapping().id("name").name("plusenadawca.enadawca.datachoosers.mapping.name").create();
    }

    public void data(ComponentQueryData queryData, DataChooserResult result) throws IOException {
        List<Map<String, Object>> data = Stream.of(com.valdador.plugin.plusenadawca.enadawca.enums.Wojewodztwo.values())
                .map(wojewodztwo -> {
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", wojewodztwo.getId());
                    map.put("name", wojewodztwo.getName());
                    return map;
                })
                .filter(item -> item.get("name").toString().toLowerCase().contains(queryData.getQuery().toLowerCase()) || item.get("id").toString().contains(queryData.getQuery()))
                .collect(Collectors.toList());

        // Paging is applied after filtering. Example: 7 matches, start 5 and limit 10 give end =
        // min(15, 7) = 7, so two rows are returned and total is 7.
        int start = queryData.getPagination().getStart();
        int limit = queryData.getPagination().getLimit();
        int end = Math.min(start + limit, data.size());
        result.setData(data.subList(start, end));
        result.setTotal(data.size());
    }

}
