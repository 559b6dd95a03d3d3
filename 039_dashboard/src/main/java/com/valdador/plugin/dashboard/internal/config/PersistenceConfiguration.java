package com.valdador.plugin.dashboard.internal.config;

import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.Role;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.persistence.support.hibernate.SystemBaseSessionFactoryBean;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.orm.hibernate5.support.OpenSessionInViewInterceptor;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.web.servlet.handler.MappedInterceptor;

/**
 * Dashboards, their gadgets and shares in the system database. They refer to the server's users
 * and groups, which are mapped along with them.
 */
@Configuration
@EnableTransactionManagement
public class PersistenceConfiguration {

	@Bean
	public LocalSessionFactoryBean sessionFactory() {
		SystemBaseSessionFactoryBean sessionFactoryBean = new SystemBaseSessionFactoryBean(true);
		sessionFactoryBean.setPackagesToScan("com.valdador.plugin.dashboard.internal");
		sessionFactoryBean.setAnnotatedClasses(User.class, UserGroup.class, Position.class, OrganizationalUnit.class, Role.class);
		return sessionFactoryBean;
	}

	/**
	 * The dashboard's work calls other plugins and the server, which run their own transactions on
	 * the system database; so this one does not claim the database connection for the thread.
	 */
	@Bean
	public PlatformTransactionManager transactionManager() {
		HibernateTransactionManager transactionManager = new HibernateTransactionManager();
		transactionManager.setAutodetectDataSource(false);
		transactionManager.setSessionFactory(sessionFactory().getObject());
		return transactionManager;
	}

	/**
	 * As the server does for its requests, the session stays open while a request is served, so
	 * what one call loads can be read in the next.
	 */
	@Bean
	public MappedInterceptor openSessionInView() {
		OpenSessionInViewInterceptor interceptor = new OpenSessionInViewInterceptor();
		interceptor.setSessionFactory(sessionFactory().getObject());
		return new MappedInterceptor(null, interceptor);
	}
}
