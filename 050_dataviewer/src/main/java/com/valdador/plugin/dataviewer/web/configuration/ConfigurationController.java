/*
 * Serves the data viewer configuration over HTTP. The main GET loads it through
 * ConfigurationService, runs the translator over it and fills in missing input types from each
 * view's data supplier. A second GET returns the stored configuration unprocessed, and POST parses
 * a JSON body and saves it after a rights check. Both GET handlers set a no-cache header first.
 * The service, translator and supplier factory are injected fields, while the JSON mapper is built
 * once in the constructor and shared by every save call.
 */
package com.valdador.plugin.dataviewer.web.configuration;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.talrarex.util.Authorization;
import com.valdador.plugin.dataviewer.configuration.Configuration;
import com.valdador.plugin.dataviewer.configuration.Input;
import com.valdador.plugin.dataviewer.configuration.InputType;
import com.valdador.plugin.dataviewer.configuration.SourceData;
import com.valdador.plugin.dataviewer.configuration.View;
import com.valdador.plugin.dataviewer.service.configuration.ConfigurationService;
import com.valdador.plugin.dataviewer.service.configuration.ConfigurationTranslator;
import com.valdador.plugin.dataviewer.service.datasupplier.DataSupplier;
import com.valdador.plugin.dataviewer.service.datasupplier.DataSupplierFactory;
import com.valdador.plugin.dataviewer.service.persmission.UserContext;
import com.valdador.plugin.dataviewer.web.util.CacheUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("api/configuration")
public class ConfigurationController {

    private static final Logger log = LoggerFactory.getLogger(ConfigurationController.class);

    @Autowired
    private ConfigurationService configurationService;

    @Autowired
    private ConfigurationTranslator configurationTranslator;

    @Autowired
    private DataSupplierFactory dataSupplierFactory;

    /**
     * Parses posted bodies in save; with case-insensitive enums, an enum value written in any
     * letter case binds to the same constant.
     */
    private final ObjectMapper objectMapper;

    @Autowired
    public ConfigurationController() {
        objectMapper = JsonMapper.builder().enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS).build();
    }

    @ResponseBody
    @Transactional
    @RequestMapping(method = RequestMethod.GET)
    public Configuration getConfiguration(HttpServletResponse response) {
        CacheUtil.noCache(response);
        // IllegalArgumentException passes through to the caller; any other failure is logged and
        // the response body becomes null instead of an error.
        try {
            Configuration configuration = configurationService.getConfiguration();
            // Translation runs before input typing, and applyTranslations swallows its own
            // failures, so the configuration is still typed and returned.
            applyTranslations(configuration);
            applyInputTypes(configuration);
            return configuration;
        } catch (IllegalArgumentException ex) {
            throw ex;
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            return null;
        }
    }

    private void applyTranslations(Configuration configuration) {
        try {
            configurationTranslator.apply(configuration);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
    }

    private void applyInputTypes(Configuration configuration) {
        // Walks every view of every menu, typing each view's inputs separately.
        configuration.getMenus().stream()
                .flatMap(menu -> menu.getViews().stream())
                .forEach(this::applyInputTypes);
    }

    private void applyInputTypes(final View view) {
        SourceData source = view.getSource();
        // The supplier is looked up once per view and its alias map is reused for all of that
        // view's inputs.
        DataSupplier dataSupplier = dataSupplierFactory.getDataSupplier(source.getType(), source.getId());
        Map<String, String> aliasTypes = dataSupplier.getAliasTypes();
        // Only inputs without an explicit type are touched, so configured types are never
        // overwritten by supplier aliases.
        view.getInputs().stream()
                .filter(input -> input.getType() == null)
                .forEach(input -> {
                    // An alias known to the supplier has its type string parsed; if
                    // InputType.forValue rejects it, the input keeps a null type and only a
                    // warning is logged. An alias the supplier does not know gets
                    // Input.DEFAULT_INPUT_TYPE.
                    if (aliasTypes.containsKey(input.getAlias())) {
                        String aliasType = aliasTypes.get(input.getAlias());
                        try {
                            input.setType(InputType.forValue(aliasType));
                        } catch (RuntimeException ex) {
                            log.warn("Cannot parse alias type " + aliasType + " to InputType");
                        }
                    } else {
                        input.setType(Input.DEFAULT_INPUT_TYPE);
                    }
                });
    }

    @ResponseBody
    @RequestMapping(value = "json", method = RequestMethod.GET)
    public Configuration getJson(HttpServletResponse response) {
        CacheUtil.noCache(response);
        try {
            // Unlike the main GET, this returns the configuration without translations or derived
            // input types and without a transaction annotation; any failure yields a null body and
            // is not logged.
            return configurationService.getConfiguration();
        } catch (Exception e) {
            return null;
        }
    }

    @ResponseStatus(value = HttpStatus.OK)
    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<?> save(@RequestBody String rawConfiguration) throws IOException, SQLException {

        Configuration configuration = null;

        // Parsing comes before the rights check, so a malformed body is answered with 400 whatever
        // the caller's rights.
        try {
            configuration = objectMapper.readValue(rawConfiguration, Configuration.class);
        } catch (Exception e) {
            log.info("Can't map JSON to Configuration class", e);
            return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
        }

        String username = UserContext.userName();
        // Sits between parsing and saving, so configurationService.save is reached only after
        // checkRight returns normally.
        Authorization.checkRight("system", username, false, false);
        configurationService.save(configuration);

        return new ResponseEntity<>(HttpStatus.OK);
    }

}
