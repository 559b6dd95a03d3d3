package com.valdador.plugin.framework.context;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginContext;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.core.OsgiPlugin;
import com.valdador.plugin.framework.core.OsgiPluginFramework;
import com.valdador.plugin.framework.support.processor.PluginProcessorSupport;

import org.springframework.beans.CachedIntrospectionResults;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.PriorityOrdered;
import org.springframework.core.io.Resource;
import org.springframework.util.Assert;
import org.springframework.web.context.WebApplicationContext;

/**
 * Initializes plugin context. The processor supports both XML and annotation based
 * configurations.
 * 
 * 
 */
public class PluginContextProcessor extends PluginProcessorSupport implements PriorityOrdered {

    /**
     * Path to plugin xml configuration
     */
    public static final String XML_CONTEXT_PATH = "/META-INF/spring/plugin-context.xml";

    /**
     * Root context container
     */
    @Autowired
    private WebApplicationContext rootContext;

    /**
     * Plugins framework. Used to inject into plugin applicaiton context.
     */
    @Autowired
    private OsgiPluginFramework pluginFramework;

    @Override
    public int getOrder() {
        // The lowest value means the highest priority, so this processor runs before the others
        // and they can rely on the plugin having a context.
        return Integer.MIN_VALUE;
    }

    public void processBeforeInitialization(Plugin genericPlugin) throws PluginsException {
        Assert.isInstanceOf(OsgiPlugin.class, genericPlugin, "Processed plugin is not OSGi plugin");
        OsgiPlugin plugin = (OsgiPlugin) genericPlugin;
        logger.debug("Initializing [" + plugin + "] context started");
        long startedTime = System.currentTimeMillis();
        PluginContext context = createPluginContext(plugin);
        // The context is only created here; it is refreshed later in processAfterInitialization.
        plugin.setContext(context);
        logger.debug("Plugin context [{}] initialized in: {} [ms]", context.getDisplayName(),
                (System.currentTimeMillis() - startedTime));
    }

    /**
     * Creates plugin application context. <br/>
     * If the plugin contains root XML configuration ( {@link #XML_CONTEXT_PATH} ) file then
     * XML context is created. <br/>
     * If no XML configuration is provided, default plugin context is created:
     * {@link GenericOsgiPluginContext}
     * 
     * @param plugin Plugin instance
     * @return Plugin application context
     */
    private PluginContext createPluginContext(OsgiPlugin plugin) {
        PluginContext context = null;
        Resource resource;
        // The presence of this file alone decides between the XML context and classpath scanning.
        resource = plugin.getResource(XML_CONTEXT_PATH);
        // load xml context is it was provided
        if (resource.exists()) {
            // load context from xml file
            logger.debug("Initializing plugin context form [{}]", resource);
            context = createXmlPluginContext(plugin, resource);
        } else {
            logger.debug("No XML context configuration found: {}. Initializing default context", XML_CONTEXT_PATH);
            context = createDefaultPluginContext(plugin);
        }
        // Registered in both cases, before refresh, so plugin beans can depend on the framework.
        context.registerSingleton("pluginFramework", pluginFramework);
        return context;
    }

    /**
     * Creates context based on XML plugin configuration.
     * 
     * @param plugin Plugin instance
     * @param xmlConfig XML context configuration resource
     * @return Configured plugin context
     */
    protected PluginContext createXmlPluginContext(OsgiPlugin plugin, Resource xmlConfig) {
        XmlOsgiPluginContext defaultContext = new XmlOsgiPluginContext(plugin, rootContext);
        defaultContext.load(xmlConfig);
        return defaultContext;
    }

    /**
     * Creates default application context. It scans plugin class path for Spring
     * components. It uses {@link GenericOsgiPluginContext}
     * 
     * @param plugin Plugin instance
     * @return Configured plugin context
     */
    protected PluginContext createDefaultPluginContext(OsgiPlugin plugin) {
        GenericOsgiPluginContext defaultContext = new GenericOsgiPluginContext(plugin, rootContext);
        defaultContext.scan();
        return defaultContext;
    }

    public void processAfterInitialization(Plugin genericPlugin) throws PluginsException {
        Assert.isInstanceOf(OsgiPlugin.class, genericPlugin, "Processed plugin is not OSGi plugin");
        // context can be refreshed only through ConfigurableApplicationContext instance

        OsgiPlugin plugin = (OsgiPlugin) genericPlugin;
        final ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            // During refresh, libraries that use the thread context class loader see plugin
            // classes. The previous loader is restored in finally, even if refresh fails.
            Thread.currentThread().setContextClassLoader(plugin.getClassLoader());
            ConfigurableApplicationContext context = (ConfigurableApplicationContext) plugin.getContext();
            // Refreshes of different plugins through this processor never run at the same time.
            synchronized (this) {
                context.refresh();
            }
        } finally {
            Thread.currentThread().setContextClassLoader(oldClassLoader);
        }
    }

    public void processBeforeDestruction(Plugin genericPlugin) throws PluginsException {
        Assert.isInstanceOf(OsgiPlugin.class, genericPlugin, "Processed plugin is not OSGi plugin");
        OsgiPlugin plugin = (OsgiPlugin) genericPlugin;
        try {
            final AbstractOsgiPluginContext context = (AbstractOsgiPluginContext) plugin.getContext();
            if (context != null) {
                logger.debug("Destorying plugin context [{}]", plugin);
                context.close();
                // clear any cached resources
                CachedIntrospectionResults.clearClassLoader(plugin.getClassLoader());
            }
        } finally {
            // Runs even if close throws, so the plugin never keeps a closed context.
            plugin.setContext(null);
        }
    }

}
