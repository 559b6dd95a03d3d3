/*
 * Runs a fixed sequence of plugin start-up hooks once the OSGi platform has started. The
 * constructor records the hook classes in order and initialises QaUtilsContext. postOsgiStartup
 * then walks that list from front to back. For each class it asks the Spring application context
 * to build and autowire a new instance, then calls its start method, so each hook begins only
 * after the previous one's start has returned.
 */
package com.valdador.plugin.components;

import com.valdador.plugin.components.hooks.FirstRunHook;
import com.valdador.plugin.components.hooks.InitDataSourcesHook;
import com.valdador.plugin.components.hooks.InitDatabaseSchemaHook;
import com.valdador.plugin.components.hooks.InitDocumentsHook;
import com.valdador.plugin.components.hooks.InitMapsHook;
import com.valdador.plugin.components.hooks.InitProcessesHook;
import com.valdador.plugin.components.hooks.InitRefreshConfigHook;
import com.valdador.plugin.components.hooks.InitStructuresHook;
import com.valdador.plugin.components.hooks.InitSystemParamHook;
import com.valdador.plugin.components.hooks.InitTranslationsHook;
import com.valdador.plugin.framework.support.PluginHook;
import com.valdador.pwfl.core.PlusworkflowPostOsgiStartupHook;
import com.valdador.pwfl.hook.annotation.Hook;

import java.util.LinkedList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

@Hook
public class QaUtilsPostOsgiStartupHook implements PlusworkflowPostOsgiStartupHook {

	@Autowired
    private ApplicationContext applicationContext;

    /**
     * Hook classes in execution order; insertion order is the run order, so a new hook must go in
     * after every hook it depends on.
     */
    private final LinkedList<Class<? extends PluginHook>> startExecutionOrder = new LinkedList<>();

    public QaUtilsPostOsgiStartupHook() {
    	startExecutionOrder.add(InitSystemParamHook.class);
    	startExecutionOrder.add(InitDatabaseSchemaHook.class);
    	startExecutionOrder.add(FirstRunHook.class);
    	startExecutionOrder.add(InitMapsHook.class);
    	startExecutionOrder.add(InitStructuresHook.class);
    	startExecutionOrder.add(InitDocumentsHook.class);
    	startExecutionOrder.add(InitDataSourcesHook.class);
    	startExecutionOrder.add(InitProcessesHook.class);
    	startExecutionOrder.add(InitTranslationsHook.class);
    	startExecutionOrder.add(InitRefreshConfigHook.class);

        // Runs inside the constructor, so the context is initialised before postOsgiStartup can
        // start any hook.
        QaUtilsContext.init();
    }

    @Override
    public void postOsgiStartup() {
    	startExecutionOrder.forEach(this::invokeHookStart);
    }

    private void invokeHookStart(Class<? extends PluginHook> hookClass) {
        // createBean makes a new autowired instance on every call instead of looking up an
        // existing bean; an exception from here or from start escapes forEach and stops the hooks
        // after it.
        var hookInstance = applicationContext.getAutowireCapableBeanFactory().createBean(hookClass);
        hookInstance.start();
    }

}
