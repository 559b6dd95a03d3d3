/*
 * Plain data holder pairing a worker's id and name with its status; Lombok generates both
 * constructors, getters and setters.
 */
package com.valdador.plugin.rpa.workers.dto;

import com.valdador.plugin.rpa.workers.WorkerStatus;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Setter
@Getter
public class WorkerDto {
    private String id;
    private String name;
    private WorkerStatus status;
}
