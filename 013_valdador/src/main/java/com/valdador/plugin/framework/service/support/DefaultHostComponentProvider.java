/*
 * Publishes every Spring bean annotated with @Provides to the plugin framework's service registry.
 * provide asks the application context for the annotated beans, reads each bean's annotation and
 * resolves its service interfaces and properties through ProvidesAnnotationResolver. It then hands
 * the bean to the registrar as a singleton. Any bean that fails stops the whole pass with a
 * PluginFrameworkException naming it, and registrations made before that bean are not undone.
 */
package com.valdador.plugin.framework.service.support;

import com.valdador.plugin.framework.PluginFrameworkException;
import com.valdador.plugin.framework.service.HostComponentProvider;
import com.valdador.plugin.framework.service.ProvidedComponentRegistrar;
import com.valdador.plugin.framework.service.Provides;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class DefaultHostComponentProvider implements HostComponentProvider {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final ApplicationContext context;

    public DefaultHostComponentProvider(ApplicationContext context) {
        this.context = context;
    }

    @Override
    public void provide(ProvidedComponentRegistrar registrar) {
        logger.info("Looking for beans annotated with @Provides in application context [{}]", context);
        Map<String, Object> services = context.getBeansWithAnnotation(Provides.class);
        for (String beanName : services.keySet()) {
            Object bean = services.get(beanName);
            // Reading the annotation through the context rather than the bean's class also finds
            // it when the bean is a proxy or the annotation sits on a factory method.
            Provides annotation = context.findAnnotationOnBean(beanName, Provides.class);
            try {
                ProvidesAnnotationResolver resolver = new ProvidesAnnotationResolver(
                        bean.getClass(),
                        annotation
                );
                // Only singleton beans can be registered, because the registrar receives one fixed
                // instance. A bean of any other scope throws, and the catch below wraps that error
                // like a resolver or registrar failure.
                if (context.isSingleton(beanName))
                    registrar.registerSingleton(bean, resolver.getProperties(), resolver.getInterfaces());
                else
                    throw new UnsupportedOperationException("Cannot register bean with scope other than SINGLETON");
            } catch (Exception e) {
                // Wrapping with the bean name means the caller learns which bean failed, and the
                // loop ends at that bean.
                throw new PluginFrameworkException(
                        "Error registering bean '" + beanName + "' in plugin framework service registry",
                        e
                );
            }
        }
    }

    @Override
    public String toString() {
        return DefaultHostComponentProvider.class.getSimpleName() + " using context [" + context.toString() + "]";
    }
}
