/*
 * Sets up the plugin's Hibernate persistence and turns on annotation-driven transactions. The
 * session factory bean scans the plugin package for entity classes. It also forces hbm2ddl.auto to
 * "none", so Hibernate neither creates nor alters the schema at startup. The transaction manager
 * is bound to that same session factory, so @Transactional DAO methods run in its sessions.
 */
package com.valdador.plugin.pwemigrationtool.configuration;

import com.valdador.pwfl.persistence.support.hibernate.SystemBaseSessionFactoryBean;

import java.util.Properties;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
public class ContextConfiguration {
    private static final String PLUGIN_PACKAGE = "com.valdador.plugin.pwemigrationtool";
    private static final String HBM2DDL_AUTO_PROPERTY_VALUE = "none";

    @Bean
    public SystemBaseSessionFactoryBean sessionFactory() {
        SystemBaseSessionFactoryBean sessionFactory = new SystemBaseSessionFactoryBean();
        sessionFactory.setPackagesToScan(new String[] {PLUGIN_PACKAGE});
        setHbm2ddlAutoProperty(sessionFactory);
        return sessionFactory;
    }

    private void setHbm2ddlAutoProperty(SystemBaseSessionFactoryBean sessionFactory) {
        Properties hibernateProperties = sessionFactory.getHibernateProperties();
        // getHibernateProperties may return null. In that case a fresh Properties is built and
        // handed back below. Existing entries are kept and only the schema-tool key is
        // overwritten.
        if(hibernateProperties == null) {
            hibernateProperties = new Properties();
        }
        hibernateProperties.setProperty("hibernate.hbm2ddl.auto", HBM2DDL_AUTO_PROPERTY_VALUE);
        sessionFactory.setHibernateProperties(hibernateProperties);
    }

    @Bean
    public PlatformTransactionManager transactionManager() {
        HibernateTransactionManager transactionManager = new HibernateTransactionManager();
        // Inside a @Configuration class this call goes through Spring's proxy, so it reaches the
        // container's single session factory bean rather than building a second one.
        transactionManager.setSessionFactory(sessionFactory().getObject());
        return transactionManager;
    }
}
