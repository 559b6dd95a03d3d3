package com.valdador.plugin.pzmodule.configuration;

import com.valdador.pwfl.persistence.support.hibernate.SystemBaseSessionFactoryBean;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The configurations, the users' settings and the partial attachments in the system database; the
 * records are read from its tables through the same session factory. The save changes the server's
 * processes and documents, which run their own transactions on the system database; so this one does
 * not claim the database connection for the thread.
 */
@Configuration
@EnableTransactionManagement
public class PersistenceConfiguration {

	@Bean
	public LocalSessionFactoryBean sessionFactory() {
		SystemBaseSessionFactoryBean sessionFactoryBean = new SystemBaseSessionFactoryBean(true);
		sessionFactoryBean.setPackagesToScan("com.valdador.plugin.pzmodule.model");
		return sessionFactoryBean;
	}

	@Bean
	public PlatformTransactionManager transactionManager() {
		HibernateTransactionManager transactionManager = new HibernateTransactionManager();
		transactionManager.setAutodetectDataSource(false);
		transactionManager.setSessionFactory(sessionFactory().getObject());
		return transactionManager;
	}
}
