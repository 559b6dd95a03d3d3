/*
 * Maps one package version to a leaf tree node. The node carries the package id and version, and
 * its text is the name, " v" and the version.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageVersionNodeDto;

import org.enhydra.shark.xpdl.elements.Package;
import org.springframework.stereotype.Component;

@Component
public class PackageVersionNodeDtoBuilder {

	public PackageVersionNodeDto build(Package pack) {
		PackageVersionNodeDto dto = new PackageVersionNodeDto();
		dto.setPackageId(pack.getId());
		dto.setPackageVersion(pack.getInternalVersion());
		dto.setIconCls("x-Module-packageVersionTreeNode");
		dto.setText(buildText(pack));
		dto.setLeaf(true);
		return dto;
	}

	/**
	 * Name Orders with version 3 gives "Orders v3".
	 */
	private String buildText(Package pack) {
		StringBuilder text = new StringBuilder();
		text.append(pack.getName());
		text.append(" v");
		text.append(pack.getInternalVersion());
		return text.toString();
	}
}
