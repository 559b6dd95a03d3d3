// Stand-in for the workflow server's service registry: the services listed in standin/host-services.txt are beans of the root context and OSGi services that plugins import with component-import.
package com.valdador.pwfl.standin;

import com.valdador.plugin.framework.service.HostComponentProvider;
import com.valdador.plugin.framework.service.ProvidedComponentRegistrar;
import com.valdador.plugin.framework.service.support.DefaultHostComponentProvider;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.ClassUtils;

public class HostServices implements BeanDefinitionRegistryPostProcessor, HostComponentProvider, ApplicationContextAware {

    static final String LIST = "/standin/host-services.txt";

    private ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        this.context = context;
    }

    /**
     * Each listed service the context does not define itself, one instance for the whole server
     * (the one ServiceFactory hands out).
     */
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        for (Class<?> type : types()) {
            if (((ListableBeanFactory) registry).getBeanNamesForType(type, true, false).length > 0) {
                continue;
            }
            Class raw = type;
            registry.registerBeanDefinition(type.getName(),
                    BeanDefinitionBuilder.genericBeanDefinition(raw, () -> ServiceFactory.lookup(type)).getBeanDefinition());
        }
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }

    /**
     * The root context's @Provides beans, as the framework's default provider exports them, and the
     * listed services.
     */
    @Override
    public void provide(ProvidedComponentRegistrar registrar) {
        new DefaultHostComponentProvider(context).provide(registrar);
        for (Class<?> type : types()) {
            registrar.registerSingleton(context.getBean(type), null, type);
        }
    }

    static List<Class<?>> types() {
        List<Class<?>> types = new ArrayList<>();
        try (BufferedReader lines = new BufferedReader(new InputStreamReader(
                HostServices.class.getResourceAsStream(LIST), StandardCharsets.UTF_8))) {
            for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    types.add(ClassUtils.resolveClassName(line.trim(), HostServices.class.getClassLoader()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return types;
    }
}
