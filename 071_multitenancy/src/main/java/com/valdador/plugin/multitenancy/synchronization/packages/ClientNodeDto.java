/*
 * Tree node for one client, holding its client id and the package nodes beneath it;
 * PackageController receives lists of these for out-of-sync packages.
 */
package com.valdador.plugin.multitenancy.synchronization.packages;

import java.util.List;

public class ClientNodeDto extends TreeNodeDto {
	
	private String clientId;
	private List<PackageNodeDto> children;
	
	public String getClientId() {
		return clientId;
	}
	
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public List<PackageNodeDto> getChildren() {
		return children;
	}

	public void setChildren(List<PackageNodeDto> children) {
		this.children = children;
	}
	
}
