/*
 * Represents one plugin backed by an installed OSGi bundle. It combines the bundle, which supplies
 * version, state and timestamps, with the parsed descriptor and the requirements derived from that
 * descriptor. Start, stop, update and uninstall are delegated to the owning OsgiPluginFramework,
 * while the context and modules are set from outside this class through setContext, addModule and
 * removeModule. Message lookup and service references require the bundle to be ACTIVE or STARTING,
 * and the plugin store requires a context to be set. Modules and created service references are
 * shared mutable state, each guarded by its own lock.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.Module;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginContext;
import com.valdador.plugin.framework.PluginFrameworkException;
import com.valdador.plugin.framework.PluginStore;
import com.valdador.plugin.framework.Reference;
import com.valdador.plugin.framework.config.InvalidPluginException;
import com.valdador.plugin.framework.config.PluginDescriptor;
import com.valdador.plugin.framework.core.dependency.Dependency;
import com.valdador.plugin.framework.core.dependency.PluginDependencies;
import com.valdador.plugin.framework.core.requirements.DirectRequirement;
import com.valdador.plugin.framework.requirements.PluginRequirements;
import com.valdador.plugin.framework.service.ServiceDescriptor;
import com.valdador.plugin.framework.service.ServiceReference;
import com.valdador.plugin.framework.service.TrackingServiceReference;
import com.valdador.plugin.framework.util.osgi.OsgiFrameworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.osgi.framework.Bundle;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.core.OrderComparator;
import org.springframework.core.io.Resource;
import org.springframework.util.Assert;

/**
 * Plugin implementation based on an OSGi bundle.
 *
 * @see Plugin
 *
 */
public class OsgiPlugin implements Plugin {

    private final OsgiPluginFramework framework;

    private final Bundle bundle;

    /**
     * Null until set from outside this class; getMessage and getPluginStore both depend on it
     * being present.
     */
    private PluginContext context;

    private PluginDescriptor descriptor;

    /**
     * Rebuilt each time updateDescriptor runs, so it always matches the current descriptor.
     */
    private PluginRequirements requirements;

    private final PluginDependencies dependencies;

    /**
     * Keyed by module key in insertion order, so a second module with the same key replaces the
     * first. The synchronized wrapper guards single calls, and iteration has to lock the map
     * explicitly.
     */
    private Map<String, Module<?>> modules = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Holds one reference per service descriptor, created lazily and shared until
     * releaseServiceReferences clears the map; all access synchronizes on the map itself.
     */
    private final Map<ServiceDescriptor, ServiceReference<?>> createdReferences = new HashMap<>();

    private final OsgiPluginResourceLoader resourceLoader;

    /**
     * Null means no startup error is recorded.
     */
    private String systemStartupErrorMessage;

    /**
     * Creates instance of plugin based on OSGi bundle. It does not start the plugin.
     *
     * @param bundle
     *            OSGi bundle from which plugin is created
     * @param descriptor
     *            Plugin descriptor, describing plugin details
     * @param framework
     *            Framework which manages lifecycle of plugin
     * @throws IllegalArgumentException
     *             if either {@code bundle}, {@code descriptor} or {@code framework} is not defined
     */
    public OsgiPlugin(Bundle bundle, PluginDescriptor descriptor, OsgiPluginFramework framework) {
        Assert.notNull(bundle, "OSGi bundle must not be null");
        Assert.notNull(descriptor, "Plugin descriptor must not be null");
        Assert.notNull(framework, "PluginFramework must not be null");
        this.bundle = bundle;
        this.framework = framework;
        this.resourceLoader = new OsgiPluginResourceLoader(this);
        this.dependencies = new PluginDependencies(this);
        // The descriptor is set last through updateDescriptor, which also builds the requirements
        // from it.
        updateDescriptor(descriptor);
    }

    /**
     * Returns the framework which manages lifecycle of plugin.
     *
     * @return PluginFramework which manages current plugin
     */
    @Override
    public OsgiPluginFramework getPluginFramework() {
        return this.framework;
    }

    /**
     * Returns OSGi bundle from which plugin has been created.
     *
     * @return Bundle from which plugin is created
     */
    public Bundle getBundle() {
        return this.bundle;
    }

    /**
     * Returns application context associated with plugin.
     *
     * @return the application context the for current plugin
     * @see PluginContext
     */
    @Override
    public PluginContext getContext() {
        return this.context;
    }

    /**
     * Sets the context associated with current plugin.
     *
     * @param context
     *            the plugin context
     */
    public void setContext(PluginContext context) {
        this.context = context;
    }

    /**
     * Returns the plugin descriptor from which plugin has been created.
     *
     * @return the plugin descriptor defining current plugin
     */
    @Override
    public PluginDescriptor getPluginDescriptor() {
        return this.descriptor;
    }

    /**
     * Updates the plugin descriptor along with the requirements derived from it.
     *
     * @param descriptor
     *            the descriptor to update current plugin with
     */
    protected void updateDescriptor(PluginDescriptor descriptor) {
        this.descriptor = descriptor;
        // Requirements are read from the descriptor details and bound to a reference to this
        // plugin and to the framework, so a replaced descriptor brings new requirements with it.
        this.requirements =
                new DirectRequirement(Reference.of(this), descriptor.getDetails().getRequirements(), framework);
    }

    public OsgiPluginResourceLoader getResourceLoader() {
        return this.resourceLoader;
    }

    @Override
    public String getKey() {
        return getPluginDescriptor().getKey();
    }

    public Reference getReference() {
        // Builds a new Reference on each call instead of caching one.
        return Reference.of(this);
    }

    public String getName() {
        return getPluginDescriptor().getName();
    }

    @Override
    public void start() throws PluginFrameworkException {
        this.framework.startPlugin(this);
    }

    @Override
    public void startTransient() throws PluginFrameworkException {
        // true marks the start as transient.
        this.framework.startPlugin(this, true);
    }

    public void stop() throws PluginFrameworkException {
        this.framework.stopPlugin(this);
    }

    @Override
    public void stopTransient() throws PluginFrameworkException {
        // Passes true as the transient flag, the same way startTransient does, while stop uses the
        // framework's default overload.
        this.framework.stopPlugin(this, true);
    }

    public void update(File file) throws InvalidPluginException, IOException {
        this.framework.updatePlugin(this, file);
    }

    public void uninstall() {
        this.framework.uninstallPlugin(this);
    }

    @Override
    public Plugin.PluginState getState() {
        // State is derived from the bundle's OSGi state on each call rather than stored, so it
        // reflects changes made directly on the bundle.
        return OsgiFrameworkUtils.getPluginState(this.bundle);
    }

    @Override
    public boolean isActive() {
        return (getState() == Plugin.PluginState.ACTIVE);
    }

    @Override
    public String getVersion() {
        // The version comes from the bundle's Bundle-Version header, while the key and name come
        // from the descriptor.
        return this.bundle.getVersion().toString();
    }

    public Date getLastUpdateDate() {
        // Bundle.getLastModified returns milliseconds since the epoch, which is the unit the Date
        // constructor expects.
        return new Date(this.bundle.getLastModified());
    }

    public String getMessage(String code) {
        // Passes an empty argument array, so the message is resolved without any placeholder
        // substitution.
        return getMessage(code, new Object[0]);
    }

    public String getMessage(String code, Object... args) {
        // Uses the locale that Spring has bound to the current thread.
        return getMessage(code, LocaleContextHolder.getLocale(), args);
    }

    public String getMessage(String code, Locale locale, Object... args) {
        // Throws IllegalStateException unless the bundle is ACTIVE or STARTING, and does so before
        // the context is touched.
        validateActiveOrStarting();
        return this.context.getMessage(code, args, locale);
    }

    public Resource getResource(String name) {
        return this.resourceLoader.getResource(name);
    }

    @Override
    public ClassLoader getClassLoader() {
        return this.resourceLoader.getClassLoader();
    }

    public PluginStore getPluginStore() {
        // Checks only that a context is present, not the plugin state; the store bean is looked up
        // by type in the plugin's own context.
        if (this.context != null) {
            return getContext().getBean(PluginStore.class);
        }
        throw new IllegalStateException("Plugin [" + this + "] is not started");
    }

    public <T> ServiceReference<T> getServiceReference(ServiceDescriptor serviceDescriptor) {
        Assert.notNull(serviceDescriptor, "Service descriptor must not be null");
        validateActiveOrStarting();
        synchronized (this.createdReferences) {
            // Repeated calls with an equal descriptor return the same reference, so
            // ServiceDescriptor equality decides when a reference is shared.
            if (this.createdReferences.containsKey(serviceDescriptor)) {
                return (TrackingServiceReference) this.createdReferences.get(serviceDescriptor);
            }
            TrackingServiceReference<T> reference = new TrackingServiceReference<>(this, serviceDescriptor);
            this.createdReferences.put(serviceDescriptor, reference);
            return reference;
        }
    }

    public boolean serviceReferencesCleared() {
        synchronized (this.createdReferences) {
            return this.createdReferences.isEmpty();
        }
    }

    protected void releaseServiceReferences() {
        synchronized (this.createdReferences) {
            // Already released references are skipped so none is released twice; the map is then
            // emptied, which makes serviceReferencesCleared return true and makes later calls
            // create fresh references.
            for (ServiceReference<?> reference : this.createdReferences.values()) {
                if (!reference.isReleased()) {
                    reference.release();
                }
            }
            this.createdReferences.clear();
        }
    }

    public void registerDependency(Dependency dependency) {
        Assert.notNull(dependency, "dependency must not be null");
        this.dependencies.registerDependency(dependency);
    }

    protected void releasePluginDependencies() {
        synchronized (this.dependencies) {
            this.dependencies.release();
        }
    }

    protected void removeModule(String key) {
        Assert.hasText(key, "Module key must not be empty");
        this.modules.remove(key);
    }

    protected void addModule(Module<?> state) {
        Assert.notNull(state, "Module must not be null");
        // Stored under the module-key part of the module's key, so getModule and removeModule look
        // it up by that same short key.
        this.modules.put(state.getKey().getModuleKey(), state);
    }

    @Override
    public Module<?> getModule(String key) {
        return this.modules.get(key);
    }

    @Override
    public List<Module<?>> getModules() {
        // Returns a new list sorted with Spring's OrderComparator: PriorityOrdered modules come
        // first, then the rest by order value, with non-Ordered modules last. Because the sort is
        // stable, modules with equal order keep their insertion order.
        return this.modules.values().stream().sorted(OrderComparator.INSTANCE)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> List<Module<T>> getModules(Class<T> cls) {
        List<Module<T>> result = new ArrayList<>();
        // Iterating over a synchronized map's values has to hold the map lock, otherwise a
        // concurrent addModule could cause a ConcurrentModificationException.
        synchronized (this.modules) {
            for (Module<?> moduleDescriptor : this.modules.values()) {
                Class<?> clazz = moduleDescriptor.getObjectClass();
                // Matches by assignability, so asking for a supertype or interface returns modules
                // of every subtype; for example, Object.class returns every module.
                if (cls.isAssignableFrom(clazz)) {
                    result.add((Module<T>) moduleDescriptor);
                }
            }
            return result.stream().sorted(OrderComparator.INSTANCE)
                    .collect(Collectors.toCollection(ArrayList::new));
        }
    }

    @Override
    public String toString() {
        return "key:" + getKey() + ", version:" + getVersion();
    }

    private void validateActiveOrStarting() {
        validateState(Plugin.PluginState.ACTIVE, Plugin.PluginState.STARTING);
    }

    private void validateState(Plugin.PluginState... states) {
        // The state is read once, so every comparison uses the same value even if the bundle
        // changes state in the meantime.
        Plugin.PluginState current = getState();
        for (Plugin.PluginState expectedState : states) {
            if (current == expectedState) {
                return;
            }
        }
        // The message lists the accepted states through Arrays.toString, followed by the current
        // state in parentheses.
        throw new IllegalStateException("Plugin is not in one of " + Arrays.toString(states) + " state! (" + current + ")");
    }

    public void clearSystemStartupError() {
        // Resets the message to null, which reads the same as never having recorded an error.
        this.systemStartupErrorMessage = null;
    }

    @Override
    public PluginRequirements getRequirements() {
        return requirements;
    }

    public String getSystemStartupErrorMessage() {
        return systemStartupErrorMessage;
    }

    public void setSystemStartupErrorMessage(String systemStartupErrorMessage) {
        this.systemStartupErrorMessage = systemStartupErrorMessage;
    }

}
