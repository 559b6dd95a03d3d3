package com.valdador.plugin.datasource.sap.internal;

import com.valdador.pwfl.persistence.support.hibernate.SystemBaseSessionFactoryBean;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.hibernate4.HibernateTransactionManager;
import org.springframework.orm.hibernate4.LocalSessionFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * Spring context for the plugin's persistence and multipart handling.
 */
@Configuration
@EnableTransactionManagement
public class AppConfig {

    @Bean
    public MultipartResolver multipartResolver() {
        return new CommonsMultipartResolver();
    }

    /**
     * Entities are scanned only under the plugin's own package.
     */
    @Bean
    public LocalSessionFactoryBean sessionFactory() {
        final SystemBaseSessionFactoryBean sessionFactoryBean = new SystemBaseSessionFactoryBean();
        sessionFactoryBean.setPackagesToScan("com.valdador.plugin.datasource.sap");
        return sessionFactoryBean;
    }

    /**
     * Inside a Configuration class, calling sessionFactory() yields the container-managed bean, so
     * the transaction manager shares that factory rather than building a second one.
     */
    @Bean
    public PlatformTransactionManager transactionManager() {
        return new HibernateTransactionManager(sessionFactory().getObject());
    }
}
