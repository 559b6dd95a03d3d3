// Stands in for the workflow server's SystemBaseSessionFactoryBean: a plugin's Hibernate SessionFactory over the system database.
package com.valdador.pwfl.persistence.support.hibernate;

import com.valdador.pwfl.database.DataSourceFactory;
import com.valdador.pwfl.standin.HostDatabase;

import org.hibernate.cfg.AvailableSettings;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;

/**
 * Maps what the plugin sets (packages to scan, mapping locations, ...) on the system data source.
 * With {@code updateSchema} Hibernate creates and updates the tables of the mapped entities;
 * otherwise it leaves the schema as it is.
 */
public class SystemBaseSessionFactoryBean extends LocalSessionFactoryBean {

	public SystemBaseSessionFactoryBean() {
		this(false);
	}

	public SystemBaseSessionFactoryBean(boolean updateSchema) {
		setDataSource(DataSourceFactory.getDataSource());
		getHibernateProperties().setProperty(AvailableSettings.DIALECT, HostDatabase.DIALECT);
		if (updateSchema) {
			getHibernateProperties().setProperty(AvailableSettings.HBM2DDL_AUTO, "update");
		}
	}
}
