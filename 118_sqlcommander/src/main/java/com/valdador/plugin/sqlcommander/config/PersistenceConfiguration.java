/*
 * Spring configuration that gives the plugin its own Hibernate session factory on the system
 * database, with entities scanned from com.valdador.plugin.sqlcommander.db.tables. It also
 * provides a transaction manager bound to that factory, so @Transactional methods run in its
 * sessions.
 */
package com.valdador.plugin.sqlcommander.config;

import com.valdador.pwfl.persistence.support.hibernate.SystemBaseSessionFactoryBean;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The query history in the system database.
 */
@Configuration
@EnableTransactionManagement
public class PersistenceConfiguration {

	@Bean
	public LocalSessionFactoryBean sessionFactory() {
		SystemBaseSessionFactoryBean sessionFactoryBean = new SystemBaseSessionFactoryBean(true);
		sessionFactoryBean.setPackagesToScan("com.valdador.plugin.sqlcommander.db.tables");
		return sessionFactoryBean;
	}

	@Bean
	public PlatformTransactionManager transactionManager() {
		// The configuration proxy intercepts sessionFactory() and returns the existing bean, so
		// the manager and the DAOs share one factory; getObject yields the SessionFactory the bean
		// built.
		return new HibernateTransactionManager(sessionFactory().getObject());
	}
}
