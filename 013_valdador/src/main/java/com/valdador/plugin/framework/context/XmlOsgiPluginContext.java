/*
 * Loads Spring bean definitions from XML resources straight into this plugin context, which serves
 * as the reader's bean registry. Namespace handlers and DTD/XSD entities are resolved through the
 * class loader returned by ClassLoaderUtils.getSystemClassLoader.
 */
package com.valdador.plugin.framework.context;

import com.valdador.plugin.framework.core.OsgiPlugin;
import com.valdador.plugin.framework.util.ClassLoaderUtils;

import org.springframework.beans.factory.xml.DefaultNamespaceHandlerResolver;
import org.springframework.beans.factory.xml.DelegatingEntityResolver;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.Resource;
import org.springframework.util.Assert;
import org.springframework.web.context.WebApplicationContext;

/**
 * XML based OSGi plugin context
 * 
 * 
 */
public class XmlOsgiPluginContext extends AbstractOsgiPluginContext {

    /**
     * @see AbstractOsgiPluginContext#AbstractOsgiPluginContext(OsgiPlugin,
     *      WebApplicationContext)
     */
    public XmlOsgiPluginContext(OsgiPlugin plugin, WebApplicationContext rootContext) {
        super(plugin, rootContext);
    }

    /**
     * Loads beans definition from XML
     * 
     * @param resources
     *            XML file resource containing beans definition
     */
    public void load(Resource... resources) {
        // A null or zero-length array fails here with IllegalArgumentException before any reader
        // is built.
        Assert.notEmpty(resources, "At least 1 resource must be specified");
        // Definitions go into this context, so load must precede refresh, as the processor's
        // before-initialization step does.
        XmlBeanDefinitionReader rdr = new XmlBeanDefinitionReader(this);
        rdr.setNamespaceHandlerResolver(new DefaultNamespaceHandlerResolver(ClassLoaderUtils.getSystemClassLoader()));
        rdr.setEntityResolver(new DelegatingEntityResolver(ClassLoaderUtils.getSystemClassLoader()));
        // Each resource is parsed in turn; malformed XML surfaces as Spring's
        // BeanDefinitionStoreException.
        rdr.loadBeanDefinitions(resources);
    }

}
