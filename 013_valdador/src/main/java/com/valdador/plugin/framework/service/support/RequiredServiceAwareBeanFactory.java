/*
 * Bean factory that defers beans annotated with @RequiresService until a plugin service is up.
 * Each such definition is rewritten to be produced by a ProxyCreator singleton's getObject, so the
 * container receives an interface proxy instead of the real bean. The ProxyCreator builds the real
 * bean when the service appears and drops it when the service goes away.
 */
package com.valdador.plugin.framework.service.support;

import com.valdador.plugin.framework.core.OsgiPlugin;
import com.valdador.plugin.framework.service.RequiresService;
import com.valdador.plugin.framework.service.ServiceCallback;
import com.valdador.plugin.framework.service.ServiceDescriptor;
import com.valdador.plugin.framework.service.ServiceReference;
import com.valdador.plugin.framework.service.ServiceUnavailableException;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.annotation.QualifierAnnotationAutowireCandidateResolver;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.util.Assert;

public class RequiredServiceAwareBeanFactory extends DefaultListableBeanFactory {

    private static final Logger logger = LoggerFactory.getLogger(RequiredServiceAwareBeanFactory.class);

    private final OsgiPlugin plugin;

    public RequiredServiceAwareBeanFactory(OsgiPlugin plugin) {
        Assert.notNull(plugin, "[Assertion failed] - this argument is required; it must not be null");
        this.plugin = plugin;
        setAutowireCandidateResolver(new QualifierAnnotationAutowireCandidateResolver());
    }

    @Override
    public void registerBeanDefinition(String beanName, BeanDefinition beanDefinition)
            throws BeanDefinitionStoreException {
        // Only GenericBeanDefinition is inspected, and other definitions pass through unchanged.
        // Rewriting happens before super, so the stored definition already points at the factory
        // bean.
        if (beanDefinition instanceof GenericBeanDefinition) {
            GenericBeanDefinition bd = (GenericBeanDefinition) beanDefinition;

            Class<?> beanClass = getBeanClass(bd);
            if (beanClass != null) {
                RequiresService annotation = beanClass.getAnnotation(RequiresService.class);
                if (annotation != null) {
                    ServiceDescriptor serviceDescriptor =
                            new ServiceDescriptor(annotation.service(), annotation.filter());
                    logger.info("Found @{} annotation on [{}] - bean will be created when {} is up.",
                            RequiresService.class.getSimpleName(), bd.getBeanClassName(), serviceDescriptor);
                    rewriteBeanDefinition(bd, beanClass, serviceDescriptor, annotation.interfaceClass());
                }
            }
        }

        super.registerBeanDefinition(beanName, beanDefinition);
    }

    private void rewriteBeanDefinition(GenericBeanDefinition beanDefinition, Class<?> beanClass,
            ServiceDescriptor serviceDescriptor, Class<?>[] interfaces) {
        // For example, com.example.Foo gives the factory name com.example.Foo@ProxyFactory.
        String factoryBeanName = beanClass.getName() + "@ProxyFactory";
        registerSingleton(factoryBeanName, new ProxyCreator(beanClass, serviceDescriptor, interfaces));
        // The container then calls getObject on the registered ProxyCreator instead of
        // instantiating the bean class.
        beanDefinition.setFactoryBeanName(factoryBeanName);
        beanDefinition.setFactoryMethodName("getObject");
    }

    private Class<?> getBeanClass(GenericBeanDefinition beanDefinition) {
        if (beanDefinition.hasBeanClass()) {
            return beanDefinition.getBeanClass();
        }
        String className = beanDefinition.getBeanClassName();
        if (className != null) {
            try {
                return getBeanClassLoader().loadClass(className);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Serves both as the callback the reference notifies and as the proxy's advice, so every proxy
     * call reaches the bean it currently holds.
     */
    class ProxyCreator implements ServiceCallback, MethodInterceptor {

        private final Class<?> beanClass;
        private final ServiceDescriptor serviceDescriptor;
        private final Class<?>[] interfaces;
        /**
         * Volatile so a bean set by a callback is visible to threads calling through the proxy. It
         * is null while the service is down.
         */
        private volatile Object beanInstance;

        public ProxyCreator(Class<?> beanClass, ServiceDescriptor serviceDescriptor, Class<?>[] interfaces) {
            this.beanClass = beanClass;
            this.serviceDescriptor = serviceDescriptor;
            this.interfaces = interfaces;
        }

        /**
         * Each call looks up the reference, builds a new proxy and registers this object again as
         * a callback.
         */
        public Object getObject() throws Exception {
            ServiceReference<?> reference = plugin.getServiceReference(serviceDescriptor);
            ProxyFactory proxyFactory = new ProxyFactory();
            // The proxy implements only the annotation's interfaces and is not a subclass of the
            // bean class, so injection points must use those interfaces.
            proxyFactory.setProxyTargetClass(false);
            proxyFactory.setInterfaces(interfaces);
            proxyFactory.addAdvice(this);

            // If service is already available create the bean now
            if (reference.isAvailable()) {
            	// Creates the real bean at once when the service is already up, before registering
            	// for later changes.
            	serviceAvailable();
            }

            // And register as callback
            reference.registerCallback(this);

            return proxyFactory.getProxy();
        }

        @Override
        public void serviceAvailable() {
            // Each availability event creates a fresh bean through this factory, replacing the
            // earlier one.
            beanInstance = createBean(beanClass);
        }

        @Override
        public void serviceUnavailable() {
            beanInstance = null;
        }

        @Override
        public Object invoke(MethodInvocation invocation) throws Throwable {
            // With no current bean, the call fails with ServiceUnavailableException for this
            // descriptor.
            if (beanInstance != null) {
            	return invocation.getMethod().invoke(beanInstance, invocation.getArguments());
            } else {
                throw new ServiceUnavailableException(serviceDescriptor);
            }
        }
    }
}
