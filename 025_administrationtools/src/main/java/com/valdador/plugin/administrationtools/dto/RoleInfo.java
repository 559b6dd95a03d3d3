/*
 * Identifies one role by package, process definition and role ids plus a symbol. Other code builds
 * it through the Lombok builder, and setters keep it mutable.
 */
package com.valdador.plugin.administrationtools.dto;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Setter
public class RoleInfo {

    @Getter
    String packageId;
    @Getter
    String processDefId;
    @Getter
    String roleId;
    @Getter
    String symbol;
}
