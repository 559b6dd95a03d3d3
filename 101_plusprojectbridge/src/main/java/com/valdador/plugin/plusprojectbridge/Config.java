/*
 * Registers a PlatformTransactionManager bean that is a JDK dynamic proxy. The proxy forwards
 * every call to the transaction manager that the PlusProject plugin's ServiceProvider returns at
 * that moment. Because the bean is built without touching the plugin, the plugin only has to be
 * active when a transaction method is actually invoked.
 */
package com.valdador.plugin.plusprojectbridge;

import com.valdador.plugin.plusproject.api.ServiceProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
public class Config {

    @Autowired
    private PlusProjectPlugin plugin;

    @Bean
    public PlatformTransactionManager transactionManager() {
	InvocationHandler handler = new InvocationHandler() {
	    @Override
	    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// The target is looked up again on each call, not cached. If the plugin or the service is
		// absent, the IllegalStateException from PlusProjectPlugin reaches the caller.
		Object target = plugin.service(ServiceProvider.class).getTransactionManager();
		return method.invoke(target, args);
	    }
	};
	return (PlatformTransactionManager) Proxy.newProxyInstance(getClass().getClassLoader(),
		new Class<?>[] { PlatformTransactionManager.class }, handler);
    }
}
