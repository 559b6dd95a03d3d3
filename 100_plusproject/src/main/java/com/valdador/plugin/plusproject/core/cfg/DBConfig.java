/*
 * Describes one database setup: the Hibernate session factory bean, the DataSource behind a
 * session factory, the SQL helper tools, and whether clean-all is supported.
 */
package com.valdador.plugin.plusproject.core.cfg;

import com.valdador.plugin.plusproject.core.util.DBTools;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;

public interface DBConfig {
	
	LocalSessionFactoryBean sessionFactory();
	DataSource dataSource(SessionFactory sf);
	DBTools dbTools();
	boolean supportCleanAll();
}
