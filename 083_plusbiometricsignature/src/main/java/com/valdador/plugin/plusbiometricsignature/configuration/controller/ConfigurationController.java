/*
 * Exposes three endpoints under /configuration, each delegating to ConfigurationService. One
 * returns a filtered, paged list of configuration file names. A JSON POST puts a signature image
 * on a document and archives the result. The third looks up the signature service port from a
 * named configuration. Service exceptions propagate unchanged.
 */
package com.valdador.plugin.plusbiometricsignature.configuration.controller;

import com.valdador.plugin.plusbiometricsignature.configuration.dto.ActionConfigurationDto;
import com.valdador.plugin.plusbiometricsignature.configuration.dto.PCMConfigurationFileDto;
import com.valdador.plugin.plusbiometricsignature.configuration.service.ConfigurationService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.web.support.ajax.RestResult;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/configuration")
public class ConfigurationController {

    private static final Logger log = LoggerFactory.getLogger(ConfigurationController.class);

    /**
     * Holds all the logic; the controller only adds logging and the result wrapper.
     */
    private final ConfigurationService configurationService;

    @Autowired
    public ConfigurationController(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    /**
     * All three request parameters are required; start is a zero-based offset into the filtered
     * list, not a page number.
     */
    @ResponseBody
    @RequestMapping(value = "PCMConfigurationFiles", method = RequestMethod.GET)
    public CountedResult<PCMConfigurationFileDto> getConfigurationFileNamesList(
            @RequestParam String query,
            @RequestParam Integer start,
            @RequestParam Integer limit
    ) {
        return configurationService.getPCMConfigurationNames(query, start, limit);
    }


    @ResponseBody
    @RequestMapping(value = "saveSignatureOnDocument", method = RequestMethod.POST, consumes = "application/json")
    public RestResult insertSignature(@RequestBody ActionConfigurationDto actionConfiguration) throws Exception {
        // Any failure while reading the file, loading or validating the configuration, or
        // archiving throws out of this method, so the success result below is returned only after
        // the archive write has completed.
        WfDocument wfDocument = configurationService.insertImageOnDocument(actionConfiguration);
        log.debug("A signed file '" + wfDocument.getFile().getFileName() + "' was added to the archive with document id "
                + wfDocument.getId() + " and file id " + wfDocument.getFile().getId());
        return new RestResult(true, "A file has been signed and successfully added to the archive");
    }

    @ResponseBody
    @RequestMapping(value = "wacomServicePortNumber", method = RequestMethod.GET)
    public String getServicePortNumber(@RequestParam String configurationName) throws IOException {
        // The body is the port as plain text, "9000" when the configuration sets none.
        return configurationService.getServicePortNumberFromPCM(configurationName);
    }
}
