/*
 * Configures the real database. It builds a SystemBaseSessionFactoryBean from the entity packages,
 * annotated classes and mapping resources in AppSettings. It takes the DataSource from an existing
 * session factory and supplies RealDBTools for SQL helpers. It also reports that clean-all is not
 * supported.
 */
package com.valdador.plugin.plusproject.core.cfg;

import com.valdador.plugin.plusproject.core.util.DBTools;
import com.valdador.plugin.plusproject.core.util.RealDBTools;
import com.valdador.pwfl.persistence.support.hibernate.SystemBaseSessionFactoryBean;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.orm.hibernate5.SessionFactoryUtils;
import org.springframework.stereotype.Component;

@Component
public class RealDatabaseConfig implements DBConfig {

	@Override
	public LocalSessionFactoryBean sessionFactory() {
		SystemBaseSessionFactoryBean sessionFactoryBean = new SystemBaseSessionFactoryBean();
	    sessionFactoryBean.getHibernateProperties().setProperty("hibernate.show_sql", "false");
	    // Makes Jadira register its user types automatically, so mapped fields of those types need
	    // no explicit type declaration.
	    sessionFactoryBean.getHibernateProperties().setProperty("jadira.usertype.autoRegisterUserTypes", "true");
	    sessionFactoryBean.setPackagesToScan(AppSettings.entityPackages());
	    sessionFactoryBean.setAnnotatedClasses(AppSettings.getAnnotatedClasses());
	    sessionFactoryBean.setMappingResources(AppSettings.getMappingResources());
		return sessionFactoryBean;
	}

	@Override
	public DataSource dataSource(SessionFactory sf) {
		// SessionFactoryUtils.getDataSource returns null when it cannot find a DataSource behind
		// the factory.
		return SessionFactoryUtils.getDataSource(sf);
	}

	@Override
	public boolean supportCleanAll() {
		return false;
	}

	@Override
	public DBTools dbTools() {
		// Creates a new instance on each call.
		return new RealDBTools();
	}

}
