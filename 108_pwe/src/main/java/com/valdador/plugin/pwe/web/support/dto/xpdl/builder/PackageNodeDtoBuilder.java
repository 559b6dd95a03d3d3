/*
 * Maps a package to a non-leaf tree node that shows its name, is keyed by package id and uses a
 * fixed icon class.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageNodeDto;

import org.enhydra.shark.xpdl.elements.Package;
import org.springframework.stereotype.Component;

@Component
public class PackageNodeDtoBuilder {

	public PackageNodeDto build(Package pack) {
		PackageNodeDto dto = new PackageNodeDto();
		dto.setPackageId(pack.getId());
		dto.setIconCls("x-Module-packageTreeNode");
		dto.setText(pack.getName());
		dto.setLeaf(false);
		return dto;
	}
}
