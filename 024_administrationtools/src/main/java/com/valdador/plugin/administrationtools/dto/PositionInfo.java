/*
 * Position record with Lombok builder, getters and setters; its package-private constructor makes
 * the builder the way other packages create one.
 */
package com.valdador.plugin.administrationtools.dto;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Setter
@Getter
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class PositionInfo {
  String name;
  String symbol;
  String overridingPositionSymbol;
  String unitSymbol;
  List<RoleInfo> roleInfos;
}
