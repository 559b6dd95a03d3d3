/*
 * Spring configuration for the plugin web layer: it defines, under fixed bean names, the front
 * servlet for plugin requests, the menu manager and a JSP taglib factory. As a ModuleRegistrar it
 * also tells the module factory which module class handles each of the web-mvc, menu-entry and
 * default-view types. The taglib factory is built from the ServletContext handed to this class, so
 * that context must have been set before taglibFactory is called.
 */
package com.valdador.plugin.framework.web;

import com.valdador.plugin.framework.ModuleFactory;
import com.valdador.plugin.framework.support.module.ModuleRegistrar;
import com.valdador.plugin.framework.web.mvc.FrameworkDispatcherServlet;
import com.valdador.plugin.framework.web.mvc.MvcModule;

import freemarker.ext.jakarta.jsp.TaglibFactory;

import jakarta.servlet.ServletContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.ServletContextAware;

@Configuration
public class FrameworkWebSupport implements ModuleRegistrar, ServletContextAware {

    private ServletContext servletContext;

    @Override
    public void setServletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    @Bean(name = "com.valdador.plugin.framework.web.FrameworkDispatcherServlet")
    public FrameworkDispatcherServlet pluginDispatcherServlet() {
        return new FrameworkDispatcherServlet();
    }

    @Bean(name = "com.valdador.plugin.framework.web.WebFragmentsManager")
    public DefaultWebFragmentsManager webFragmentsManager() {
        return new DefaultWebFragmentsManager();
    }
    
    @Bean(name = "com.valdador.plugin.framework.web.TaglibFactory")
    public TaglibFactory taglibFactory() {
        return new TaglibFactory(servletContext);
    }
    
    @Override
    public void registerModules(ModuleFactory moduleFactory) {
        // Each MODULE_TYPE string is the type name matched in plugin definitions; these three
        // calls bind it to its implementing class.
        moduleFactory.registerModule(MvcModule.MODULE_TYPE, MvcModule.class);
        moduleFactory.registerModule(MenuEntryModule.MODULE_TYPE, MenuEntryModule.class);
        moduleFactory.registerModule(DefaultViewModule.MODULE_TYPE, DefaultViewModule.class);
    }

}
