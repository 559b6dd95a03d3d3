/*
 * Builds the Hibernate session factory from the data source supplied by DataSourceFactory. When no
 * dialect is configured, it detects one from a live connection, and it adds extra XML mappings
 * found by a resource pattern. After building, it hands the factory to HibernateUtil and returns
 * it wrapped in a dynamic proxy. Once the owning Spring context is refreshed, beans marked with
 * EntityEventListener are registered as Hibernate event listeners on the factory returned by
 * getObject, so listener registration relies on the build having already run.
 */
package com.valdador.pwfl.persistence.support.hibernate;

import com.talrarex.database.hibernate.DatabaseVendor;
import com.talrarex.database.hibernate.HibernateUtil;
import com.valdador.pwfl.database.DataSourceFactory;
import com.valdador.pwfl.persistence.support.hibernate.mapping.DynamicXmlMappingLoader;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.Map;
import java.util.Properties;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.service.jdbc.dialect.internal.StandardDialectResolver;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.orm.hibernate4.LocalSessionFactoryBean;
import org.springframework.orm.hibernate4.LocalSessionFactoryBuilder;
import org.springframework.util.StringUtils;

public class DynamicMappingSessionFactoryBean extends LocalSessionFactoryBean
		implements ApplicationContextAware, ApplicationListener<ContextRefreshedEvent> {
	/**
	 * Resource pattern for extra XML mapping files; when it is unset or blank, no dynamic mappings
	 * are loaded.
	 */
	private String dynamicMappingResourcePattern;
	/**
	 * Handed unchanged to every DynamicXmlMappingLoader created for a matched resource.
	 */
	private String idColumnName;
	private ApplicationContext applicationContext;
	private PathMatchingResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();

	public void setDynamicMappingResourcePattern(String dynamicMappingResourcePattern) {
		this.dynamicMappingResourcePattern = dynamicMappingResourcePattern;
	}

	public void setIdColumnName(String idColumnName) {
		this.idColumnName = idColumnName;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	@Override
	protected SessionFactory buildSessionFactory(LocalSessionFactoryBuilder sfb) {
		Properties properties = sfb.getProperties();
		// The data source property is always overwritten, so any data source configured on the
		// builder is replaced by the one from DataSourceFactory.
		properties.put(Environment.DATASOURCE, DataSourceFactory.getDataSource());
		// An explicitly configured dialect wins; a connection is opened for detection only when
		// none is set.
		if (!properties.containsKey(Environment.DIALECT))
			properties.put(Environment.DIALECT, resolveDialect().getClass().getName());
		if (StringUtils.hasText(dynamicMappingResourcePattern)) {
			processDynamicMappingFiles(dynamicMappingResourcePattern, sfb);
		}

		// Dialect and mappings must be on the builder before this call, because the factory is
		// built from its configuration here.
		SessionFactory sessionFactory = sfb.buildSessionFactory();

		this.initHibernateUtil(sessionFactory, sfb);

		// Callers and getObject receive the proxy, not the raw factory.
		return proxy(sessionFactory);
	}

	private Dialect resolveDialect() {
		// The connection is used only to read its metadata, and try-with-resources closes it on
		// both success and failure.
		try (Connection connection = DataSourceFactory.getDataSource().getConnection()) {
			StandardDialectResolver dialectResolver = new StandardDialectResolver();
			return dialectResolver.resolveDialect(connection.getMetaData());
		} catch (Throwable t) {
			// rethrow throws the original throwable unchecked, so a SQLException propagates
			// unwrapped; the throw keyword only satisfies the compiler.
			throw rethrow(t);
		}
	}

	private void processDynamicMappingFiles(String pattern, Configuration configuration) {
		try {
			// Each matched resource gets its own loader; a failure on any one resource aborts the
			// whole build with a RuntimeException naming the pattern.
			Resource[] mappings = resourcePatternResolver.getResources(pattern);
			for (Resource mapping : mappings) {
				DynamicXmlMappingLoader loader = new DynamicXmlMappingLoader(mapping, idColumnName);
				loader.addMapping(configuration);
			}
		} catch (Exception e) {
			throw new RuntimeException("Could not load dynamic mappings with pattern [" + pattern + "]", e);
		}
	}

	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
		// Refresh events from other contexts, such as a child context, are ignored, so listeners
		// are registered only for this bean's own context.
		if (this.applicationContext.equals(event.getApplicationContext())) {
			addEventListeners(this.getObject());
		}
	}

	private void addEventListeners(SessionFactory sf) {
		// The cast holds because getObject returns the proxy built in proxy, which implements
		// SessionFactoryImplementor.
		SessionFactoryImplementor sessionFactory = (SessionFactoryImplementor) sf;
		EventListenerRegistry registry = sessionFactory.getServiceRegistry()
				.getService(EventListenerRegistry.class);
		Map<String, Object> listeners = this.applicationContext
				.getBeansWithAnnotation(EntityEventListener.class);
		for (String beanName : listeners.keySet()) {
			EntityEventListener annotation = this.applicationContext.findAnnotationOnBean(beanName,
					EntityEventListener.class);
			// One bean may serve several event types, one registration per name listed in the
			// annotation.
			for (String eventType : annotation.value()) {
				registerEntityListener(registry, eventType, listeners.get(beanName));
			}
		}
	}

	private <T> void registerEntityListener(EventListenerRegistry registry, String eventType,
			Object listener) {
		EventType<?> type = EventType.resolveEventTypeByName(eventType);
		// The listener is appended, keeping listeners already registered for that type. A bean
		// that does not implement the type's listener interface stops registration with an
		// IllegalStateException naming that interface.
		if (type.baseListenerInterface().isInstance(listener)) {
			@SuppressWarnings("unchecked")
			EventType<T> eType = (EventType<T>) type;
			@SuppressWarnings("unchecked")
			T eListener = (T) listener;
			registry.appendListeners(eType, eListener);
		} else {
			throw new IllegalStateException("Bean [" + listener
					+ "] annotated with @EntityEventListener does not implement interface: "
					+ type.baseListenerInterface().getName());
		}
	}

	private void initHibernateUtil(SessionFactory sessionFactory, LocalSessionFactoryBuilder sfb) {
		// The dialect is read back from the builder properties, which by now hold one, either
		// configured or set from resolveDialect.
		Dialect dialect = Dialect.getDialect(sfb.getProperties());
		DatabaseVendor vendor = DatabaseVendor.getInstance(dialect);
		HibernateUtil.init(sessionFactory, dialect, vendor, sfb);
	}

	private SessionFactory proxy(SessionFactory sessionFactory) {
		// The proxy exposes only SessionFactoryImplementor, and every call on it goes through the
		// SpringSessionFactoryProxy handler.
		Class<?>[] interfaces = new Class<?>[] { SessionFactoryImplementor.class };
		SpringSessionFactoryProxy proxy = new SpringSessionFactoryProxy(sessionFactory);
		SessionFactoryImplementor sessionFactoryProxy =
				(SessionFactoryImplementor) Proxy.newProxyInstance(getClass().getClassLoader(),
						interfaces, proxy);
		// The handler is given its own proxy only after creation, because the proxy cannot exist
		// until the handler does.
		proxy.init(sessionFactoryProxy);
		return sessionFactoryProxy;
	}

	// Rethrows any throwable without having to declare checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
