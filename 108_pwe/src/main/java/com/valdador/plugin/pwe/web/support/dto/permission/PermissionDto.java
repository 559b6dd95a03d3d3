/*
 * Carries the same id, scope and value fields as the Permission entity.
 */
package com.valdador.plugin.pwe.web.support.dto.permission;

import lombok.Data;

@Data
public class PermissionDto {

	private Long id;
	private String scope;
	private String value;
}
