/*
 * Makes name-and-path DTOs for XPDLs from two sources. For a parsed engine Package, the name is
 * the package name and the path field carries the package id. For a plugin store resource, the
 * path is the resource path and the name is its file base name.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.valdador.plugin.framework.PluginStoreResource;
import com.valdador.plugin.pwe.web.support.dto.xpdl.ServerXpdlDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.enhydra.shark.xpdl.elements.Package;
import org.springframework.stereotype.Component;

@Component
public class ServerXpdlDtoBuilderImpl implements ServerXpdlDtoBuilder {

	@Override
	public List<ServerXpdlDto> build(List<Package> packages) {
		List<ServerXpdlDto> dtos = new ArrayList<ServerXpdlDto>();
		// A null or empty package list gives an empty list.
		if (CollectionUtils.isNotEmpty(packages)) {
			for (Package pack : packages) {
				dtos.add(build(pack));
			}
		}
		return dtos;
	}

	@Override
	public ServerXpdlDto build(Package pack) {
		ServerXpdlDto dto = new ServerXpdlDto();
		dto.setName(pack.getName());
		// The path field holds the package id here, not a file path.
		dto.setPath(pack.getId());
		return dto;
	}

	@Override
	public ServerXpdlDto build(PluginStoreResource xpdl) {
		ServerXpdlDto dto = new ServerXpdlDto();
		dto.setName(buildName(xpdl));
		dto.setPath(xpdl.getPath());
		return dto;
	}

	private String buildName(PluginStoreResource xpdl) {
		// Drops the folders and the last extension, e.g. "dir/order.xpdl" gives "order".
		return FilenameUtils.getBaseName(xpdl.getPath());
	}

}
