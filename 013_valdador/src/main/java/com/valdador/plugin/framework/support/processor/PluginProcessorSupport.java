/*
 * Empty implementation of all three PluginProcessor steps, so a processor bean can extend it and
 * override just the steps it needs; the logger is named after the concrete subclass, not this
 * class.
 */
package com.valdador.plugin.framework.support.processor;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginsException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plugin processor doing nothing; subclasses override the steps they need.
 */
public class PluginProcessorSupport implements PluginProcessor {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public void processBeforeInitialization(Plugin plugin) throws PluginsException {
    }

    @Override
    public void processAfterInitialization(Plugin plugin) throws PluginsException {
    }

    @Override
    public void processBeforeDestruction(Plugin plugin) throws PluginsException {
    }
}
