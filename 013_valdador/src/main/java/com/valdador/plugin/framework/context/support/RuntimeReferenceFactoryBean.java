/*
 * Looks up a bean in a given bean factory whenever its object is requested. It looks up by name
 * and type when a name is set, and by type alone otherwise.
 */
package com.valdador.plugin.framework.context.support;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

public class RuntimeReferenceFactoryBean implements FactoryBean {

    private String beanName;

    private Class<?> beanType;

    private BeanFactory beanFactory;

    public RuntimeReferenceFactoryBean(String beanName, Class<?> beanType,
            BeanFactory beanFactory) {
        // The name is not checked, so it may be null.
        this(beanType, beanFactory);
        this.beanName = beanName;
    }

    public RuntimeReferenceFactoryBean(Class<?> beanType,
            BeanFactory beanFactory) {
        Assert.notNull(beanType, "Bean type must not be null");
        Assert.notNull(beanFactory, "Bean factory must not be null");
        this.beanType = beanType;
        this.beanFactory = beanFactory;
    }

    @Override
    public Object getObject() throws Exception {
        // A null, empty or whitespace-only name falls back to lookup by type, which needs exactly
        // one matching bean.
        if (StringUtils.hasText(beanName)) {
            return beanFactory.getBean(beanName, beanType);
        } else {
            return beanFactory.getBean(beanType);
        }
    }

    @Override
    public Class<?> getObjectType() {
        return beanType;
    }

    @Override
    public boolean isSingleton() {
        // Returning false makes the container call getObject on each access, so the reference is
        // resolved again every time.
        return false;
    }
}
