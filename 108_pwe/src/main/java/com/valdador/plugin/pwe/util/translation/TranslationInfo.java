/*
 * Lombok @Data holder pairing a package id with its translation map.
 */
package com.valdador.plugin.pwe.util.translation;

import java.util.Map;

import lombok.Data;

@Data
public class TranslationInfo {

    private String packageId;
    Map<String, String> translations;
}
