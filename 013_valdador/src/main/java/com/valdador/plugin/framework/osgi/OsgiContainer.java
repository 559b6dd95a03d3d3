/*
 * Declares what a caller needs to run an embedded OSGi framework: configure it with init, start
 * and stop it, query whether it runs, and reach the system bundle, bundles by location and the
 * bundle context. It also installs or updates bundles from files or streams and exposes the
 * framework wiring.
 */
package com.valdador.plugin.framework.osgi;

import com.valdador.plugin.framework.config.FrameworkConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.wiring.FrameworkWiring;

public interface OsgiContainer {

    void init(FrameworkConfiguration configuration) throws OsgiException;

    void start() throws OsgiException, IllegalStateException;

    void stop() throws OsgiException;

    boolean isRunning();

    /**
     * Like the other getters and start, this is declared to throw IllegalStateException.
     */
    Bundle getBundle(String location) throws IllegalStateException;

    Bundle getSystemBundle() throws IllegalStateException;

    BundleContext getBundleContext() throws IllegalStateException;

    Bundle install(File bundle) throws BundleException;

    Bundle install(String location, InputStream input) throws BundleException;

    void update(Bundle bundle, File newBundle) throws BundleException, IOException;

    void update(Bundle bundle, InputStream archive) throws BundleException, IOException;

    FrameworkWiring frameworkWiring();

}
