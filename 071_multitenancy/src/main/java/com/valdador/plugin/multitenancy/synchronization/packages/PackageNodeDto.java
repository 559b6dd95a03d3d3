/*
 * Package node in the package tree whose children are its version nodes;
 * PackageController.getPackagesFlat walks these to list each package version.
 */
package com.valdador.plugin.multitenancy.synchronization.packages;

import java.util.List;

public class PackageNodeDto extends PackageTreeNodeDto {
	
	private List<PackageVersionNodeDto> children;

	public List<PackageVersionNodeDto> getChildren() {
		return children;
	}

	public void setChildren(List<PackageVersionNodeDto> children) {
		this.children = children;
	}
	
}
