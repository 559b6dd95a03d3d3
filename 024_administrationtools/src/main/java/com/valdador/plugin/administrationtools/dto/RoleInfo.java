/*
 * Role reference record; other packages build it through the Lombok builder, as the constructor is
 * package-private.
 */
package com.valdador.plugin.administrationtools.dto;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Setter
@Getter
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class RoleInfo {
  String packageId;
  String processDefId;
  String roleId;
  String symbol;
}
