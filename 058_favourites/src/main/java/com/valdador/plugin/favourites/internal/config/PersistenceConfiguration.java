package com.valdador.plugin.favourites.internal.config;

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
 * Favourites sets and their elements in the system database. A set belongs to one of the server's
 * users, which are mapped along with them.
 */
@Configuration
@EnableTransactionManagement
public class PersistenceConfiguration {

	@Bean
	public LocalSessionFactoryBean sessionFactory() {
		SystemBaseSessionFactoryBean sessionFactoryBean = new SystemBaseSessionFactoryBean(true);
		sessionFactoryBean.setPackagesToScan("com.valdador.plugin.favourites");
		sessionFactoryBean.setAnnotatedClasses(User.class, UserGroup.class, Position.class, OrganizationalUnit.class, Role.class);
		return sessionFactoryBean;
	}

	/**
	 * Work on favourites reads the server's users, which the server reads in its own transactions
	 * on the system database; so this one does not claim the database connection for the thread.
	 */
	@Bean
	public PlatformTransactionManager transactionManager() {
		HibernateTransactionManager transactionManager = new HibernateTransactionManager();
		transactionManager.setAutodetectDataSource(false);
		transactionManager.setSessionFactory(sessionFactory().getObject());
		return transactionManager;
	}
}
