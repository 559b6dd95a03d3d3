/*
 * Offers the constants of the enums.Countries enum as selectable rows with polishName, englishName
 * and alfa2Code columns. No parameter or injected service is involved. data streams the enum
 * values in declaration order, builds one map per constant, keeps the rows whose polishName
 * contains the query ignoring case, and returns one page with the filtered count.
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
public class Countries {
    private static final Logger log = LoggerFactory.getLogger(Countries.class);

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // The mapping ids declared below must match the keys that data puts into each row map.
        builder.id("plusenadawca.enadawca.datachoosers.Countries")
                .name("plusenadawca.enadawca.datachoosers.Countries.name")
                .description("plusenadawca.enadawca.datachoosers.Countries.desc")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.LIST)
                .mapping()
                    .id("polishName")
                    .name("plusenadawca.enadawca.datachoosers.mapping.polishName")
                    .create()
                .mapping()
                    .id("englishName")
                    .name("plusenadawca.enadawca.datachoosers.mapping.englishName")
                    .create()
                .mapping()
                    .id("alfa2Code")
                    .name("plusenadawca.enadawca.datachoosers.mapping.alfa2Code")
                    .create();
    }

    /**
     * Only polishName is searched, so a query that matches only an englishName or an alfa2Code
     * returns no rows.
     */
    public void data(ComponentQueryData queryData, DataChooserResult result) throws IOException {
        // The enum is named with its full package because the simple name Countries here refers to
        // this chooser class itself.
        List<Map<String, Object>> data = Stream.of(com.valdador.plugin.plusenadawca.enadawca.enums.Countries.values())
                .map(country -> {
                    Map<String, Object> map = new HashMap<>();
                    map.put("polishName", country.getPolishName());
                    map.put("englishName", country.getEnglishName());
                    map.put("alfa2Code", country.getAlfa2Code());
                    return map;
                })
                .filter(item -> item.get("polishName").toString()
                    .toLowerCase()
                    .contains(
                queryData.getQuery().toLowerCase()))
                .collect(Collectors.toList());

        // Paging uses the filtered list: with start 10 and limit 10, end is min(20, size), so it
        // never runs past the filtered rows.
        int start = queryData.getPagination().getStart();
        int limit = queryData.getPagination().getLimit();
        int end = Math.min(start + limit, data.size());
        result.setData(data.subList(start, end));
        result.setTotal(data.size());
    }
}
