/*
 * Backs a data chooser listing the elements of a named dictionary from the enova web service.
 * definition requires a dictionary name and a configId and declares six fixed output columns. data
 * requests the dictionary, optionally including blocked elements, under the chosen configuration
 * and turns each element into a row of those six fields. Each element's named features are added
 * to its row as extra keys derived from the feature names. The rows then go through DCUtils into
 * the DataChooserResult.
 */
package com.valdador.plugin.cpk.enova.datachooser;

import com.valdador.plugin.cpk.enova.categories.Categories;
import com.valdador.plugin.cpk.enova.webservice.EnovaService;
import com.valdador.plugin.cpk.enova.webservice.dictionary.dto.FeatureDTO;
import com.valdador.plugin.cpk.enova.webservice.dictionary.dto.GetResultSlownikElementow;
import com.valdador.plugin.cpk.enova.webservice.dictionary.dto.GetSlownikElementowParams;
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
@ComponentsFormScript(value = "/scripts/dpwe/dc.dictionary.form.js")
public class GetDictionaryDC {

    private static final Logger log = LoggerFactory.getLogger(GetDictionaryDC.class);

    @Autowired
    private EnovaService enovaService;
   
    @Define
    public void definition(DataChooserDefinitionBuilder builder) {

        // nazwaSlownika and configId are the only parameters declared without optional(). The six
        // mapping ids match the fixed keys written in data. Feature keys are added per row at run
        // time and are not declared here.
        builder
                .id("enova.dictionary.dc")
                .name("dc.enova.dictionary.name")
                .description("dc.enova.dictionary.desc")
                .category(Categories.CPK_ENOVA)
                .icon(SilkIconPack.TEXT_UNDERLINE)
                .parameter()
                .id("nazwaSlownika")
                .name("NazwaSlownika")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("pobierzZablokowane")
                .name("PobierzZablokowane")
                .type(Types.BOOLEAN)
                .optional()
                .create()
                .parameter()
                .id("filterBy")
                .name("dc.filterBy.name")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("sortBy")
                .name("dc.sortBy.name")
                .type(Types.STRING)
                .defaultValue("id")
                .optional()
                .create()
                .parameter()
                .id("sortDirection")
                .name("dc.sortDirection.name")
                .type(Types.STRING)
                .defaultValue("ASC")
                .optional()
                .create()
                .parameter()
                .id("configId")
                .name("enova.param.configId.name")
                .description("enova.param.configId.desc")
                .type(Types.STRING)
                .create()
                .mapping()
                .id("id")
                .name("ID")
                .create()
                .mapping()
                .id("blokada")
                .name("Blokada")
                .create()
                .mapping()
                .id("nazwa")
                .name("Nazwa")
                .create()
                .mapping()
                .id("note")
                .name("Note")
                .create()
                .mapping()
                .id("symbol")
                .name("Symbol")
                .create()
                .mapping()
                .id("unijny")
                .name("Unijny")
                .create()
                .enableCustomMappings();
    }

    /**
     * Fills result only when the response is non-null and reports success. The data object of a
     * successful response is read directly, for its log and its element list. On any exception the
     * message is logged and the exception is rethrown.
     */
    public void data(
            final ComponentQueryData queryData,
            final DataChooserResult result,
            final ActivityContextMap contextMap,
            final DataChooserContext dcContext,
            final @Param String nazwaSlownika,
            final @Param String[] filterBy,
            final @Param String sortBy,
            final @Param String sortDirection,
            final @Param Boolean pobierzZablokowane,
            final @Param String configId) throws IOException {

        try {

            GetSlownikElementowParams param = new GetSlownikElementowParams();
            param.setNazwaSlownika(nazwaSlownika);
            // pobierzZablokowane is passed through as given, so it stays null when the parameter
            // is not supplied.
            param.setPobierzZablokowane(pobierzZablokowane);

            // The configuration has to be selected before getDictionary, because the request
            // object carries no config id.
            enovaService.setConfiguration(configId);

            GetResultSlownikElementow response = enovaService.getDictionary(param);

            if (response != null) {
                log.info(response.getLog());

                // The response log is written before this check, so it also appears for
                // unsuccessful responses, which add nothing to result.
                if (response.getSuccess()) {

                    log.info(response.getData().getlog());

                    List<Map<String, Object>> data = response.getData().getElementySlownika()
                        .stream()
                        .filter(Objects::nonNull)
                        .map(element -> {
                            Map<String, Object> map = new HashMap<>();

                            map.put("id", element.getID());
                            map.put("blokada", element.getBlokada());
                            map.put("nazwa", element.getNazwa());
                            map.put("note", element.getNote());
                            map.put("symbol", element.getSymbol());
                            map.put("unijny", element.getUnijny());

                            // Null or empty feature lists add no extra keys, so such rows carry
                            // only the six fixed fields.
                            List<FeatureDTO> features = element.getFeatures();
                            if (features != null && !features.isEmpty()) {
                                // Features with a null or blank name are skipped. Each remaining
                                // name is lowercased and only its spaces become underscores, so
                                // "Kolor Podstawowy" becomes "kolor_podstawowy". Collectors.toMap
                                // throws IllegalStateException when two names give the same key,
                                // such as "Typ A" and "typ_a", and a NullPointerException when a
                                // value is null.
                                Map<String, Object> featuresMap = element
                                        .getFeatures()
                                        .stream()
                                        .filter(Objects::nonNull)
                                        .filter(feature -> StringUtils.isNotBlank(feature.getName()))
                                        .collect(Collectors.toMap(
                                                dto -> dto.getName().toLowerCase().replace(" ", "_"),
                                                FeatureDTO::getValue
                                        ));

                                // Features are added after the fixed fields. A feature whose key
                                // equals one of them, such as a feature named "Nazwa", replaces
                                // that field's value in the row.
                                map.putAll(featuresMap);
                            }

                            return map;
                        }).collect(Collectors.toList());

                    // The full row list, feature keys included, goes to DCUtils with the query
                    // data and the filter and sort parameters. Its resulting rows and total are
                    // what the chooser returns.
                    DCUtils dcUtils = new DCUtils(data);
                    dcUtils.processData(queryData, filterBy, sortBy, sortDirection);
                    result.setData(dcUtils.getData());
                    result.setTotal(dcUtils.getTotal());

                }
            }
        } catch (Exception e) {
            // Only the message is logged; the same exception object is rethrown to the caller.
            log.error(e.getMessage());
                throw e;
        }
    }

}
