package com.valdador.plugin.framework.context;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.util.Assert;

/**
 * {@link BeanPostProcessor} implementation which sets root context on all beans that
 * implement {@link RootContextAware} interface.
 * 
 * 
 */
public class RootContextAwareProcessor implements BeanPostProcessor {

    private ApplicationContext rootContext;

    /**
     * Constructs a new rootContext context aware processor
     * 
     * @param rootContext The rootContext application context.
     */
    public RootContextAwareProcessor(ApplicationContext rootContext) {
        Assert.notNull(rootContext, "Root context must not be null");
        this.rootContext = rootContext;
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        // Set before initialization callbacks, so init methods can already use the root context.
        if (bean instanceof RootContextAware) {
            ((RootContextAware) bean).setRootContext(this.rootContext);
        }
        return bean;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        // Nothing to do after initialization; the bean is returned unchanged.
        return bean;
    }

}
