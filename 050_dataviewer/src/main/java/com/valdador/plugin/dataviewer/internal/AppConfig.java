/*
 * Spring configuration that builds a Hibernate session factory over entities scanned from the
 * dataviewer package and hands that factory to a Hibernate transaction manager, so
 * annotation-driven transactions run on it.
 */
package com.valdador.plugin.dataviewer.internal;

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
		LocalSessionFactoryBean sessionFactory = new SystemBaseSessionFactoryBean();
		// Entity classes are found by scanning this package and its subpackages.
		sessionFactory.setPackagesToScan("com.valdador.plugin.dataviewer");

		return sessionFactory;
	}

	@Bean
	public PlatformTransactionManager transactionManager() {
		// Because the class is a @Configuration, this sessionFactory() call returns the
		// container's singleton bean rather than building a second factory.
		HibernateTransactionManager transactionManager = new HibernateTransactionManager(sessionFactory().getObject());
		return transactionManager;
	}
}
