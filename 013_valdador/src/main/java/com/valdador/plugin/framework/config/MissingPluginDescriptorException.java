package com.valdador.plugin.framework.config;

/**
 * A plugin archive without a descriptor.
 */
public class MissingPluginDescriptorException extends InvalidPluginException {

    public MissingPluginDescriptorException() {
        super("Plugin descriptor [valdador-plugin.xml] not found");
    }
}
