// Stand-in for the workflow server's plugin hook-up: when a plugin starts its components, translations, configuration provider and authenticators join the server; when it stops they leave.
package com.valdador.pwfl.standin;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.core.OsgiPlugin;
import com.valdador.plugin.framework.support.processor.PluginProcessorSupport;
import com.valdador.pwfl.component.registry.ComponentRegistry;
import com.valdador.pwfl.configuration.plugins.PluginConfigurationProvider;
import com.valdador.pwfl.configuration.plugins.PluginConfigurationService;
import com.valdador.pwfl.security.Authenticator;
import com.valdador.pwfl.security.AuthenticatorRegistry;
import com.valdador.pwfl.translation.TranslatorRegistry;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.core.Ordered;

/**
 * Runs after the plugin context is refreshed (the framework's own processors come first).
 */
public class PluginComponentsProcessor extends PluginProcessorSupport implements Ordered {

    @Autowired
    private ComponentRegistry registry;

    private final TranslatorRegistry translators = new TranslatorRegistry();

    private final PluginConfigurationService configurationService = new PluginConfigurationService();

    @Override
    public int getOrder() {
        return LOWEST_PRECEDENCE;
    }

    @Override
    public void processAfterInitialization(Plugin plugin) {
        List<Class<?>> classes = pluginClasses((OsgiPlugin) plugin);
        if (plugin.getContext().containsBean("messageSource")) {
            MessageSource messages = plugin.getContext().getBean("messageSource", MessageSource.class);
            packages(classes).forEach(packageName -> translators.register(plugin.getKey(), packageName, messages));
        }
        plugin.getContext().getBeansOfType(PluginConfigurationProvider.class).values()
                .forEach(provider -> configurationService.register(plugin.getKey(), provider));
        ComponentRegistry.Registration registration = registry.register(plugin.getKey(), classes,
                plugin.getContext().getAutowireCapableBeanFactory());
        logger.info("{}", registration);
        List<Authenticator> authenticators = new ArrayList<>();
        classes.stream().filter(type -> Authenticator.class.isAssignableFrom(type) && !type.isInterface()
                && !java.lang.reflect.Modifier.isAbstract(type.getModifiers()))
                .forEach(type -> authenticators.add((Authenticator) plugin.getContext().getAutowireCapableBeanFactory().createBean(type)));
        AuthenticatorRegistry.register(plugin.getKey(), authenticators);
    }

    @Override
    public void processBeforeDestruction(Plugin plugin) {
        registry.unregister(plugin.getKey());
        AuthenticatorRegistry.unregister(plugin.getKey());
        configurationService.unregister(plugin.getKey());
        translators.unregister(plugin.getKey());
    }

    /**
     * The classes of the plugin archive; a class whose dependencies can't be loaded is left out.
     */
    private List<Class<?>> pluginClasses(OsgiPlugin plugin) {
        List<Class<?>> classes = new ArrayList<>();
        Enumeration<URL> entries = plugin.getBundle().findEntries("/", "*.class", true);
        for (URL entry : entries == null ? Collections.<URL>emptyList() : Collections.list(entries)) {
            String name = entry.getPath().substring(1).replaceAll("\\.class$", "").replace('/', '.');
            try {
                classes.add(plugin.getClassLoader().loadClass(name));
            } catch (ClassNotFoundException | LinkageError e) {
                logger.warn("Class [{}] of [{}] cannot be loaded: {}", name, plugin, e.toString());
            }
        }
        return classes;
    }

    private static Set<String> packages(List<Class<?>> classes) {
        Set<String> packages = new TreeSet<>();
        classes.forEach(type -> packages.add(type.getPackageName()));
        return packages;
    }
}
