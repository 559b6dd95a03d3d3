/*
 * Fetches VAT rates from the enova web service and exposes them as rows for a form data chooser.
 * The definition method declares the parameters and the five columns. The data method passes
 * skipBlocked into the request, sets the shared EnovaService to the configuration named by
 * configId, calls it, and turns each non-null rate into a map keyed id, blokada, kod, procent and
 * status. DCUtils then receives those rows with the filter and sort parameters, and its data and
 * total are written to the result.
 */
package com.valdador.plugin.cpk.enova.datachooser;

import com.valdador.plugin.cpk.enova.categories.Categories;
import com.valdador.plugin.cpk.enova.webservice.EnovaService;
import com.valdador.plugin.cpk.enova.webservice.vatrates.dto.GetResultSlownikStawekVat;
import com.valdador.plugin.cpk.enova.webservice.vatrates.dto.GetSlownikStawekVatParams;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@DataChooser
@ComponentsFormScript("/scripts/dpwe/dc.vatrates.form.js")
public class GetVatRatesDC {

    private static final Logger log = LoggerFactory.getLogger(GetVatRatesDC.class);

    /**
     * Injected service; data configures it and then queries it, so both calls act on this one
     * instance.
     */
    @Autowired
    private EnovaService enovaService;

    /**
     * Pobranie listy stawek vat
     */
    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // The parameter id skipBlocked matches the data argument name, while its display name is
        // PominZablokowane; it defaults to true. configId is required, and sortBy and
        // sortDirection default to "id" and "ASC". The mapping ids are the keys written into each
        // row.
        builder.id("enova.vatrates.dc")
                .name("dc.enova.vatrates.name")
                .description("dc.enova.vatrates.desc")
                .category(new Category[]{Categories.CPK_ENOVA})
                .icon(SilkIconPack.MONEY_DOLLAR)
                .parameter().id("skipBlocked").name("PominZablokowane")
                        .type(Types.BOOLEAN).defaultValue(true).create()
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
                .mapping().id("kod").name("Kod").create()
                .mapping().id("procent").name("Procent").create()
                .mapping().id("status").name("Status").create()
                .enableCustomMappings();
    }

    public void data(ComponentQueryData queryData, DataChooserResult result,
                ActivityContextMap contextMap, DataChooserContext dcContext,
                @Param Boolean skipBlocked,
                    @Param String[] filterBy,
                        @Param String sortBy, @Param String sortDirection,
                    @Param String configId) throws IOException {

        // Any exception is logged by its message and rethrown unchanged, so the caller still sees
        // the failure.
        try {

            GetSlownikStawekVatParams param = new GetSlownikStawekVatParams();
            // skipBlocked is the only chooser parameter sent to the web service; filterBy, sortBy
            // and sortDirection are handed to DCUtils afterwards instead.
            param.setPominZablokowane(skipBlocked);

            // getVatRates takes no configuration argument, so the configuration is set on the
            // service just before the call.
            enovaService.setConfiguration(configId);
            GetResultSlownikStawekVat response = enovaService.getVatRates(param);

            // A null or unsuccessful response leaves the result untouched and raises no error; the
            // response log is written before the success check.
            if (response != null){

                log.info(response.getLog());

                if (response.getSuccess()){

                    // Null entries are skipped; each remaining rate becomes a new map with exactly
                    // five keys, so every row has the same shape.
                    List<Map<String, Object>> data = response.getStawkiVAT()
                            .stream()
                            .filter(Objects::nonNull)
                            .map(rates -> {
                                Map<String, Object> map = new HashMap<>();
                                map.put("id", rates.getID());
                                map.put("blokada", rates.getBlokada());
                                map.put("kod", rates.getKod());
                                map.put("procent", rates.getProcent());
                                map.put("status", rates.getStatus());
                                return map;
                            })
                            .collect(Collectors.toList());

                    // The data and total come from DCUtils and are read only after processData has
                    // received the query data and the filter and sort parameters.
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
