/*
 * Whether a recorded worker event was a connection or a disconnection.
 */
package com.valdador.plugin.rpa.workers.events.enums;

public enum WorkerConnectionEventType {
    CONNECTED, DISCONNECTED
}
