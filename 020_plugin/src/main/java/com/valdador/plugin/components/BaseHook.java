/*
 * Starts the plugin's initialisation hooks in a fixed sequence: the constructor lists hook classes
 * in order, and start has the Spring context build and start each one in turn.
 */
package com.valdador.plugin.components;

import com.valdador.plugin.components.hooks.InitDataSourcesHook;
import com.valdador.plugin.components.hooks.InitDatabaseSchemaHook;
import com.valdador.plugin.components.hooks.InitDocumentsHook;
import com.valdador.plugin.components.hooks.InitMapsHook;
import com.valdador.plugin.components.hooks.InitProcessesHook;
import com.valdador.plugin.components.hooks.InitStructuresHook;
import com.valdador.plugin.components.hooks.InitSystemParamHook;
import com.valdador.plugin.components.hooks.InitTranslationsHook;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginHook;

import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class BaseHook implements PluginHook {

    private static final Logger log = LoggerFactory.getLogger(BaseHook.class);

    @Autowired
    private ApplicationContext applicationContext;
    /**
     * Insertion order is start order; only the constructor fills this list.
     */
    private final LinkedList<Class<? extends PluginHook>> startExecutionOrder = new LinkedList<>();

    public BaseHook() {
        //plugin start hook's execution order
        startExecutionOrder.add(InitSystemParamHook.class);
        startExecutionOrder.add(InitDatabaseSchemaHook.class);
        startExecutionOrder.add(InitMapsHook.class);
        startExecutionOrder.add(InitStructuresHook.class);
        startExecutionOrder.add(InitDocumentsHook.class);
        startExecutionOrder.add(InitDataSourcesHook.class);
        startExecutionOrder.add(InitProcessesHook.class);
        startExecutionOrder.add(InitTranslationsHook.class);
    }

    @Override
    public void start() throws PluginsException {
        // Hooks run one after another; if one throws, start exits and later hooks never run.
        startExecutionOrder.forEach(this::invokeHookStart);
    }

    private void invokeHookStart(Class<? extends PluginHook> hookClass) {
        // createBean builds a fresh instance with dependencies injected, rather than reusing an
        // existing bean, so the context must already be injected.
        PluginHook hookInstance = applicationContext.getAutowireCapableBeanFactory().createBean(hookClass);
        hookInstance.start();
    }

    /**
     * The instances created in start are not kept, so nothing here can stop them.
     */
    @Override
    public void stop() throws PluginsException {
    }

}
