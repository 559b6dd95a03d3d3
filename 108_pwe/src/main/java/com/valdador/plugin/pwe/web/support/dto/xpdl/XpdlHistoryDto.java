/*
 * Package history entry; its times stay text and the boxed process count may be null.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl;

import lombok.Data;

@Data
public class XpdlHistoryDto {

	private String id;
	private String name;
	private String version;
	private String author;
	private String creationTime;
	private String uploadTime;
	private String historyUploadTime;
	private String description;
	private Integer noOfProcesses;
}
