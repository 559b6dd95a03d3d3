/*
 * Lists the envelope buffers of one configuration as rows that a workflow form can choose from.
 * definition declares the chooser's id, label keys, a string configId parameter and six output
 * mappings. data takes that same configId, gets an ElektronicznyNadawca from Enadawca and asks
 * EnadawcaApi for the buffer list. It then turns each buffer into a map keyed by the mapping ids,
 * keeps the rows whose bufferName contains the query text ignoring case, and returns one page
 * along with the filtered count. Both services are injected fields, so the class works only as a
 * Spring-managed bean.
 */
package com.valdador.plugin.plusenadawca.enadawca.datachoosers;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.utils.ParcelCommons;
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
public class Buffers {
    private static final Logger log = LoggerFactory.getLogger(Buffers.class);

    @Autowired
    private Enadawca enadawca;

    @Autowired
    private EnadawcaApi enadawcaApi;

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // The mapping ids declared below are the same strings that data uses as row-map keys, so
        // renaming one means renaming the other.
        builder.id("plusenadawca.enadawca.datachoosers.Buffers")
                .name("plusenadawca.enadawca.datachoosers.Buffers.name")
                .description("plusenadawca.enadawca.datachoosers.Buffers.desc")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.LIST)
                .parameter()
                    .id("configId")
                    .name("plusenadawca.enadawca.datachoosers.Buffers.param.configId.name")
                    .type(Types.STRING)
                    .create()
                .mapping()
                    .id("bufferId")
                    .name("plusenadawca.enadawca.datachoosers.Buffers.mapping.bufferId.name")
                    .create()
                .mapping()
                    .id("bufferName")
                    .name("plusenadawca.enadawca.datachoosers.Buffers.mapping.bufferName.name")
                    .create()
                .mapping()
                    .id("postingDate")
                    .name("plusenadawca.enadawca.datachoosers.Buffers.mapping.postingDate.name")
                    .create()
                .mapping()
                    .id("originOffice")
                    .name("plusenadawca.enadawca.datachoosers.Buffers.mapping.originOffice.name")
                    .create()
                .mapping()
                    .id("active")
                    .name("plusenadawca.enadawca.datachoosers.Buffers.mapping.active.name")
                    .create()
                .mapping()
                    .id("cardId")
                    .name("plusenadawca.enadawca.datachoosers.Buffers.mapping.cardId.name")
                    .create();
    }

    /**
     * The query text and pagination come in queryData, and configId is the parameter declared in
     * definition; the method declares IOException and catches nothing, so any failure in the
     * lookups reaches the caller.
     */
    public void data(ComponentQueryData queryData, DataChooserResult result, @Param String configId) throws IOException {
        // The nadawca obtained for configId is the only argument passed to getEnvelopeBufferList,
        // so the configuration alone decides which buffers are listed.
        ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);

        // Builds one row per buffer and then filters: the lower-cased bufferName is tested for the
        // lower-cased query, so a query of ab keeps a buffer whose getOpis is Zabc, because zabc
        // contains ab.
        List<Map<String, Object>> data = enadawcaApi.getEnvelopeBufferList(nadawca)
                .getBufor()
                .stream()
                .map(buforType -> {
                    Map<String, Object> map = new HashMap<>();
                    map.put("bufferId", buforType.getIdBufor());
                    map.put("bufferName", buforType.getOpis());
                    // getDataNadania is stored as postingDate only after conversion through
                    // ParcelCommons.getLocalDate, not in its raw form.
                    map.put("postingDate", ParcelCommons.getLocalDate(buforType.getDataNadania()));
                    map.put("originOffice", buforType.getUrzadNadania());
                    map.put("active", buforType.isActive());
                    map.put("cardId", buforType.getIdKarta());
                    return map;
                })
                .filter(item -> item.get("bufferName").toString()
                    .toLowerCase()
                    .contains(
                queryData.getQuery().toLowerCase()))
                .collect(Collectors.toList());

        // Pagination happens in memory after filtering: with start 20, limit 10 and 25 matching
        // rows, end is min(30, 25) = 25, so rows 20 to 24 are returned.
        int start = queryData.getPagination().getStart();
        int limit = queryData.getPagination().getLimit();
        int end = Math.min(start + limit, data.size());
        result.setData(data.subList(start, end));
        // The total is the full filtered count, 25 in the example above, not the five rows placed
        // on the page.
        result.setTotal(data.size());
    }
}
