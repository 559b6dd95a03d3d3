/*
 * One package version: id, name, version, author, creation and upload times, info text and a
 * process count.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl;

import lombok.Data;

@Data
public class PackageVersionInfoDto {

	private String id;
	private String name;
	private String version;
	private String author;
	private String creationTime;
	private String uploadTime;
	private String info;
	private int noOfProcesses;
}
