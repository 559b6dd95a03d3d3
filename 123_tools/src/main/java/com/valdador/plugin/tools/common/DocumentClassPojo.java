package com.valdador.plugin.tools.common;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A document class by id and (translated) name; equal when both are equal.
 */
@Data
@AllArgsConstructor
public class DocumentClassPojo {
    private Long id;
    private String name;
}
