/*
 * Registers objects from the host application as OSGi services in a given bundle context.
 * `registerComponents` uses the injected provider, or else builds a `DefaultHostComponentProvider`
 * from the host application context. It then passes that provider a `Registrar` bound to the
 * bundle context, and the provider calls `registerSingleton` for each object it exports. Every
 * registration gets the property source=system, which importers can match with a filter such as
 * (source=system).
 */
package com.valdador.plugin.framework.service;

import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.valdador.plugin.framework.service.support.DefaultHostComponentProvider;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.util.Assert;

/**
 * Utility for registering host components as OSGi services.
 */
public class HostComponents {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private ApplicationContext hostContext;

	@Autowired(required = false)
	private HostComponentProvider hostComponentProvider;

	public void registerComponents(BundleContext context) {
		// The fallback is stored in the field, so later calls reuse the same default provider
		// instead of building a new one.
		if (hostComponentProvider == null) { // optional dependency wasn't resolved
			logger.info("No [{}] component registered in host application context. Creating default [{}]",
					HostComponentProvider.class.getName(), DefaultHostComponentProvider.class.getName());
			hostComponentProvider = new DefaultHostComponentProvider(hostContext);
		}

		logger.info("Registering host components using host component provider: {}", hostComponentProvider);
		hostComponentProvider.provide(new Registrar(context));
	}

	/**
	 * This is a non-static inner class so that it can write to the outer class's logger.
	 */
	private class Registrar implements ProvidedComponentRegistrar {

		BundleContext context;

		Registrar(BundleContext context) {
			this.context = context;
		}

		@Override
		public void registerSingleton(Object service, Map<String, String> properties, Class<?>... interfaces) {
			Assert.notNull(service, "[Assertion failed] - this argument is required; it must not be null");
			Assert.notEmpty(interfaces,
					"[Assertion failed] - this array must not be empty: it must contain at least 1 element");
			// A null map is replaced so that the source entry can be added. A map the caller
			// passes in is changed in place, and any source value it already holds is overwritten
			// with system.
			if (properties == null) {
				properties = Maps.newHashMap();
			}
			properties.put("source", "system");
			String[] interfacesNames = interfacesNames(interfaces);

			logger.info("Registering component [{}:{}] with properties {} under {}", service, service.getClass(), properties,
					interfacesNames);
			// `registerService` takes a `Dictionary`, so the properties are copied into a
			// `Hashtable`.
			context.registerService(interfacesNames, service, new Hashtable<String, String>(properties));
		}

		/**
		 * Duplicate interfaces are collapsed, so passing Foo.class twice yields one name. The
		 * order of the returned names follows the `HashSet`, not the order of the arguments.
		 */
		private String[] interfacesNames(Class<?>[] interfaces) {
			Set<String> interfacesNames = Sets.newHashSet();
			for (Class<?> c : interfaces) {
				interfacesNames.add(c.getName());
			}
			return Iterables.toArray(interfacesNames, String.class);
		}

	}
}
