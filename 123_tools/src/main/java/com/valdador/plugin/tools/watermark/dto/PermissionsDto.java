package com.valdador.plugin.tools.watermark.dto;

import java.util.List;

/**
 * Who a config entry applies to: the names of the groups whose members it is applied for.
 */
public class PermissionsDto {

    private List<String> groups;

    public List<String> getGroups() {
        return groups;
    }

    public void setGroups(final List<String> groups) {
        this.groups = groups;
    }
}
