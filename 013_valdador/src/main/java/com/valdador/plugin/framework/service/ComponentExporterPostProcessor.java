/*
 * Collects OSGi export data for each bean whose class carries Provides while Spring merges bean
 * definitions, and keeps it by bean name. It then registers that bean in the service registry of
 * the plugin bundle, either when an early reference is requested or after initialization,
 * whichever happens first. Removing the entry on registration means each bean is registered once.
 * A bean that is not a singleton is registered as an AOP proxy that looks up the bean by name at
 * call time, and every registration carries the plugin key as a service property.
 */
package com.valdador.plugin.framework.service;

import com.valdador.plugin.framework.core.OsgiPlugin;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.aop.target.SimpleBeanTargetSource;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.SmartInstantiationAwareBeanPostProcessor;
import org.springframework.beans.factory.support.MergedBeanDefinitionPostProcessor;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

public class ComponentExporterPostProcessor 
	implements SmartInstantiationAwareBeanPostProcessor, MergedBeanDefinitionPostProcessor, BeanFactoryAware {

	public static final String PLUGIN_KEY_PROPERTY = "plugin";
	private final Logger logger = LoggerFactory.getLogger(getClass());
	private OsgiPlugin plugin;
	private BeanFactory beanFactory;
	
	/**
	 * Pending exports keyed by bean name; an entry lives from merged-definition processing until
	 * getEarlyBeanReference or postProcessAfterInitialization removes it.
	 */
	private ConcurrentMap<String, ServiceRegistrationMetadata> registrations =
			new ConcurrentHashMap<String, ComponentExporterPostProcessor.ServiceRegistrationMetadata>();
	
	public ComponentExporterPostProcessor(OsgiPlugin plugin, BeanFactory beanFactory) {
		this.plugin=plugin;
		this.beanFactory=beanFactory;
	}
	
	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		// Replaces the factory passed to the constructor; createDynamicProxy uses whichever
		// factory was set last.
		this.beanFactory=beanFactory;
	}
	
	@Override
	public void postProcessMergedBeanDefinition(RootBeanDefinition beanDefinition, Class<?> beanType, String beanName) {
		Provides annotation = AnnotationUtils.findAnnotation(beanType, Provides.class);
		if(annotation!=null) {
			ServiceRegistrationMetadata metadata = readRegistrationMetadata(beanType, beanName, beanDefinition, annotation);
			// put returns the previous entry, so a second pending export under the same bean name
			// throws, although the map already holds the new metadata by then.
			if(registrations.put(beanName, metadata)!=null) {
				throw new IllegalStateException("Duplicated component export registration for bean ["+beanName+"]");
			}
		}
	}
	
	private ServiceRegistrationMetadata readRegistrationMetadata(Class<?> componentClass, String name,
			RootBeanDefinition beanDefinition, Provides annotation) {
		Class<?>[] interfaces = annotation.value();
		// An empty value exports the bean under every interface its class hierarchy implements
		// plus the class itself, e.g. class Foo implements Bar gives {Bar, Foo}.
		if(interfaces.length==0) {
			Set<Class<?>> allClasses = ClassUtils.getAllInterfacesForClassAsSet(componentClass);
			allClasses.add(componentClass);
			interfaces = allClasses.toArray(new Class[allClasses.size()]);
		}
		String serviceDescription = name+":"+componentClass.getName();
		for(Class<?> serviceInterface : interfaces) {
			// Each listed type must be a supertype of the bean class, so an unrelated type fails
			// while definitions are processed, not later at registration.
			if(!serviceInterface.isAssignableFrom(componentClass)) {
				throw new IllegalStateException("Component ["+serviceDescription+"] does not implement ["+serviceInterface.getName()+"]");
			}
		}
		return new ServiceRegistrationMetadata(name, beanDefinition, interfaces, getServiceProperties(annotation, serviceDescription));
	}

	private Map<String, String> getServiceProperties(Provides annotation, String serviceDescription) {
		Map<String, String> properties = new LinkedHashMap<String, String>();
		// The plugin key goes in first, so an annotation property named "plugin" hits the
		// duplicate check below.
		properties.put(PLUGIN_KEY_PROPERTY, plugin.getKey());
		for(ServiceProperty property : annotation.properties()) {
			Assert.hasText(property.value(), "Component ["+serviceDescription+"] containes property without name");
			if(properties.put(property.name(), property.value())!=null) {
				throw new IllegalStateException("Duplicated property ["+property.name()+"] for component ["+serviceDescription+"]");
			}
		}
		return properties;
	}

	@Override
	public Object getEarlyBeanReference(Object bean, String beanName) throws BeansException {
		//Register now to be able to resolve circular depedencies
		//But remove to avoid double registration
		ServiceRegistrationMetadata metadata = registrations.remove(beanName);
		if(metadata!=null) {
			registerComponent(bean, metadata);
		}
		return bean;
	}
	
	@Override
	public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
		// Beans that never had an early reference requested are registered here, after their init
		// callbacks, using the instance passed in at this point.
		ServiceRegistrationMetadata metadata = registrations.remove(beanName);
		if(metadata!=null) {
			registerComponent(bean, metadata);
		}
		return bean;
	}
	
	private void registerComponent(Object component, ServiceRegistrationMetadata metadata) {
		if(logger.isInfoEnabled()) {
			logger.info("Registering service [{}] in OSGi with interfaces [{}]", metadata, StringUtils.arrayToCommaDelimitedString(metadata.getInterfaces()));
		}
		BundleContext context = plugin.getBundle().getBundleContext();
		Object registeredObject = component;
		// A singleton is registered as is; any other scope goes through a proxy so each service
		// call resolves the bean from the factory again.
		if(!metadata.getBeanDefinition().isSingleton()) {
			registeredObject=createDynamicProxy(component, metadata);
		}
		// registerService takes a Dictionary, hence the Hashtable copy; the returned registration
		// is not kept.
		context.registerService(metadata.getInterfacesNames(), registeredObject, new Hashtable<String, String>(metadata.getProperties()));
	}

	private Object createDynamicProxy(Object object, ServiceRegistrationMetadata metadata) {
		SimpleBeanTargetSource targetSource = new SimpleBeanTargetSource();
		targetSource.setBeanFactory(beanFactory);
		// SimpleBeanTargetSource fetches this bean name from the factory on every proxy
		// invocation, so a prototype bean yields a fresh instance per call.
		targetSource.setTargetBeanName(metadata.getName());
		ProxyFactory proxyFactory = new ProxyFactory();
		proxyFactory.setTargetSource(targetSource);
		boolean proxyTargetClass=false;
		// Interfaces are added to the proxy; any exported type that is a class, such as the bean
		// class added for an empty value, switches on class-based proxying so the proxy is also an
		// instance of it.
		for(Class<?> intf : metadata.getInterfaces()) {
			if(intf.isInterface()) {
				proxyFactory.addInterface(intf);
			} else {
				proxyTargetClass=true;
			}
		}
		proxyFactory.setProxyTargetClass(proxyTargetClass);
		return proxyFactory.getProxy();
	}
	
	@Override
	public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
		return bean;
	}
	
	/**
	 * Interface array is cloned on construction; the properties map is stored without copying.
	 */
	private static class ServiceRegistrationMetadata {
		private String name;
		private RootBeanDefinition beanDefinition;
		private Class<?>[] interfaces;
		private Map<String, String> properties;
		
		public ServiceRegistrationMetadata(String name, RootBeanDefinition beanDefinition, Class<?>[] interfaces,
				Map<String, String> properties) {
			Assert.hasText(name, "name must have text");
			Assert.notNull(beanDefinition, "beanDefinition must not be null");
			Assert.notEmpty(interfaces, "interfaces must not be empty");
			Assert.notNull(properties, "properties must not be null");
			this.name=name;
			this.beanDefinition = beanDefinition;
			this.interfaces=interfaces.clone();
			this.properties=properties;
		}

		public String getName() {
			return name;
		}
		
		public RootBeanDefinition getBeanDefinition() {
			return beanDefinition;
		}
		
		/**
		 * Taken from the bean definition; only toString uses it.
		 */
		public Class<?> getServiceClass() {
			return beanDefinition.getBeanClass();
		}
		
		public Class<?>[] getInterfaces() {
			return interfaces;
		}
		
		public String[] getInterfacesNames() {
			String[] names = new String[interfaces.length];
			for(int i=0; i<names.length; i++) {
				names[i]=interfaces[i].getName();
			}
			return names;
		}
		
		public Map<String, String> getProperties() {
			return properties;
		}
		
		/**
		 * For properties {plugin=p1, color=red} this yields "plugin=p1,color=red".
		 */
		private String getPropertiesString() {
			StringBuilder result = new StringBuilder();
			Iterator<Map.Entry<String, String>> iterator = properties.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry<String, String> property = iterator.next();
				result.append(property.getKey()).append('=').append(property.getValue());
				if(iterator.hasNext()) {
					result.append(',');
				}
			}
			return result.toString();
		}
		
		@Override
		public String toString() {
			// E.g. "myBean:com.x.Foo (plugin=p1)", as shown in the registration log line.
			return getName()+":"+getServiceClass().getName()+" ("+getPropertiesString()+")";
		}
	}
}
