/*
 * Holds a permission's id, scope and value; @Data generates accessors and equality.
 */
package com.valdador.plugin.efaktura.web.support.dto;

import lombok.Data;

@Data
public class PermissionDto {

	private Long id;
	private String scope;
	private String value;
}
