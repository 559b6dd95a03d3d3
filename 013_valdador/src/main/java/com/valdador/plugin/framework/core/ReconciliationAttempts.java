package com.valdador.plugin.framework.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.With;

/**
 * Utility for counting reconciliation attempts per plugin, in order to prevent unnecessary
 * failed attempts for a given plugin in a specific configuration, so log traffic can be lowered.
 * This way, if same plugin configuration keeps failing during reconciliation, allowed failure count
 * will be reached and new reconciliation attempts will be suppressed, since we're assuming that it
 * will produce same result.
 * <p>
 * Each failed attempt having same plugin desired revision will increase its threshold number.
 * As soon as allowed threshold is reached reconciler will again allow given plugin changes but
 * only if its definition gets updated in storage with new revision. Given revision as part of
 * property plugin store we will allow reconciliation attempt again, when its revision differs
 * from allow param, meaning it got changed in between.
 * <p>
 * Since for simplicity, plugin version has been excluded from this check, for situations when
 * plugin got released with same version. If we would want to handle it, we would have to
 * include version in allow and notifyFailedAttempt methods.
 */
@RequiredArgsConstructor
class ReconciliationAttempts {

    private final int maxAttempts;
    private final Map<String, Attempts> attempts = new ConcurrentHashMap<>();

    /**
     * Allowed when nothing is recorded, when the record is for another revision, or when failures
     * are below the limit. With a limit of 5, five failures on revision 7 block it, but revision 8
     * is allowed.
     */
    boolean allow(@NonNull String pluginKey, int pluginRevision) {
        final var attempts = this.attempts.get(pluginKey);
        return attempts == null || attempts.revision != pluginRevision
                || attempts.failed() < maxAttempts;
    }

    @NonNull
    Attempts notifyFailedAttempt(@NonNull String pluginKey, int pluginRevision) {
        // compute on ConcurrentHashMap is atomic per key, so concurrent failures for one plugin
        // are not lost.
        return attempts.compute(
                pluginKey,
                (key, retries) -> retries != null
                        ? increaseFailures(retries, pluginRevision)
                        : oneFailure(pluginRevision)
        );
    }

    private Attempts increaseFailures(Attempts attempts, int revision) {
        // A failure on a different revision restarts the count at 1.
        return attempts.revision() == revision ? attempts.addFailure() : oneFailure(revision);
    }

    private Attempts oneFailure(int revision) {
        return new Attempts(revision, 1);
    }

    @With
    record Attempts(int revision, int failed) {

        public Attempts addFailure() {
            return new Attempts(revision, failed + 1);
        }
    }

    public void reset(final String pluginKey, final int revision) {
        // Returning null removes the entry. A record for another revision is kept, so a stale
        // reset cannot clear it.
        attempts.computeIfPresent(pluginKey, (key, retries) ->
                retries.revision == revision ? null : retries
        );
    }
}
