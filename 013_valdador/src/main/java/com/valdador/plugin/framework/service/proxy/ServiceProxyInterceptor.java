/*
 * Intercepts calls on service proxies and resolves the target from the ServiceReference on every
 * call instead of holding an instance. The two ServiceInstance methods are answered from the
 * reference itself. Other methods run reflectively on the current service, so a replaced or
 * vanished service is seen at once.
 */
package com.valdador.plugin.framework.service.proxy;

import com.valdador.plugin.framework.service.ServiceInstance;
import com.valdador.plugin.framework.service.ServiceReference;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.util.Assert;

public class ServiceProxyInterceptor implements MethodInterceptor {

    private ServiceReference<?> serviceRef;

    public ServiceProxyInterceptor(ServiceReference<?> serviceRef) {
        Assert.notNull(serviceRef, "[Assertion failed] - this argument is required; it must not be null");
        this.serviceRef = serviceRef;
    }

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        Method method = invocation.getMethod();
        if (method.getDeclaringClass().equals(ServiceInstance.class)) {
            if (method.getName().equals("isServiceAvailable")) {
                return serviceRef.isAvailable();
            } else if (method.getName().equals("getServiceInstance")) {
                return serviceRef.getService();
            }
        }
        try {
            return method.invoke(serviceRef.getService(), invocation.getArguments());
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so the caller gets the service's own exception.
            throw e.getCause();
        }
    }
}
