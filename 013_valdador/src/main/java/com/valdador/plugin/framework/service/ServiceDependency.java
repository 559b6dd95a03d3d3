/*
 * Reports to a dependency callback whether a service matching a `ServiceDescriptor` exists in the
 * OSGi container's root bundle context in a form the plugin's bundle can use. `init` builds the
 * composite filter, opens a tracker over all matching services and subscribes to every service
 * event. `serviceChanged` re-checks `resolved` on each matching event and calls `available` or
 * `gone`. `init` must run before the other methods, because the filter and tracker are null until
 * it does; `release` closes the tracker and unsubscribes.
 */
package com.valdador.plugin.framework.service;

import com.valdador.plugin.framework.core.OsgiPlugin;
import com.valdador.plugin.framework.core.dependency.Dependency;
import com.valdador.plugin.framework.service.support.ServiceFilterBuilder;

import org.osgi.framework.AllServiceListener;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Filter;
import org.osgi.framework.ServiceEvent;
import org.osgi.util.tracker.ServiceTracker;
import org.springframework.util.Assert;

public class ServiceDependency implements Dependency, AllServiceListener {

	private final OsgiPlugin plugin;
	private final BundleContext rootContext;
	private final ServiceDescriptor service;
	private Callback callback;
	private Filter filter;
	private ServiceTracker serviceTracker;

	public ServiceDependency(OsgiPlugin plugin, ServiceDescriptor service) {
		this.plugin = plugin;
		this.service = service;
		this.rootContext = plugin.getPluginFramework().getOsgiContainer().getBundleContext();
	}

	@Override
	public void init(Callback callback) {
		// `init` may run only once. `release` does not clear the tracker field, so a second call
		// fails even after a release.
		Assert.state(serviceTracker == null, "[Assertion failed] - this state invariant must be true");

		this.callback = callback;
		this.filter = ServiceFilterBuilder.createCompositeFilter(rootContext, this.service);
		this.serviceTracker = new ServiceTracker(rootContext, filter, null);
		// Passing true tracks services whatever class space they come from. The class
		// compatibility check is left to `resolved`.
		this.serviceTracker.open(true);

		rootContext.addServiceListener(this);
	}

	@Override
	public void serviceChanged(ServiceEvent event) {
		if (filter.match(event.getServiceReference())) { // considering only changes in our set of services
			// Every matching event, whether a registration, a change or an unregistration,
			// triggers a fresh check. The callback can therefore hear `available` several times in
			// a row.
			if (resolved()) {
				callback.available();
			} else {
				callback.gone();
			}
		}
	}

	@Override
	public boolean resolved() {
		org.osgi.framework.ServiceReference[] serviceRefs = serviceTracker.getServiceReferences();
		if (serviceRefs != null) {
			for (org.osgi.framework.ServiceReference ref : serviceRefs) {
				// One reference whose interface class is the same one the plugin's bundle sees is
				// enough to count as resolved. References registered against another copy of that
				// class are ignored.
				if (ref.isAssignableTo(plugin.getBundle(), service.getInterface())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void release() {
		if (serviceTracker != null) {
			serviceTracker.close();
			rootContext.removeServiceListener(this);
			this.callback = null;
		}
	}

	@Override
	public String toString() {
		return String.format("%s requires service %s", plugin, service);
	}
}
