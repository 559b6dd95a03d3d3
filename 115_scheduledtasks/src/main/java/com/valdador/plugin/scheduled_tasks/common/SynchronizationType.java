/*
 * Lists three synchronization modes: INSERT, UPSERT and OVERWRITE.
 */
package com.valdador.plugin.scheduled_tasks.common;

public enum SynchronizationType {
    INSERT,
    UPSERT,
    OVERWRITE
}
