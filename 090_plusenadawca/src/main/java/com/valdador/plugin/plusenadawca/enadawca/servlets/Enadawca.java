/*
 * Spring MVC controller under /enadawca that answers GET requests with lookup lists for the
 * client. Origin offices come from IEnadawca, print methods and print kinds from enums, parcel
 * types from ParcelType, and document class names from DocumentService. Each list endpoint builds
 * id/name maps and wraps them in a CountedResult whose total is the size of the returned list, so
 * no paging happens here. Print kinds depend on the optional parcelType parameter.
 */
package com.valdador.plugin.plusenadawca.enadawca.servlets;

import com.valdador.plugin.plusenadawca.enadawca.dtos.DocumentClassDto;
import com.valdador.plugin.plusenadawca.enadawca.enums.ParcelType;
import com.valdador.plugin.plusenadawca.enadawca.services.DocumentService;
import com.valdador.plugin.plusenadawca.enadawca.services.IEnadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintKindEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintMethodEnum;
import com.valdador.plugin.plusenadawca.enadawca.utils.Utils;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/enadawca")
public class Enadawca {

    private static final Logger log = LoggerFactory.getLogger(Enadawca.class);

    @Autowired
    private IEnadawca nadawca;

    @Autowired
    private DocumentService documentService;

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET, value = "/originoffice")
    public CountedResult<Map<String, Object>> getOriginOfficeList() {
        var result = new CountedResult<Map<String, Object>>();
        // Each office becomes a two-key map, giving the same id/name shape as the enum-based
        // lists. The whole service result is collected before the total is taken from its size.
        var originOfficeList = nadawca.getOriginOfficeList().stream().map(originOffice -> {
            Map<String, Object> map = new HashMap<>();
            map.put("id", originOffice.getId());
            map.put("name", originOffice.getName());
            return map;
        }).collect(Collectors.toList());
        result.setData(originOfficeList);
        result.setTotal(originOfficeList.size());
        return result;
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET, value = "/printmethodname")
    public CountedResult<Map<String, Object>> getPrintMethodName() {
        var result = new CountedResult<Map<String, Object>>();
        var data = new ArrayList<Map<String, Object>>();
        // id is the enum's value() and name is the Java constant name; entries come in declaration
        // order.
        for (PrintMethodEnum method : PrintMethodEnum.values()) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", method.value());
            map.put("name", method.name());
            data.add(map);
        }
        result.setData(data);
        result.setTotal(data.size());
        return result;
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET, value = "/printkindname")
    public CountedResult<Map<String, Object>> getPrintKindName(@RequestParam(required = false) String parcelType) {
        var result = new CountedResult<Map<String, Object>>();
        var data = new ArrayList<Map<String, Object>>();
        // Without parcelType no kinds are listed, and the response carries empty data with a total
        // of 0 rather than every kind.
        if (parcelType != null) {
            // The parameter string goes through ParcelType.from, and only the kinds Utils returns
            // for that parcel type are listed, in the order Utils returns them.
            List<PrintKindEnum> printTypesForParcel = Utils.getPrintTypesForParcel(ParcelType.from(parcelType));
            for (PrintKindEnum kind : printTypesForParcel) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", kind.value());
                map.put("name", kind.name());
                data.add(map);
            }
        }
        result.setData(data);
        result.setTotal(data.size());
        return result;
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET, value = "/document/classnames")
    public CountedResult<DocumentClassDto> getDocumentClassNames(@RequestParam(required = false) String query) {
        // A present query, even an empty one, selects the filtering overload; only an absent
        // parameter calls the no-argument overload.
        return query != null ? documentService.getDocumentClasses(query) : documentService.getDocumentClasses();
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET, value = "/parceltype")
    public CountedResult<Map<String, Object>> getParcelTypes() {
        var result = new CountedResult<Map<String, Object>>();
        var data = new ArrayList<Map<String, Object>>();
        for (ParcelType type : ParcelType.values()) {
            Map<String, Object> map = new HashMap<>();
            // id is the constant name, the form that printkindname's parcelType parameter passes
            // to ParcelType.from; name is the display name.
            map.put("id", type.name());
            map.put("name", type.getDisplayName());
            data.add(map);
        }
        result.setData(data);
        result.setTotal(data.size());
        return result;
    }
}
