/*
 * Lists the post offices that can act as shipping points, for a data chooser driven by a
 * configuration id, a region id and an optional office type. data resolves the service client for
 * configId through Enadawca and fetches the offices for idWojewodztwo through EnadawcaApi. It then
 * narrows them by office function, by office type and by the user's search text, and finally
 * slices out one page. Parsing the type, building rows and matching text are handed to
 * PlacowkaPocztowaDataRows.
 */
package com.valdador.plugin.plusenadawca.enadawca.datachoosers;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.FunkcjaPlacowkiPocztowejType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PlacowkaPocztowaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.TypPlacowkiPocztowejEnum;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@DataChooser
@ComponentsFormScript("dist/enadawca/datachoosers/ShippingPoints/pwe_dynamic_form.js")
public class ShippingPoints {

    private static final Logger log = LoggerFactory.getLogger(ShippingPoints.class);

    @Autowired
    private Enadawca enadawca;
    @Autowired
    private EnadawcaApi enadawcaApi;

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // configId and idWojewodztwo are declared without optional(), while officeType is the only
        // optional parameter.
        builder.id("plusenadawca.enadawca.datachoosers.ShippingPoints")
            .name("plusenadawca.enadawca.datachoosers.ShippingPoints.name")
            .description("plusenadawca.enadawca.datachoosers.ShippingPoints.desc")
            .category(Categories.ENADAWCA)
            .icon(DivanteIcon.LIST)
            .parameter().id("configId").name("plusenadawca.enadawca.datachoosers.ShippingPoints.param.configId.name").type(Types.STRING).create()
            .parameter().id("idWojewodztwo").name("plusenadawca.enadawca.datachoosers.ShippingPoints.param.idWojewodztwo.name").type(Types.STRING).create()
            .parameter().id("officeType").name("plusenadawca.enadawca.datachoosers.ShippingPoints.param.officeType.name").type(Types.STRING).optional().create()
            .mapping().id("id").name("plusenadawca.enadawca.datachoosers.mapping.id").create()
            .mapping().id("name").name("plusenadawca.enadawca.datachoosers.mapping.name").create()
            .mapping().id("description").name("plusenadawca.enadawca.datachoosers.mapping.description").create()
            .mapping().id("type").name("plusenadawca.enadawca.datachoosers.ShippingPoints.mapping.type.name").create()
            .mapping().id("postalCode").name("plusenadawca.enadawca.datachoosers.ShippingPoints.mapping.postalCode.name").create()
            .mapping().id("city").name("plusenadawca.enadawca.datachoosers.ShippingPoints.mapping.city.name").create();
    }

    public void data(ComponentQueryData queryData, DataChooserResult result, @Param String configId, @Param String idWojewodztwo, @Param String officeType) throws IOException {
        ElektronicznyNadawca elektronicznyNadawca = enadawca.getEnadawca(configId);
        // When parseOfficeType returns null, the type filter below lets every office through.
        TypPlacowkiPocztowejEnum typeFilter = PlacowkaPocztowaDataRows.parseOfficeType(officeType);
        // Filtering happens before paging, so total counts only offices that pass. Offices failing
        // isShippingPoint are dropped first, then those whose getTyp differs from typeFilter. Only
        // the remaining offices are turned into rows and matched against the query text.
        List<Map<String, Object>> data = enadawcaApi.getPostOfficesList(elektronicznyNadawca, idWojewodztwo).stream()
                .filter(this::isShippingPoint)
                .filter(placowka -> typeFilter == null || typeFilter.equals(placowka.getTyp()))
                .map(PlacowkaPocztowaDataRows::toDataRow)
                .filter(item -> PlacowkaPocztowaDataRows.matchesQuery(item, queryData.getQuery()))
                .collect(Collectors.toList());
        // Example: 25 matching rows, start 20 and limit 10 give end = min(30, 25) = 25, so the
        // page holds rows 20 to 24 and total is 25.
        int start = queryData.getPagination().getStart();
        int limit = queryData.getPagination().getLimit();
        int end = Math.min(start + limit, data.size());
        result.setData(data.subList(start, end));
        result.setTotal(data.size());
    }

    /**
     * An office with no function set is kept, and so is one marked NADAWCZA or NADAWCZO_ODDAWCZA.
     * Any other function value excludes it.
     */
    private boolean isShippingPoint(PlacowkaPocztowaType placowka) {
        FunkcjaPlacowkiPocztowejType funkcja = placowka.getFunkcja();
        return funkcja == null
                || funkcja == FunkcjaPlacowkiPocztowejType.NADAWCZA
                || funkcja == FunkcjaPlacowkiPocztowejType.NADAWCZO_ODDAWCZA;
    }

}
