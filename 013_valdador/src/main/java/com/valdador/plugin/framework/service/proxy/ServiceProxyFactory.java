/*
 * Builds a Spring AOP ProxyFactory for one plugin service reference and hands out proxies from it.
 * The factory is created lazily and always exposes ServiceInstance. It also exposes the service
 * type, either as an interface or as a subclassed target class. Every call goes through a
 * ServiceProxyInterceptor bound to the same reference.
 */
package com.valdador.plugin.framework.service.proxy;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.service.ServiceInstance;
import com.valdador.plugin.framework.service.ServiceReference;

import org.springframework.aop.framework.ProxyFactory;
import org.springframework.util.Assert;

public class ServiceProxyFactory {

    private final ServiceReference<?> serviceReference;

    private final Plugin plugin;

    /**
     * Created on the first getProxyFactory call and then reused, so all proxies share this one
     * configuration.
     */
    private ProxyFactory proxyFactory;

    public ServiceProxyFactory(Plugin plugin, ServiceReference<?> serviceReference) {
        Assert.notNull(plugin, "[Assertion failed] - this argument is required; it must not be null");
        Assert.notNull(serviceReference, "[Assertion failed] - this argument is required; it must not be null");
        this.plugin = plugin;
        this.serviceReference = serviceReference;
    }

    public boolean isAvailable() {
        return serviceReference.isAvailable();
    }

    /**
     * Creates proxy of service instance.
     */
    public Object getProxy() {
        ClassLoader classLoader;
        // The call to getProxyFactory fills the field that the next line reads directly. The
        // service type's own loader is preferred, and the plugin's loader is used when no type is
        // known.
        if (getProxyFactory().getTargetClass() != null) {
            classLoader = proxyFactory.getTargetClass().getClassLoader();
        } else {
            classLoader = plugin.getClassLoader();
        }
        return getProxyFactory().getProxy(classLoader);
    }

    /**
     * Get {@link ProxyFactory} instance which is holding service interface, original service class, interception
     * advice and more details.
     */
    public ProxyFactory getProxyFactory() {
        if (proxyFactory == null) {
            proxyFactory = createProxyFactory();
        }
        return proxyFactory;
    }

    private ProxyFactory createProxyFactory() {
        ProxyFactory proxyFactory = new ProxyFactory();
        proxyFactory.addInterface(ServiceInstance.class);

        Class<?> serviceClass = serviceReference.getServiceType();
        if (serviceClass != null) {
            proxyFactory.setTargetClass(serviceClass);
            // An interface type is added to the proxied interfaces, while a concrete class
            // switches to class-based proxying.
            if (serviceClass.isInterface()) {
                proxyFactory.addInterface(serviceClass);
            } else {
                proxyFactory.setProxyTargetClass(true);
            }
        }

        proxyFactory.addAdvice(new ServiceProxyInterceptor(serviceReference));
        return proxyFactory;
    }

}
