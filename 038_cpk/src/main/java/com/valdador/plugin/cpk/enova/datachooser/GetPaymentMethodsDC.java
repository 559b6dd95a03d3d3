/*
 * Fetches payment methods from the enova web service and exposes them as rows for a form data
 * chooser. The definition method declares the parameters and the four columns. The data method
 * puts pominZablokowane into a request, sets the shared EnovaService to the configuration named by
 * configId, calls it, and turns each non-null payment method into a map keyed id, blokada, nazwa
 * and typ. The rows then go through DCUtils with the filter and sort parameters, and its data and
 * total are written to the result.
 */
package com.valdador.plugin.cpk.enova.datachooser;

import com.valdador.plugin.cpk.enova.categories.Categories;
import com.valdador.plugin.cpk.enova.webservice.EnovaService;
import com.valdador.plugin.cpk.enova.webservice.paymentmethods.dto.GetResultSposobyZaplaty;
import com.valdador.plugin.cpk.enova.webservice.paymentmethods.dto.GetSposobyZaplatyParams;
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
@ComponentsFormScript("/scripts/dpwe/dc.paymentmethods.form.js")
public class GetPaymentMethodsDC {

    private static final Logger log = LoggerFactory.getLogger(GetPaymentMethodsDC.class);

    /**
     * Injected service; data configures it and then queries it, so both calls act on this one
     * instance.
     */
    @Autowired
    private EnovaService enovaService;

    /**
     * Pobranie listy sposobów zapłaty
     */
    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // pominZablokowane defaults to true and is the only parameter sent to the web service.
        // configId is required, and sortBy and sortDirection default to "id" and "ASC". The
        // mapping ids are the keys that data writes into each row.
        builder.id("enova.paymentmethods.dc")
                .name("dc.enova.paymentmethods.name")
                .description("dc.enova.paymentmethods.desc")
                .category(new Category[]{Categories.CPK_ENOVA})
                .icon(SilkIconPack.MONEY_DELETE)
                .parameter().id("pominZablokowane").name("PominZablokowane").type(Types.BOOLEAN).defaultValue(true).create()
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
                .mapping().id("typ").name("Typ").create()
                .enableCustomMappings();
    }

    public void data(ComponentQueryData queryData, DataChooserResult result,
                ActivityContextMap contextMap, DataChooserContext dcContext,
                @Param Boolean pominZablokowane,
                    @Param String[] filterBy,
                        @Param String sortBy, @Param String sortDirection,
                    @Param String configId) throws IOException {

        // Any exception is logged by its message and rethrown unchanged.
        try {

            GetSposobyZaplatyParams param = new GetSposobyZaplatyParams();
            param.setPominZablokowane(pominZablokowane);

            // getPaymentMethods takes no configuration argument, so the configuration is set on
            // the service just before the call.
            enovaService.setConfiguration(configId);
            GetResultSposobyZaplaty response = enovaService.getPaymentMethods(param);

            // A null or unsuccessful response leaves the result untouched without raising an
            // error; once a response exists, its log is written whether or not it succeeded.
            if (response != null){

                log.info(response.getLog());

                if (response.getSuccess()){

                    // Null entries are skipped; each remaining payment method becomes a new map
                    // with exactly four keys, so every row has the same shape.
                    List<Map<String, Object>> data = response.getSposobyZaplaty()
                            .stream()
                            .filter(Objects::nonNull)
                            .map(rates -> {
                                Map<String, Object> map = new HashMap<>();
                                map.put("id", rates.getID());
                                map.put("blokada", rates.getBlokada());
                                map.put("nazwa", rates.getNazwa());
                                map.put("typ", rates.getTyp());
                                return map;
                            })
                            .collect(Collectors.toList());

                    // Filtering, sorting and counting are handed to DCUtils; its data and total
                    // are read only after processData has received the query data and the filter
                    // and sort parameters.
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
