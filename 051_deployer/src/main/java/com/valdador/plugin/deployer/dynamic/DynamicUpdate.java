/*
 * Contract for applying one changed project file to a running plugin without a full jar update.
 */
package com.valdador.plugin.deployer.dynamic;

import com.valdador.plugin.framework.Plugin;

import java.nio.file.Path;

public interface DynamicUpdate {
    void update(Plugin plugin, Path resource, Path relativePath) throws Exception;
}
