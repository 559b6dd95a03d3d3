/*
 * Spring configuration that sets up Hibernate persistence for this plugin. It provides a session
 * factory that scans the plugin's package for mapped classes, plus a Hibernate transaction manager
 * over that factory, and it enables annotation-driven transactions.
 */
package com.valdador.plugin.pluginconfigurationmanager.internal.config;

import com.valdador.pwfl.persistence.support.hibernate.SystemBaseSessionFactoryBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
public class AppConfig {

	private static final Logger log = LoggerFactory.getLogger(AppConfig.class);

	@Bean
	public LocalSessionFactoryBean sessionFactory() {
		SystemBaseSessionFactoryBean sessionFactoryBean = new SystemBaseSessionFactoryBean(true);
		// Only classes under the plugin's root package are scanned for entity mappings.
		sessionFactoryBean.setPackagesToScan(new String[]{"com.valdador.plugin.pluginconfigurationmanager"});
		return sessionFactoryBean;
	}

	@Bean
	public PlatformTransactionManager transactionManager() {
		// Inside a @Configuration class, calling sessionFactory() returns the container's
		// singleton bean rather than a new one, so the transaction manager shares the same
		// initialized SessionFactory.
		return new HibernateTransactionManager(sessionFactory().getObject());
	}

}
