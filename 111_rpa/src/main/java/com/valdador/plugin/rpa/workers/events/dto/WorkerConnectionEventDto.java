/*
 * Client-facing view of one connection event, holding its occurrence time as epoch milliseconds in
 * a primitive long.
 */
package com.valdador.plugin.rpa.workers.events.dto;

import com.valdador.plugin.rpa.workers.events.enums.WorkerConnectionEventType;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Setter
@Getter
public class WorkerConnectionEventDto {
    private String workerId;
    private long occuredAt;
    private WorkerConnectionEventType type;
}
