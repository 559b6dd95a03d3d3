/*
 * A package's id, version, author and upload time, all as text.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl;

import lombok.Data;

@Data
public class PackageDto {

	private String id;
	private String version;
	private String author;
	private String uploadTime;
}
