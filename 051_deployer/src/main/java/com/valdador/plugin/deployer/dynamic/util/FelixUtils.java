/*
 * Reads OSGi identifiers for a plugin by casting it to OsgiPlugin and asking its bundle: either
 * the framework bundle id, or the Felix revision id got by adapting the bundle to
 * BundleRevisionImpl.
 */
package com.valdador.plugin.deployer.dynamic.util;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.core.OsgiPlugin;

import org.apache.felix.framework.BundleRevisionImpl;
import org.osgi.framework.Bundle;

public class FelixUtils {

    public static long getBundleId(Plugin plugin) {
        return ((OsgiPlugin)plugin).getBundle().getBundleId();
    } 

    public static String getRevisionId(Plugin plugin) {
        Bundle bundle = ((OsgiPlugin)plugin).getBundle();
        BundleRevisionImpl bundleRevision = bundle.adapt(BundleRevisionImpl.class);
        return bundleRevision.getId();
    }
}
