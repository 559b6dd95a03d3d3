/*
 * Plugin lifecycle hook: starting registers the OCI order endpoint path with
 * ForceRequestEncodingFilter, and stopping does nothing.
 */
package com.valdador.plugin.oci.hook;

import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginHook;
import com.valdador.pwfl.filter.ForceRequestEncodingFilter;

public class OciPluginHook implements PluginHook {
    @Override
    public void start() throws PluginsException {
        // Only this one order path is registered, passed as a single-element array.
        ForceRequestEncodingFilter.registerUrlPattern(new String[]{"/plugin/com.valdador.plugin.oci-mercateo/oci/order"});
    }

    @Override
    public void stop() throws PluginsException {
    }
}
