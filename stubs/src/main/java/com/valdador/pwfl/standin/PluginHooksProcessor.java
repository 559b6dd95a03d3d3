// Stand-in for the workflow server's hook-up of plugin hooks: when a plugin starts its @Hook components join the server's hook registry; when it stops they leave.
package com.valdador.pwfl.standin;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.support.processor.PluginProcessorSupport;
import com.valdador.pwfl.hook.HookRegistry;
import com.valdador.pwfl.hook.annotation.Hook;

import org.springframework.core.Ordered;

/**
 * Runs after the plugin context is refreshed (the framework's own processors come first).
 */
public class PluginHooksProcessor extends PluginProcessorSupport implements Ordered {

    private final HookRegistry hooks = new HookRegistry();

    @Override
    public int getOrder() {
        return LOWEST_PRECEDENCE;
    }

    @Override
    public void processAfterInitialization(Plugin plugin) {
        hooks.register(plugin.getKey(), plugin.getContext().getBeansWithAnnotation(Hook.class).values());
    }

    @Override
    public void processBeforeDestruction(Plugin plugin) {
        hooks.unregister(plugin.getKey());
    }
}
