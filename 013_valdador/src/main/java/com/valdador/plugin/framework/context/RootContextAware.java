package com.valdador.plugin.framework.context;

import org.springframework.context.ApplicationContext;

/**
 * A plugin bean that is given the host's root application context.
 */
public interface RootContextAware {

    void setRootContext(ApplicationContext rootContext);
}
