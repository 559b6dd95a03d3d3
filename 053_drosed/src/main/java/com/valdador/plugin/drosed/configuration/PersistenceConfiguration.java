/*
 * Spring configuration that builds a Hibernate session factory over the system database and a
 * transaction manager bound to that factory; @EnableTransactionManagement makes @Transactional
 * methods run through that manager.
 */
package com.valdador.plugin.drosed.configuration;

import com.valdador.pwfl.persistence.support.hibernate.SystemBaseSessionFactoryBean;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The JD Edwards dictionaries copied into the system database, and the dates of their last
 * export.
 */
@Configuration
@EnableTransactionManagement
public class PersistenceConfiguration {

	@Bean
	public LocalSessionFactoryBean sessionFactory() {
		SystemBaseSessionFactoryBean sessionFactoryBean = new SystemBaseSessionFactoryBean(true);
		// Only entity classes in this package get mapped, so an entity placed elsewhere has no
		// table mapping in this factory.
		sessionFactoryBean.setPackagesToScan("com.valdador.plugin.drosed.db.entity");
		return sessionFactoryBean;
	}

	@Bean
	public PlatformTransactionManager transactionManager() {
		HibernateTransactionManager transactionManager = new HibernateTransactionManager();
		// Turned off, so the manager does not take a JDBC DataSource from the session factory, and
		// transactions are exposed only through Hibernate sessions.
		transactionManager.setAutodetectDataSource(false);
		// Inside a @Configuration class, sessionFactory() returns the container's single bean
		// rather than a new one, and getObject() gives the SessionFactory it built.
		transactionManager.setSessionFactory(sessionFactory().getObject());
		return transactionManager;
	}
}
