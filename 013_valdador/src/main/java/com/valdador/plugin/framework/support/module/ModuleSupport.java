/*
 * Gives module classes a common base. init checks that plugin and definition are non-null, stores
 * them, builds the complete key from the plugin key and the definition key, and only then hands
 * over to the subclass's initModule. The provided object, enable, disable and order default to
 * null, no-ops and 0, so a subclass overrides only what it provides. getObjectClass reads the
 * subclass's own type argument.
 */
package com.valdador.plugin.framework.support.module;

import com.valdador.plugin.framework.CompleteKey;
import com.valdador.plugin.framework.Module;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.config.ModuleDefinition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.GenericTypeResolver;
import org.springframework.util.Assert;

/**
 * Base class of modules: keeps the plugin and definition given on init, then calls
 * {@link #initModule()}.
 *
 * @param <T> type of the object the module provides
 */
public abstract class ModuleSupport<T> implements Module<T> {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private Plugin plugin;

    private ModuleDefinition definition;

    private CompleteKey key;

    @Override
    public final void init(Plugin plugin, ModuleDefinition definition) throws PluginsException {
        Assert.notNull(plugin, "Plugin must not be null");
        Assert.notNull(definition, "Module definition must not be null");
        this.plugin = plugin;
        this.definition = definition;
        // The key is set before initModule runs, so the subclass and toString can use it there;
        // before init it is null, and toString shows it as null.
        this.key = new CompleteKey(plugin.getKey(), definition.getKey());
        initModule();
    }

    /**
     * Reads the module definition; plugin and definition are set.
     */
    protected abstract void initModule() throws PluginsException;

    @Override
    public Plugin getPlugin() {
        return plugin;
    }

    @Override
    public ModuleDefinition getDefinition() {
        return definition;
    }

    @Override
    public CompleteKey getKey() {
        return key;
    }

    @Override
    public T getObject() {
        return null;
    }

    /**
     * The type argument the module class gives {@code ModuleSupport}.
     */
    @Override
    public Class<?> getObjectClass() {
        // Resolves T from the subclass declaration, e.g. class X extends ModuleSupport<Foo> gives
        // Foo; when T cannot be resolved, as for a raw subclass, Object is returned instead of
        // null.
        Class<?> objectClass = GenericTypeResolver.resolveTypeArgument(getClass(), ModuleSupport.class);
        return objectClass != null ? objectClass : Object.class;
    }

    @Override
    public void enable() throws PluginsException {
    }

    @Override
    public void disable() throws PluginsException {
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + key + "]";
    }
}
