package com.valdador.plugin.multitenancy.synchronization.packages;

/**
 * Tree node for one version of a package.
 */
public class PackageVersionNodeDto extends PackageTreeNodeDto {

	private Long version;

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

}
