/*
 * Describes one state change to apply to the open activities whose definition id contains
 * activityDefId. It also carries the executor and action name used when the change is an
 * acceptance.
 */
package com.valdador.plugin.services.process.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@EqualsAndHashCode
@Builder
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class ActivityToChangeDto {

    String activityDefId;
    ActivityOperation activityOperation;
    /**
     * These defaults apply when the object is built through the builder.
     */
    @Builder.Default String executor = "admin";
    @Builder.Default String actionName = "confirm";

    public enum ActivityOperation {
        ACCEPT, ABORT, SUSPEND, TERMINATE;

        private ActivityOperation() {
        }
    }
}
