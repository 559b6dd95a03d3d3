/*
 * Spring configuration for Hibernate session handling and annotation-driven transactions. The
 * session factory bean scans the plugin's package for mapped types, and the transaction manager is
 * built on the SessionFactory that bean produces.
 */
package com.valdador.plugin.datasource.soap.internal;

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
        SystemBaseSessionFactoryBean sessionFactoryBean = new SystemBaseSessionFactoryBean(true);
        sessionFactoryBean.setPackagesToScan("com.valdador.plugin.datasource.soap");
        return sessionFactoryBean;
    }
	
	@Bean
    public PlatformTransactionManager transactionManager() {
        // In a Configuration class this sessionFactory() call goes through the Spring proxy, so
        // the manager wraps the singleton bean's SessionFactory and not a second factory.
        return new HibernateTransactionManager(sessionFactory().getObject());
    }
	
}
