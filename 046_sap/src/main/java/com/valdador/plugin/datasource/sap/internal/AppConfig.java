/*
 * Sets up Hibernate for the plugin: a session factory that scans the plugin's package for mapped
 * classes, and a transaction manager bound to that factory so transactional methods work.
 */
package com.valdador.plugin.datasource.sap.internal;

import com.valdador.pwfl.persistence.support.hibernate.SystemBaseSessionFactoryBean;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Spring context for the plugin's persistence.
 */
@Configuration
@EnableTransactionManagement
public class AppConfig {

    @Bean
    public LocalSessionFactoryBean sessionFactory() {
        final SystemBaseSessionFactoryBean sessionFactoryBean = new SystemBaseSessionFactoryBean(true);
        sessionFactoryBean.setPackagesToScan("com.valdador.plugin.datasource.sap");
        return sessionFactoryBean;
    }

    @Bean
    public PlatformTransactionManager transactionManager() {
        // Spring intercepts this direct call to sessionFactory() in a @Configuration class and
        // returns the container's bean, so getObject() yields the factory that was already built
        // and does not create a second one.
        return new HibernateTransactionManager(sessionFactory().getObject());
    }
}
