// Stands in for the server's builder of Hibernate session factories for other databases. Setting: the system property
// pwfl.cuf.database.url.<url the code names> gives the database that stands in for that one (e.g. an embedded one on this machine).
package com.valdador.cuf.hibernate;

import com.valdador.cuf.database.config.DatabaseConfig;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

public final class SessionFactoryBuilder {

	public static final String URL_SETTING = "pwfl.cuf.database.url.";

	private SessionFactoryBuilder() {
	}

	/** Sessions of the factory are bound to the thread (getCurrentSession) and end with their transaction. */
	public static SessionFactory buildSessionFactory(DatabaseConfig config) {
		String url = System.getProperty(URL_SETTING + config.getUrl());
		Configuration configuration = new Configuration();
		if (url == null) {
			configuration.setProperty("hibernate.connection.driver_class", config.getDriverClassName());
			configuration.setProperty("hibernate.connection.url", config.getUrl());
		} else {
			configuration.setProperty("hibernate.connection.url", url);
		}
		configuration.setProperty("hibernate.connection.username", config.getUserName());
		configuration.setProperty("hibernate.connection.password", config.getPassword());
		configuration.setProperty("hibernate.dialect", config.getDialectClassName());
		configuration.setProperty("hibernate.current_session_context_class", "thread");
		return configuration.buildSessionFactory();
	}
}
