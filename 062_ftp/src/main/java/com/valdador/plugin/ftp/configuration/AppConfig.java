/*
 * Sets up Hibernate persistence for the plugin in Spring: a session factory that maps the entity
 * classes found in the plugin's db package, and a transaction manager built on that factory so
 * that annotation-driven transactions run through Hibernate sessions.
 */
package com.valdador.plugin.ftp.configuration;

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
		sessionFactoryBean.setPackagesToScan("com.valdador.plugin.ftp.db");
		return sessionFactoryBean;
	}

	@Bean
    public PlatformTransactionManager transactionManager() {
        // Because the class is a @Configuration, this call returns the container's singleton
        // factory bean, not a new one, so transactions share the sessions the rest of the plugin
        // uses.
        return new HibernateTransactionManager(sessionFactory().getObject());
    }
}
