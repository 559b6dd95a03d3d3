/*
 * Static helpers that drive OSGi wiring through the container's system bundle. They refresh
 * bundles and block until the refresh finishes, resolve bundles, compute a dependency closure, and
 * map bundle states to plugin states. refreshDependencyClosure compares one bundle's package
 * capabilities and wires against every other installed bundle to choose what to refresh. It then
 * hands that list to the synchronous refresh.
 */
package com.valdador.plugin.framework.util.osgi;

import com.google.common.collect.Lists;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.osgi.OsgiContainer;
import com.valdador.plugin.framework.support.NotifyingFrameworkListener;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.wiring.BundleCapability;
import org.osgi.framework.wiring.BundleRequirement;
import org.osgi.framework.wiring.BundleRevision;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;
import org.osgi.framework.wiring.FrameworkWiring;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class OsgiFrameworkUtils {

	private final static Logger logger = LoggerFactory.getLogger(OsgiFrameworkUtils.class);

	public static void refreshBundlesSynchronously(OsgiContainer osgiContainer, Bundle... bundles) {
		refreshBundlesSynchronously(osgiContainer, Arrays.asList(bundles));
	}

	public static void refreshBundlesSynchronously(OsgiContainer osgiContainer, Collection<Bundle> bundles) {
		// The listener is given this same monitor, which this thread waits on below.
		Object monitor = new Object();
		FrameworkWiring wiring = osgiContainer.getSystemBundle().adapt(FrameworkWiring.class);
		NotifyingFrameworkListener listener = new NotifyingFrameworkListener(monitor);

		// The refresh is started while the lock is held, so a listener that synchronizes on the
		// monitor can only signal once this thread has released it in wait.
		synchronized (monitor) {
			// null means all bundles
			wiring.refreshBundles(bundles.isEmpty() ? null : bundles, new FrameworkListener[] { listener });
			try {
				// The loop re-checks completion after every wakeup, including spurious ones. wait
				// releases the monitor while blocked.
				while (!listener.isDone()) {
					monitor.wait();
				}
			} catch (InterruptedException e) {
				logger.error("Błąd podczas czekania na odświeżenie bundle'i OSGi", e);
				// This restores the interrupt flag for callers. The method then returns even
				// though the refresh may still be running.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Gets list of bundle dependencies recursively. Result contains only
	 * runtime dependencies.
	 * 
	 * @param bundle Misnamed! It is not the dependent but the requiree
	 * @param osgiContainer OSGi container to use
	 * @return list of dependencies
	 */
	public static Collection<Bundle> getBundleDependencies(Bundle bundle, OsgiContainer osgiContainer) {
		FrameworkWiring wiring = osgiContainer.getSystemBundle().adapt(FrameworkWiring.class);
		// The closure contains the given bundle plus every bundle wired to it as a dependent,
		// directly or transitively.
		return wiring.getDependencyClosure(Collections.singleton(bundle));
	}

	/**
	 * Transforms OSGi bundle state to plugin state
	 * 
	 * @param bundle OSGi bundle
	 * @return plugin state
	 */
	public static Plugin.PluginState getPluginState(Bundle bundle) {
		if (bundle == null) {
			return Plugin.PluginState.UNINSTALLED;
		}
		switch (bundle.getState()) {
		case Bundle.UNINSTALLED:
			return Plugin.PluginState.UNINSTALLED;
		case Bundle.ACTIVE:
			return Plugin.PluginState.ACTIVE;
		case Bundle.INSTALLED:
		// Both INSTALLED and RESOLVED mean the bundle is not running, so both map to STOPPED.
		case Bundle.RESOLVED:
			return Plugin.PluginState.STOPPED;
		case Bundle.STARTING:
			return Plugin.PluginState.STARTING;
		case Bundle.STOPPING:
			return Plugin.PluginState.STOPPING;
		default:
			// This is reached only for a state code outside the six OSGi bundle state constants.
			throw new IllegalArgumentException("Unknown state code [" + bundle.getState() + "]");
		}
	}

	public static void resolveBundles(OsgiContainer osgiContainer) {
		FrameworkWiring frameworkWiring = osgiContainer.getSystemBundle().adapt(FrameworkWiring.class);
		// A null collection asks the framework to try to resolve every unresolved bundle.
		frameworkWiring.resolveBundles(null);
	}

	public static void resolveBundles(OsgiContainer osgiContainer, Bundle... bundles) {
		FrameworkWiring frameworkWiring = osgiContainer.getSystemBundle().adapt(FrameworkWiring.class);
		frameworkWiring.resolveBundles(Lists.newArrayList(bundles));
	}

	public static void refreshDependencyClosure(Bundle bundle, OsgiContainer container) {
		if (bundle.getState() == Bundle.UNINSTALLED) {
			// For an uninstalled bundle the varargs list is empty, and the synchronous refresh
			// turns an empty list into a whole-framework refresh.
			refreshBundlesSynchronously(container);
		} else {
			List<Bundle> toRefresh = Lists.newArrayList();
			for (Bundle otherBundle : container.getBundleContext().getBundles()) {
				// The system bundle is always skipped. The bundle itself is included, and any
				// other bundle is included when needsRefresh finds a package link to it.
				if (container.getSystemBundle() != otherBundle && (bundle == otherBundle || needsRefresh(bundle, otherBundle))) {
					toRefresh.add(otherBundle);
				}
			}
			refreshBundlesSynchronously(container, toRefresh);
		}
	}

	/**
	 * Decides whether dependent must be refreshed because of bundle. A dependent without wiring,
	 * meaning it is not resolved, is never selected.
	 */
	private static boolean needsRefresh(Bundle bundle, Bundle dependent) {
		BundleWiring wiring = dependent.adapt(BundleWiring.class);
		if (wiring == null) {
			return false;
		}

		BundleRevision providerRev = bundle.adapt(BundleRevision.class);
		BundleRevision requirerRev = dependent.adapt(BundleRevision.class);

		// For example, if bundle exports package a.b and dependent declares an import of a.b, this
		// returns true even when dependent is currently wired to another exporter.
		for (BundleCapability capability : providerRev.getDeclaredCapabilities("osgi.wiring.package")) {
			for (BundleRequirement req : requirerRev.getDeclaredRequirements("osgi.wiring.package")) {
				if (req.matches(capability)) {
					return true;
				}
			}
		}

		for (BundleWire wire : wiring.getRequiredWires("osgi.wiring.package")) {
			BundleRevision wireProviderRev = wire.getProvider();
			if (wireProviderRev.getBundle() == bundle) {
				// The wire leads to this bundle but not to its current revision, so dependent is
				// still bound to an older revision, such as one left after an update.
				if (wireProviderRev != providerRev) {
					return true;
				}
			}
		}

		return false;
	}

}
