/*
 * Checks configuration file content as XML by parsing it with a default DOM builder. An empty list
 * means the text parsed. Any failure comes back as a single ValidationError: a translated generic
 * message for parse errors, or the exception's own message for anything else.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.validator.impl;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.validator.ContentValidator;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.validator.model.ValidationError;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.io.StringReader;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlValidator implements ContentValidator {
    private static final Logger log = LoggerFactory.getLogger(XmlValidator.class);

    @Override
    public List<ValidationError> validate(String configurationFileContent) {
        // The translator is fetched on every call by the plugin's bundle name. It is used only for
        // the parse error message.
        Translator translator = Translators.get("com.valdador.plugin-plugin-configuration-manager");
        try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(configurationFileContent)));
            return new LinkedList<>();
        } catch (SAXException ex) {
            return Collections.singletonList(new ValidationError(translator.getMessage("incorrectXmlStructure")));
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            return Collections.singletonList(new ValidationError(ex.getLocalizedMessage(), ex));
        }
    }
}
