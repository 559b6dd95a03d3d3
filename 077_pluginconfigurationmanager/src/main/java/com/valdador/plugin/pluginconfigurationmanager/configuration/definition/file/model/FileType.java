/*
 * Kinds of configuration file: JSON and XML each carry a content validator, while OTHER has none,
 * so getValidator returns null for it.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.validator.ContentValidator;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.validator.impl.JsonValidator;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.validator.impl.XmlValidator;

public enum  FileType {

    JSON(new JsonValidator()),
    XML(new XmlValidator()),
    OTHER;


    ContentValidator validator;

    /**
     * Matching is by upper-cased constant name, so "xml" or "XML" gives XML; a null, empty or
     * unknown extension makes toUpperCase or valueOf throw, and the catch turns that into OTHER.
     */
    public static FileType fromExtension(String extension) {
        try {
            return FileType.valueOf(extension.toUpperCase());
        } catch (Exception ex) {
            return FileType.OTHER;
        }
    }

    public ContentValidator getValidator() {
        return validator;
    }

    FileType() {
    }

    FileType(final ContentValidator validator) {
        this.validator = validator;
    }
}
