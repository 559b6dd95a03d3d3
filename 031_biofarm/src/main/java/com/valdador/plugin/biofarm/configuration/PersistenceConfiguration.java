package com.valdador.plugin.biofarm.configuration;

import com.valdador.pwfl.persistence.support.hibernate.SystemBaseSessionFactoryBean;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The SAP dictionaries copied into the system database, and the dates of their last
 * synchronisation.
 */
@Configuration
@EnableTransactionManagement
public class PersistenceConfiguration {

	@Bean
	public LocalSessionFactoryBean sessionFactory() {
		SystemBaseSessionFactoryBean sessionFactoryBean = new SystemBaseSessionFactoryBean(true);
		sessionFactoryBean.setPackagesToScan("com.valdador.plugin.biofarm.db.tables");
		return sessionFactoryBean;
	}

	/**
	 * The buffer tasks open and accept the server's activities, which run their own transactions on
	 * the system database; so this one does not claim the database connection for the thread.
	 */
	@Bean
	public PlatformTransactionManager transactionManager() {
		HibernateTransactionManager transactionManager = new HibernateTransactionManager();
		transactionManager.setAutodetectDataSource(false);
		transactionManager.setSessionFactory(sessionFactory().getObject());
		return transactionManager;
	}
}
