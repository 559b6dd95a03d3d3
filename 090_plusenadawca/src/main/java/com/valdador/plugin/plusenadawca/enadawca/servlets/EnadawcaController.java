/*
 * Serves GET endpoints under /enadawca that turn enum constants and service results into lists of
 * small maps wrapped in CountedResult, which carries the records plus a total. Shipment parameters
 * are filtered by a query and then paged through getMapCountedResult. Origin offices come from
 * enadawcaApi, using the client that enadawca builds for a configuration id. Document classes are
 * delegated to enadawcaDocumentService. The other endpoints list every constant of a fixed enum
 * with no filtering or paging, so their count always equals their list size.
 */
package com.valdador.plugin.plusenadawca.enadawca.servlets;

import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.dtos.DocumentClassDto;
import com.valdador.plugin.plusenadawca.enadawca.enums.ShipmentParameter;
import com.valdador.plugin.plusenadawca.enadawca.enums.Wojewodztwo;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaDocumentService;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintFormatEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintKindEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintMethodEnum;
import com.valdador.pwfl.search.CountedResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Slf4j
@Controller
@RequestMapping("/enadawca")
public class EnadawcaController {

    @Autowired
    private Enadawca enadawca;

    @Autowired
    private EnadawcaApi enadawcaApi;

    @Autowired
    private EnadawcaDocumentService enadawcaDocumentService;

    @ResponseBody
    @RequestMapping(value = "/parameters", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> getShipmentParameters(@RequestParam String query,
                                                                    @RequestParam int start,
                                                                    @RequestParam int limit) {
        // Matching is a case-insensitive substring test against the parameter id only, never its
        // translated name; an empty query matches every parameter.
        List<Map<String, String>> parameters = Stream.of(ShipmentParameter.values())
                .filter(shipmentParameter -> StringUtils.containsIgnoreCase(shipmentParameter.getId(), query))
                .map(shipmentParameter -> {
                    // LinkedHashMap keeps insertion order, so each record is serialised with its
                    // keys in the order id, name, group, type.
                    Map<String, String> map = new LinkedHashMap<>();
                    map.put("id", shipmentParameter.getId());
                    map.put("name", shipmentParameter.getTranslatedName());
                    map.put("group", shipmentParameter.getTranslatedGroupName());
                    // The type is sent as its enum constant name forced to upper case.
                    map.put("type", shipmentParameter.getType().name().toUpperCase());
                    return map;
                }).toList();
        return getMapCountedResult(parameters, start, limit);
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET, value = "/originoffice")
    public ResponseEntity<CountedResult<Map<String, Object>>> getOriginOfficeList(@RequestParam String configId) throws IOException {
        // A missing or blank configId is answered with 400 and no body, before any client is
        // built.
        if (StringUtils.isBlank(configId)) {
            return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
        }
        // The client for this configuration is obtained first and passed into enadawcaApi, which
        // performs the origin office lookup with it.
        ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
        List<Map<String, Object>> originOfficeList = enadawcaApi.getOriginOfficeList(nadawca).stream()
                .map(originOffice -> {
                    Map<String, Object> map = new HashMap<>();
                    // The office identifier is converted to its string form for the id field.
                    map.put("id", originOffice.getUrzadNadania().toString());
                    map.put("name", originOffice.getNazwaWydruk());
                    map.put("description", originOffice.getOpis());
                    return map;
                }).toList();
        // Every returned office is sent; the count equals the list size.
        return new ResponseEntity<>(new CountedResult<>(originOfficeList.size(), originOfficeList), HttpStatus.OK);
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET, value = "/wojewodztwo")
    public CountedResult<Map<String, Object>> getWojewodztwoList() {
        List<Map<String, Object>> data = Stream.of(Wojewodztwo.values())
                .map(wojewodztwo -> {
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", wojewodztwo.getId());
                    map.put("name", wojewodztwo.getName());
                    return map;
                }).toList();
        return new CountedResult<>(data.size(), data);
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET, value = "/printmethodname")
    public CountedResult<Map<String, Object>> getPrintMethodName() {
        List<Map<String, Object>> data = new ArrayList<>();
        // The id comes from the constant's value() and the name from its constant name; the print
        // format and print kind endpoints below follow the same pattern.
        for (PrintMethodEnum method : PrintMethodEnum.values()) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", method.value());
            map.put("name", method.name());
            data.add(map);
        }
        return new CountedResult<>(data.size(), data);
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET, value = "/printformatname")
    public CountedResult<Map<String, Object>> getPrintFormatName() {
        List<Map<String, Object>> data = new ArrayList<>();
        for (PrintFormatEnum format : PrintFormatEnum.values()) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", format.value());
            map.put("name", format.name());
            data.add(map);
        }
        return new CountedResult<>(data.size(), data);
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET, value = "/printkindname")
    public CountedResult<Map<String, Object>> getPrintKindName() {
        List<Map<String, Object>> data = new ArrayList<>();
        for (PrintKindEnum printKind : PrintKindEnum.values()) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", printKind.value());
            map.put("name", printKind.name());
            data.add(map);
        }
        return new CountedResult<>(data.size(), data);
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET, value = "/document/classnames")
    public CountedResult<DocumentClassDto> getDocumentClassNames(@RequestParam(required = false) String query) {
        // An absent query selects the unfiltered overload, while a present query, even an empty
        // string, goes to the filtered overload.
        return query != null ? enadawcaDocumentService.getDocumentClasses(query) : enadawcaDocumentService.getDocumentClasses();
    }

    /**
     * Cuts one page out of an already filtered list while reporting the full list size as the
     * total.
     */
    private CountedResult<Map<String, String>> getMapCountedResult(List<Map<String, String>> data, int from, int limit) {
        // The end index is capped at the list size: with 10 items, from 8 and limit 5, to becomes
        // 10, so the page holds items 8 and 9 and the total stays 10.
        int to = Math.min(from + limit, data.size());
        // a page starting past the end of the filtered list yields an empty page
        return new CountedResult<>(data.size(), data.subList(Math.min(from, to), to));
    }

}
