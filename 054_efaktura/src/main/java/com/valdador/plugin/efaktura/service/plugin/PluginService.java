/*
 * Gives plugin code access to resources from the injected plugin context. Single lookups pass
 * straight through, and pattern lookups have their checked exception handled here.
 */
package com.valdador.plugin.efaktura.service.plugin;

import com.valdador.plugin.framework.PluginContext;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
public class PluginService {

    public static Logger log = Logger.getLogger(PluginService.class);

    @Autowired
    private PluginContext pluginContext;

    public Resource getResource(String location) {
        return pluginContext.getResource(location);
    }

    public Resource[] getResources(String locationPattern) {
        try {
            return pluginContext.getResources(locationPattern);
        } catch (IOException exception) {
            log.error(exception.getMessage(), exception);
            return new Resource[0];
        }
    }

}
