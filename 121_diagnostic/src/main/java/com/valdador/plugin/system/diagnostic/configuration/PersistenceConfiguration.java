/*
 * Spring configuration that exposes a Hibernate session factory on the system database, with
 * entities scanned from com.valdador.plugin.system.diagnostic.task.db.entity. It declares no
 * transaction manager.
 */
package com.valdador.plugin.system.diagnostic.configuration;

import com.valdador.pwfl.persistence.support.hibernate.SystemBaseSessionFactoryBean;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;

/**
 * Maps the plugin's log of missing documents on the system database.
 */
@Configuration
public class PersistenceConfiguration {

	@Bean
	public LocalSessionFactoryBean sessionFactory() {
		SystemBaseSessionFactoryBean sessionFactoryBean = new SystemBaseSessionFactoryBean(true);
		sessionFactoryBean.setPackagesToScan(new String[]{"com.valdador.plugin.system.diagnostic.task.db.entity"});
		return sessionFactoryBean;
	}
}
