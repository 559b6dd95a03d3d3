/*
 * Accepts text as valid when it parses as either a JSON object or a JSON array, and otherwise
 * reports a single translated error.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.validator.impl;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.validator.ContentValidator;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.validator.model.ValidationError;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonValidator implements ContentValidator {
    private static final Logger log = LoggerFactory.getLogger(JsonValidator.class);

    @Override
    public List<ValidationError> validate(String configurationFileContent) {
        // The translator is fetched outside the try, so a failure here escapes the method instead
        // of becoming a validation error.
        Translator translator = Translators.get("com.valdador.plugin-plugin-configuration-manager");
        try {
            new JSONObject(configurationFileContent);
            // Valid content yields an empty, modifiable list, while both error paths below return
            // single-element immutable lists.
            return new LinkedList<>();
        } catch (JSONException ex) {
            try {
                // Reached only when object parsing threw JSONException; for example "[1,2]" fails
                // as an object but passes here.
                new JSONArray(configurationFileContent);
                return new LinkedList<>();
            } catch (JSONException ex2) {
                return Collections.singletonList(new ValidationError(translator.getMessage("incorrectJsonStructure")));
            }
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            return Collections.singletonList(new ValidationError(ex.getLocalizedMessage(), ex));
        }
    }
}
