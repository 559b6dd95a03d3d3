/*
 * Loads the elements of a named dictionary from the enova web service and exposes them as rows for
 * a form data chooser. The definition method declares the parameters and column mappings. The data
 * method builds a request from three of the parameters, points the shared EnovaService at the
 * configuration named by configId, and calls it. Each returned element becomes a map with six
 * fixed keys plus one key per named feature, and the list goes through DCUtils before being
 * written to the result.
 */
package com.valdador.plugin.cpk.enova.datachooser;

import com.valdador.plugin.cpk.enova.categories.Categories;
import com.valdador.plugin.cpk.enova.webservice.EnovaService;
import com.valdador.plugin.cpk.enova.webservice.dictionaryfilter.dto.FeatureDTO;
import com.valdador.plugin.cpk.enova.webservice.dictionaryfilter.dto.GetResultSlownikElementow;
import com.valdador.plugin.cpk.enova.webservice.dictionaryfilter.dto.GetSlownikElementowParams;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserContext;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@DataChooser
@ComponentsFormScript("/scripts/dpwe/dc.dictionaryfilter.form.js")
public class GetDictionaryWithFilterDC {

    private static final Logger log = LoggerFactory.getLogger(GetDictionaryWithFilterDC.class);

    /**
     * Injected service instance; data sets its configuration and then queries it, so both steps
     * act on this same object.
     */
    @Autowired
    private EnovaService enovaService;

    /**
     * Pobranie elementów słownika o podanej nazwie 
     */
    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // Only nazwaSlownika and configId are required; sortBy and sortDirection fall back to "id"
        // and "ASC" when not given. The mapping ids match the fixed keys that data puts into each
        // row map.
        builder.id("enova.dictionaryfilter.dc")
                .name("dc.enova.dictionaryfilter.name")
                .description("dc.enova.dictionaryfilter.desc")
                .category(new Category[]{Categories.CPK_ENOVA})
                .icon(SilkIconPack.TEXT_UNDERLINE)
                .parameter().id("nazwaSlownika").name("NazwaSlownika").type(Types.STRING).create()
                .parameter().id("pobierzZablokowane").name("PobierzZablokowane").type(Types.BOOLEAN).optional().create()
                .parameter().id("filtr").name("Filtr").type(Types.STRING).optional().create()
                .parameter().id("filterBy")
                        .name("dc.filterBy.name")
                        .type(Types.STRING_ARRAY)
                        .optional()
                        .create()
                .parameter().id("sortBy").name("dc.sortBy.name").type(Types.STRING)
                        .defaultValue("id").optional().create()
                .parameter().id("sortDirection").name("dc.sortDirection.name").type(Types.STRING)
                        .defaultValue("ASC").optional().create()
                .parameter().id("configId")
                        .name("enova.param.configId.name")
                        .description("enova.param.configId.desc")
                        .type(Types.STRING).create()
                .mapping().id("id").name("ID").create()
                .mapping().id("blokada").name("Blokada").create()
                .mapping().id("nazwa").name("Nazwa").create()
                .mapping().id("note").name("Note").create()
                .mapping().id("symbol").name("Symbol").create()
                .mapping().id("unijny").name("Unijny").create()
                .enableCustomMappings();
    }

    public void data(ComponentQueryData queryData, DataChooserResult result,
                ActivityContextMap contextMap, DataChooserContext dcContext,
                @Param String nazwaSlownika,
                    @Param String filtr,
                        @Param String[] filterBy,
                            @Param String sortBy, @Param String sortDirection,
                    @Param Boolean pobierzZablokowane, @Param String configId) throws IOException {

        // Any exception is logged by its message only and then rethrown unchanged, so the caller
        // still receives the original failure.
        try {

            // nazwaSlownika, pobierzZablokowane and filtr go to the web service request as given;
            // filterBy, sortBy and sortDirection are not sent and are handed to DCUtils later
            // instead.
            GetSlownikElementowParams param = new GetSlownikElementowParams();
            param.setNazwaSlownika(nazwaSlownika);
            param.setPobierzZablokowane(pobierzZablokowane);
            param.setFiltr(filtr);

            // getDictionaryWithFilter takes no configuration argument, so the configuration has to
            // be set on the service before the call.
            enovaService.setConfiguration(configId);
            GetResultSlownikElementow response = enovaService.getDictionaryWithFilter(param);

            // When the response is null or not successful, nothing is written to the result and no
            // exception is thrown.
            if (response != null){

                log.info(response.getLog());

                if (response.getSuccess()){

                    log.info(response.getData().getlog());

                    // Null elements are dropped before mapping, so each row comes from an actual
                    // element.
                    List<Map<String, Object>> data = response.getData().getElementySlownika()
                            .stream()
                            .filter(Objects::nonNull)
                            .map(rates -> {
                                Map<String, Object> map = new HashMap<>();
                                map.put("id", rates.getID());
                                map.put("blokada", rates.getBlokada());
                                map.put("nazwa", rates.getNazwa());
                                map.put("note", rates.getNote());
                                map.put("symbol", rates.getSymbol());
                                map.put("unijny", rates.getUnijny());

                                List<FeatureDTO> features = rates.getFeatures();

                                // Features are optional per element; an element with a null or
                                // empty feature list yields a row with only the six fixed keys.
                                if (features != null && !features.isEmpty()) {
                                    // Feature names are lower-cased and every space becomes an
                                    // underscore, e.g. "Data Waznosci" becomes "data_waznosci";
                                    // blank names are skipped. If two features end up with the
                                    // same key, Collectors.toMap throws IllegalStateException, and
                                    // a null feature value makes it throw NullPointerException.
                                    Map<String, Object> featuresMap = rates.getFeatures().stream()
                                            .filter(Objects::nonNull)
                                            .filter(feature -> StringUtils.isNotBlank(feature.getName()))
                                            .collect(Collectors.toMap((FeatureDTO dto) -> dto.getName().toLowerCase().replace(" ", "_"),
                                                    FeatureDTO::getValue));

                                    // Feature keys are added after the fixed keys, so a feature
                                    // whose key comes out as "nazwa" or "id" replaces that fixed
                                    // value in the row.
                                    map.putAll(featuresMap);
                                }

                                return map;
                            })
                            .collect(Collectors.toList());

                    // getData and getTotal are read only after processData has been given the
                    // query data and the filter and sort parameters along with the complete row
                    // list.
                    DCUtils dcUtils = new DCUtils(data);
                    dcUtils.processData(queryData, filterBy, sortBy, sortDirection);

                    result.setData(dcUtils.getData());
                    result.setTotal(dcUtils.getTotal());
                }
            }
        }
        catch (Exception e){
            log.error(e.getMessage());
            throw e;
        }
    }
}
