/*
 * Exposes e-Delivery address search, address details and country lists as JSON endpoints. The two
 * POST handlers load an EdorConfig by the id in the request body, call the remote side through
 * ApiClient or EDeliveryService, and write the result to the servlet response themselves. Any
 * exception goes to exceptionHandler, which turns it into a SearchEngineError body with status 400
 * or 500. The country endpoints build value and display pairs from enums, and the countries
 * endpoint also filters, sorts and optionally pages.
 */
package com.valdador.plugin.plusedoreczenia.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.plusedoreczenia.controller.dto.AddressDetailsSearchRequestDto;
import com.valdador.plugin.plusedoreczenia.controller.dto.EDeliverySearchDto;
import com.valdador.plugin.plusedoreczenia.dto.CountryNameEnum;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.CountryCodeEnum;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.ErrorCode;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.SearchEngineError;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.SearchResponse;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.service.ConfigurationService;
import com.valdador.plugin.plusedoreczenia.service.ApiClient;
import com.valdador.plugin.plusedoreczenia.service.EDeliveryService;
import com.valdador.pwfl.search.CountedResult;

import java.beans.ConstructorProperties;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value="/")
public class EDeliverySearchController {

    private static final Logger log = LoggerFactory.getLogger(EDeliverySearchController.class);

    @Autowired
    private ApiClient apiClient;

    @Autowired
    private ConfigurationService configService;

    @Autowired
    private EDeliveryService eDeliveryService;

    /**
     * Returns void and writes to the response directly, so status and body are set by
     * setSearchResponse rather than by Spring's return-value handling.
     */
    @ResponseBody
    @RequestMapping(value = "/search", method = RequestMethod.POST)
    public void search(@RequestBody EDeliverySearchDto eDeliverySearchDto, HttpServletResponse response) throws IOException {

        try {
            EdorConfig edorConfig = configService.readConfigurationFromPCM(eDeliverySearchDto.getEdorConfigId());

            // The sender address is overwritten from the loaded configuration, so any value the
            // client sent in the search body is replaced.
            eDeliverySearchDto.getBaeSearch().setSenderEda(edorConfig.getEDeliveryAddress());

            // A token is obtained from the configuration before the search and handed to the
            // search call.
            String accessToken = apiClient.getAccessToken(edorConfig);
            SearchResponse searchResult = apiClient.search(edorConfig, accessToken, eDeliverySearchDto.getBaeSearch());
            setSearchResponse(response, HttpServletResponse.SC_OK, searchResult);

        } catch (Exception e) {
            exceptionHandler(response, e);
        }
    }

    /**
     * Status, content type and UTF-8 encoding are set before getWriter, since the servlet API
     * ignores an encoding set after the writer is obtained. The object is then serialized with a
     * default ObjectMapper and flushed.
     */
    private void setSearchResponse(HttpServletResponse response, int status, Object responseObject) throws IOException {
        response.setStatus(status);
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");

        PrintWriter writer = response.getWriter();
        new ObjectMapper().writeValue(writer, responseObject);
        writer.flush();
    }

    @ResponseBody
    @RequestMapping(value = "/countryCodes", method = RequestMethod.GET)
    public CountedResult<ResponseData> getCountryCodes() {
        // Codes come in the order CountryCodeEnum.stream yields them, with no filter, so the count
        // equals the list size.
        List<ResponseData> countryList = CountryCodeEnum.stream().map(country -> new ResponseData(country.getValue(),
                country.getTranslation())).collect(Collectors.toList());

        return new CountedResult<>(countryList.size(), countryList);
    }

    @ResponseBody
    @RequestMapping(value = "/countries", method = RequestMethod.GET)
    public CountedResult<ResponseData> getCountries(String query, Integer start, Integer limit) {
        List<CountryNameEnum> countries = CountryNameEnum.stream()
                .filter(country -> StringUtils.isEmpty(query) ||
                                    StringUtils.containsIgnoreCase(country.getValue(), query) ||
                                    StringUtils.containsIgnoreCase(country.getTranslation(), query))
                .sorted(Comparator.comparing(c -> c.getTranslation() != null ? c.getTranslation() : c.getValue(), Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER)))
                .collect(Collectors.toList());

        final List<CountryNameEnum> filteredData;
        // Paging applies only when both start and limit are given. With 10 matches, start 8 and
        // limit 5 returns items 8 and 9, and missing either parameter returns all 10.
        if (start != null && limit != null) {
            if (countries.size() >= start) {
                filteredData = countries.subList(start, Integer.min(start + limit, countries.size()));
            } else {
                filteredData = Collections.emptyList();
            }
        } else {
            filteredData = countries;
        }

        List<ResponseData> response = filteredData.stream()
                .map(country ->
                    new ResponseData(country.getValue(), country.getTranslation() != null ? country.getTranslation() : country.getValue())
                ).collect(Collectors.toList());

        return new CountedResult<>(countries.size(), response);
    }

    class ResponseData {
        private String value;
        private String display;

        public String getValue() {
            return value;
        }

        public String getDisplay() {
            return display;
        }

        @ConstructorProperties({"value", "display"})
        public ResponseData(String value, String display) {
            this.value = value;
            this.display = display;
        }
    }

    @ResponseBody
    @RequestMapping(value = "/addressDetails", method = RequestMethod.POST)
    public void getAddressDetails(@RequestBody AddressDetailsSearchRequestDto addressDetailsSearchRequestDto, HttpServletResponse response) throws IOException {
       try {
           EdorConfig edorConfig = configService.readConfigurationFromPCM(addressDetailsSearchRequestDto.getEdorConfigId());
           SearchResponse searchResponse = eDeliveryService.getAddressDetails(edorConfig, addressDetailsSearchRequestDto.getAddress());
           setSearchResponse(response, HttpServletResponse.SC_OK, searchResponse);

       } catch (Exception e) {
           exceptionHandler(response, e);
       }

    }

    private void exceptionHandler(HttpServletResponse response, Exception e) throws IOException {

        ObjectMapper objectMapper = new ObjectMapper();
        try {
            log.debug(e.getMessage());
            // An exception message that is itself SearchEngineError JSON is passed back as is with
            // status 400.
            SearchEngineError searchEngineError = objectMapper.readValue(e.getMessage(), SearchEngineError.class);
            setSearchResponse(response, HttpServletResponse.SC_BAD_REQUEST, searchEngineError);
            return;
        } catch (Exception mappingException) {
            log.warn("Failed to map errorMessage to SearchEngineError.");
        }

        log.error(e.getMessage(), e);
        // Builds the 500 body by adding one ErrorCode carrying the exception message to the new
        // error's list.
        SearchEngineError searchEngineError = new SearchEngineError();
        ErrorCode errorCode = new ErrorCode();
        errorCode.setMessage(e.getMessage());
        searchEngineError.getErrorCodes().add(errorCode);

        setSearchResponse(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, searchEngineError);
    }
}
