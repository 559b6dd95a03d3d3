/*
 * Before each plugin initializes, creates a per-plugin directory under the framework home's data
 * folder and registers a file-system store bound to it as a singleton in the plugin's own context;
 * the PriorityOrdered order places it ahead of processors with larger order values.
 */
package com.valdador.plugin.framework.core.io;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginStore;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.processor.PluginProcessorSupport;

import java.io.File;

import org.springframework.core.Ordered;
import org.springframework.core.PriorityOrdered;

public class PluginStoreProcessor extends PluginProcessorSupport implements PriorityOrdered {

    /**
     * Bean name is the store interface's class name plus "_BEAN", shared by every plugin's
     * context.
     */
    private static final String PLUGIN_STORE_BEAN_NAME = PluginStore.class.getName() + "_BEAN";

    private static final String PLUGIN_STORE_PATH = "data";

    @Override
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE + 5;
    }

    @Override
    public void processBeforeInitialization(Plugin plugin) throws PluginsException {
        // Dots become underscores, so key "a.b" maps to data/a_b.
        String safeKey = plugin.getKey().replace(".", "_");
        File homeDirectory = plugin.getPluginFramework().getConfiguration().getHomeDirectory();
        File dataDirectory = new File(homeDirectory, PLUGIN_STORE_PATH);
        File storeDirectory = new File(dataDirectory, safeKey);

        if (!storeDirectory.exists()) {
            // A false result from mkdirs means creation failed; the exception stops this plugin's
            // initialization before the store is registered.
            if (!storeDirectory.mkdirs()) {
                throw new PluginsException("Could not create plugin store directory: " + storeDirectory);
            }
        }
        plugin.getContext().registerSingleton(PLUGIN_STORE_BEAN_NAME, new FileSystemPluginStore(storeDirectory));
    }

}
