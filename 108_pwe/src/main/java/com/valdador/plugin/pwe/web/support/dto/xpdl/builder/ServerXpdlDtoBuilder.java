/*
 * Maps XPDL packages and plugin store resources to ServerXpdlDto name and path pairs. The list
 * build converts packages one by one and returns an empty list for null or empty input. For a
 * Package the path field holds the package id, not a file path.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.valdador.plugin.framework.PluginStoreResource;
import com.valdador.plugin.pwe.web.support.dto.xpdl.ServerXpdlDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.enhydra.shark.xpdl.elements.Package;
import org.springframework.stereotype.Component;

@Component
public class ServerXpdlDtoBuilder {

    public List<ServerXpdlDto> build(List<Package> packages) {
        List<ServerXpdlDto> dtos = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(packages)) {
            for (Package pack : packages) {
                dtos.add(build(pack));
            }
        }
        return dtos;
    }

    public ServerXpdlDto build(Package pack) {
        ServerXpdlDto dto = new ServerXpdlDto();
        dto.setName(pack.getName());
        dto.setPath(pack.getId());
        return dto;
    }

    public ServerXpdlDto build(PluginStoreResource xpdl) {
        ServerXpdlDto dto = new ServerXpdlDto();
        dto.setName(buildName(xpdl));
        dto.setPath(xpdl.getPath());
        return dto;
    }

    private String buildName(PluginStoreResource xpdl) {
        // Strips directories and the extension, so "dir/order.xpdl" gives "order".
        return FilenameUtils.getBaseName(xpdl.getPath());
    }
}
