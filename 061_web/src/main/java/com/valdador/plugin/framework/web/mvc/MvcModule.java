/*
 * Gives a plugin its own Spring MVC dispatcher built on the plugin's context and plugs it into the
 * shared FrameworkDispatcherServlet under the plugin key. initModule adds the Freemarker MVC
 * configuration bean definition to the plugin context, so it must run before enable builds the
 * dispatcher over that context. Each enable creates and initialises a new DispatcherServlet;
 * disable removes the plugin's entry so its requests get a 404 again.
 */
package com.valdador.plugin.framework.web.mvc;

import com.valdador.plugin.framework.PluginContext;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.module.ModuleSupport;
import com.valdador.plugin.framework.web.mvc.freemarker.FreemarkerMvcConfiguration;
import com.valdador.plugin.framework.web.mvc.support.DelegatingServletConfig;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

public class MvcModule extends ModuleSupport<Void> {

    public static final String MODULE_TYPE = "web-mvc";

    @Autowired
    private FrameworkDispatcherServlet dispatcherServlet;

    @Override
    protected void initModule() throws PluginsException {
        // Registered under its class name, so a second registration in the same context replaces
        // the same definition.
        getPlugin().getContext().registerBeanDefinition(FreemarkerMvcConfiguration.class.getName(), new RootBeanDefinition(FreemarkerMvcConfiguration.class));
    }

    private DispatcherServlet createDispatcherServlet(WebApplicationContext context) {
        DispatcherServlet servlet = new DispatcherServlet(context);
        // Keeps the plugin context out of the servlet context attributes and stops request-handled
        // events being published from this dispatcher.
        servlet.setPublishContext(false);
        servlet.setPublishEvents(false);
        return servlet;
    }

    @Override
    public void enable() throws PluginsException {
        PluginContext context = getPlugin().getContext();
        try {
            // The servlet config is named after the plugin key and delegates to the plugin
            // context's ServletContext.
            ServletConfig servletConfig = new DelegatingServletConfig(getPlugin().getKey(), context.getServletContext());
            DispatcherServlet servlet = createDispatcherServlet(context);
            servlet.init(servletConfig);
            this.dispatcherServlet.registerPluginDispatcher(getPlugin(), servlet);
        } catch (ServletException e) {
            // A failed servlet init ends enable with a PluginsException, and no dispatcher is
            // registered.
            throw new PluginsException(e);
        }
    }

    @Override
    public void disable() throws PluginsException {
        this.dispatcherServlet.unregisterPluginDispatcher(getPlugin());
    }

}
