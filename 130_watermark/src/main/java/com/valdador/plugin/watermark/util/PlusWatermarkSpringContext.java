package com.valdador.plugin.watermark.util;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

/**
 * <p>PlusWatermarkSpringContext class.</p>
 */
@Component
public class PlusWatermarkSpringContext {

    /**
     * This static holder lets objects that Spring does not create, such as upgrade tasks, look up
     * beans.
     */
    private static ConfigurableApplicationContext instance;

    /**
     * <p>setContext.</p>
     *
     * @param ctx a {@link ConfigurableApplicationContext} object.
     */
    @Autowired
    public void setContext(ConfigurableApplicationContext ctx) {
        // The most recently injected context replaces any earlier one.
        PlusWatermarkSpringContext.instance = ctx;
    }

    /**
     * <p>Getter for the field <code>instance</code>.</p>
     *
     * @return a {@link ConfigurableApplicationContext} object.
     */
    public static ConfigurableApplicationContext getInstance() {
        return instance;
    }

    /**
     * <p>getBean.</p>
     *
     * @param clazz a {@link Class} object.
     * @param <T>   a T object.
     * @return a T object.
     */
    public static <T> T getBean(Class<T> clazz) {
        // This fails if it is called before setContext, and Spring requires exactly one bean of
        // the requested type.
        return getInstance().getBean(clazz);
    }

}
