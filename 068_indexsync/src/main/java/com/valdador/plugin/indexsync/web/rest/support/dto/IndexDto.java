/*
 * Carries one index name as a plain bean, with no checks.
 */
package com.valdador.plugin.indexsync.web.rest.support.dto;

public class IndexDto {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
