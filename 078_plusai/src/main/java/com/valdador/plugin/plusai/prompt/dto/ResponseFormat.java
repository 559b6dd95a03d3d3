package com.valdador.plugin.plusai.prompt.dto;

/**
 * Output format asked of the model: plain text, any JSON object, or JSON following a schema.
 */
public enum ResponseFormat {
    TEXT,
    JSON_OBJECT,
    JSON_SCHEMA
}
