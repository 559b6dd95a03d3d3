/*
 * Immutable record for one view entry in a menu, carrying only its id and name.
 */
package com.valdador.plugin.dataviewer.web.dto;

public record MenuViewDto(String id, String name) {
}
