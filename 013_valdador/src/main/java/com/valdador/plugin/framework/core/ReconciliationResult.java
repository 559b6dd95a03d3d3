/*
 * Models the three outcomes of reconciling one plugin, each carrying the status it ended with.
 * Synced and Failed check in their constructors that the status is synced or unsynced
 * respectively. getOrThrow turns any outcome into either a status or an exception for callers.
 */
package com.valdador.plugin.framework.core;

import com.google.common.base.Preconditions;

import lombok.NonNull;
import lombok.SneakyThrows;

sealed interface ReconciliationResult {

    @NonNull
    ReconciliationStatus getOrThrow();

    @NonNull
    ReconciliationStatus status();

    record Synced(@NonNull ReconciliationStatus status) implements ReconciliationResult {

        public Synced {
            Preconditions.checkState(status.isSynced());
        }

        @Override
        public @NonNull ReconciliationStatus getOrThrow() {
            return status;
        }

        @Override
        public @NonNull ReconciliationStatus status() {
            return status;
        }
    }

    record Failed(@NonNull ReconciliationStatus status, @NonNull Exception e) implements ReconciliationResult {

        public Failed {
            Preconditions.checkState(!status.isSynced());
        }

        @Override
        @SneakyThrows
        public @NonNull ReconciliationStatus getOrThrow() {
            // Rethrows the stored exception unchanged, checked or not, by way of SneakyThrows.
            throw e;
        }

        @Override
        public @NonNull ReconciliationStatus status() {
            return status;
        }
    }

    record Aborted(@NonNull ReconciliationStatus status) implements ReconciliationResult {

        @Override
        public @NonNull ReconciliationStatus getOrThrow() {
            // Aborted has no constructor check, so a status that became synced anyway is still
            // returned.
            if (status.isSynced()) {
                return status;
            }
            throw new IllegalStateException("Reconciliation aborted due to exceeded failed attempts number");
        }

        @Override
        public @NonNull ReconciliationStatus status() {
            return status;
        }
    }

}
