/*
 * Moves plugins installed in the OSGi framework toward the desired specs held in PluginStorage.
 * Each public entry point first refreshes the volatile baseline map from storage. The shared
 * Resolver then compares each spec with a live framework snapshot and produces a
 * ReconciliationStatus. reconcileSync takes that status, asks ReconciliationAttempts whether
 * another try is allowed for the spec revision, and runs up to three uninstall, install, update or
 * start/stop passes through multiPass. Each result is sent asynchronously to NodeStatusStorage,
 * and failures are counted per key and revision.
 */
package com.valdador.plugin.framework.core;

import com.google.common.collect.Sets;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.util.Exceptions;

import java.time.Instant;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;

@Slf4j
@RequiredArgsConstructor
class ReconcilerImpl implements Reconciler {

    /**
     * Caps the passes in multiPass. One pass applies only one kind of change, so a plugin whose
     * version and state both differ needs an update pass and then a start or stop pass.
     */
    private static final int MAX_REQUIRED_TRANSITIONS = 3;
    /**
     * Number of failed results allowed per key and spec revision before reconcileSync returns
     * Aborted without trying again.
     */
    private static final int MAX_RECONCILIATION_ATTEMPTS = 5;

    private final PluginStorage pluginStorage;
    private final OsgiPluginFramework pluginFramework;
    private final PluginRepository pluginRepository;
    private final NodeStatusStorage nodeStatusStorage;
    private final ReconciliationAttempts retries = new ReconciliationAttempts(MAX_RECONCILIATION_ATTEMPTS);
    /**
     * Holds the latest spec map from storage, which fetchBaseline replaces whole. It is volatile,
     * so a map set on one thread is visible to the others. It starts null, so the shared resolver
     * must not run before the first fetch.
     */
    private volatile Map<String, PluginSpec> baseline;
    /**
     * Reads the baseline through a supplier on every call, so it always sees the most recent fetch
     * rather than the map present when it was built.
     */
    private final Resolver statusResolver = new Resolver(() -> baseline);

    /**
     * Refreshes the baseline before resolving, so the answer reflects storage as it is now, not as
     * of the last scheduled run.
     */
    @Override
    public ReconciliationStatus status(String pluginKey) {
        fetchBaseline();
        return statusResolver.status(pluginKey);
    }

    @Override
    public ReconciliationStatus status(String pluginKey, PluginStatusSnapshot statusSnapshot) {
        fetchBaseline();
        return statusResolver.status(pluginKey, statusSnapshot);
    }

    @Override
    public @NonNull ReconciliationStatusResolver statusResolverUsing(Map<String, PluginSpec> baseline) {
        // The copy keeps later changes to the caller's map from altering this resolver's answers;
        // Map.copyOf also throws on null keys or values.
        final var copy = Map.copyOf(baseline);
        return new Resolver(() -> copy);
    }

    /**
     * With fixedDelay, the next run starts 10 seconds after this one returns, so runs never
     * overlap on the scheduler.
     */
    @Override
    @Scheduled(fixedDelay = 10_000)
    public void reconcileAll() {
        // Nothing is reconciled until the framework reports started, because snapshots and install
        // calls depend on it.
        if (!pluginFramework.isStarted()) {
            return;
        }
        log.debug("Reconciling plugins");
        fetchBaseline();
        final var local = pluginFramework.getPlugins().stream()
                .map(Plugin::getKey)
                .collect(Collectors.toSet());
        log.debug("Reconciling known plugins baseline={} local={}", baseline.size(), local.size());
        // The union covers keys only in storage, which need an install, and keys only installed
        // locally, which need an uninstall; each key is reconciled in turn on this thread.
        Sets.union(baseline.keySet(), local).forEach(this::reconcileSync);
    }

    @Override
    public ReconciliationStatus reconcile(String pluginKey) {
        log.info("Plugin {} reconciliation requested", pluginKey);
        fetchBaseline();
        // getOrThrow returns the status when Synced, rethrows the recorded exception for Failed,
        // and throws IllegalStateException for Aborted unless that status is already synced.
        return reconcileSync(pluginKey).getOrThrow();
    }

    /**
     * Performs plugin state reconciliation with given plugin key.
     */
    private ReconciliationResult reconcileSync(final String pluginKey) {
        log.debug("Plugin {} reconciliation started", pluginKey);
        // Compares the live snapshot with the baseline the caller has just refreshed.
        ReconciliationStatus status = statusResolver.status(pluginKey);
        ReconciliationResult result = reconcilePluginToStatus(pluginKey, status);
        // notify about latest state of plugin
        notifyState(pluginKey, result);
        if (result instanceof ReconciliationResult.Aborted) {
            log.debug("Plugin {} reconciliation attempt skipped: failure threshold exceeded", pluginKey);
        } else if (result instanceof ReconciliationResult.Failed failure) {
            // A key with no spec counts its failures under revision -1, so uninstall failures are
            // limited too.
            int revision = failure.status().specRevision().orElse(-1);
            final var attempts = retries.notifyFailedAttempt(pluginKey, revision);
            log.error("Failure during plugin reconciliation plugin={} attempts={}", pluginKey, attempts, failure.e());
        }
        return result;
    }

    @NonNull
    private ReconciliationResult reconcilePluginToStatus(String pluginKey, ReconciliationStatus status) {
        final var revision = status.specRevision().orElse(-1);
        if (status.isSynced()) {
            log.debug("Plugin {} reconciliation not needed: {}", pluginKey, status);
            // Clears the failure count only if it was recorded for this same revision.
            retries.reset(pluginKey, revision);
            return new ReconciliationResult.Synced(status);
        }
        // For example, after five Failed results at revision 7, allow returns false until the spec
        // moves to another revision.
        if (!retries.allow(pluginKey, revision)) {
            // skip reconciliation attempt since threshold is exceeded
            // user should instead fire reconcile manually providing
            // that underlying problem has been fixed
            return new ReconciliationResult.Aborted(status);
        }
        log.info("Plugin {} reconciliation required: {}", pluginKey, status);
        try {
            // multiPass stops as soon as the status is synced, when a pass leaves the actual
            // snapshot equal to the one before, or after three passes.
            final var statusAfter = multiPass(statusToApply ->
                    performOnePluginReconciliationAttemptToStatus(pluginKey, statusToApply)
            ).apply(status);
            // check if we've finished in expected state or fail
            if (statusAfter.isSynced()) {
                log.info("Plugin {} reconciliation finished with status: {}", pluginKey, statusAfter);
                return new ReconciliationResult.Synced(statusAfter);
            } else {
                // Throwing sends a still-unsynced end state into the catch below, where it becomes
                // Failed with an exception attached.
                throw new IllegalStateException("Could not sync state of %s: %s".formatted(pluginKey, statusAfter));
            }
        } catch (Exception e) {
            // just in case some unexpected error could let us synced state
            var currentStatus = statusResolver.status(pluginKey);
            // Re-reads the live status, because a step that threw may still have reached the
            // desired state. Failed requires an unsynced status, which this branch ensures.
            if (currentStatus.isSynced()) {
                log.info("Plugin {} reconciliation finished despite previous sync error with status: {}",
                        pluginKey, currentStatus, e);
                return new ReconciliationResult.Synced(currentStatus);
            }
            return new ReconciliationResult.Failed(currentStatus, e);
        }
    }

    /**
     * Lets checked exceptions from the repository, the archive close or the framework pass through
     * undeclared; reconcilePluginToStatus catches them.
     */
    @SneakyThrows
    private ReconciliationStatus performOnePluginReconciliationAttemptToStatus(
            String pluginKey,
            ReconciliationStatus status
    ) {
        log.debug("Plugin {} reconciliation attempt status={}", pluginKey, status);
        // Each pass performs a single action. A missing spec uninstalls, and missing installed
        // content installs. Otherwise a version or content mismatch updates, and only a matching
        // plugin gets a state change.
        if (status.contentId().expected() == null) {
            // not in desired plugins, but installed - thus uninstall requested
            pluginFramework.doUninstallPlugin(pluginKey);
        } else if (status.contentId().actual() == null) {
            // not installed, but desired - thus install requested
            try (final var archive = pluginRepository.readOrThrow(pluginKey,
                    status.version().expected(), status.contentId().expected())) {
                pluginFramework.doInstallPlugin(archive);
            }
        } else {
            // Both content ids are present here, so the plugin should exist; requireNonNull throws
            // if it has vanished since the status was read.
            final var plugin = Objects.requireNonNull(pluginFramework.getPlugin(pluginKey));
            if (!status.contentId().isSynced() || !status.version().isSynced()) {
                // plugin changed version/checksum - thus update requested
                try (final var archive = pluginRepository.readOrThrow(pluginKey,
                        status.version().expected(), status.contentId().expected())) {
                    pluginFramework.doUpdatePlugin(plugin, archive);
                }
            } else if (!status.state().isSynced()) {
                // state difference between real and desired - thus state change requested
                if (status.state().expected() == Plugin.PluginState.ACTIVE) {
                    pluginFramework.doStartPlugin(plugin);
                } else {
                    pluginFramework.doStopPlugin(plugin, false);
                }
            }
        }
        // Returns a freshly resolved status, so multiPass can see what this pass changed.
        return statusResolver.status(pluginKey);
    }

    private void fetchBaseline() {
        // Replaces the reference instead of changing the map in place, so readers see either the
        // old map or the new one, never a mix.
        baseline = pluginStorage.fetch();
        log.debug("Refreshed baseline size={}", baseline.size());
    }

    private void notifyState(String pluginKey, ReconciliationResult result) {
        // Runs asynchronously and is not awaited, so writing the node status never delays
        // reconciliation; the update is wrapped in Exceptions.safe.
        CompletableFuture.runAsync(() ->
                Exceptions.safe(() -> nodeStatusStorage.update(pluginKey, result.status().pluginStatus()))
        );
    }

    private PluginStatusSnapshot currentPluginStatusSnapshot(String pluginKey) {
        final var plugin = pluginFramework.getPlugin(pluginKey);
        // An absent plugin gives all-null actual values, which match the null expectations of a
        // missing spec.
        if (plugin == null) {
            return new PluginStatusSnapshot(null, null, null, Instant.now());
        }
        return new PluginStatusSnapshot(
                plugin.getState(),
                plugin.getReference().getVersion(),
                plugin.getContentId(),
                Instant.now()
        );
    }

    @RequiredArgsConstructor
    private class Resolver implements ReconciliationStatusResolver {

        /**
         * A supplier rather than a map, so the shared resolver follows baseline replacements and
         * the resolver from statusResolverUsing keeps its copy.
         */
        private final Supplier<Map<String, PluginSpec>> baseline;

        @Override
        public ReconciliationStatus status(String pluginKey) {
            return status(pluginKey, currentPluginStatusSnapshot(pluginKey));
        }

        @Override
        public ReconciliationStatus status(String pluginKey, PluginStatusSnapshot statusSnapshot) {
            // A key missing from the baseline gives a null spec, so every expected value is null
            // and the plugin is meant to be uninstalled.
            return evaluate(
                    baseline.get().get(pluginKey),
                    statusSnapshot
            );
        }

        private ReconciliationStatus evaluate(
                @Nullable PluginSpec desiredState, @Nullable PluginStatusSnapshot currentState
        ) {
            // The expected state comes from the spec's enabled flag, true giving ACTIVE and false
            // STOPPED. The updated time is the snapshot's timestamp, or now when there is no
            // snapshot.
            return new ReconciliationStatus(
                    createProperty(desiredState, currentState,
                            it -> it.enabled() ? Plugin.PluginState.ACTIVE : Plugin.PluginState.STOPPED,
                            PluginStatusSnapshot::state),
                    createProperty(desiredState, currentState,
                            PluginSpec::version, PluginStatusSnapshot::version),
                    createProperty(desiredState, currentState,
                            PluginSpec::contentId, PluginStatusSnapshot::contentId),
                    Optional.ofNullable(desiredState)
                            .map(PluginSpec::revision),
                    currentState != null ? currentState.timestamp() : Instant.now()
            );
        }

        private <T> ReconciliationStatus.Property<T> createProperty(
                @Nullable PluginSpec spec,
                @Nullable PluginStatusSnapshot status,
                Function<PluginSpec, T> fromSpec,
                Function<PluginStatusSnapshot, T> fromStatus
        ) {
            // A null spec or snapshot makes its side of the property null instead of calling the
            // accessor.
            final T expected = spec != null ? fromSpec.apply(spec) : null;
            final T actual = status != null ? fromStatus.apply(status) : null;
            return new ReconciliationStatus.Property<>(actual, expected);
        }
    }

    /**
     * Trace: when version and state differ, pass one updates and returns a status where only state
     * differs, so the loop continues. Pass two starts the plugin and returns synced.
     */
    private static UnaryOperator<ReconciliationStatus> multiPass(
            final UnaryOperator<ReconciliationStatus> syncRoutine
    ) {
        return status -> {
            int attempt = 0;
            // The post-increment allows passes 1, 2 and 3; if the third still is not synced, the
            // last status is returned and the caller throws.
            while (attempt++ < MAX_REQUIRED_TRANSITIONS) {
                final var nextStatus = syncRoutine.apply(status);
                if (nextStatus.isSynced()) {
                    return nextStatus;
                }
                if (Objects.equals(nextStatus.pluginStatus(), status.pluginStatus())) {
                    // no-op
                    return nextStatus;
                }
                status = nextStatus;
            }
            return status;
        };
    }
}
