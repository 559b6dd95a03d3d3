/*
 * Builds the plugin's Hibernate persistence setup for Spring: a session factory that combines
 * annotated entity classes from the model package with XML mapping files, and a transaction
 * manager bound to that factory. @EnableTransactionManagement lets transactional annotations
 * elsewhere use this manager. The transaction manager calls sessionFactory() directly, which in a
 * @Configuration class is routed by Spring to the one managed bean rather than building a second
 * factory.
 */
package com.valdador.plugin.zst;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.zst.config.CustomNamingStrategy;
import com.valdador.pwfl.persistence.support.hibernate.SystemBaseSessionFactoryBean;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.Resource;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
public class ContextConfiguration {

    @Autowired
    private Plugin plugin;
    @Autowired
    private ApplicationContext ac;

    @Bean
    public SystemBaseSessionFactoryBean sessionFactory() throws IOException {
        // Resolves every XML file directly under /mappings through the application context's
        // resource loader; if none match, the array is empty and only the package scan supplies
        // mappings.
        Resource[] mappings = ac.getResources("/mappings/*.xml");
        SystemBaseSessionFactoryBean sessionFactoryBean = new SystemBaseSessionFactoryBean();
        sessionFactoryBean.setPackagesToScan(new String[]{"com.valdador.plugin.zst.model"});
        sessionFactoryBean.setMappingLocations(mappings);
        // Decides the table and column names Hibernate derives when a mapping does not state them
        // explicitly.
        sessionFactoryBean.setImplicitNamingStrategy(new CustomNamingStrategy());
        return sessionFactoryBean;
    }

    @Bean
    public PlatformTransactionManager transactionManager() throws IOException {
        HibernateTransactionManager transactionManager = new HibernateTransactionManager();
        // getObject() returns the built SessionFactory, so the manager and the data access code
        // share one factory.
        transactionManager.setSessionFactory(sessionFactory().getObject());
        return transactionManager;
    }

}
