package com.valdador.plugin.watermark.hook.configuration.dto;

import java.util.List;

/**
 * Names of the user groups a watermark configuration applies to.
 */
public class PermissionsDto {
    private List<String> groups;

    public List<String> getGroups() {
        return groups;
    }

    public void setGroups(List<String> groups) {
        this.groups = groups;
    }
}
