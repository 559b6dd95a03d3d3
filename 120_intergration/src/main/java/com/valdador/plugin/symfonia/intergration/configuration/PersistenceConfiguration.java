/*
 * Spring configuration with a Hibernate session factory on the system database, with entities
 * scanned from com.valdador.plugin.symfonia.intergration.entity. A transaction manager over the
 * same factory, together with @EnableTransactionManagement, lets @Transactional service methods
 * run in its sessions.
 */
package com.valdador.plugin.symfonia.intergration.configuration;

import com.valdador.pwfl.persistence.support.hibernate.SystemBaseSessionFactoryBean;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Maps the document numbers reserved per process on the system database; the reservation
 * service's transactions run on it.
 */
@Configuration
@EnableTransactionManagement
public class PersistenceConfiguration {

	@Bean
	public LocalSessionFactoryBean sessionFactory() {
		SystemBaseSessionFactoryBean sessionFactoryBean = new SystemBaseSessionFactoryBean(true);
		sessionFactoryBean.setPackagesToScan(new String[]{"com.valdador.plugin.symfonia.intergration.entity"});
		return sessionFactoryBean;
	}

	@Bean
	public PlatformTransactionManager transactionManager() {
		// The configuration proxy intercepts sessionFactory() and returns the existing bean, so
		// transactions use the same factory the DAOs use.
		return new HibernateTransactionManager(sessionFactory().getObject());
	}
}
