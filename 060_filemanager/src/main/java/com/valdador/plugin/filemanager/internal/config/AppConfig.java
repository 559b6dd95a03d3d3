/*
 * Spring configuration that builds a Hibernate session factory for the plugin's entity package and
 * a transaction manager bound to that factory. It also enables annotation-driven transactions.
 */
package com.valdador.plugin.filemanager.internal.config;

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
		// Only entities in this package, such as HistoryPathViewer, are mapped; an entity placed
		// elsewhere is not scanned.
		sessionFactoryBean.setPackagesToScan(new String[]{"com.valdador.plugin.filemanager.db.tables"});
		return sessionFactoryBean;
	}

	@Bean
	public PlatformTransactionManager transactionManager() {
		// Calling sessionFactory() here goes through the @Configuration proxy, so it yields the
		// one registered bean rather than a second factory bean.
		return new HibernateTransactionManager(sessionFactory().getObject());
	}

}
