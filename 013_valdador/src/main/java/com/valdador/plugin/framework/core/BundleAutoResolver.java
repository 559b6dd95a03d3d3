/*
 * Listens synchronously to bundle events and, whenever any bundle becomes RESOLVED, retries wiring
 * for plugins still stuck in INSTALLED that are flagged as persistently started. It then starts
 * each one that resolved. bundleChanged drives the flow: queryCandidates picks the bundles, the
 * system bundle's FrameworkWiring resolves them as one batch, and attemptAutoStart starts each
 * resolved bundle.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.util.Exceptions;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.SynchronousBundleListener;
import org.osgi.framework.wiring.FrameworkWiring;

@Slf4j
@RequiredArgsConstructor
public class BundleAutoResolver implements SynchronousBundleListener {

    private final OsgiPluginFramework framework;

    @Override
    public void bundleChanged(BundleEvent event) {
        // Only RESOLVED events trigger a retry, because a bundle that just resolved may supply
        // what the waiting plugins lacked.
        if (event.getType() != BundleEvent.RESOLVED) {
            return;
        }
        List<Bundle> toBeStarted = queryCandidates();
        if (!toBeStarted.isEmpty()) {
            log.debug("Attempting to resolve persistently-started plugins: {}", toBeStarted);
            FrameworkWiring wiring = framework.getOsgiContainer()
                    .getSystemBundle()
                    .adapt(FrameworkWiring.class);
            // The batch may resolve only some bundles, so the state check below decides which ones
            // to start.
            wiring.resolveBundles(toBeStarted);
            for (Bundle bundle : toBeStarted) {
                if (bundle.getState() == Bundle.RESOLVED) {
                    log.info("Bundle {} is now in RESOLVED state: attempting to auto-start", bundle);
                    attemptAutoStart(bundle);
                }
            }
        }
    }

    private void attemptAutoStart(Bundle bundle) {
        // The failure handler only logs the exception at info level, together with the plugin's
        // symbolic name.
        Exceptions.safe(bundle::start, e -> log.info(
                "Plugin {} could not be auto-started",
                bundle.getSymbolicName(),
                e)
        );
    }

    /**
     * An empty result skips the wiring call entirely.
     */
    private List<Bundle> queryCandidates() {
        return framework.getInstalledPlugins().values().stream()
                .filter(isInstalled())
                .filter(OsgiPlugin::isPersistentlyStarted)
                .map(OsgiPlugin::getBundle)
                .collect(Collectors.toList());
    }

    private static Predicate<OsgiPlugin> isInstalled() {
        return p -> p.getBundle().getState() == Bundle.INSTALLED;
    }
}
