/*
 * Template content text and a boxed validate flag that may be null.
 */
package com.valdador.plugin.pwe.web.support.dto.packageinfo;

import lombok.Data;

@Data
public class PackageInfoTemplateDto {

	private String content;
	private Boolean validate;
}
