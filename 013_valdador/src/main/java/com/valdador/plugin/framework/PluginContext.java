/*
 * Combines the Spring web, configurable and bean-registry context interfaces into one type for a
 * plugin's context. It adds a link back to the owning plugin and registration of singleton objects
 * by bean name.
 */
package com.valdador.plugin.framework;

import jakarta.servlet.ServletContext;

import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.context.WebApplicationContext;

/**
 * Spring application context of a single plugin.
 */
public interface PluginContext extends WebApplicationContext, ConfigurableApplicationContext, BeanDefinitionRegistry {

    Plugin getPlugin();

    void registerSingleton(String beanName, Object singletonObject);

    String[] getSingletonNames();

    ServletContext getServletContext();
}
