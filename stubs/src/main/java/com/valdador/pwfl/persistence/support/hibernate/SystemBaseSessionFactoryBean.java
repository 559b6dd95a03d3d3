// Stands in for the workflow server's SystemBaseSessionFactoryBean: a plugin's Hibernate SessionFactory over the system database.
package com.valdador.pwfl.persistence.support.hibernate;

import com.valdador.pwfl.database.DataSourceFactory;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.SqlServerStatements;

import org.hibernate.cfg.AvailableSettings;
import org.springframework.jdbc.datasource.DelegatingDataSource;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;

/**
 * Maps what the plugin sets (packages to scan, mapping locations, ...) on the system data source, through a
 * handle of its own: a plugin's transaction manager then keys its connection on that handle, so transactions of
 * two plugins' managers can run one inside the other.
 * With {@code updateSchema} Hibernate creates and updates the tables of the mapped entities;
 * otherwise it leaves the schema as it is. Statements written for SQL Server's bitwise AND run on the
 * embedded database ({@link SqlServerStatements}).
 */
public class SystemBaseSessionFactoryBean extends LocalSessionFactoryBean {

	public SystemBaseSessionFactoryBean() {
		this(false);
	}

	public SystemBaseSessionFactoryBean(boolean updateSchema) {
		setDataSource(new DelegatingDataSource(DataSourceFactory.getDataSource()));
		getHibernateProperties().setProperty(AvailableSettings.DIALECT, HostDatabase.DIALECT);
		getHibernateProperties().setProperty(AvailableSettings.STATEMENT_INSPECTOR, SqlServerStatements.class.getName());
		if (updateSchema) {
			getHibernateProperties().setProperty(AvailableSettings.HBM2DDL_AUTO, "update");
		}
	}
}
