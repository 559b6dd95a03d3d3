/*
 * Registers the hook class named in a plugin's descriptor as a bean in that plugin's own context
 * before the context is initialized. It then calls start on the hook after initialization and stop
 * before destruction. The fixed bean name links the phases: the later lookups find a hook only if
 * the first phase registered one. A descriptor with no hook class text therefore gets no bean, and
 * the start and stop phases do nothing for it.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginContext;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginHook;
import com.valdador.plugin.framework.support.processor.PluginProcessorSupport;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.core.Ordered;
import org.springframework.util.StringUtils;

/**
 * Plugin hook component will become Spring part of plugin context so we need to build in eagerly (before context refresh)
 */
public class PluginHookProcessor extends PluginProcessorSupport implements Ordered {
  
  public static final String PLUGIN_HOOK_BEAN_NAME = "pluginHook";

  @Override
  public int getOrder() {
    // LOWEST_PRECEDENCE is Integer.MAX_VALUE, so this processor sorts after every processor with a
    // smaller order value, including the module processor.
    return Ordered.LOWEST_PRECEDENCE;
  }

  @Override
  public void processBeforeInitialization(Plugin plugin) throws PluginsException {
    // StringUtils.hasText treats a null, empty or whitespace-only class name as no hook, so
    // nothing is registered.
    if (!hasHook(plugin)) {
      return;
    }
    
    String className = getHookClassName(plugin);
    // Only the class name is set, so loading and instantiating the hook class is left to the
    // plugin context.
    BeanDefinition hookDefinition = new GenericBeanDefinition();
    hookDefinition.setBeanClassName(className);
    
    logger.info("Registering plugin hook ({}) bean definition under [{}]", className, PLUGIN_HOOK_BEAN_NAME);
    plugin.getContext().registerBeanDefinition(PLUGIN_HOOK_BEAN_NAME, hookDefinition);
  }
  
  @Override
  public void processAfterInitialization(Plugin plugin) throws PluginsException {
    PluginHook hook = getHookComponent(plugin);
    if (hook != null) {
      logger.info("Invoking [start] method on [{}] hook", plugin);
      hook.start();
    }
  }

  @Override
  public void processBeforeDestruction(Plugin plugin) throws PluginsException {
    PluginHook hook = getHookComponent(plugin);
    if (hook != null) {
      logger.info("Invoking [stop] method on [{}] hook", plugin);
      hook.stop();
    }
  }
  
  public PluginHook getHookComponent(Plugin plugin) {
    PluginContext context = plugin.getContext();
    // Returning null when the bean is absent is how both lifecycle methods above skip plugins that
    // registered no hook.
    if (context.containsBean(PLUGIN_HOOK_BEAN_NAME)) {
      return context.getBean(PLUGIN_HOOK_BEAN_NAME, PluginHook.class);
    }
    return null;
  }

  private boolean hasHook(Plugin plugin) {
    return StringUtils.hasText(getHookClassName(plugin));
  }
  
  private String getHookClassName(Plugin plugin) {
    return plugin.getPluginDescriptor().getHook();
  }

}
