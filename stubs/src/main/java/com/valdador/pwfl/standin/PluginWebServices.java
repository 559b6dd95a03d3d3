// Stand-in for the workflow server's publishing of the plugins' SOAP services (JAX-WS endpoints) under /services/*.
package com.valdador.pwfl.standin;

import jakarta.servlet.ServletConfig;

import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;

/**
 * Each service answers at its address under the servlet's path, its interface (the one annotated
 * {@code @WebService}) implemented by a new instance of its class.
 */
public class PluginWebServices extends CXFNonSpringServlet {

    private static final long serialVersionUID = 1L;

    /** The services: address, interface and implementing class. */
    private static final String[][] SERVICES = {
            { "/ArchiveService", "com.valdador.plugin.jasfbgclient.P0063.services.ArchiveService",
                    "com.valdador.plugin.jasfbgclient.P0063.services.ArchiveServiceImpl" } };

    @Override
    protected void loadBus(ServletConfig servletConfig) {
        super.loadBus(servletConfig);
        for (String[] service : SERVICES) {
            JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
            factory.setBus(getBus());
            factory.setAddress(service[0]);
            try {
                factory.setServiceClass(Class.forName(service[1]));
                factory.setServiceBean(Class.forName(service[2]).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot publish the service " + service[1], e);
            }
            factory.create();
        }
    }
}
