package com.valdador.plugin.framework.context.support;

import com.valdador.plugin.framework.Plugin;

import org.springframework.web.context.request.SessionScope;

public class PluginSessionScope extends DelegatingPluginScope {

    /**
     * The flag goes straight to SessionScope, which uses the global session when it is true.
     */
    public PluginSessionScope(Plugin plugin, boolean global) {
        super(plugin, new SessionScope(global));
    }
}
