/*
 * Spring configuration for annotation-driven transactions: a Hibernate session factory built from
 * entity classes found under the plugin's package, and a transaction manager bound to that
 * factory.
 */
package com.valdador.plugin.datasource.xml.internal;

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
		// Entity discovery covers only this package and its subpackages.
		sessionFactoryBean.setPackagesToScan("com.valdador.plugin.datasource.xml");
		return sessionFactoryBean;
	}

	@Bean
	public PlatformTransactionManager transactionManager() {
		// Because the class is a proxied configuration, this call returns the container's
		// singleton factory bean, so transactions use the same SessionFactory.
		return new HibernateTransactionManager(sessionFactory().getObject());
	}

}
