package com.valdador.plugin.framework;

import com.valdador.plugin.framework.config.PluginDescriptor;
import com.valdador.plugin.framework.requirements.PluginRequirements;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.springframework.core.io.Resource;

/**
 * A plugin installed in the {@link PluginFramework}: its descriptor, state, context and modules.
 */
public interface Plugin {

    /**
     * Lifecycle state of a plugin.
     */
    enum PluginState {
        ACTIVE, STARTING, STOPPED, STOPPING, UNINSTALLED
    }

    String getKey();

    String getName();

    String getVersion();

    Reference getReference();

    PluginDescriptor getPluginDescriptor();

    PluginFramework getPluginFramework();

    PluginContext getContext();

    ClassLoader getClassLoader();

    Resource getResource(String name);

    Date getLastUpdateDate();

    PluginState getState();

    boolean isActive();

    PluginRequirements getRequirements();

    String getMessage(String code, Object... args);

    String getMessage(String code, Locale locale, Object... args);

    Module<?> getModule(String key);

    List<Module<?>> getModules();

    <T> List<Module<T>> getModules(Class<T> cls);

    void start() throws PluginFrameworkException;

    void startTransient() throws PluginFrameworkException;

    void stop() throws PluginFrameworkException;

    void stopTransient() throws PluginFrameworkException;

    void update(File file) throws IOException;

    /**
     * A plugin has a valid license when its license state resolves: it is free, licensed or in an
     * active trial.
     */
    default boolean hasValidLicense() {
        return getRequirements().licenseState().resolution().isResolved();
    }
}
