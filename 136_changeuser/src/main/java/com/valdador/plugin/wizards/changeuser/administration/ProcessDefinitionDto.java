/*
 * Carries a process type's definition id and name to the administration page's list.
 */
package com.valdador.plugin.wizards.changeuser.administration;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ProcessDefinitionDto {

    private String processDefId;
    private String processDefName;
}
