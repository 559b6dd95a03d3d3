/*
 * Tree node for a package: package id, text, iconCls and a leaf flag.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl;

import lombok.Data;

@Data
public class PackageNodeDto {

	private String packageId;
	private String text;
	private String iconCls;
	private boolean leaf;
}
