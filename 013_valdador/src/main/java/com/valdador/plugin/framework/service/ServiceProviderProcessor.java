/*
 * After a plugin's context is initialized, scans its bean definitions and its separately
 * registered singletons for beans whose class carries `@Provides`. Each such singleton is
 * registered in OSGi through the plugin bundle's own context. The found metadata is gathered in a
 * set, so a bean listed both as a definition and as a singleton with equal metadata is exported
 * once. Beans that are `ServiceInstance` objects are not exported.
 */
package com.valdador.plugin.framework.service;

import com.google.common.collect.Maps;
import com.valdador.plugin.framework.PluginContext;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.core.OsgiPlugin;
import com.valdador.plugin.framework.service.support.ProvidesAnnotationResolver;
import com.valdador.plugin.framework.support.processor.OsgiPluginProcessorSupport;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.springframework.aop.framework.AopProxyUtils;
import org.springframework.core.Ordered;
import org.springframework.core.PriorityOrdered;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.Assert;

/**
 * This bean is responsible for looking over <strong>plugin's</strong> application context to find beans annotated with
 * {@link Provides} annotation. If such bean is found it's <strong>registered as OSGi service</strong>.
 */
public class ServiceProviderProcessor extends OsgiPluginProcessorSupport implements PriorityOrdered {

	/**
	 * Each exported service carries the providing plugin's key and source=plugin. Host components
	 * use source=system, so a filter can tell the two apart.
	 */
	public static final String PLUGIN_KEY_PROPERTY = "plugin";
	public static final String SOURCE_PROPERTY = "source";

	@Override
	public int getOrder() {
		// Under Spring's ordering rule that lower values come first, this ranks the processor just
		// after the highest precedence.
		return Ordered.HIGHEST_PRECEDENCE + 5;
	}

	@Override
	public void processAfterInitialization(OsgiPlugin plugin) throws PluginsException {
		PluginContext pluginContext = plugin.getContext();
		// Removing duplicates depends on the metadata's `equals` and `hashCode`. These compare the
		// interfaces array element by element, so two separately built but equal entries match.
		Set<ServiceRegistrationMetadata> metadataSet = new HashSet<ServiceProviderProcessor.ServiceRegistrationMetadata>();

		logger.info("Looking for @Provides annotated beans in registered bean definitions");
		for (String name : pluginContext.getBeanDefinitionNames()) {
			ServiceRegistrationMetadata metadata = resolveServiceRegistration(name, plugin);
			if (metadata != null) {
				metadataSet.add(metadata);
			}
		}

		logger.info("Looking for @Provides annotated beans in registered singletons");
		for (String name : pluginContext.getSingletonNames()) {
			ServiceRegistrationMetadata metadata = resolveServiceRegistration(name, plugin);
			if (metadata != null) {
				metadataSet.add(metadata);
			}
		}

		for (ServiceRegistrationMetadata metadata : metadataSet) {
			// The bean is fetched only once it has passed the `@Provides` and singleton checks.
			Object component = pluginContext.getBean(metadata.getName());

			if (!(component instanceof ServiceInstance)) {
				// The registration handle is not kept here.
				registerComponent(plugin, component, metadata);
			}
		}
	}

	/**
	 * Looks for bean with name {@code beanName}. If such bean exists, it's class is annotated with {@link Provides} and
	 * it's a singleton, then its registration metadata is returned; otherwise {@code null}.
	 */
	private ServiceRegistrationMetadata resolveServiceRegistration(String beanName, OsgiPlugin plugin) {
		PluginContext pluginContext = plugin.getContext();
		// Annotations sit on the target class, not on a JDK dynamic proxy. For such a proxy the
		// bean is fetched so its ultimate target class can be read, which means the bean is
		// created during the scan.
		Class<?> beanType = resolveBeanType(beanName, pluginContext);

		if (beanType != null) {
			// `findAnnotation` also searches superclasses and interfaces, so an inherited
			// `@Provides` counts.
			Provides annotation = AnnotationUtils.findAnnotation(beanType, Provides.class);

			if (annotation != null) {
				// A non-singleton would need a new instance for each lookup, so it is skipped with
				// a warning and yields null.
				if (pluginContext.isSingleton(beanName)) {
					return createRegistrationMetadata(beanName, beanType, annotation, plugin);
				} else {
					logger.warn("Component [{}:{}] is annotated with @Provides but is not singleton. "
							+ "Component will not be exported to OSGi.", beanName, beanType.getName());
				}
			}
		}
		return null;
	}

	private Class<?> resolveBeanType(String beanName, PluginContext pluginContext) {
		Class<?> type = pluginContext.getType(beanName);

		// CGLIB proxies are not JDK proxy classes and keep their type. `findAnnotation` still
		// reaches the annotated superclass through its superclass search.
		if (type != null && Proxy.isProxyClass(type)) {
			type = AopProxyUtils.ultimateTargetClass(pluginContext.getBean(beanName));
		}
		return type;
	}

	private ServiceRegistrationMetadata createRegistrationMetadata(String beanName, Class<?> beanType, Provides annotation,
			OsgiPlugin plugin) {
		ProvidesAnnotationResolver extractor = new ProvidesAnnotationResolver(beanType);
		Class<?>[] interfaces = extractor.getInterfaces();

		// The defaults are put after the annotation's properties, so they win on a shared key. For
		// example, an annotation declaring source=x is exported with source=plugin.
		Map<String, String> defaultProperties = Maps.newHashMap();
		defaultProperties.put(PLUGIN_KEY_PROPERTY, plugin.getKey());
		defaultProperties.put(SOURCE_PROPERTY, "plugin");

		Map<String, String> properties = extractor.getProperties();
		properties.putAll(defaultProperties);

		return new ServiceRegistrationMetadata(beanName, beanType, interfaces, properties);
	}

	private ServiceRegistration<?> registerComponent(OsgiPlugin plugin, Object component, ServiceRegistrationMetadata metadata) {
		logger.info("Registering service [{}] in OSGi with interfaces {}", metadata, metadata.getInterfaces());

		BundleContext context = plugin.getBundle().getBundleContext();
		// Registering through the plugin's own bundle context makes the plugin's bundle the
		// service's registrant.
		return context.registerService(metadata.getInterfacesNames(), component, new Hashtable<String, String>(metadata
				.getProperties()));
	}

	private static class ServiceRegistrationMetadata {
		private String name;
		private Class<?> type;
		private Class<?>[] interfaces;
		private Map<String, String> properties;

		public ServiceRegistrationMetadata(String beanName, Class<?> beanType, Class<?>[] interfaces,
				Map<String, String> properties) {
			Assert.hasText(beanName,
					"[Assertion failed] - this String argument must have text; it must not be null, empty, or blank");
			Assert.notNull(beanType, "[Assertion failed] - this argument is required; it must not be null");
			Assert.notEmpty(interfaces,
					"[Assertion failed] - this array must not be empty: it must contain at least 1 element");
			Assert.notNull(properties, "[Assertion failed] - this argument is required; it must not be null");

			this.name = beanName;
			this.type = beanType;
			// The array is cloned so the caller cannot change it afterwards. `getInterfaces` still
			// hands out this internal array.
			this.interfaces = interfaces.clone();
			this.properties = properties;
		}

		public String getName() {
			return name;
		}

		public Class<?> getServiceClass() {
			return type;
		}

		public Class<?>[] getInterfaces() {
			return interfaces;
		}

		/**
		 * Names keep the declared order. For example, {Foo.class, Bar.class} yields {Foo's name,
		 * Bar's name}.
		 */
		public String[] getInterfacesNames() {
			String[] ret = new String[interfaces.length];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = interfaces[i].getName();
			}
			return ret;
		}

		public Map<String, String> getProperties() {
			return properties;
		}

		/**
		 * Builds "k1=v1,k2=v2" with no trailing comma. The order follows the map's iteration.
		 */
		private String getPropertiesString() {
			StringBuilder properies = new StringBuilder();
			for (Iterator<Map.Entry<String, String>> iterator = properties.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<String, String> entry = iterator.next();
				properies.append(entry.getKey()).append('=').append(entry.getValue());
				if (iterator.hasNext()) {
					properies.append(',');
				}
			}
			return properies.toString();
		}

		/**
		 * All four fields must match, including the properties map, so the same bean with
		 * different properties counts as a different entry.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == this)
				return true;
			if (obj == null)
				return false;

			if (obj instanceof ServiceRegistrationMetadata) {
				ServiceRegistrationMetadata that = (ServiceRegistrationMetadata) obj;

				return new EqualsBuilder().append(this.name, that.name).append(this.type, that.type)
						.append(this.interfaces, that.interfaces).append(this.properties, that.properties).isEquals();
			}

			return false;
		}

		@Override
		public int hashCode() {
			return new HashCodeBuilder().append(name).append(type).append(interfaces).append(properties).toHashCode();
		}

		@Override
		public String toString() {
			return getName() + ":" + getServiceClass().getName() + " (" + getPropertiesString() + ")";
		}
	}
}
