/*
 * Three states a worker can be in: stopped, idle or performing a task.
 */
package com.valdador.plugin.rpa.workers;

public enum WorkerStatus {
    STOPPED,
    IDLE,
    PERFORMING_TASK
}
