/*
 * Backs a data chooser listing the VAT obligation definitions returned by the enova web service.
 * definition declares optional id and typObowiazku filters, the filter and sort parameters, the
 * required configId and three output columns. data converts the two filters into a typed request
 * and queries the service under the chosen configuration. It maps each definition to a row keyed
 * id, kod and powstanie_obowiazku and passes the rows through DCUtils into the result.
 */
package com.valdador.plugin.cpk.enova.datachooser;

import com.valdador.plugin.cpk.enova.categories.Categories;
import com.valdador.plugin.cpk.enova.webservice.EnovaService;
import com.valdador.plugin.cpk.enova.webservice.vatdefinitions.dto.GetDefinicjaObowiazkuVATParams;
import com.valdador.plugin.cpk.enova.webservice.vatdefinitions.dto.GetResultDefinicjaObowiazkuVAT;
import com.valdador.plugin.cpk.enova.webservice.vatdefinitions.enums.TypTytuu142uObowiu105zkuVAT;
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
@ComponentsFormScript(value = "/scripts/dpwe/dc.vatdefinitions.form.js")
public class GetDefinicjaPowstaniaObowiazkuVatDC {

    private static final Logger log = LoggerFactory.getLogger(GetDefinicjaPowstaniaObowiazkuVatDC.class);

    @Autowired
    private EnovaService enovaService;
   
    @Define
    public void definition(DataChooserDefinitionBuilder builder) {

        // id and typObowiazku are declared as plain strings and only converted to their request
        // types inside data. The mapping ids id, kod and powstanie_obowiazku are exactly the keys
        // data writes into each row.
        builder
                .id("enova.vatdefinitions.dc")
                .name("dc.enova.vatdefinitions.name")
                .description("dc.enova.vatdefinitions.desc")
                .category(Categories.CPK_ENOVA)
                .icon(SilkIconPack.TEXT_INDENT)
                .parameter()
                .id("id")
                .name("ID")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("typObowiazku")
                .name("TypObowiazku")
                .type(Types.STRING)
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
                .id("kod")
                .name("Kod")
                .create()
                .mapping()
                .id("powstanie_obowiazku")
                .name("Powstanie obowiązku")
                .create()
                .enableCustomMappings();
    }

    /**
     * Fills result only when the service returns a non-null response with a non-null data list;
     * there is no success flag check here. In every other case result is left untouched. A failure
     * in parsing, configuration or the call is logged by its message and rethrown.
     */
    public void data(
            final ComponentQueryData queryData,
            final DataChooserResult result,
            final ActivityContextMap contextMap,
            final DataChooserContext dcContext,
            final @Param String id,
            final @Param String typObowiazku,
            final @Param String[] filterBy,
            final @Param String sortBy,
            final @Param String sortDirection,
            final @Param String configId) throws IOException {

        try {

            GetDefinicjaObowiazkuVATParams param = new GetDefinicjaObowiazkuVATParams();
            // A blank id leaves the request ID unset. Otherwise surrounding whitespace is trimmed
            // before parsing, so " 42 " becomes 42. A non-numeric value throws
            // NumberFormatException, which the catch below logs and rethrows.
            if (StringUtils.isNotBlank(id)) {
                param.setID(Integer.valueOf(id.trim()));
            }
            // valueOf is called on the raw text, so it must spell an enum constant name exactly,
            // in the same case and without surrounding spaces. Any other text throws
            // IllegalArgumentException. A blank value leaves the type unset.
            if (StringUtils.isNotBlank(typObowiazku)) {
                param.setTypObowiazku(TypTytuu142uObowiu105zkuVAT.valueOf(typObowiazku));
            }

            // The configuration has to be selected before the query, because the request object
            // carries no config id.
            enovaService.setConfiguration(configId);

            GetResultDefinicjaObowiazkuVAT response = enovaService.getDefinicjaPowstaniaObowiazkuVat(param);

            if (response != null) {
                // The service log is written at info level for every non-null response, even when
                // its data list is missing.
                log.info(response.getLog());

                if (response.getData() != null) {

                    // Null definitions are dropped, and each remaining one becomes a new map with
                    // exactly three keys.
                    List<Map<String, Object>> data = response.getData()
                            .stream()
                            .filter(Objects::nonNull)
                            .map(definition -> {
                                Map<String, Object> map = new HashMap<>();

                                map.put("id", definition.getID());
                                map.put("kod", definition.getKod());
                                map.put("powstanie_obowiazku", definition.getPowstanieObowiazku());

                                return map;
                            }).collect(Collectors.toList());

                    // DCUtils receives the full row list with the query data and the filter and
                    // sort parameters. Its resulting rows and total are what the chooser returns.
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
