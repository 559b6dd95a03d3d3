package com.valdador.plugin.framework.context;

import com.valdador.plugin.framework.core.OsgiPlugin;

import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import org.springframework.web.context.WebApplicationContext;

/**
 * Annotation based plugin context: its beans are the components found among the plugin's own
 * classes.
 */
public class GenericOsgiPluginContext extends AbstractOsgiPluginContext {

    public GenericOsgiPluginContext(OsgiPlugin plugin, WebApplicationContext rootContext) {
        super(plugin, rootContext);
    }

    /**
     * Registers the components of the plugin archive. The context's resource loader resolves the
     * scanned pattern against the archive entries only, so classes of other plugins on the same
     * class path are not picked up.
     */
    public int scan() {
        return new ClassPathBeanDefinitionScanner(this).scan("");
    }
}
