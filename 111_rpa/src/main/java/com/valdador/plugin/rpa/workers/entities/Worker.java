package com.valdador.plugin.rpa.workers.entities;

import com.valdador.plugin.rpa.workers.WorkerStatus;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.joda.time.DateTime;

/**
 * A worker as last heard from: what it reported, the address it reported from and when.
 */
@AllArgsConstructor
@Getter
public class Worker {
    private String id;
    private String name;
    private String ip;
    private WorkerStatus status;
    private DateTime lastActive;
}
