/*
 * Spring configuration giving the OCI plugin its own Hibernate session factory and transaction
 * manager. The factory scans the administration package for the shop, password and permission
 * entities. It also registers the platform's user and structure classes, so permissions can join
 * to them. The transaction manager is built on that same factory.
 */
package com.valdador.plugin.oci.configuration;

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
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The shops, their passwords and the permissions giving them to the server's users and groups, in the system
 * database.
 */
@Configuration
@EnableTransactionManagement
public class PersistenceConfiguration {

	@Bean
	public LocalSessionFactoryBean sessionFactory() {
		SystemBaseSessionFactoryBean sessionFactoryBean = new SystemBaseSessionFactoryBean(true);
		sessionFactoryBean.setPackagesToScan("com.valdador.plugin.oci.administration");
		// User and UserGroup are needed because AccessResource refers to them. All five classes
		// lie outside the scanned package, so they are added by class.
		sessionFactoryBean.setAnnotatedClasses(User.class, UserGroup.class, Position.class, OrganizationalUnit.class, Role.class);
		return sessionFactoryBean;
	}

	@Bean
	public PlatformTransactionManager transactionManager() {
		HibernateTransactionManager transactionManager = new HibernateTransactionManager();
		// With autodetection off, the manager does not pick up the session factory's data source
		// for plain JDBC access.
		transactionManager.setAutodetectDataSource(false);
		// Inside a @Configuration class this call returns the container's singleton factory bean,
		// so the manager uses the same session factory the container holds.
		transactionManager.setSessionFactory(sessionFactory().getObject());
		return transactionManager;
	}
}
