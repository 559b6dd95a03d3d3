/*
 * Puts a plugin's beans into a fresh Spring request scope, prefixed with the plugin key.
 */
package com.valdador.plugin.framework.context.support;

import com.valdador.plugin.framework.Plugin;

import org.springframework.web.context.request.RequestScope;

public class PluginRequestScope extends DelegatingPluginScope {
    
    public PluginRequestScope(Plugin plugin) {
        super(plugin, new RequestScope());
    }
    
}
