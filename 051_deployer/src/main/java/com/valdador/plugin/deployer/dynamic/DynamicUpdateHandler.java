/*
 * Callback run after a plugin resource was replaced in place, to refresh what depends on it.
 */
package com.valdador.plugin.deployer.dynamic;

import com.valdador.plugin.framework.Plugin;

import org.springframework.core.io.Resource;

public interface DynamicUpdateHandler {
    void resourceUpdated(Resource resource, Plugin plugin) throws Exception;
}
