/*
 * Read-only category view returned to clients. Lombok generates getters and a builder but no
 * setters, so instances are made only through builder().
 */
package com.valdador.plugin.webshop.category.dtos;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class CategoryDto {

    private String id;
    private String name;
    private String parentId;
    /**
     * Holds the entity's comma-separated field string after it has been split into separate names.
     */
    private List<String> categoryFields;
    private String department;
    private String supervisor;
    private String description;

}
