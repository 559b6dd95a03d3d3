package com.valdador.plugin.framework.context.support;

import com.valdador.plugin.framework.Plugin;

import org.springframework.web.context.request.SessionScope;

public class PluginSessionScope extends DelegatingPluginScope {

    /**
     * Servlet containers have a single kind of session, so the global flag no longer changes the
     * scope.
     */
    public PluginSessionScope(Plugin plugin, boolean global) {
        super(plugin, new SessionScope());
    }
}
