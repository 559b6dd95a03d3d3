/*
 * Exposes POST and GET endpoints under /api that verify NIP and account number pairs through
 * CheckService and fetch entity data through EntitiesInfoService, wrapping results in CheckDto or
 * ResponseData. Request values are first packed into ParamData objects by Builder, with dates
 * converted by DateStringConverter. Check failures arrive as ExecutionException and entity lookup
 * failures as ConnectionException; both become the translated "error.connection" message filled
 * with the configured server host. Entity results are flattened either into one map over all
 * EntityParams for a single subject or into one row of chosen columns per requested NIP or NRB.
 */
package com.valdador.plugin.vendor.checker.servlets;

import com.valdador.plugin.vendor.checker.enums.EntityHeaderParams;
import com.valdador.plugin.vendor.checker.enums.EntityParams;
import com.valdador.plugin.vendor.checker.enums.SystemParametersKey;
import com.valdador.plugin.vendor.checker.exception.ConnectionException;
import com.valdador.plugin.vendor.checker.schemas.CheckDto;
import com.valdador.plugin.vendor.checker.schemas.Entity;
import com.valdador.plugin.vendor.checker.schemas.EntityItem;
import com.valdador.plugin.vendor.checker.schemas.ParamData;
import com.valdador.plugin.vendor.checker.schemas.ResponseData;
import com.valdador.plugin.vendor.checker.schemas.ResponseEntities;
import com.valdador.plugin.vendor.checker.schemas.ResponseEntityDto;
import com.valdador.plugin.vendor.checker.services.CheckService;
import com.valdador.plugin.vendor.checker.services.EntitiesInfoService;
import com.valdador.plugin.vendor.checker.utils.Builder;
import com.valdador.plugin.vendor.checker.utils.DateStringConverter;
import com.valdador.plugin.vendor.checker.utils.EntityTransformer;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api")
public class WebController {

    private static final Logger log = LoggerFactory.getLogger(WebController.class);

    @Autowired
    private CheckService checkService;

    @Autowired
    private EntitiesInfoService entityInfoService;

    /**
     * Builds ParamData from the single nip, iban and date, runs the check for the given process
     * id, and on ExecutionException returns an unsuccessful CheckDto carrying the connection error
     * text instead of propagating the exception.
     */
    @RequestMapping(value = "check/iban", method = RequestMethod.POST)
    public @ResponseBody
    CheckDto checkIBAN(
                       @RequestParam(value = "nip") String nip,
                       @RequestParam(value = "iban") String iban,
                       @RequestParam(value = "date") String date,
                       @RequestParam(value = "processid") String processId) {

        ParamData paramData = new ParamData();
        paramData.setNrb(iban);
        paramData.setDate(date);
        paramData.setNip(nip);
        try {
            return Builder.buildCheckDto(paramData, checkService.check(paramData, processId));
        } catch (ExecutionException e) {
            CheckDto checktDto = new CheckDto();
            Translator t = Translators.get("com.valdador.plugin-vendor.checker");
            checktDto.setMessage(t.getMessage("error.connection",
                    SystemProperties.getString(SystemParametersKey.SERWER_HOST.getName())));
            checktDto.setSuccess(false);
            return checktDto;
        }
    }

    /**
     * Builder.buildParamDatas combines the three parallel arrays into ParamData entries, and each
     * entry is checked on its own, so a connection failure on one entry adds an error CheckDto for
     * it rather than aborting the rest of the batch.
     */
    @RequestMapping(value = "check/ibans", method = RequestMethod.POST)
    public @ResponseBody
    ResponseData<List<CheckDto>> checkIBANS(
                                            @RequestParam(value = "nips[]") String[] nips,
                                            @RequestParam(value = "ibans[]") String[] ibans,
                                            @RequestParam(value = "dates[]") String[] dates,
                                            @RequestParam(value = "processid") String processId) {

        ResponseData<List<CheckDto>> result = new ResponseData<List<CheckDto>>();
        List<ParamData> paramsInput = Builder.buildParamDatas(nips, ibans, dates);
        List<CheckDto> listCheckDto = new ArrayList<CheckDto>();
        paramsInput.stream().forEach(paramData -> {
            try {
                listCheckDto.add(Builder.buildCheckDto(paramData, checkService.check(paramData, processId)));
            } catch (ExecutionException e) {
                Translator t = Translators.get("com.valdador.plugin-vendor.checker");
                // This buildCheckDto overload takes the error text in place of a check result,
                // keeping one output entry per input entry.
                listCheckDto.add(Builder.buildCheckDto(paramData, t.getMessage("error.connection",
                        SystemProperties.getString(SystemParametersKey.SERWER_HOST.getName()))));
            }
        });
        result.setData(listCheckDto);
        // Overall success is set to true even when some entries failed; per-entry outcomes are
        // carried in each CheckDto.
        result.setSuccess(true);

        return result;
    }

    /**
     * The optional date is converted before lookup; searchType is passed to Builder to tell how
     * nipNrb is to be used.
     */
    @RequestMapping(value = "entity", method = RequestMethod.GET)
    public @ResponseBody
    ResponseData<Map<String, Object>> getEntityInfo(
                                                    @RequestParam String nipNrb,
                                                    @RequestParam(required = false) String date, @RequestParam
                                                            String searchType) {
        ResponseData<Map<String, Object>> result = new ResponseData<Map<String, Object>>();
        ParamData param = Builder.buildParamData(nipNrb, DateStringConverter.stringToDate(date), searchType);

        try {
            ResponseEntities responseEntity = entityInfoService.getEntities(param);

            String status;

            if (responseEntity.getSuccess()) {

                // Null entities are dropped; if none remain the call is reported as failed with
                // the fixed no-data status text, otherwise all EntityParams are flattened into the
                // data map.
                List<Entity> entities = responseEntity.getEntities().stream().filter(Objects::nonNull)
                        .collect(Collectors.toList());

                if (entities.isEmpty()) {
                    status = "Brak danych";
                    result.setSuccess(false);
                } else {
                    result.setData(convertEntityToMap(responseEntity));
                    result.setSuccess(true);
                    status = "OK";
                }

            } else {
                // When the service reports failure, its own message is used as status if
                // non-blank, else the same fixed no-data text.
                status = StringUtils.isNotBlank(responseEntity.getMessage()) ? responseEntity.getMessage() : "Brak danych";
                result.setSuccess(false);
            }

            log.debug("Status: " + status);
            result.setMessage(status);
        } catch (ConnectionException ce) {
            Translator translator = Translators.get("com.valdador.plugin-vendor.checker");
            log.error("Brak połączenia z Internetem – kontrahent nie został zweryfikowany w bazie MF", ce);
            result.setMessage(translator.getMessage("error.connection",
                    SystemProperties.getString(SystemParametersKey.SERWER_HOST.getName())));
        }

        return result;
    }

    @RequestMapping(value = "entities", method = RequestMethod.POST)
    public @ResponseBody
    ResponseData<List<Map<String, String>>> getEntitiesInfo(
                                                            @RequestParam(value = "nipsOrNrbs[]") String[] nipsOrNrbs,
                                                            @RequestParam(value = "dates[]", required = false) String[] dates,
                                                            @RequestParam String searchType,
                                                            @RequestParam(value = "entityParamsName[]") String[] entityParamsName) {

        ResponseData<List<Map<String, String>>> result = new ResponseData<>();

        LocalDate[] localDates = DateStringConverter.stringToDate(dates);

        List<ParamData> paramsData = Builder.buildMultiParamData(nipsOrNrbs, localDates, searchType);
        try {
            ResponseEntityDto responseEntityDto = entityInfoService.getResponseEntityDto(paramsData);

            // Rows are produced in the order of the submitted nipsOrNrbs, each holding only the
            // requested columns.
            result.setData(convertEntityToListMap(responseEntityDto.getEntityItemMap(), nipsOrNrbs,
                    localDates, entityParamsName));

            result.setSuccess(responseEntityDto.getSuccess());
            result.setMessage(responseEntityDto.getStatus());
        } catch (ConnectionException ce) {
            Translator translator = Translators.get("com.valdador.plugin-vendor.checker");
            log.error("Brak połączenia z Internetem – kontrahent nie został zweryfikowany w bazie MF", ce);
            result.setMessage(translator.getMessage("error.connection",
                    SystemProperties.getString(SystemParametersKey.SERWER_HOST.getName())));
        }
        return result;
    }

    /**
     * Produces exactly one row per input position and one entry per requested column name in every
     * row; a row whose input is null, has no digits, or has no matching item gets "" for every
     * column.
     */
    private List<Map<String, String>> convertEntityToListMap(Map<String, EntityItem> entityItemMap,
                                                             String[] orgNipsOrNrbs, LocalDate[] dates,
                                                             String[] entityParamsName) {
        List<Map<String, String>> result = new ArrayList<>();

        for (int index = 0; index < orgNipsOrNrbs.length; index++) {
            String orgNipOrNrb = orgNipsOrNrbs[index];

            Map<String, String> row = new HashMap<>();
            String value = "";

            for (String entityParam : entityParamsName) {

                if (orgNipOrNrb != null) {
                    // Non-digits are stripped so formatted input matches the map keys, e.g.
                    // "123-456-78-90" becomes "1234567890".
                    String nipOrNrb = orgNipOrNrb.replaceAll("\\D", "");
                    String date = Builder.readDate(index, dates).toString();
                    // items are keyed by the digits-only NIP/NRB and the request date
                    String key = nipOrNrb + "##" + date;

                    if (StringUtils.isNotBlank(nipOrNrb) && entityItemMap.containsKey(key)) {
                        // Each column name must be an EntityHeaderParams constant or valueOf
                        // throws IllegalArgumentException; columns other than the three request
                        // fields must also exist in EntityParams for the lookup further down.
                        EntityHeaderParams entityParamType = EntityHeaderParams.valueOf(entityParam);

                        EntityItem entityItem = entityItemMap.get(key);

                        // Request id, request time and error message come from the item itself;
                        // every other column is read from the item's subject, and a missing
                        // subject yields "".
                        if (entityParamType == EntityHeaderParams.REQUEST_ID) {
                            value = entityItem.getRequestId();
                        } else if (entityParamType == EntityHeaderParams.REQUEST_DATETIME) {
                            value = entityItem.getRequestDateTime();
                        } else if (entityParamType == EntityHeaderParams.ERROR_MESSEGE) {
                            value = entityItem.getErrorMessege();
                        } else if (entityItem.getSubject() != null) {
                            Object obj = EntityTransformer.readParam(entityItem.getSubject(),
                                    EntityParams.valueOf(entityParam), true);
                            value = (obj == null) ? "" : obj.toString();
                        } else if (entityItem.getSubject() == null) {
                            value = "";
                        }
                    }
                }
                row.put(entityParam, value);
            }

            result.add(row);
        }
        return result;
    }

    /**
     * Builds a map from every EntityParams name to a value, taking request id and time from the
     * response and all other fields from the first non-null entity.
     */
    private Map<String, Object> convertEntityToMap(ResponseEntities responseEntity) {
        Map<String, Object> result = new HashMap<>();

        for (EntityParams entityParam : EntityParams.values()) {
            Object obj = null;
            if (entityParam == EntityParams.REQUEST_ID) {
                obj = responseEntity.getRequestId();
            } else if (entityParam == EntityParams.REQUEST_DATETIME) {
                // The service's request time string is parsed and re-formatted with
                // dateTimeToStringPWE before it is put in the map.
                LocalDateTime dateTime =
                        DateStringConverter.requestStringToDateTime(responseEntity.getRequestDateTime());
                obj = DateStringConverter.dateTimeToStringPWE(dateTime);
            } else {
                // The null filter is repeated for every parameter; an entity list with no non-null
                // entries leaves the value null for the default handling below.
                List<Entity> entities = responseEntity.getEntities().stream().filter(Objects::nonNull)
                        .collect(Collectors.toList());
                if (!entities.isEmpty()) {
                    obj = EntityTransformer.readParam(entities.get(0), entityParam, true);
                }
            }

            // Missing values are replaced by type: "string[]" becomes an empty array and "string"
            // an empty string, while any other declared type keeps null in the map.
            if (obj == null) {
                String type = entityParam.getType();
                if ("string[]".equals(type)) {
                    obj = new String[0];
                } else if ("string".equals(type)) {
                    obj = "";
                }
            }

            result.put(entityParam.name(), obj);
        }

        return result;
    }
}
