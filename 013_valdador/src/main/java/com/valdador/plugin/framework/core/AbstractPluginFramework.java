/*
 * Base class for a plugin framework that lives in a Spring application context. On @PostConstruct
 * it collects PluginProcessor beans (PriorityOrdered ones first, each group sorted by order), lets
 * every ModuleRegistrar bean register modules into the ModuleFactory, and then calls the subclass
 * hook initFramework. Subclasses drive each plugin's lifecycle through the invoke*Processors
 * helpers: initialization runs processors in list order, and destruction runs them in reverse.
 * Lookups read a concurrent map of installed plugins keyed by plugin key, which subclasses reach
 * through getInstalledPlugins. On @PreDestroy, destroyFramework runs before the processor list and
 * plugin map are cleared.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.CompleteKey;
import com.valdador.plugin.framework.Module;
import com.valdador.plugin.framework.ModuleFactory;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginFramework;
import com.valdador.plugin.framework.PluginFrameworkException;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.config.FrameworkConfiguration;
import com.valdador.plugin.framework.config.PluginDescriptorReader;
import com.valdador.plugin.framework.core.support.PluginProcessorInvocationException;
import com.valdador.plugin.framework.support.module.ModuleRegistrar;
import com.valdador.plugin.framework.support.processor.PluginProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.glowroot.agent.api.Instrumentation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ApplicationObjectSupport;
import org.springframework.core.OrderComparator;
import org.springframework.core.PriorityOrdered;
import org.springframework.util.Assert;

/**
 * Abstrakcyjna implementacja {@code PluginFramework} ułatwiająca implementacje
 * na mechanizmach OSGi i innych.
 */
public abstract class AbstractPluginFramework extends ApplicationObjectSupport implements PluginFramework {

    /**
     * Uses the runtime class, so log entries carry the concrete subclass name rather than this
     * abstract one.
     */
    protected Logger logger = LoggerFactory.getLogger(this.getClass());
    private FrameworkConfiguration configuration;
    private ModuleFactory moduleFactory;
    private PluginDescriptorReader descriptorReader;
    /**
     * Order matters: it is the invocation order for initialization and the reverse order for
     * destruction; addPluginProcessor keeps it free of equal duplicates.
     */
    private final List<PluginProcessor> pluginProcessors = new ArrayList<>();
    /**
     * ConcurrentHashMap rejects null keys and values, so every entry needs a real plugin key and
     * plugin.
     */
    private final Map<String, OsgiPlugin> installedPlugins = new ConcurrentHashMap<>();

    /**
     * Konstruktor tworzący {@code PluginFramework} na podstawie jego
     * konfiguracji.
     *
     * @param configuration Konfiguracja mechanizmu wtyczek <i>(nie może być null)</i>.
     */
    public AbstractPluginFramework(FrameworkConfiguration configuration) {
        Assert.notNull(configuration, "Framework configuration must not be null");
        this.configuration = configuration;
    }

    @Override
    public FrameworkConfiguration getConfiguration() {
        return configuration;
    }

    @Autowired
    public void setDescriptorReader(PluginDescriptorReader descriptorReader) {
        this.descriptorReader = descriptorReader;
    }

    public PluginDescriptorReader getDescriptorReader() {
        // Fails fast when the reader was never injected, instead of handing a null to callers.
        if (descriptorReader == null) {
            throw new IllegalStateException("No PluginDescriptorReader instance defined");
        }
        return descriptorReader;
    }

    @Autowired
    public void setModuleFactory(ModuleFactory moduleFactory) {
        Assert.notNull(moduleFactory, "Module factory must not be null");
        this.moduleFactory = moduleFactory;
    }

    @Override
    public ModuleFactory getModuleFactory() {
        return moduleFactory;
    }

    public void addPluginProcessor(PluginProcessor pluginProcessor) {
        Assert.notNull(pluginProcessor, "PluginProcessor must not be null");
        // contains uses equals, so adding an already present processor keeps it at its first
        // position rather than moving it to the end.
        if (!pluginProcessors.contains(pluginProcessor)) {
            this.pluginProcessors.add(pluginProcessor);
        }
    }

    public void removePluginProcessor(PluginProcessor pluginProcessor) {
        Assert.notNull(pluginProcessor, "PluginProcessor must not be null");
        // Removes only the first equal entry; removing a processor that is not registered does
        // nothing.
        pluginProcessors.remove(pluginProcessor);
    }

    public void addPluginProcessors(List<PluginProcessor> processors) {
        Assert.notNull(processors, "PluginProcessor list must not be null");
        for (PluginProcessor processor : processors) {
            addPluginProcessor(processor);
        }
    }

    protected List<PluginProcessor> getRegisteredPluginProcessors() {
        // Returns a copy, so callers cannot reorder or alter the list the invoke methods iterate.
        return new ArrayList<>(pluginProcessors);
    }

    protected Map<String, OsgiPlugin> getInstalledPlugins() {
        // Returns the live map, not a copy, so subclass changes are seen at once by getPlugin,
        // isInstalled and the other lookups.
        return installedPlugins;
    }

    @PostConstruct
    @Instrumentation.Transaction(transactionType = "Plugin framework",
            transactionName = "Plugin framework init",
            traceHeadline = "Plugin framework initializing",
            timer = "Plugin framework initializing",
            alreadyInTransactionBehavior = Instrumentation.AlreadyInTransactionBehavior.CAPTURE_NEW_TRANSACTION)
    protected void init() throws PluginFrameworkException {
        logger.info("Plugin framework initialization started...");
        logger.info("Plugin framework home is: {}", getConfiguration().getHomeDirectory());
        logger.info("Plugin framework work is: {}", getConfiguration().getWorkDirectory());
        long startedTime = System.currentTimeMillis();
        try {
            // Processors and modules are registered before initFramework, so the subclass can rely
            // on both when it starts plugins.
            registerPluginProcessors();
            registerFrameworkModules(getModuleFactory());
            initFramework();
            if (logger.isInfoEnabled()) {
                long elapsedTime = System.currentTimeMillis() - startedTime;
                logger.info("Plugin framework initialized in: {} [ms]", elapsedTime);
            }
        } catch (PluginFrameworkException e) {
            // Rethrown unchanged so it is not wrapped twice; any other exception is wrapped in a
            // PluginFrameworkException below.
            throw e;
        } catch (Exception e) {
            throw new PluginFrameworkException("Plugin framework initialization failed with cause:", e);
        }
    }

    protected abstract void initFramework() throws PluginFrameworkException;

    protected void registerFrameworkModules(ModuleFactory moduleFactory) {
        ApplicationContext context = getApplicationContext();
        // Searches parent contexts too, includes non-singleton beans, and does not eagerly
        // initialize lazy or factory beans just to check their type.
        String[] registrarNames = BeanFactoryUtils.beanNamesForTypeIncludingAncestors(context, ModuleRegistrar.class, true, false);

        for (String name : registrarNames) {
            ModuleRegistrar processor = context.getBean(name, ModuleRegistrar.class);
            try {
                processor.registerModules(moduleFactory);
            } catch (Exception e) {
                // A failing registrar is logged and skipped, so the remaining registrars still run
                // and initialization continues.
                logger.warn("Błąd podczas rejestracji modułu przez komponent [" + processor.getClass() + "]", e);
                // Po tym, jak błąd został zalogowany działamy jak gdyby nigdy nic
            }
        }
    }

    @PreDestroy
    @Instrumentation.Transaction(transactionType = "Plugin framework",
            transactionName = "Plugin framework stop",
            traceHeadline = "Plugin framework stopping",
            timer = "Plugin framework stopping",
            alreadyInTransactionBehavior = Instrumentation.AlreadyInTransactionBehavior.CAPTURE_NEW_TRANSACTION)
    protected void destroy() throws PluginFrameworkException {
        logger.info("Zatrzymywanie mechanizmu wtyczek...");
        long startedTime = System.currentTimeMillis();

        // Runs while the processors are still registered, so the subclass can still invoke
        // destruction processors for its plugins. If it throws, the two clear calls below are not
        // reached.
        destroyFramework();
        pluginProcessors.clear();
        installedPlugins.clear();

        if (logger.isInfoEnabled()) {
            long elapsedTime = System.currentTimeMillis() - startedTime;
            logger.info("Mechanizm wtyczek został wyłączony w {} [ms]", elapsedTime);
        }
    }

    protected abstract void destroyFramework() throws PluginFrameworkException;

    protected void registerPluginProcessors() {
        ApplicationContext context = getApplicationContext();
        logger.info("Looking for [{}] in application context [{}]", PluginProcessor.class, context);
        String[] processorsNames = BeanFactoryUtils.beanNamesForTypeIncludingAncestors(context, PluginProcessor.class, true, false);

        List<PluginProcessor> primaryProcessors = new ArrayList<>();
        List<PluginProcessor> processors = new ArrayList<>();

        for (String processorName : processorsNames) {
            PluginProcessor processor = context.getBean(processorName, PluginProcessor.class);
            // Any PriorityOrdered processor comes before every other processor, whatever the order
            // values. For example, a primary processor with order 10 still runs before a plain one
            // with order -5. Within each group, OrderComparator puts lower order values first and
            // places non-Ordered beans last.
            if (processor instanceof PriorityOrdered) {
                logger.info("Registering primary plugin processor [{}]", processor.getClass());
                primaryProcessors.add(processor);
            } else {
                logger.info("Registering plugin processor [{}]", processor.getClass());
                processors.add(processor);
            }
        }

        OrderComparator.sort(primaryProcessors);
        OrderComparator.sort(processors);

        addPluginProcessors(primaryProcessors);
        addPluginProcessors(processors);

        // Counts the bean names found, not the entries actually added, so beans already in the
        // list or skipped as duplicates are counted too.
        logger.info("Registered plugin processors count: {}", processorsNames.length);
    }

    protected void invokeBeforeInitializationProcessors(OsgiPlugin plugin) throws PluginsException {
        Assert.notNull(plugin, "[Assertion failed] - this argument is required; it must not be null");
        // The first exception stops the loop and propagates; processors that already ran are not
        // undone here.
        for (PluginProcessor pluginProcessor : pluginProcessors) {
            logger.info("Invoking [beforeInitialization] processor [{}]", pluginProcessor.getClass());
            pluginProcessor.processBeforeInitialization(plugin);
        }
    }

    protected List<PluginProcessor> invokeAfterInitializationProcessors(OsgiPlugin plugin) {
        Assert.notNull(plugin, "[Assertion failed] - this argument is required; it must not be null");
        // Collects only the processors that completed, so a failure can report exactly which ones
        // need compensation.
        List<PluginProcessor> invoked = new ArrayList<>();
        for (PluginProcessor pluginProcessor : pluginProcessors) {
            logger.info("Invoking [afterInitialization] processor [{}]", pluginProcessor.getClass());
            try {
                pluginProcessor.processAfterInitialization(plugin);
                invoked.add(pluginProcessor);
            } catch (Throwable t) {
                // For processors A, B and C where B throws, the exception carries [A]. A caller
                // can then pass that list to invokeBeforeDestructionProcessors so that only A is
                // undone.
                throw new PluginProcessorInvocationException(invoked, t);
            }
        }
        return invoked;
    }

    protected void invokeBeforeDestructionProcessors(OsgiPlugin plugin) {
        invokeBeforeDestructionProcessors(plugin, pluginProcessors);
    }

    protected void invokeBeforeDestructionProcessors(OsgiPlugin plugin, List<PluginProcessor> processors) {
        // Walks the list backwards so teardown mirrors setup: for [A, B, C], C runs first and A
        // runs last.
        for (int i = processors.size() - 1; i >= 0; i--) {
            PluginProcessor pluginProcessor = processors.get(i);
            logger.info("Invoking [beforeDestruction] processor [{}]", pluginProcessor.getClass());
            try {
                pluginProcessor.processBeforeDestruction(plugin);
            } catch (Throwable t) {
                // Failures are logged and swallowed, so one broken processor does not stop the
                // others from cleaning up.
                logger.error("Invoking [beforeDestruction] of [{}] failed", pluginProcessor.getClass(), t);
                // ciche połykanie wyjątków - ważna jest kompensacja w wyjątkową sytuację
            }
        }
    }

    @Override
    public OsgiPlugin getPlugin(String key) {
        Assert.hasText(key, "Plugin key must not be empty");
        // Returns the plugin in whatever state it is in, or null when the key is unknown.
        return installedPlugins.get(key);
    }

    @Override
    public OsgiPlugin getActivePlugin(String key) {
        OsgiPlugin plugin = getPlugin(key);
        // Only ACTIVE counts here; a STARTING plugin yields null, unlike getActivePlugins, which
        // includes it.
        if (plugin != null && plugin.getState() == Plugin.PluginState.ACTIVE) {
            return plugin;
        }
        return null;
    }

    public boolean isInstalled(String key) {
        Assert.hasText(key, "Plugin key must not be empty");
        return installedPlugins.containsKey(key);
    }

    public boolean isActive(String key) {
        final Plugin plugin = getPlugin(key);
        // Stricter than getActivePlugin: the plugin must also report a valid license.
        return plugin != null && plugin.isActive() && plugin.hasValidLicense();
    }

    public Collection<Plugin> getPlugins() {
        // Snapshot copy; later installs or removals do not affect the returned collection.
        return new ArrayList<>(installedPlugins.values());
    }

    @Override
    public Collection<Plugin> getActivePlugins() {
        List<Plugin> activePlugins = new ArrayList<>();
        for (Plugin plugin : installedPlugins.values()) {
            // STARTING plugins are included, so modules of plugins still starting are visible
            // through getModules and getModulesByClass.
            if (plugin.getState() == Plugin.PluginState.ACTIVE ||
                    plugin.getState() == Plugin.PluginState.STARTING) {
                activePlugins.add(plugin);
            }
        }
        return activePlugins;
    }

    public Module<?> getModule(String key) {
        Assert.hasText(key, "Key must not be null");
        CompleteKey completeKey;
        try {
            // A malformed complete key gives null instead of an exception, so callers see it the
            // same way as a missing module.
            completeKey = new CompleteKey(key);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // Goes through getActivePlugin, so modules of STARTING or inactive plugins are not
        // returned here.
        Plugin plugin = getActivePlugin(completeKey.getPluginKey());
        if (plugin != null) {
            return plugin.getModule(completeKey.getModuleKey());
        }
        return null;
    }

    public <M> Module<M> getModule(String key, Class<M> objectClass) {
        Assert.notNull(objectClass, "ObjectClass must not be null");
        Module<?> module = getModule(key);
        // Matches on the module's declared object class, so asking for a supertype succeeds. A
        // mismatched type gives null rather than a ClassCastException.
        if (module != null && objectClass.isAssignableFrom(module.getObjectClass())) {
            return (Module<M>) module;
        }
        return null;
    }

    public <M> List<Module<M>> getModules(Class<M> objectClass) {
        List<Module<M>> modules = new ArrayList<>();
        for (Plugin plugin : getActivePlugins()) {
            // Delegates the type filtering to each plugin and gathers the results in the order the
            // active plugins are iterated.
            modules.addAll(plugin.getModules(objectClass));
        }
        return modules;
    }

    public <M> List<M> getModulesByClass(Class<M> moduleClass) {
        List<M> modules = new ArrayList<>();
        for (Plugin plugin : getActivePlugins()) {
            for (Module<?> module : plugin.getModules()) {
                // Tests the class of the Module object itself, not its object class as
                // getModule(key, objectClass) does, so moduleClass is expected to be a module
                // type.
                if (moduleClass.isAssignableFrom(module.getClass())) {
                    // Cast can't be checked in runtime
                    @SuppressWarnings("unchecked")
                    M castedModule = (M) module;
                    modules.add(castedModule);
                }
            }
        }
        return modules;
    }

}
