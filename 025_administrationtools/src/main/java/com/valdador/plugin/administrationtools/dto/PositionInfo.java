/*
 * Carries a position's name, symbols, unit and roles. The all-args constructor is package-private,
 * so other code builds instances through the Lombok builder; setters keep them mutable.
 */
package com.valdador.plugin.administrationtools.dto;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Setter
public class PositionInfo {

    @Getter
    String name;
    @Getter
    String symbol;
    @Getter
    String overridingPositionSymbol;
    @Getter
    String unitSymbol;
    @Getter
    List<RoleInfo> roleInfos;
}
