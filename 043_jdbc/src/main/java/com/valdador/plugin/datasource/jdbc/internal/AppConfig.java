/*
 * Spring configuration for this plugin's own Hibernate session factory, which maps entities found
 * under com.valdador.plugin.datasource.jdbc. It also creates a transaction manager bound to that
 * factory and enables annotation-driven transactions, so @Transactional beans use that manager.
 */
package com.valdador.plugin.datasource.jdbc.internal;

import com.valdador.pwfl.persistence.support.hibernate.SystemBaseSessionFactoryBean;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
public class AppConfig {

    @Bean
    public LocalSessionFactoryBean sessionFactory() {
        SystemBaseSessionFactoryBean sessionFactoryBean = new SystemBaseSessionFactoryBean();
        sessionFactoryBean.setPackagesToScan(new String[] {
                "com.valdador.plugin.datasource.jdbc"
        });
        return sessionFactoryBean;
    }

    @Bean
    public PlatformTransactionManager transactionManager() {
        // Inside a @Configuration class this call goes through the container, so the manager
        // shares the registered factory bean rather than a second one.
        return new HibernateTransactionManager(sessionFactory().getObject());
    }

}
