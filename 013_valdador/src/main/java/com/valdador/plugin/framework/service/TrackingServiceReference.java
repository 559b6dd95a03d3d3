/*
 * A live reference, as seen from a plugin's bundle, to the best OSGi service matching a
 * descriptor. The constructor opens an inner tracker at once. The tracker wraps each matching
 * service together with the plugin found under the provider bundle's symbolic name, and it
 * notifies callbacks when a service arrives and when the last match leaves. `getService` and
 * `getServiceProvider` read the tracker's current best entry and throw
 * `ServiceUnavailableException` when there is none. After `release`, the accessors that check
 * validity throw `IllegalStateException`.
 */
package com.valdador.plugin.framework.service;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.core.OsgiPlugin;
import com.valdador.plugin.framework.core.OsgiPluginFramework;
import com.valdador.plugin.framework.service.support.ServiceFilterBuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class TrackingServiceReference<T> implements ServiceReference<T> {

	private static final Logger logger = LoggerFactory.getLogger(TrackingServiceReference.class);

	private OsgiPlugin plugin;
	private OsgiPluginFramework framework;
	private PluginServiceTracker serviceTracker;
	private ServiceDescriptor descriptor;
	private Class<T> serviceType;
	/**
	 * The field is volatile so that a release on one thread is seen by readers on other threads.
	 */
	private volatile boolean released;
	/**
	 * A copy-on-write list lets tracker threads walk the callbacks while other threads call
	 * `registerCallback`.
	 */
	private final List<ServiceCallback> callbacks = new CopyOnWriteArrayList<ServiceCallback>();

	public TrackingServiceReference(OsgiPlugin plugin, ServiceDescriptor descriptor) {
		Assert.notNull(plugin, "[Assertion failed] - this argument is required; it must not be null");
		Assert.notNull(descriptor, "[Assertion failed] - this argument is required; it must not be null");

		this.descriptor = descriptor;
		this.plugin = plugin;
		this.framework = plugin.getPluginFramework();
		// The tracker's constructor reads `plugin` and `descriptor`, so both must be assigned
		// before this line.
		this.serviceTracker = new PluginServiceTracker();
		this.serviceTracker.open();
	}

	@Override
	public void release() {
		// Callbacks are cleared before closing because closing the tracker runs `removedService`
		// for each tracked service. Clearing first means no `serviceUnavailable` notice is sent.
		callbacks.clear();
		serviceTracker.close();
		// Between the close and this flag, accessors report the service as unavailable rather than
		// the reference as released.
		released = true;
	}

	@Override
	public boolean isReleased() {
		return released;
	}

	private BundleContext getBundleContext() {
		return plugin.getBundle().getBundleContext();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getService() {
		valid();

		PluginService<T> pluginService = (PluginService<T>) serviceTracker.getService();
		if (pluginService != null) {
			return pluginService.instance;
		} else {
			throw new ServiceUnavailableException(descriptor);
		}
	}

	@SuppressWarnings("unchecked")
	public Plugin getServiceProvider() {
		valid();

		PluginService<T> pluginService = (PluginService<T>) serviceTracker.getService();
		if (pluginService != null) {
			return pluginService.plugin;
		} else {
			throw new ServiceUnavailableException(descriptor);
		}
	}

	@Override
	public boolean isAvailable() {
		try {
			// Only unavailability is turned into false. On a released reference, the
			// `IllegalStateException` passes through.
			return getService() != null;
		} catch (ServiceUnavailableException e) {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<T> getServiceType() {
		valid();

		// Only a successful load is cached. A null result is looked up again on the next call.
		if (serviceType == null) {
			serviceType = resolveServiceType();
		}
		return serviceType;
	}

	private Class<T> resolveServiceType() {
		try {
			// The interface is loaded through the plugin's class loader, so it resolves as the
			// plugin sees it. Any failure gives null.
			Class<?> klass = plugin.getClassLoader().loadClass(descriptor.getInterface());
			return (Class<T>) klass;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void registerCallback(ServiceCallback callback) {
		// A null callback is ignored. A callback added later only hears about future arrivals and
		// departures, not a service that is already present.
		if (callback != null) {
			callbacks.add(callback);
		}
	}

	public ServiceDescriptor getServiceDescriptor() {
		return descriptor;
	}

	private void valid() {
		if (released) {
			throw new IllegalStateException("This service reference [" + this + "] is no longer valid");
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "of [" + this.descriptor + "]";
	}

	// internal holders

	private static class PluginService<T> {
		/**
		 * Pairs a tracked service object with the plugin whose bundle registered it.
		 */
		OsgiPlugin plugin;
		T instance;
	}

	private class PluginServiceTracker extends ServiceTracker<T, PluginService<T>> {

		public PluginServiceTracker() {
			// The tracker and its filter both use the plugin bundle's context, the same context
			// later used to get and unget services.
			super(getBundleContext(), ServiceFilterBuilder.createCompositeFilter(plugin.getBundle().getBundleContext(), descriptor),
					null);
		}

		@Override
		public PluginService<T> addingService(org.osgi.framework.ServiceReference<T> reference) {
			String providerKey = reference.getBundle().getSymbolicName();

			PluginService<T> service = new PluginService<T>();
			service.plugin = framework.getPlugin(providerKey);
			service.instance = getBundleContext().getService(reference);

			// The tracker stores the entry only after this method returns. A callback that reads
			// this reference now may not yet see the new service, and if it is the first match it
			// gets an exception.
			for (ServiceCallback callback : callbacks) {
				try {
					callback.serviceAvailable();
				} catch (RuntimeException e) {
					logger.error("ServiceCallback [{}] threw exception on [serviceAvailable({})] callback", callback,
							service.instance, e);
				}
			}
			return service;
		}

		@Override
		public void modifiedService(org.osgi.framework.ServiceReference<T> reference, PluginService<T> service) {
		}

		@Override
		public void removedService(org.osgi.framework.ServiceReference<T> reference, PluginService<T> service) {
			// This balances the `getService` done in `addingService` for the same reference.
			getBundleContext().ungetService(reference);

			// The tracker has already dropped the removed entry, so this returns the best
			// remaining match. Callbacks hear `serviceUnavailable` only when none is left.
			PluginService<T> best = getService();
			boolean serviceUnavailable = best == null;

			if (serviceUnavailable) {
				for (ServiceCallback callback : callbacks) {
					try {
						callback.serviceUnavailable();
					} catch (RuntimeException e) {
						logger.error("ServiceCallback [{}] threw exception on [serviceUnavailable({})] callback", callback,
								service.instance, e);
					}
				}
			}
		}
	};

}
