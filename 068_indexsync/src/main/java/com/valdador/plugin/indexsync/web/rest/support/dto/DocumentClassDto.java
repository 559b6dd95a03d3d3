/*
 * Carries one document class name, with no checks on it.
 */
package com.valdador.plugin.indexsync.web.rest.support.dto;

public class DocumentClassDto {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
