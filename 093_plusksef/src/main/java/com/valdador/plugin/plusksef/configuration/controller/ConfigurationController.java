/*
 * Serves read-only JSON lookup lists under /config for the KSeF configuration screen: index
 * mapping parameters per API version, V1 system types, API versions, V2 authentication methods and
 * the IDs of readable configuration files. Each list endpoint collects an enum into a
 * LinkedHashMap from key to display text, so entries keep enum declaration order and a repeated
 * key keeps its first value. The configuration ID endpoint asks ConfigurationFileService using the
 * plugin key and wraps the IDs in a CountedResult.
 */
package com.valdador.plugin.plusksef.configuration.controller;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.plusksef.api.enums.KsefApiVersion;
import com.valdador.plugin.plusksef.api.v1.enums.KsefV1SystemType;
import com.valdador.plugin.plusksef.api.v2.enums.KsefV2AuthenticationMethod;
import com.valdador.plugin.plusksef.configuration.enums.MappingsForIndexesApiV1Enum;
import com.valdador.plugin.plusksef.configuration.enums.MappingsForIndexesApiV2Enum;
import com.valdador.pwfl.search.CountedResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("KsefConfigurationController")
@RequestMapping("/config")
public class ConfigurationController {

    @Autowired
    private ConfigurationFileService configurationFileService;

    @Autowired
    private Plugin plugin;

    /**
     * Spring treats the parameter as required by default, so a request without it fails before
     * this runs. Only a value that parses to V2 selects the V2 list; blank, unknown or V1 values
     * all return the V1 list. Keys are each constant's camelCase key and values its translated
     * label.
     */
    @RequestMapping(value = "mappingParams", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, String> getConfigurationFileList(@RequestParam String apiVersion) {
        if (StringUtils.isNotBlank(apiVersion) && getKsefApiVersion(apiVersion) == KsefApiVersion.V2) {
            return MappingsForIndexesApiV2Enum.stream()
                    .collect(Collectors.toMap(MappingsForIndexesApiV2Enum::toString,
                            MappingsForIndexesApiV2Enum::getTranslation, (e1, e2) -> e1, LinkedHashMap::new));
        } else {
            return MappingsForIndexesApiV1Enum.stream()
                    .collect(Collectors.toMap(MappingsForIndexesApiV1Enum::toString,
                            MappingsForIndexesApiV1Enum::getTranslation, (e1, e2) -> e1, LinkedHashMap::new));
        }
    }

    /**
     * Case-insensitive, because the text is upper-cased first: "v2" gives V2. Null, empty or
     * unmatched text yields V1 instead of an exception.
     */
    private KsefApiVersion getKsefApiVersion(String apiVersion) {
        if (apiVersion == null || apiVersion.isEmpty()) {
            return KsefApiVersion.V1;
        }
        try {
            return KsefApiVersion.valueOf(apiVersion.toUpperCase());
        } catch (IllegalArgumentException ise) {
            return KsefApiVersion.V1;
        }
    }

    @RequestMapping(value = "systemTypes", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, String> getKsefSystemTypes() {
        return KsefV1SystemType.stream()
                .collect(Collectors.toMap(Enum::toString,
                        KsefV1SystemType::getTranslation, (e1, e2) -> e1, LinkedHashMap::new));
    }

    @RequestMapping(value = "apiVersions", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, String> getApiVersions() {
        // Keys are each version's getVersion string rather than the constant name, and values are
        // its description.
        return Arrays.stream(KsefApiVersion.values())
                .collect(Collectors.toMap(KsefApiVersion::getVersion,
                        KsefApiVersion::getDescription, (e1, e2) -> e1,
                        LinkedHashMap::new));
    }

    @RequestMapping(value = "apiV2authenticationMethods", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, String> getApiV2AuthenticationMethods() {
        // Keys use name(), which is the exact form that
        // KsefImportConfig.getApiV2authenticationMethods passes to valueOf.
        return KsefV2AuthenticationMethod.stream()
                .collect(Collectors.toMap(Enum::name,
                        KsefV2AuthenticationMethod::getTranslation, (e1, e2) -> e1, LinkedHashMap::new));
    }

    @RequestMapping(value = "configurationIds", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<Map<String, String>> getConfigurationIds() {
        // Each readable file ID becomes a one-entry map {"configId": id}, which gives the shape
        // the CountedResult rows take.
        final List<Map<String, String>> configList = Arrays.stream(
                        configurationFileService.getAllReadableFilesIds(plugin.getKey()))
                .map(configId -> Collections.singletonMap("configId", configId)).collect(Collectors.toList());

        CountedResult<Map<String, String>> result = new CountedResult<>();
        result.setData(configList);
        // The total equals the list size, because the whole list is returned at once.
        result.setTotal(configList.size());
        return result;
    }
}
