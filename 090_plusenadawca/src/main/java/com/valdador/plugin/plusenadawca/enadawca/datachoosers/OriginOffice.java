/*
 * Serves a searchable, paged list of offices fetched through EnadawcaApi for the configuration
 * named by the configId parameter. definition declares that parameter and three columns: id, name
 * and description. data resolves the configuration to an ElektronicznyNadawca, fetches the list,
 * turns each entry into a map keyed by those column ids, keeps rows matching the query text and
 * returns one page. Unlike the enum choosers, the rows depend on a remote call, which can throw
 * IOException.
 */
package com.valdador.plugin.plusenadawca.enadawca.datachoosers;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@DataChooser
public class OriginOffice {

    private static final Logger log = LoggerFactory.getLogger(OriginOffice.class);

    /**
     * Injected; maps a configId to the ElektronicznyNadawca instance that the API call takes.
     */
    @Autowired
    private Enadawca enadawca;

    /**
     * Injected; performs the call that fetches the office list for a given ElektronicznyNadawca.
     */
    @Autowired
    private EnadawcaApi enadawcaApi;


    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.datachoosers.OriginOffice")
                .name("plusenadawca.enadawca.datachoosers.OriginOffice.name")
                .description("plusenadawca.enadawca.datachoosers.OriginOffice.desc")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.LIST)
                .parameter()
                    .id("configId")
                    .name("plusenadawca.enadawca.datachoosers.OriginOffice.param.configId.name")
                    .type(Types.STRING)
                .create()
                .mapping().id("id").name("plusenadawca.enadawca.datachoosers.mapping.id").create()
                .mapping().id("name").name("plusenadawca.enadawca.datachoosers.mapping.name").create()
                .mapping().id("description").name("plusenadawca.enadawca.datachoosers.mapping.description").create();
    }

    public void data(ComponentQueryData queryData, DataChooserResult result, @Param String configId) throws IOException {
        ElektronicznyNadawca e = enadawca.getEnadawca(configId);

        List<Map<String, Object>> ret = enadawcaApi.getOriginOfficeList(e).stream()
                .map(pw -> {
                    Map<String, Object> item = new HashMap<>();
                    item.put("id", pw.getUrzadNadania());
                    item.put("name", pw.getNazwaWydruk());
                    item.put("description", pw.getOpis());

                    return item;
                })
                .filter(item -> item.get("name").toString().toLowerCase().contains(queryData.getQuery().toLowerCase())
                        || item.get("description").toString().toLowerCase().contains(queryData.getQuery().toLowerCase()))
                .collect(Collectors.toList());

        // Filtering runs before paging, so start and limit index into the filtered list and total
        // counts every match, not only this page. Example: 25 matches, start 20, limit 10 gives to
        // = min(30, 25) = 25, returning rows 20 to 24 with total 25.
        int start = queryData.getPagination().getStart();
        int limit = queryData.getPagination().getLimit();

        int to = Math.min(start + limit, ret.size());

        result.setData(ret.subList(start, to));
        result.setTotal(ret.size());
    }

}
