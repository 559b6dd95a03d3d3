/*
 * One entry of a process import file: the definition to start, how many copies, their variables,
 * the users to assign and the activity changes to apply afterwards.
 */
package com.valdador.plugin.services.process.dto;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class InitProcessDto {

    String packageId;
    String processDefId;
    /**
     * Must not be null, since the creation loop unboxes it.
     */
    Integer numberOfProcesses;
    Map<String, Object> variables;
    List<String> assignToUsers;
    List<ActivityToChangeDto> activitiesToChange;
}
