/*
 * Serves a searchable, paged list of post offices that can act as pickup points, for the
 * configuration in configId and the region in idWojewodztwo. data fetches offices through
 * EnadawcaApi and keeps those whose function allows pickup. It can narrow them to one office type,
 * then converts each to a row with PlacowkaPocztowaDataRows. Rows are filtered by the query text
 * before one page is taken. The six columns declared in definition match the keys written by
 * toDataRow, so changing one side requires changing the other.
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
@ComponentsFormScript("dist/enadawca/datachoosers/PickupPoints/pwe_dynamic_form.js")
public class PickupPoints {

    private static final Logger log = LoggerFactory.getLogger(PickupPoints.class);


    /**
     * Injected; turns configId into the ElektronicznyNadawca instance that the office list call
     * needs.
     */
    @Autowired
    private Enadawca enadawca;

    /**
     * Injected; fetches the post offices for the given idWojewodztwo.
     */
    @Autowired
    private EnadawcaApi enadawcaApi;


    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // configId and idWojewodztwo are declared without optional(), while officeType is
        // optional. A missing, blank or ALL officeType means no type filtering.
        builder
                .id("plusenadawca.enadawca.datachoosers.PickupPoints")
                .name("plusenadawca.enadawca.datachoosers.PickupPoints.name")
                .description("plusenadawca.enadawca.datachoosers.PickupPoints.desc")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.LIST)
                .parameter()
                    .id("configId")
                    .name("plusenadawca.enadawca.datachoosers.PickupPoints.param.configId.name")
                    .type(Types.STRING)
                .create()
                .parameter()
                    .id("idWojewodztwo")
                    .name("plusenadawca.enadawca.datachoosers.PickupPoints.param.idWojewodztwo.name")
                    .type(Types.STRING)
                .create()
                .parameter()
                    .id("officeType")
                    .name("plusenadawca.enadawca.datachoosers.PickupPoints.param.officeType.name")
                    .type(Types.STRING)
                    .optional()
                .create()
                .mapping().id("id").name("plusenadawca.enadawca.datachoosers.mapping.id").create()
                .mapping().id("name").name("plusenadawca.enadawca.datachoosers.mapping.name").create()
                .mapping().id("description").name("plusenadawca.enadawca.datachoosers.mapping.description").create()
                .mapping().id("type").name("plusenadawca.enadawca.datachoosers.PickupPoints.mapping.type.name").create()
                .mapping().id("postalCode").name("plusenadawca.enadawca.datachoosers.PickupPoints.mapping.postalCode.name").create()
                .mapping().id("city").name("plusenadawca.enadawca.datachoosers.PickupPoints.mapping.city.name").create();
    }

    public void data(
            ComponentQueryData queryData,
            DataChooserResult result,
            @Param String configId,
            @Param String idWojewodztwo,
            @Param String officeType
    ) throws IOException {

        ElektronicznyNadawca e = enadawca.getEnadawca(configId);
        // A null result means keep every office type; parseOfficeType decides which inputs give
        // null.
        TypPlacowkiPocztowejEnum typeFilter = PlacowkaPocztowaDataRows.parseOfficeType(officeType);

        // The function and type tests run on the typed office objects, and only then are rows
        // built, because the query test reads row values such as the resolved name and
        // description. When a type filter is set, an office whose type is null is dropped, since
        // typeFilter.equals(null) is false.
        List<Map<String, Object>> ret = enadawcaApi.getPostOfficesList(e, idWojewodztwo).stream()
                .filter(this::isPickupPoint)
                .filter(pw -> typeFilter == null || typeFilter.equals(pw.getTyp()))
                .map(PlacowkaPocztowaDataRows::toDataRow)
                .filter(item -> PlacowkaPocztowaDataRows.matchesQuery(item, queryData.getQuery()))
                .collect(Collectors.toList());

        // Paging runs on the fully filtered list, so total reports every match. Example: 7 matches
        // with start 0 and limit 5 give to = 5, a page of 5 rows and total 7.
        int start = queryData.getPagination().getStart();
        int limit = queryData.getPagination().getLimit();

        int to = Math.min(start + limit, ret.size());

        result.setData(ret.subList(start, to));
        result.setTotal(ret.size());
    }

    /**
     * An office with no function set counts as a pickup point. Otherwise only ODDAWCZA and
     * NADAWCZO_ODDAWCZA pass, so every other function value is dropped. The == comparison is exact
     * for enum constants.
     */
    private boolean isPickupPoint(PlacowkaPocztowaType placowka) {
        FunkcjaPlacowkiPocztowejType funkcja = placowka.getFunkcja();

        return funkcja == null
                || funkcja == FunkcjaPlacowkiPocztowejType.ODDAWCZA
                || funkcja == FunkcjaPlacowkiPocztowejType.NADAWCZO_ODDAWCZA;
    }

}
