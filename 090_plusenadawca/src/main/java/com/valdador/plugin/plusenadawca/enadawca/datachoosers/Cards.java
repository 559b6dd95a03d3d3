/*
 * Lists the cards of one configuration as selectable rows. definition declares a string configId
 * parameter and four mappings: cardId, description, active and type. data uses configId to get an
 * ElektronicznyNadawca from Enadawca and fetches the cards through EnadawcaApi. It maps each card
 * to a row keyed by the mapping ids, filters the rows by the query text, and returns one in-memory
 * page along with the filtered count. The Enadawca and EnadawcaApi fields are injected by Spring.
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
public class Cards {
    private static final Logger log = LoggerFactory.getLogger(Cards.class);

    @Autowired
    private Enadawca enadawca;

    @Autowired
    private EnadawcaApi enadawcaApi;

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // The four mapping ids here are the exact keys put into each row map in data, so the two
        // lists must stay in step.
        builder.id("plusenadawca.enadawca.datachoosers.Cards")
                .name("plusenadawca.enadawca.datachoosers.Cards.name")
                .description("plusenadawca.enadawca.datachoosers.Cards.desc")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.LIST)
                .parameter()
                    .id("configId")
                    .name("plusenadawca.enadawca.datachoosers.Cards.param.configId.name")
                    .type(Types.STRING)
                    .create()
                .mapping()
                    .id("cardId")
                    .name("plusenadawca.enadawca.datachoosers.Cards.mapping.cardId.name")
                    .create()
                .mapping()
                    .id("description")
                    .name("plusenadawca.enadawca.datachoosers.Cards.mapping.description.name")
                    .create()
                .mapping()
                    .id("active")
                    .name("plusenadawca.enadawca.datachoosers.Cards.mapping.active.name")
                    .create()
                .mapping()
                    .id("type")
                    .name("plusenadawca.enadawca.datachoosers.Cards.mapping.type.name")
                    .create();
    }

    public void data(ComponentQueryData queryData, DataChooserResult result, @Param String configId) throws IOException {
        // The ElektronicznyNadawca for configId is the only input to getCards, and the method
        // declares IOException without catching it.
        ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);

        // Each card becomes a row from getIdKarta, getOpis, isAktywna and getTyp. A row whose
        // description is null passes the filter whatever the query is. Any other row passes only
        // when its lower-cased description contains the lower-cased query, so a query of AB keeps
        // a card described as xab.
        List<Map<String, Object>> data = enadawcaApi.getCards(nadawca)
                .getKarta()
                .stream()
                .map(kartaType -> {
                    Map<String, Object> map = new HashMap<>();
                    map.put("cardId", kartaType.getIdKarta());
                    map.put("description", kartaType.getOpis());
                    map.put("active", kartaType.isAktywna());
                    map.put("type", kartaType.getTyp());
                    return map;
                })
                .filter(item -> item.get("description") == null
                    || item.get("description").toString()
                            .toLowerCase()
                            .contains(
                queryData.getQuery().toLowerCase()))
                .collect(Collectors.toList());

        // With start 0, limit 10 and 4 matching cards, end is min(10, 4) = 4, so all four rows are
        // returned and the total is 4.
        int start = queryData.getPagination().getStart();
        int limit = queryData.getPagination().getLimit();
        int end = Math.min(start + limit, data.size());
        result.setData(data.subList(start, end));
        result.setTotal(data.size());
    }
}
