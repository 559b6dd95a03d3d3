/*
 * Sets up Spring for this plugin by enabling scheduled tasks and annotation-driven transactions,
 * building a Hibernate session factory, and binding a Hibernate transaction manager to that
 * factory.
 */
package com.valdador.plugin.rpa.internal;

import com.valdador.pwfl.persistence.support.hibernate.SystemBaseSessionFactoryBean;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@EnableScheduling
@Configuration
@EnableTransactionManagement
public class AppConfig {

	@Bean
	public LocalSessionFactoryBean sessionFactory() {
      SystemBaseSessionFactoryBean sessionFactoryBean = new SystemBaseSessionFactoryBean();
      // Hibernate scans for mapped entities only under this package.
      sessionFactoryBean.setPackagesToScan(new String[] { "com.valdador.plugin.rpa" });
      return sessionFactoryBean;
	}
	@Bean
	public PlatformTransactionManager transactionManager() {
		// The proxied configuration call returns the container's session factory bean, so
		// transactions use the same Hibernate SessionFactory.
		return new HibernateTransactionManager(sessionFactory().getObject());
	}
}
