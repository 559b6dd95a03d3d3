/*
 * Immutable record describing one menu: its id, its name and the views listed under it.
 */
package com.valdador.plugin.dataviewer.web.dto;

import java.util.List;

public record MenuDto(String id, String name, List<MenuViewDto> views) {
}
